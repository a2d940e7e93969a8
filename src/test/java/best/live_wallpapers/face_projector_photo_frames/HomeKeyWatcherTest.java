/*
 * Tests HomeKeyWatcher's handling of ACTION_CLOSE_SYSTEM_DIALOGS broadcasts sent through the
 * application context, both while registered and after unregistering.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {

    @Test
    public void onlyTheHomeAndRecentAppsReasonsReachTheListenerWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                heard.add("home");
            }

            @Override
            public void onRecentAppsPressed() {
                heard.add("recent apps");
            }
        });
        watcher.register();
        // Of the four reasons, homekey maps to onHomePressed and recentapps to
        // onRecentAppsPressed; voiceinteraction and a null reason extra must call nothing.
        for (String reason : new String[] {"homekey", "recentapps", "voiceinteraction", null}) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // Idling after each send delivers that broadcast before the next, keeping heard in
            // send order.
            shadowOf(getMainLooper()).idle();
        }
        watcher.unregister();
        // Sent after unregister, this homekey must not reach the listener, which is why heard
        // holds only two entries.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("home", "recent apps"), heard);
    }
}
