/*
 * Runs ad syncs against a local SampleFileServer whose address is put in the app.server system
 * property, then checks what lands under .Glauncherads in the app's files directory, which
 * listener callbacks fire, and what MainActivity's start screen shows. The writes happen on
 * another thread, so the tests poll the saved files rather than reading them once. Tests that
 * change the served data copy the sample folder to a temp directory, edit it and re-serve it
 * mid-test. The server field and the app.server property are shared by each test's steps and reset
 * after every test.
 */
package launcher.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.face_projector_photo_frames.MainActivity;
import best.live_wallpapers.face_projector_photo_frames.R;

import fileserver.SampleFileServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSyncWorkerTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests expect mainAds.txt, exitAds.txt, appsnumbers.txt and the apps/ icons here.
     */
    File adsDir = new File(context.getFilesDir(), ".Glauncherads");
    SampleFileServer server;
    /**
     * Records the callbacks in order, as "main" or "exit", so a test can assert exactly which
     * syncs reported.
     */
    List<String> heard = new ArrayList<>();

    SyncListener listener = new SyncListener() {
        @Override
        public void onExitAdsSynced() {
            heard.add("exit");
        }

        @Override
        public void onMainAdsSynced() {
            heard.add("main");
        }
    };

    /**
     * Any earlier server is stopped first, so a test can switch to a changed copy of the data;
     * app.server then points at the new server.
     */
    private void serve(File folder) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new SampleFileServer(0, folder);
        server.start();
        System.setProperty("app.server", server.getAddress());
    }

    /**
     * Clearing the property and stopping the server keeps one test's server from answering the
     * next test.
     */
    @After
    public void stopServer() {
        System.clearProperty("app.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Waits for the worker's writer thread and returns the app names saved under the key. */
    private List<String> savedNames(String file, String key, int count) throws Exception {
        List<String> names = new ArrayList<>();
        // Polls up to 100 times, 50 ms apart (about 5 s), until exactly count names are read; on
        // timeout it returns the last round's list, so the caller's equality assertion fails
        // showing it.
        for (int round = 0; round < 100 && names.size() != count; round++) {
            Thread.sleep(50);
            names.clear();
            // A missing file or half-written JSON throws; that round counts as empty and polling
            // goes on.
            try {
                JSONArray saved = new JSONObject(new String(Files.readAllBytes(new File(adsDir, file).toPath())))
                        .getJSONArray(key);
                for (int i = 0; i < saved.length(); i++) {
                    names.add(saved.getJSONObject(i).getString(MainActivity.appNameKey));
                    // An AssertionError is not an Exception, so an entry whose icon file is absent
                    // fails the test at once instead of being retried.
                    assertTrue(new File(saved.getJSONObject(i).getString(MainActivity.localIconPathKey)).isFile());
                }
            } catch (Exception notWrittenYet) {
                names.clear();
            }
        }
        return names;
    }

    @Test
    public void aSyncAgainstTheServerRewritesMainAdsAndTheStartScreenShowsTheServedNames() throws Exception {
        serve(new File(SampleFileServer.SAMPLE_DATA));
        // No worker is run here: the saved file and the views must come from MainActivity's own
        // startup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> served = Arrays.asList("Sunset Photo Frames", "Neon Name Art", "Slideshow Music Maker",
                "Pencil Sketch Camera", "Garden Photo Collage", "Night Sky Wallpapers");
        // The six served names must be saved to mainAds.txt, in catalogue order, before the screen
        // is checked.
        assertEquals(served, savedNames("mainAds.txt", "main_ads", 6));
        // Advances the main looper's clock by a second so that delayed UI posts run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] icons = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
        int[] names = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
        List<String> shown = new ArrayList<>();
        boolean iconsShown = false;
        // Icons can appear later than names, so this polls until all six ImageViews hold a
        // drawable and the TextViews read the served names, idling the main looper each round.
        for (int round = 0; round < 100 && !(iconsShown && served.equals(shown)); round++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            shown.clear();
            iconsShown = true;
            for (int i = 0; i < 6; i++) {
                iconsShown &= ((ImageView) main.findViewById(icons[i])).getDrawable() != null;
                shown.add(((TextView) main.findViewById(names[i])).getText().toString());
            }
        }
        assertTrue(iconsShown);
        assertEquals(served, shown);
    }

    @Test
    public void aLaterSyncFollowsChangedNumbersAndNewerCatalogueVersions() throws Exception {
        serve(new File(SampleFileServer.SAMPLE_DATA));
        new AdSyncWorker(context, listener).run();
        // Waiting for both ad files and for appsnumbers.txt makes sure the first sync has finished
        // writing before the data is changed.
        savedNames("mainAds.txt", "main_ads", 6);
        savedNames("exitAds.txt", "exit_ads", 6);
        for (int round = 0; round < 100 && !new File(adsDir, "appsnumbers.txt").isFile(); round++) {
            Thread.sleep(50);
        }

        Path changed = Files.createTempDirectory("sample-data");
        copy(new File(SampleFileServer.SAMPLE_DATA).toPath(), changed);
        Path numbers = changed.resolve("exitpage/main_exit_numbers.txt");
        // The number list 1,2,3,4,5,6 becomes 6,5,1.
        Files.write(numbers, new String(Files.readAllBytes(numbers)).replace("1,2,3,4,5,6", "6,5,1").getBytes());
        Path catalogue = changed.resolve("exitpage/allapps_curve.txt");
        JSONObject all = new JSONObject(new String(Files.readAllBytes(catalogue)));
        all.getJSONObject("version").put("number", 2);
        // Version 2 for the catalogue and its first entry, together with a new name, makes the
        // renamed entry visible only if the newer version is taken.
        all.getJSONArray("all_ads").getJSONObject(0).put("app_name", "Sunset Photo Frames HD").put("version_number", 2);
        Files.write(catalogue, all.toString().getBytes());
        serve(changed.toFile());
        heard.clear();

        new AdSyncWorker(context, listener).run();

        // 6,5,1 give the sixth, fifth and first of the first sync's names, in that order, with the
        // first renamed.
        assertEquals(Arrays.asList("Night Sky Wallpapers", "Garden Photo Collage", "Sunset Photo Frames HD"),
                savedNames("mainAds.txt", "main_ads", 3));
        // Only the main-ads callback fires on this second run.
        assertEquals(Arrays.asList("main"), heard);
    }

    @Test
    public void anUnreachableServerChangesNothingAndTellsNoOne() throws Exception {
        serve(new File(SampleFileServer.SAMPLE_DATA));
        // Starting then stopping the server leaves app.server pointing at an address that nothing
        // answers.
        server.stop();
        new AdSyncWorker(context, listener).run();
        Thread.sleep(300);
        // After a fixed 300 ms wait, no ads folder may exist and no callback may have fired.
        assertFalse(adsDir.exists());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void anIconTheServerNoLongerServesKeepsItsSavedCopyWhenItsVersionRises() throws Exception {
        serve(new File(SampleFileServer.SAMPLE_DATA));
        new AdSyncWorker(context, listener).run();
        savedNames("mainAds.txt", "main_ads", 6);
        // The served data below loses banners/webp/1.webp, the file this test pairs with this
        // saved icon.
        File icon = new File(adsDir, "apps/1.webp");
        byte[] saved = Files.readAllBytes(icon.toPath());

        Path changed = Files.createTempDirectory("sample-data");
        copy(new File(SampleFileServer.SAMPLE_DATA).toPath(), changed);
        Files.delete(changed.resolve("banners/webp/1.webp"));
        Path catalogue = changed.resolve("exitpage/allapps_curve.txt");
        JSONObject all = new JSONObject(new String(Files.readAllBytes(catalogue)));
        all.getJSONObject("version").put("number", 2);
        all.getJSONArray("all_ads").getJSONObject(0).put("version_number", 2);
        Files.write(catalogue, all.toString().getBytes());
        serve(changed.toFile());

        new AdSyncWorker(context, listener).run();

        // A non-empty first read stops two empty reads from passing; the bytes must then stay
        // identical after the version bump whose icon can no longer be fetched.
        assertTrue(saved.length > 0);
        assertArrayEquals(saved, Files.readAllBytes(icon.toPath()));
    }

    /**
     * Files.walk lists each directory before its contents, so every target folder exists before
     * files are copied into it; the root relativizes to an empty path, which resolves to the
     * existing target, and createDirectories accepts that.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }
}
