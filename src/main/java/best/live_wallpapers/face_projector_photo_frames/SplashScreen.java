/*
 * Splash screen that waits for ad consent, then launches MainActivity after a fixed delay and an
 * interstitial ad. Consent comes from either stored ConsentPrefs or the ConsentManager request
 * callback. Every path funnels into scheduleNavigation, so the delayed launch is posted once no
 * matter how many paths fire. A HomeKeyWatcher ends the whole process on home or recent-apps
 * presses, and back only shows a toast. onDestroy clears and nulls the ads helper and unregisters
 * the watcher, and the delayed launch checks for that nulled helper.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import consent.ConsentManager;
import consent.ConsentPrefs;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashScreen extends AppCompatActivity {


    WeakReference<SplashScreen> activityRef = new WeakReference<>(this);
    HomeKeyWatcher homeKeyWatcher;
    /**
     * This is the shared ads helper from the application object. It is set to null in onDestroy,
     * and launchMainAfterAd relies on that null to stop.
     */
    GalaxyAdsUtils adsUtils =
            MyApplication.getInstance().getAdsUtils();

    private final AtomicBoolean navigationScheduled = new AtomicBoolean(false);

    /**
     * Runs at most once per activity. The consent callback, the stored-consent branch and the
     * stored-consent check below can each call this, but only the first call posts the 4000 ms
     * delayed launch.
     */
    private void scheduleNavigation() {
        if (navigationScheduled.getAndSet(true)) return;
        new Handler(Looper.getMainLooper())
                .postDelayed(this::launchMainAfterAd, 4000);
    }

    ConsentPrefs adPreferences;
    private ConsentManager consentManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        homeKeyWatcher = new HomeKeyWatcher(activityRef.get());

        adPreferences = ConsentPrefs.getInstance(this);
        consentManager = ConsentManager.getInstance(getApplicationContext());

        if (!adPreferences.hasConsent()) {
            consentManager.requestConsent(this,
                    status -> {
                        // Any non-null status schedules navigation, whether or not consent is
                        // required.
                        if (status != null) {
                            scheduleNavigation();
                        }
                        // When consent is required, consent is stored and ads are initialized
                        // before scheduling. If the status was also non-null, this second call
                        // returns at the guard.
                        if (consentManager.isConsentRequired()) {
                            adPreferences.setConsent(true);
                            adsUtils.initAds();
                            scheduleNavigation();
                        }
                    });
        } else {
            // With consent already stored, no request is shown and the delay starts at once.
            scheduleNavigation();
        }


        // Only consent already stored is kept here; a pending consent form decides for itself.
        if (adPreferences.hasConsent() && consentManager.isConsentRequired()) {
            adPreferences.setConsent(true);
            // When the stored-consent branch above has already run, this call returns at the guard
            // without posting a second launch.
            scheduleNavigation();
        }

        // Both events are overridden, so the callback's throwing defaults are never reached.
        // System.exit ends the entire app process, not just this screen.
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                System.exit(0);
            }

            @Override
            public void onRecentAppsPressed() {
                System.exit(0);
            }
        });
        // Registration follows setListener because register is a no-op until the receiver exists.
        homeKeyWatcher.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearCallback();
            adsUtils = null;
        }
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
    }

    private void launchMainAfterAd() {
        // The delayed call may arrive after onDestroy has released the ads helper
        if (adsUtils == null) {
            return;
        }
        // MainActivity opens only when the ads helper invokes this callback.
        adsUtils.showInterstitialAd(() -> {
            openMainActivity();
        });
    }

    private void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();    }

    /**
     * super is not called, so back never closes the splash while it is loading.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "App is Loading...", Toast.LENGTH_SHORT).show();

    }
}
