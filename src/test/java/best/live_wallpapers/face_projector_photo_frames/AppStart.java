package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import fileserver.SampleFileServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the splash screen with the real application and
 * manifest, runs the main looper through it to the start screen, and prints each screen reached
 * and the promoted apps it shows, before and after their sync from the replacement file server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final int[] ICONS = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    static final int[] NAMES = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};

    @Test
    public void start() throws Exception {
        SampleFileServer server = new SampleFileServer(0, new File(SampleFileServer.SAMPLE_DATA));
        server.start();
        System.setProperty("app.server", server.getAddress());
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            System.out.println("Screen reached: splash, showing \"" + splash.getString(R.string.app_name) + "\"");
            Intent next = null;
            for (int second = 0; second < 10 && next == null; second++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity start = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("Screen reached: start, promoted apps " + names(start));
            File mainAds = new File(start.getFilesDir(), ".Glauncherads/mainAds.txt");
            for (int round = 0; round < 100 && !mainAds.isFile(); round++) {
                Thread.sleep(100);
            }
            Thread.sleep(500);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Synced from " + server.getAddress() + ", start screen promoted apps " + promotedApps(start));
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    /** Lets the icon loads finish and reads the six promoted apps' names. */
    private static List<String> promotedApps(Activity start) throws InterruptedException {
        for (int round = 0; round < 100; round++) {
            shadowOf(getMainLooper()).idle();
            boolean loaded = true;
            for (int id : ICONS) {
                loaded &= ((ImageView) start.findViewById(id)).getDrawable() != null;
            }
            if (loaded) {
                break;
            }
            Thread.sleep(50);
        }
        return names(start);
    }

    private static List<String> names(Activity start) {
        List<String> names = new ArrayList<>();
        for (int id : NAMES) {
            names.add(((TextView) start.findViewById(id)).getText().toString());
        }
        return names;
    }
}
