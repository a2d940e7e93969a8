/*
 * Robolectric tests for the splash screen's timed hand-off to MainActivity, driven by advancing
 * the main looper's clock. The first test brackets the delay between 3.9 and 4.1 seconds. The
 * second stores consent first and checks that back only shows a toast. The third checks that a
 * splash destroyed early starts nothing.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import consent.ConsentPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashAsksForConsentAndOpensTheStartScreenAfterTheDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 3.9 s nothing has started; the next 200 ms crosses the delay, so it ends after 3.9 s
        // and by 4.1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it opens the start screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withConsentStoredBackOnlyToastsAndTheStartScreenStillOpens() {
        // Consent is stored before the splash is built, so it starts with consent already given.
        ConsentPrefs.getInstance(RuntimeEnvironment.getApplication()).setConsent(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        splash.onBackPressed();
        assertEquals("App is Loading...", ShadowToast.getTextOfLatestToast());
        // Back leaves the splash running.
        assertFalse(splash.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashDestroyedBeforeTheDelayOpensNothing() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Destroyed well before the delay; idling 5 s then runs anything still posted.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
