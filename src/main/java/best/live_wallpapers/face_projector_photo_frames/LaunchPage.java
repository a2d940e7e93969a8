/*
 * Acts as the app's home screen, with a native ad slot, five feature cards and a navigation drawer
 * of store, share and related-app links. Tapping a card plays one shared bounce animation and
 * records the choice in pendingAction. onAnimationEnd then reads that value, so navigation happens
 * only after the bounce finishes. Photo-related actions first pass a runtime permission check
 * (READ_MEDIA_IMAGES on API 33 and later, WRITE_EXTERNAL_STORAGE before that) that ends in
 * runPendingAction, while the settings card goes straight to an interstitial ad. The native ad is
 * either reused from the ads helper's preloaded slot or loaded on demand, and onDestroy releases
 * it.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import best.live_wallpapers.face_projector_photo_frames.bgSelection.SelectBackgroundWithAds;
import best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker.VideoGalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.share_classes.Creations;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.wallpaper.PhotoFrameSettingsActivity;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Implements AnimationListener itself, so the shared bounceAnimation reports its end back to this
 * activity, which is where card taps are actually acted on.
 */
public class LaunchPage extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * One Animation instance is shared by every card; because the end callback reads
     * pendingAction, whichever card was tapped last decides the destination.
     */
    Animation bounceAnimation;
    CardView settingsCard;
    CardView linearFrame, creationsCard, startTheater;
    CardView startVideoCollage;

    /**
     * Set to 1 by the linear-frame card and 2 by the theatre card, matching the frame extra each
     * picker sends; the other cards leave it unchanged, and being static it outlives any single
     * instance of this activity.
     */
    public static int selectedOption = 0;
    /**
     * Action codes stored in pendingAction; 0 means nothing is pending and falls to the default
     * branch of both switches.
     */
    private static final int ACTION_LF = 1;           // Linear Photo Frames
    private static final int ACTION_GALLERY = 2;
    private static final int ACTION_SETTINGS = 3;
    private static final int ACTION_RATE = 4;
    private static final int ACTION_THEATRE = 5;      // Photo Theatre
    private static final int ACTION_VID_COL = 6;      // Video Theatre
    /**
     * Points at a file named temp inside a ProjectorPhotoFrames folder under internal storage;
     * onCreate only builds the path and does not create the file or folder.
     */
    public static File tempFile;
    /** Action of the last tapped card, run once its bounce animation ends. */
    public static int pendingAction = 0;
    /**
     * Pixel width of the default display, read once in onCreate.
     */
    int screenWidth;  // Declare screenWidth at the class level
    NativeAdView nativeAdView;
    private DrawerLayout drawerLayout;
    RelativeLayout drawerContent;
    ImageView homeListImageView, rateListImageView, shareListImageView, moreListImageView;
    LinearLayout homeListLayout, rateListLayout, likeListLayout, shareListLayout, moreListLayout;
    LinearLayout app1Layout, app2Layout, app3Layout, app4Layout;
    TextView homeListTextView, rateListTextView, likeListTextView, shareListTextView, moreListTextView;
    WeakReference<LaunchPage> activityRef;
    /**
     * Fetched from the application singleton when the activity is constructed, so the preloaded
     * native ad slot read in onCreate is held by that shared helper rather than by this activity.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * True only when onCreate had to request a fresh native ad; onDestroy uses it to decide
     * whether the helper's ad should be destroyed.
     */
    boolean adsOwned = false;
    /**
     * Launcher for the single-permission request, configured with the
     * RequestPermission contract. It is registered at construction time,
     * before the activity is started.
     */
    ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ddd);
        activityRef = new WeakReference<>(this);
        CardView halfNativeCard = (CardView) LaunchPage.this.findViewById(R.id.half_ad);
        // Reuse the preloaded native ad when ready, otherwise load one into the slot.
        if (!AppStorage.hasNetwork(getApplicationContext()) || adsUtils.isAdFree()) {
            halfNativeCard.setVisibility(View.GONE);
        } else {
            FrameLayout layout = (FrameLayout) LaunchPage.this.findViewById(R.id.frameLayout);
            TextView adLoadingText = (TextView) LaunchPage.this.findViewById(R.id.adload);

            // With attachToRoot false, inflate uses layout only for layout params and returns the
            // ad view detached.
            final LayoutInflater inflater = (LayoutInflater) LaunchPage.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // The preloaded slot is used only if it exists and has finished loading; its ad is
            // shown in a freshly inflated ad_unified view whose NativeAdView is kept so onDestroy
            // can destroy it.
            if (adsUtils.firstNativeAdSlot != null && adsUtils.firstNativeAdSlot.isLoaded()) {
                view = inflater.inflate(R.layout.ad_unified, layout, false);
                nativeAdView = view.findViewById(R.id.ad);
                adsUtils.displayNativeAd(layout, nativeAdView, adLoadingText, adsUtils.firstNativeAdSlot.getNativeAd());
            } else {
                // Only this branch marks the ad as owned, so an ad taken from the preloaded slot
                // is not destroyed by onDestroy's owned-ad check.
                adsOwned = true;
                adsUtils.loadNativeAdInto(layout, adLoadingText);
            }
        }
        // Get number of screen width
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels is the display's horizontal pixel count in the current orientation.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Find Views
        linearFrame = (CardView) LaunchPage.this.findViewById(R.id.start_linear);
        startTheater = (CardView) LaunchPage.this.findViewById(R.id.start_theatre);
        creationsCard = (CardView) LaunchPage.this.findViewById(R.id.start_creations);
        // Each card's listener only starts the bounce and records an action; the real navigation
        // waits for onAnimationEnd.
        linearFrame.setOnClickListener(v -> LaunchPage.this.onLinearClick(v));
        startTheater.setOnClickListener(v -> LaunchPage.this.onTheatreClick(v));
        startVideoCollage = (CardView) LaunchPage.this.findViewById(R.id.video_theatre_linear);
        startVideoCollage.setOnClickListener(v -> LaunchPage.this.onVideoTheatreClick(v));
        creationsCard.setOnClickListener(v -> LaunchPage.this.onCreationsClick(v));
        settingsCard = (CardView) LaunchPage.this.findViewById(R.id.start_settings);
        settingsCard.setOnClickListener(v -> LaunchPage.this.onSettingsClick(v));

        // Loaded once and bound to this activity as listener, so every card tap reuses the same
        // animation and the same end callback.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        bounceAnimation.setAnimationListener(this);

        drawerLayout = (DrawerLayout) LaunchPage.this.findViewById(R.id.drawer_layout);
        drawerContent = (RelativeLayout) LaunchPage.this.findViewById(R.id.drawerll);

        ImageView toolbarImage = (ImageView) LaunchPage.this.findViewById(R.id.navigationImage);
        // The toolbar icon opens the drawer panel; the home row below simply closes it again.
        toolbarImage.setOnClickListener(v -> LaunchPage.this.openDrawer(v));

        // The contents
        homeListLayout = (LinearLayout) LaunchPage.this.findViewById(R.id.homel);
        homeListLayout.setOnClickListener(v -> LaunchPage.this.closeDrawer(v));

        rateListLayout = (LinearLayout) LaunchPage.this.findViewById(R.id.ratel);
        rateListLayout.setOnClickListener(v -> LaunchPage.this.rateApp(v));

        likeListLayout = (LinearLayout) LaunchPage.this.findViewById(R.id.likel);

        shareListLayout = (LinearLayout) LaunchPage.this.findViewById(R.id.sharel);
        shareListLayout.setOnClickListener(v -> LaunchPage.this.shareApp(v));

        moreListLayout = (LinearLayout) LaunchPage.this.findViewById(R.id.morel);
        moreListLayout.setOnClickListener(v -> LaunchPage.this.openDeveloperPage(v));
        // Each related-app row closes the drawer and opens a store listing by package id.
        app1Layout = findViewById(R.id.app1);
        app1Layout.setOnClickListener(v -> openFaceProjectorListing(v));
        app2Layout = findViewById(R.id.app2);
        app2Layout.setOnClickListener(v -> openBirthdayCakeProListing(v));
        app3Layout   = findViewById(R.id.app3);
        app3Layout.setOnClickListener(v -> openBirthdayCakeListing(v));
        app4Layout  = findViewById(R.id.app4);
        app4Layout.setOnClickListener(v -> openPhotoDropsListing(v));


        homeListImageView = (ImageView) LaunchPage.this.findViewById(R.id.home_l);

        rateListImageView = (ImageView) LaunchPage.this.findViewById(R.id.rate_l);
        shareListImageView = (ImageView) LaunchPage.this.findViewById(R.id.share_l);
        moreListImageView = (ImageView) LaunchPage.this.findViewById(R.id.more_l);

        homeListTextView = (TextView) LaunchPage.this.findViewById(R.id.homet);
        rateListTextView = (TextView) LaunchPage.this.findViewById(R.id.ratet);
        likeListTextView = (TextView) LaunchPage.this.findViewById(R.id.liket);
        shareListTextView = (TextView) LaunchPage.this.findViewById(R.id.sharet);
        moreListTextView = (TextView) LaunchPage.this.findViewById(R.id.moret);


        // Parallel arrays: index i pairs one drawer row's icon view, drawable, colour and label;
        // for example i = 2 gives the share icon ic_share and a label coloured scolor4. The loop
        // bound of 4 must match all four array lengths.
        ImageView arr[] = {homeListImageView, rateListImageView, shareListImageView, moreListImageView};
        int resourceId[] = {R.drawable.ic_home2, R.drawable.ic_rate, R.drawable.ic_share, R.drawable.ic_more};
        int colorId[] = {R.color.scolor1, R.color.scolor2, R.color.scolor4, R.color.scolor5};
        TextView textArr[] = {homeListTextView, rateListTextView, shareListTextView, moreListTextView};

        for (int i = 0; i < 4; i++) {
            arr[i].setImageResource(resourceId[i]);
            textArr[i].setTextColor(getResources().getColor((colorId[i])));
        }

        // Recomputed each time this activity is created, because the static field can outlive an
        // earlier instance.
        tempFile = new File(this.getFilesDir().getAbsolutePath() + "/ProjectorPhotoFrames/", "temp");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean-up: release the on-demand native ad if we owned it.
        if (adsOwned && adsUtils != null) {
            adsUtils.destroyNativeAd();
            adsUtils = null;
        }
        // nativeAdView is set only when the preloaded ad was displayed, so after an on-demand load
        // this block is skipped.
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    private void openDrawer(View view) {
        drawerLayout.openDrawer(drawerContent);
    }

    private void closeDrawer(View view) {
        drawerLayout.closeDrawer(drawerContent);
    }

    private void onLinearClick(View v) {
        // Value 1 matches the frame extra that openLinearBackgroundPicker sends.
        LaunchPage.selectedOption = 1;
        // Start the bounce on this card and clear it from the others, so a bounce still running on
        // a previously tapped card stops.
        linearFrame.startAnimation(bounceAnimation);
        creationsCard.clearAnimation();
        startTheater.clearAnimation();
        settingsCard.clearAnimation();
        startVideoCollage.clearAnimation();
        // Recorded after startAnimation; the end callback only runs once the animation has played
        // over later frames, by which time this value is set.
        pendingAction = ACTION_LF;
    }

    private void openLinearBackgroundPicker() {
        Intent selectBackgroundIntent = new Intent(getApplicationContext(), SelectBackgroundWithAds.class);
        // The frame extra (1 here, 2 in openTheatreBackgroundPicker) is the only difference
        // between the two picker launches.
        selectBackgroundIntent.putExtra("frame", 1);
        startActivity(selectBackgroundIntent);
    }

    private void onTheatreClick(View v) {
        LaunchPage.selectedOption = 2;
        startTheater.startAnimation(bounceAnimation);
        linearFrame.clearAnimation();
        creationsCard.clearAnimation();
        settingsCard.clearAnimation();
        startVideoCollage.clearAnimation();
        pendingAction = ACTION_THEATRE;
    }

    private void openTheatreBackgroundPicker() {
        Intent selectBackgroundIntent = new Intent(getApplicationContext(), SelectBackgroundWithAds.class);
        selectBackgroundIntent.putExtra("frame", 2);
        startActivity(selectBackgroundIntent);
    }

    /**
     * Unlike the linear and theatre taps, this one does not change selectedOption.
     */
    private void onVideoTheatreClick(View v) {
        startVideoCollage.startAnimation(bounceAnimation);
        settingsCard.clearAnimation();
        linearFrame.clearAnimation();
        startTheater.clearAnimation();
        creationsCard.clearAnimation();
        pendingAction = ACTION_VID_COL;
    }

    private void onCreationsClick(View v) {
        creationsCard.startAnimation(bounceAnimation);
        startVideoCollage.clearAnimation();
        startTheater.clearAnimation();
        settingsCard.clearAnimation();
        linearFrame.clearAnimation();
        pendingAction = ACTION_GALLERY;
    }

    private void onSettingsClick(View v) {
        settingsCard.startAnimation(bounceAnimation);
        creationsCard.clearAnimation();
        linearFrame.clearAnimation();
        startVideoCollage.clearAnimation();
        startTheater.clearAnimation();
        pendingAction = ACTION_SETTINGS;
    }

    /**
     * Closes the drawer, then tries the market: scheme; if no installed app handles it,
     * startActivity throws and the catch opens the same listing as an https web page.
     */
    private void rateApp(View view) {
        drawerLayout.closeDrawer(drawerContent);
        try {
            Uri uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    private void shareApp(View view) {
        drawerLayout.closeDrawer(drawerContent);

        String shareTitle = getString(R.string.share_title);
        String shareTextPrefix = getString(R.string.share_text_prefix);
        String shareTextContent = getString(R.string.share_text_content);


        Intent share = new Intent(Intent.ACTION_SEND); // Do the sharing send third party intent
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, shareTitle); // Subject of the intent
        // Prefix and content are joined directly, so any space between them must come from the
        // string resources.
        share.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + shareTextContent); // Text/URL of the intent
        // Wrapping the send intent in a chooser titled with this activity's title shows the app
        // picker each time instead of a remembered default.
        startActivity(Intent.createChooser(share, getTitle()));

    }


    /**
     * Same market-then-https fallback as rateApp, but it opens the publisher's store search
     * instead of a single app.
     */
    private void openDeveloperPage(View view) {
        drawerLayout.closeDrawer(drawerContent);

        try {
            Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Opens this app's own listing, the same target as rateApp.
     */
    private void openFaceProjectorListing(View view) {
        drawerLayout.closeDrawer(drawerContent);
        try {
            Uri uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }
    /**
     * The related-app handlers differ only in the package id; each uses the market-then-https
     * fallback.
     */
    private void openBirthdayCakeProListing(View view) {
        drawerLayout.closeDrawer(drawerContent);
        try {
            Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake_pro");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void openBirthdayCakeListing(View view) {
        drawerLayout.closeDrawer(drawerContent);
        try {
            Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void openPhotoDropsListing(View view) {
        drawerLayout.closeDrawer(drawerContent);
        try {
            Uri uri = Uri.parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        switch (pendingAction) {
            case ACTION_LF:
            case ACTION_THEATRE:
            case ACTION_GALLERY:
            case ACTION_VID_COL:
                // Runtime permissions exist from API 23 (M); below that they are granted at
                // install time, so the action runs without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionAndProceed();
                } else {
                    runPendingAction();  // version earlier than M
                }
                break;
            case ACTION_SETTINGS: {
                // Settings needs no photo permission, so navigation is handed to the interstitial
                // helper as a callback instead of going through the permission check.
                adsUtils.showInterstitialAd(this::openPhotoFrameSettings);
                break;
            }
            case ACTION_RATE: {
                Uri uri;
                try {
                    uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
                } catch (Exception e) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            }
            // 0 or any unknown code does nothing.
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * Reached only through the interstitial callback for the settings card.
     */
    private void openPhotoFrameSettings() {
        Intent intent = new Intent(getApplicationContext(), PhotoFrameSettingsActivity.class);
        startActivity(intent);
    }

    // ===================== Permission helpers (photo library) =====================

    /** Performs the action for which the pending permission was requested. */
    private void runPendingAction() {
        // Only the four photo actions are handled, and 0 or the settings code has no effect.
        // Linear and theatre show an interstitial first, while gallery and video open their
        // screens at once.
        switch (pendingAction) {
            case ACTION_LF:
                adsUtils.showInterstitialAd(this::openLinearBackgroundPicker);
                break;
            case ACTION_THEATRE:
                adsUtils.showInterstitialAd(this::openTheatreBackgroundPicker);
                break;
            case ACTION_GALLERY:
                startActivity(new Intent(getApplicationContext(), Creations.class));
                break;
            case ACTION_VID_COL:
                // Sets the shared AppStorage.selectionMode to 1 before starting the video gallery,
                // and marks the request with type multi.
                AppStorage.selectionMode = 1;
                Intent intent = new Intent(this.getApplicationContext(), VideoGalleryActivity.class);
                intent.putExtra("type", "multi");
                startActivity(intent);
                break;
        }
    }

    /**
     * Chooses the permission by API level: READ_MEDIA_IMAGES on 33 (TIRAMISU) and later,
     * WRITE_EXTERNAL_STORAGE before. If it is granted the action runs now; if the system says a
     * rationale should be shown, a Yes/No dialog explains it before requesting; otherwise the
     * request goes straight to the launcher, whose answer arrives in onPermissionResult.
     */
    public void checkPermissionAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                runPendingAction();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                // Choosing No only dismisses the dialog; nothing runs until the user taps a card
                // again.
                new AlertDialog.Builder(this).setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> requestMediaImagesPermission(dialog, which))
                        .setNegativeButton("No", (dialog, which) -> LaunchPage.dismissMediaDialog(dialog, which))
                        .show();
            } else {
                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                runPendingAction();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> requestStoragePermission(dialog, which))
                        .setNegativeButton("No", (dialog, which) -> LaunchPage.dismissStorageDialog(dialog, which))
                        .show();
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * The dialog's Yes handlers call the same launcher as the direct path, so every request route
     * ends in onPermissionResult.
     */
    private void requestMediaImagesPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Static because it needs nothing but the dialog it receives.
     */
    private static void dismissMediaDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void dismissStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    /**
     * Result callback for the one-permission flow: proceed with the pending
     * action, or prompt to enable the permission in the app's settings.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            runPendingAction();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                showStoragePermissionDialog();
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStoragePermissionDialog();
            }
        }
    }

    /**
     * Shown for either permission; Grant opens this app's details page in system settings, Cancel
     * closes the dialog.
     */
    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchPage.this);
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> LaunchPage.cancelDialog(dialog, which));
        builder.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name makes the details-settings action open
        // this app's own page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        settingsIntent.setData(uri);
        startActivity(settingsIntent);
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener would also fire; none is set on this
     * dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
