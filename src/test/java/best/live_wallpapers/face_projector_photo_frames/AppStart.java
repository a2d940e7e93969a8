/*
 * Drives the app's first screens in one Robolectric test and prints each stage rather than
 * asserting. The server address reaches the app through the app.server system property, which is
 * set only for the test's duration.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import best.live_wallpapers.face_projector_photo_frames.exit.ExitActivity;

import fileserver.SampleFileServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the splash screen with the real application and
 * manifest, runs the main looper through it to the start screen, lets the promoted apps sync from
 * the replacement file server, and prints each screen reached (splash, start screen, exit page) and
 * the promoted apps it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Index i of ICONS and NAMES pairs an icon view with its name view for the six promoted-app
     * slots of the start screen; EXIT_ICONS and EXIT_NAMES do the same on the exit page.
     */
    static final int[] ICONS = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    static final int[] NAMES = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
    static final int[] EXIT_ICONS = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    static final int[] EXIT_NAMES = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};

    @Test
    public void start() throws Exception {
        SampleFileServer server = new SampleFileServer(0, new File(SampleFileServer.SAMPLE_DATA));
        server.start();
        System.setProperty("app.server", server.getAddress());
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            System.out.println("Screen reached: splash, showing \"" + splash.getString(R.string.app_name) + "\"");
            Intent next = null;
            // Advances the main looper one simulated second at a time, for at most 10 seconds, and
            // stops as soon as the splash has started another activity.
            for (int second = 0; second < 10 && next == null; second++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity start = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            File mainAds = new File(start.getFilesDir(), ".Glauncherads/mainAds.txt");
            // Thread.sleep, not looper idling, gives the sync real time to write its list file: at
            // most 100 rounds of 100 ms, ending once the file exists.
            for (int round = 0; round < 100 && !mainAds.isFile(); round++) {
                Thread.sleep(100);
            }
            // A further half second and one looper second let work queued after the file is
            // written reach the screen before its slots are read.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Screen reached: start, promoted apps synced from " + server.getAddress() + ": "
                    + MainActivityTest.shownNames(start, ICONS, NAMES));

            start.onBackPressed();
            // Back on the start screen opens the exit page for a result; the exit page is then
            // built from that very intent.
            Intent exitIntent = shadowOf(start).getNextStartedActivityForResult().intent;
            Activity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
            System.out.println("Screen reached: exit page, promoted apps " + MainActivityTest.shownNames(exit, EXIT_ICONS, EXIT_NAMES));
            exit.findViewById(R.id.close_exit).performClick();
            // Delivers the exit page's result code to the start screen, then idles the looper so
            // its handling runs before isFinishing is printed.
            shadowOf(start).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
            shadowOf(getMainLooper()).idle();
            System.out.println("Exit page closed, start screen finished: " + start.isFinishing());
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

}
