/*
 * Tests the exit page that MainActivity starts for a result when back is pressed. ICONS and NAMES
 * hold the six slot view ids, and shownNames hands them to MainActivityTest, which waits for icon
 * loads and reads the labels. Without a network the page shows a fixed list. With a
 * SampleFileServer on a free port, named through the "app.server" system property, it shows the
 * list MainActivity synced to .Glauncherads/exitAds.txt. The result code of each way out decides
 * whether MainActivity finishes in turn.
 */
package best.live_wallpapers.face_projector_photo_frames.exit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import best.live_wallpapers.face_projector_photo_frames.MainActivity;
import best.live_wallpapers.face_projector_photo_frames.MainActivityTest;
import best.live_wallpapers.face_projector_photo_frames.R;

import fileserver.SampleFileServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * The two arrays are passed together in the same slot order, so index i names the icon and
     * label of one slot.
     */
    static final int[] ICONS = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    static final int[] NAMES = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};

    Context context = RuntimeEnvironment.getApplication();

    /** Lets the icon loads finish and returns the six slot names. */
    static List<String> shownNames(Activity activity) throws InterruptedException {
        return MainActivityTest.shownNames(activity, ICONS, NAMES);
    }

    @Test
    public void backFromTheStartScreenShowsTheExitPageWhoseCloseFinishesTheStartScreen() throws Exception {
        // With no active network, no sync can run and the page shows the six default names below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The same request intent builds the exit page and later carries its result back to
        // MainActivity.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();
        assertEquals(Arrays.asList("Photo Audio Album", "Face Projector", "Blur Background Photo Editor",
                "Photo On Birthday Cake", "Name On Anniversary Cake", "Background Changer"), shownNames(exit));

        exit.findViewById(R.id.close_exit).performClick();
        assertTrue(exit.isFinishing());
        // Robolectric does not pass results between activities on its own, so the close result is
        // delivered by hand; the looper then runs so MainActivity can act on it.
        shadowOf(main).receiveResult(request.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void systemBackAnswersOkButTheBackArrowAnswersNothing() {
        // The back arrow finishes with RESULT_CANCELED, while system back finishes with RESULT_OK,
        // as the two halves check.
        ExitActivity arrow = Robolectric.buildActivity(ExitActivity.class).setup().get();
        arrow.findViewById(R.id.back_exit).performClick();
        assertTrue(arrow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(arrow).getResultCode());

        ExitActivity back = Robolectric.buildActivity(ExitActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }

    @Test
    public void theExitPageShowsTheListTheStartScreenSyncedAndReadsItAgainAfterTheSyncReported() throws Exception {
        // Port 0 lets the system pick a free port; getAddress then gives the address the app is
        // pointed at.
        SampleFileServer server = new SampleFileServer(0, new File(SampleFileServer.SAMPLE_DATA));
        server.start();
        // Set before MainActivity is built, so its sync reads from this server.
        System.setProperty("app.server", server.getAddress());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            File dir = new File(context.getFilesDir(), ".Glauncherads");
            File exitList = new File(dir, "exitAds.txt");
            // Polls up to 300 times at 100 ms, about 30 seconds, until the list file exists and is
            // not empty; if it never appears, the names assertion below fails.
            for (int round = 0; round < 300 && !(exitList.isFile() && exitList.length() > 0); round++) {
                Thread.sleep(100);
            }
            main.onBackPressed();
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(Arrays.asList("Slideshow Music Maker", "Pencil Sketch Camera", "Garden Photo Collage",
                    "Night Sky Wallpapers", "Birthday Card Designer", "Retro Film Filters"), shownNames(exit));

            // The sync reports before its writer has put the list on disk: a list that lands after the
            // page opened is read half a second after the report.
            File icon = new File(dir, "apps/7.webp");
            // Overwrites the list with a single entry after the page has opened; its icon path
            // points into the apps folder beside the list.
            Files.write(exitList.toPath(), ("{\"exit_ads\":[{\"app_name\":\"Birthday Card Designer\","
                    + "\"app_icon_link\":\"7.webp\",\"app_play_store_link\":\"market://details?id=com.example.birthdaycard\","
                    + "\"local_path_for_app_icon\":\"" + icon + "\",\"version_number\":1}]}").getBytes());
            // A second of looper time covers the half-second delayed reread, so the new entry
            // fills the first slot.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Birthday Card Designer", shownNames(exit).get(0));

            // Tapping the first icon opens that entry's store link, and the page stays open
            // afterwards.
            exit.findViewById(R.id.img1o).performClick();
            assertEquals("market://details?id=com.example.birthdaycard", shadowOf(exit).getNextStartedActivity().getDataString());
            assertFalse(exit.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the property and server do not outlive the
            // test.
            System.clearProperty("app.server");
            server.stop();
        }
    }
}
