/*
 * Robolectric tests for the start screen, run with no active network so it works only from what is
 * bundled or saved on disk. Each test builds MainActivity, waits in shownNames for the slot icons
 * to load, reads the name labels and checks which intent a tap starts. An app slot starts a store
 * link, the start button starts LaunchPage and back starts the exit screen. The second test seeds
 * a saved list under the files dir before the activity is built. The third limits which intents
 * resolve, so the web fallback is taken.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Slot views in order: ICONS[i] and NAMES[i] are the icon and label of slot i + 1.
     */
    static final int[] ICONS = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    static final int[] NAMES = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // Clears the active network before every test, so the screen sees itself offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets the icon loads finish and returns the six slot names. */
    public static List<String> shownNames(Activity activity, int[] iconIds, int[] nameIds) throws InterruptedException {
        // Polls up to 200 times and sleeps 50 ms after each miss, so the wait is capped near 10
        // seconds. Loads that finish elsewhere post back to the main looper, which idle() runs.
        // The names are read whether or not every icon loaded.
        for (int round = 0; round < 200; round++) {
            shadowOf(getMainLooper()).idle();
            boolean loaded = true;
            for (int id : iconIds) {
                // One missing drawable makes the whole round count as not loaded.
                loaded &= ((ImageView) activity.findViewById(id)).getDrawable() != null;
            }
            if (loaded) {
                break;
            }
            Thread.sleep(50);
        }
        List<String> names = new ArrayList<>();
        for (int id : nameIds) {
            // One entry per id in nameIds, in order; a blank label gives an empty string.
            names.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return names;
    }

    @Test
    public void startScreenShowsTheBundledSixAndLeadsToTheStoreTheHomeAndTheExitPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Name Video Maker", "Profile Pic Maker", "Video Editor", "Photo Clone Editor",
                "Name On Birthday Cake", "Name Art"), shownNames(main, ICONS, NAMES));

        // Slot two holds the bundled Profile Pic Maker, so its tap opens that store link.
        main.findViewById(R.id.iapp2).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.profilepicmaker", store.getDataString());

        main.findViewById(R.id.startButton).performClick();
        assertEquals(LaunchPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back starts the exit screen for a result, so it is read from the for-result queue.
        main.onBackPressed();
        assertEquals("best.live_wallpapers.face_projector_photo_frames.exit.ExitActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void savedListIsShownAndASlotWhoseIconIsMissingTakesTheBundledEntry() throws Exception {
        // The saved list and one icon are written before the activity is built.
        File dir = new File(context.getFilesDir(), ".Glauncherads");
        File icon = new File(dir, "apps/1.webp");
        icon.getParentFile().mkdirs();
        // The sample icon is read relative to the test's working directory.
        Files.copy(new File("stubs/sample-data/banners/webp/1.webp").toPath(), icon.toPath());
        // Two saved entries: only the first names a local icon file; the second has just a remote
        // icon name.
        Files.write(new File(dir, "mainAds.txt").toPath(), ("{\"main_ads\":["
                + "{\"app_name\":\"Sunset Photo Frames\",\"app_icon_link\":\"1.webp\",\"app_play_store_link\":"
                + "\"market://details?id=com.example.sunsetframes\",\"local_path_for_app_icon\":\"" + icon + "\",\"version_number\":1},"
                + "{\"app_name\":\"Neon Name Art\",\"app_icon_link\":\"2.webp\",\"app_play_store_link\":"
                + "\"market://details?id=com.example.neonnameart\",\"version_number\":1}]}").getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Slot one shows the saved entry with its icon. Slot two falls back to the bundled Profile
        // Pic Maker. The four later slots stay blank because the list has just two entries, so
        // only the first two icons are awaited.
        assertEquals(Arrays.asList("Sunset Photo Frames", "Profile Pic Maker", "", "", "", ""),
                shownNames(main, new int[] {R.id.iapp1, R.id.iapp2}, NAMES));
        main.findViewById(R.id.iapp2).performClick();
        assertEquals("market://details?id=com.example.profilepicmaker", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppASlotOpensTheStorePageOnTheWeb() throws Exception {
        // With activity checks on, only intents that a registered activity resolves can be
        // started. Here that is just the web store page for slot one, so the market link cannot
        // start and the web link is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.namevideomaker")), browser);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the icon loads; the names are not checked here.
        shownNames(main, ICONS, NAMES);

        main.findViewById(R.id.iapp1).performClick();

        assertEquals("https://play.google.com/store/apps/details?id=com.example.namevideomaker",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
