/*
 * Robolectric tests of LaunchPage, the home screen. They cover where each card leads and with
 * which extras, the path after a refused photo permission, the side drawer and its rows, the ad
 * card without a network, and an interstitial shown when leaving home for settings. tap and settle
 * run the main looper so animations and posted work finish before a test reads the result.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import best.live_wallpapers.face_projector_photo_frames.bgSelection.SelectBackgroundWithAds;
import best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker.VideoGalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.share_classes.Creations;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.wallpaper.PhotoFrameSettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchPageTest {

    Context context = RuntimeEnvironment.getApplication();

    /** Taps a card and lets its bounce end; returns the screen it opened, if any. */
    private Intent tap(LaunchPage home, int cardId) {
        home.findViewById(cardId).performClick();
        // Idling a simulated second runs the bounce and whatever it posts before the started
        // intents are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Draws frames while the clock runs, as a device does, so the drawer's slide plays out. */
    private void settle(LaunchPage home) {
        // 60 frames of 16 ms give about 0.96 s of simulated time, each followed by a draw into a
        // 480×800 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void eachHomeCardOpensItsScreenWithItsExtras() {
        // Granting the photo permission first makes the cards open their screens directly instead
        // of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();

        Intent linear = tap(home, R.id.start_linear);
        assertEquals(SelectBackgroundWithAds.class.getName(), linear.getComponent().getClassName());
        assertEquals(1, linear.getIntExtra("frame", 0));
        Intent theatre = tap(home, R.id.start_theatre);
        assertEquals(SelectBackgroundWithAds.class.getName(), theatre.getComponent().getClassName());
        assertEquals(2, theatre.getIntExtra("frame", 0));
        // Tapping the theatre card also leaves the static selectedOption at 2, the value
        // TheatreAdapter checks before reporting a pick.
        assertEquals(2, LaunchPage.selectedOption);
        assertEquals(Creations.class.getName(), tap(home, R.id.start_creations).getComponent().getClassName());
        Intent video = tap(home, R.id.video_theatre_linear);
        assertEquals(VideoGalleryActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("multi", video.getStringExtra("type"));
        assertEquals(PhotoFrameSettingsActivity.class.getName(), tap(home, R.id.start_settings).getComponent().getClassName());
    }

    @Test
    public void aRefusedPhotoPermissionOpensNothingAndOffersTheAppSettings() {
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        // Without the grant, a tap shows up as the platform's permission-request intent rather
        // than a screen of the app.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, R.id.start_linear).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);

        // Delivers a refusal by hand, as if the user denied it; the app answers with a dialog and
        // starts nothing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The positive button leads to the app's details page in system settings, addressed by a
        // package: URI of this app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
    }

    @Test
    public void theDrawerOpensClosesAndItsRowsShareTheAppTextAndOpenTheStorePages() {
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The menu icon opens the drawer and the home row closes it; settle lets each slide finish
        // before isDrawerOpen is checked.
        home.findViewById(R.id.navigationImage).performClick();
        settle(home);
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.drawerll)));
        home.findViewById(R.id.homel).performClick();
        settle(home);
        assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.drawerll)));

        home.findViewById(R.id.sharel).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND carrying the share
        // text.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate opens the store page of this package; app4 opens the page of another package.
        home.findViewById(R.id.ratel).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.app4).performClick();
        assertEquals("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheNativeAdCardIsHidden() {
        // Clearing the active network before the activity is built makes it start offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.half_ad).getVisibility());
    }

    @Test
    public void anInterstitialIsShownOverTheHomeScreenWhenTheSplashClosesAfterIt() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        // Closing the splash after home is set up, then idling, gives the order the test name
        // describes.
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        Activity[] shownOver = new Activity[1];
        // An anonymous InterstitialAd that only records the activity passed to show; its callback
        // setter does nothing.
        MyApplication.getInstance().getAdsUtils().interstitialAd = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shownOver[0] = activity;
            }
        };

        // Opening settings from home is what shows the interstitial, over home itself.
        tap(home, R.id.start_settings);
        assertEquals(home, shownOver[0]);
    }
}
