/*
 * Shows a finished video from the share_path extra, plays it in a VideoView with a seek bar, and
 * offers share, delete and full-screen actions. A share button only records a code in
 * pendingShareType and starts the shared bounce animation; the animation-end listener then reads
 * that code, resets it to 0 and sends a content URI from getShareUri. Deleting first tries
 * File.delete. If that returns false or throws, on Android 11 and later it asks MediaStore for a
 * delete confirmation, and onActivityResult then finishes with the position as the result. A
 * native ad card is filled from a preloaded slot or loaded fresh, and onDestroy frees whichever
 * one was used.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import best.live_wallpapers.face_projector_photo_frames.LaunchPage;
import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ads.NativeAdSlot;

public class ShareActivity extends AppCompatActivity
{
    private ImageView facebookButton,whatsAppButton,twitterButton, instagramButton,mailButton,moreButton;
    /**
     * Share code read when the bounce animation ends: 1 to 6 match the six buttons in order, and 0
     * means nothing is pending.
     */
    private int pendingShareType;
    private boolean appInstalled;
    private Animation bounceAnimation;
    /**
     * Used for playback, sharing, deletion and the temp-file cleanup in onDestroy.
     */
    private String sharePath;
    private VideoView videoView;
    private SeekBar seekBar;
    private ImageView playOverlay, smallPlayButton;
    public MediaPlayer mediaPlayer;
    /**
     * Returned in the "deleted" extra after a delete, so the caller can tell which item went away.
     */
    private int position;
    NativeAdView nativeAdView;
    /**
     * True when the ad was loaded fresh instead of taken from a preloaded slot. onDestroy then
     * destroys the helper's native ad and drops the helper.
     */
    boolean adLoadFallback;
    /**
     * Used as the delete dialog's context.
     */
    WeakReference<ShareActivity> activityRef = new WeakReference<>(this);
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_video);

        findViewById(R.id.ic_home).setOnClickListener(clickedView ->onHomeClicked(clickedView));
        //Ads
        CardView adContainer = findViewById(R.id.half_ad);
        // The ad card shows only when shouldShowAds is true and isAdFree is false. Any other
        // combination hides it.
        if (!AppStorage.shouldShowAds(getApplicationContext()) || this.adsUtils.isAdFree()) {
            adContainer.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            final TextView textView = findViewById(R.id.adload);

            NativeAdSlot adSlot;
            // A preloaded second slot is used only when it exists and has finished loading. Its ad
            // goes into a newly inflated ad_unified view, which is kept in nativeAdView so
            // onDestroy can destroy it.
            if ((adSlot = adsUtils.secondNativeAdSlot) != null &&  adSlot.isLoaded()) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = inflater
                        .inflate(R.layout.ad_unified, frameLayout, false)
                        .findViewById(R.id.ad);
                nativeAdView = adView;
                this.adsUtils.displayNativeAd(frameLayout, adView, textView, this.adsUtils.secondNativeAdSlot.getNativeAd());
            } else {
                adLoadFallback = true;
                this.adsUtils.loadNativeAdInto(frameLayout, textView);
            }
        }


        facebookButton = findViewById(R.id.facebook);
        whatsAppButton = findViewById(R.id.wats_app);
        twitterButton = findViewById(R.id.twitter);
        instagramButton = findViewById(R.id.instagram);
        mailButton = findViewById(R.id.mail);
        moreButton= findViewById(R.id.more);
        playOverlay = findViewById(R.id.payton);
        smallPlayButton = findViewById(R.id.small_play);
        ImageView fullImage = findViewById(R.id.fullView);

        // share_path must be present: the existence check below and onDestroy both dereference it.
        sharePath = getIntent().getStringExtra("share_path");
        // Defaults to 0 when the caller passed no position.
        position = getIntent().getIntExtra("position", 0);
        boolean deletable = getIntent().getBooleanExtra("delete", false);
        ImageView deleteImage= findViewById(R.id.delete);
        // Without the delete extra, the icon and its label are hidden. INVISIBLE keeps their
        // layout space, so the other buttons don't shift.
        if(!deletable)
        {
            deleteImage.setVisibility(View.INVISIBLE);
            findViewById(R.id.delete_label).setVisibility(View.INVISIBLE);
        }
        seekBar = findViewById(R.id.seek_bar);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blueColorPrimary), PorterDuff.Mode.MULTIPLY);

        // One animation object is shared by all six share buttons; its end, not the click, starts
        // the actual share.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        deleteImage.setOnClickListener(clickedView ->onDeleteClicked(clickedView));

        facebookButton.setOnClickListener(clickedView ->onFacebookClicked(clickedView));
        whatsAppButton.setOnClickListener(clickedView ->onWhatsAppClicked(clickedView));
        twitterButton.setOnClickListener(clickedView ->onTwitterClicked(clickedView));
        moreButton.setOnClickListener(clickedView ->onMoreClicked(clickedView));
        instagramButton.setOnClickListener(clickedView ->onInstagramClicked(clickedView));
        mailButton.setOnClickListener(clickedView ->onMailClicked(clickedView));
        videoView = findViewById(R.id.vehicular);
        smallPlayButton.setOnClickListener(clickedView ->onPlayPauseClicked(clickedView));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
            {
                // Only user drags seek. The ticker's own setProgress calls would otherwise seek
                // the video back to the position just read and make playback stutter.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }
            public void onStartTrackingTouch(SeekBar bar){}
            public void onStopTrackingTouch(SeekBar bar){}
        });

        // A missing file shows a toast and closes the screen. An existing file that isn't .mp4
        // keeps the screen open but never starts playback.
        if (new File(sharePath).exists()) {
            if (sharePath.endsWith(".mp4")) {

                videoView.setOnPreparedListener(player -> onVideoPrepared(player));
                videoView.setVideoPath(sharePath);
                videoView.requestFocus();
                videoView.start();
                // The first progress tick comes one second after start; the bar's maximum is set
                // once the player reports it is prepared.
                seekBar.postDelayed(progressUpdater, 1000);
            }
        } else {
            Toast.makeText(getApplicationContext(), "File not Exists", Toast.LENGTH_LONG).show();
            finish();
        }

        videoView.setOnCompletionListener(player -> onVideoCompleted(player));
        playOverlay.setOnClickListener(clickedView ->onPlayVideoClicked(clickedView));
        fullImage.setOnClickListener(clickedView ->onFullViewClicked(clickedView));
        bounceAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                // Each case clears the code first, so a later animation end with no new click
                // sends nothing.
                switch (pendingShareType) {
                    case 1:
                        pendingShareType = 0;
                        // Installation is checked by looking up the package. When it is missing, a
                        // toast replaces the share, and an exception during sending is only
                        // printed.
                        appInstalled = isPackageInstalled("com.facebook.katana");
                        if (appInstalled) {
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.putExtra("android.intent.extra.STREAM", getShareUri());
                                intent.setType("video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // setPackage limits the chooser to the one target package, so it
                                // lists only that app's matching screens.
                                intent.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(intent, "Share Image"));
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        return;
                    case 2:
                        pendingShareType = 0;
                        appInstalled = isPackageInstalled("com.whatsapp");
                        if (appInstalled) {
                            try {
                                Uri videoUri = getShareUri();
                                Intent whatsAppIntent = new Intent();
                                whatsAppIntent.setAction("android.intent.action.SEND");
                                whatsAppIntent.setPackage("com.whatsapp");
                                whatsAppIntent.putExtra("android.intent.extra.STREAM", videoUri);
                                whatsAppIntent.setType("video/mp4");
                                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(whatsAppIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        return;
                    case 3:
                        pendingShareType = 0;
                        if (isPackageInstalled("com.twitter.android")) {
                            // This case opens the target app's main screen and then also starts
                            // the share chooser. It has no try block, so exceptions from these
                            // calls are not caught here.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
                            startActivity(launchIntent);
                            System.out.println("App is already installed on your phone");
                            Intent twitterIntent = new Intent("android.intent.action.SEND");
                            twitterIntent.putExtra("android.intent.extra.STREAM", getShareUri());
                            twitterIntent.setType("video/mp4");
                            twitterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            twitterIntent.setPackage("com.twitter.android");
                            startActivity(Intent.createChooser(twitterIntent, "Share Image"));
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        System.out.println("App is not currently installed on your phone");
                        return;
                    case 4:
                        pendingShareType = 0;
                        appInstalled = isPackageInstalled("com.instagram.android");
                        if (appInstalled) {
                            try {
                                Uri videoUri = getShareUri();
                                Intent instagramIntent = new Intent();
                                instagramIntent.setAction("android.intent.action.SEND");
                                instagramIntent.setPackage("com.instagram.android");
                                instagramIntent.putExtra("android.intent.extra.STREAM", videoUri);
                                instagramIntent.setType("video/mp4");
                                instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(instagramIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        return;
                    case 5:
                        pendingShareType = 0;
                        try {
                            // The mail case sets no package, so any app that takes video/mp4 can
                            // be picked. Any Throwable is shown to the user with its message.
                            Uri shareUri = getShareUri();
                            Intent emailIntent = new Intent("android.intent.action.SEND");
                            emailIntent.setType("video/mp4");
                            // Only the app picked in the chooser gets read access, for this send.
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (shareUri != null) {
                                emailIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            }
                            startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                            return;
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Request failed try again: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    case 6:
                        pendingShareType = 0;
                        Uri shareUri = getShareUri();
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("video/mp4");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (shareUri != null) {
                            shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
                        }
                        // Adds a caption as EXTRA_TEXT along with the stream and opens a general
                        // "Share to" chooser.
                        shareIntent.putExtra("android.intent.extra.TEXT", "Photo Audio Album");
                        startActivity(Intent.createChooser(shareIntent, "Share to"));
                        return;
                    // Code 0 or any other value does nothing.
                    default:
                        return;
                }
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {}
        });
    }
    /**
     * CLEAR_TOP returns to an existing LaunchPage and removes the screens above it, instead of
     * stacking a new copy.
     */
    private void onHomeClicked(View view)
    {
        Intent intent = new Intent(getApplicationContext(), LaunchPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    private void onDeleteClicked(View view) {
        showDeleteDialog();
    }
    /**
     * Each share handler pairs a code with the bounce; the share itself runs in onAnimationEnd.
     */
    private void onFacebookClicked(View view) {
        this.pendingShareType = 1;
        facebookButton.startAnimation(bounceAnimation);
    }
    private void onWhatsAppClicked(View view)
    {
        this.pendingShareType = 2;
        whatsAppButton.startAnimation(bounceAnimation);
    }
    private void onTwitterClicked(View view)
    {
        twitterButton.startAnimation(bounceAnimation);
        this.pendingShareType = 3;
    }
    private void onInstagramClicked(View view)
    {
        instagramButton.startAnimation(bounceAnimation);
        this.pendingShareType = 4;
    }
    private void onMailClicked(View view) {
        mailButton.startAnimation(bounceAnimation);
        this.pendingShareType = 5;
    }
    private void onMoreClicked(View view)
    {
        moreButton.startAnimation(bounceAnimation);
        this.pendingShareType = 6;
    }
    /**
     * Passes the path under the videopath key, which VideoActivity reads.
     */
    private void onFullViewClicked(View view)
    {
        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
        intent.putExtra("videopath", sharePath);
        startActivity(intent);
    }
    /**
     * Restarts playback and the ticker. It also swaps the prepared listener, so a later prepare
     * sets the bar's maximum and restarts ticking instead of running onVideoPrepared.
     */
    private void onPlayVideoClicked(View view)
    {
        playOverlay.setVisibility(View.INVISIBLE);
        videoView.start();
        seekBar.postDelayed(progressUpdater, 1000);
        videoView.setOnPreparedListener(player -> onVideoReady(player));
        smallPlayButton.setImageResource(R.drawable.ic_pause);
    }
    /**
     * Shows the big play overlay again and puts the bar back at 0.
     */
    private void onVideoCompleted(MediaPlayer player)
    {
        playOverlay.setVisibility(View.VISIBLE);
        smallPlayButton.setImageResource(R.drawable.ic_pllay);
        seekBar.setProgress(0);
    }
    private void onVideoReady(MediaPlayer player)
    {
        seekBar.setMax(videoView.getDuration());
        seekBar.postDelayed(progressUpdater, 1000);
    }
    /**
     * Toggles on isPlaying. Resuming must post the ticker again, because it stops rescheduling
     * itself while the video is paused.
     */
    private void onPlayPauseClicked(View view)
    {
        if (videoView.isPlaying())
        {
            videoView.pause();
            smallPlayButton.setImageResource(R.drawable.ic_pllay);
            playOverlay.setVisibility(View.VISIBLE);
            return;
        }
        videoView.start();
        smallPlayButton.setImageResource(R.drawable.ic_pause);
        playOverlay.setVisibility(View.GONE);
        seekBar.postDelayed(progressUpdater, 1000);
    }
    /**
     * Keeps the player and sizes the view to at least the video's pixel size. Setting the maximum
     * to the duration in milliseconds lets progress equal the position directly: at 3500 ms into a
     * 10000 ms clip the bar reads 3500 of 10000.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer)
    {
        this.mediaPlayer = mediaPlayer;
        videoView.setMinimumHeight(mediaPlayer.getVideoHeight());
        videoView.setMinimumWidth(mediaPlayer.getVideoWidth());
        seekBar.setMax(videoView.getDuration());
    }
    /**
     * Copies the current position to the bar and posts itself again after 1000 ms only while the
     * video is playing. After a pause or completion it stops, which is why every start path posts
     * it anew.
     */
    Runnable progressUpdater = new Runnable()
    {
        public void run()
        {
            if (seekBar != null)
            {
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying())
            {
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };
    /**
     * Scan callback; nothing is done with the result.
     */
    private static void onMediaScanned(String path, Uri uri)
    {
    }
    private static void onDeleteCancelled(Dialog dialog, View view)
    {
        dialog.dismiss();
    }
    /**
     * Runs only on Android 11 (API R) and later. It maps the path to a MediaStore URI and keeps it
     * in deletedUri for onActivityResult; request code 2 links this request to that result. A null
     * URI or a null sender means nothing is shown.
     */
    private void requestDeletePermission(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deletedUri = AppStorage.getMediaUri(getApplicationContext(), sharePath);
            System.out.println("ddddddd path "+ sharePath);

            System.out.println("ddddddd deletedUri  "+ deletedUri);

            if (deletedUri != null) {
                IntentSender sender = createDeleteIntentSender(getApplicationContext(),deletedUri);
                if (sender != null)
                    try {
                        startIntentSenderForResult(sender, 2, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        System.out.println("BBB IntentSender exception= "+e);
                    }
            }
        }
    }

    /**
     * Wraps the single URI in a list for MediaStore.createDeleteRequest and returns the sender of
     * the resulting PendingIntent. Any exception yields null, which the caller skips.
     */
    public static IntentSender createDeleteIntentSender(Context context, Uri uri) {
        try {
            List<Uri> uris = new ArrayList<>();
            uris.add(uri);

            System.out.println("BBB uri one.delete."+uri);

            PendingIntent pendingIntent = MediaStore.createDeleteRequest(context.getContentResolver(), uris);
            return pendingIntent.getIntentSender();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * A NameNotFoundException from the lookup is read as "not installed".
     */
    private boolean isPackageInstalled(String packageName)
    {
        PackageManager pm = getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The transparent window background lets the dialog layout's own shape show. Yes runs
     * deleteSharedFile and no just dismisses.
     */
    private void showDeleteDialog()
    {
        final Dialog dialog = new Dialog(activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();

        View delete = dialog.findViewById(R.id.btn_yes);
        View cancel = dialog.findViewById(R.id.btn_no);
        delete.setOnClickListener(view -> deleteSharedFile(dialog, view));
        cancel.setOnClickListener(view -> onDeleteCancelled(dialog, view));
    }
    /**
     * Above API 22 the URI comes from FileProvider, whose authority string must match the provider
     * declared for this app; otherwise a plain file URI is used.
     */
    private Uri getShareUri()
    {
        File videoFile = new File(sharePath);
        Uri videoUri;
        if (Build.VERSION.SDK_INT > 22) {
            videoUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.face_projector_photo_frames.fileprovider", videoFile);
        } else {
            videoUri = Uri.fromFile(videoFile);
        }

        // Finds the activities that match the intent which started this screen and grants each of
        // their packages read and write access to the URI.
        List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(getIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            getApplicationContext().grantUriPermission(resolveInfo.activityInfo.packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return videoUri;
    }
    /**
     * Set by requestDeletePermission and read in onActivityResult once the user confirms.
     */
    Uri deletedUri;
    private void deleteSharedFile(Dialog dialog, View view)
    {
        try
        {
            File file = new File(sharePath);
            System.out.println("deleting.........." + sharePath);
            // When the file is absent nothing happens: the dialog stays open and no result is set.
            // A refused delete or an exception falls back to the MediaStore request.
            if (file.exists()) {
                boolean isDeleted = file.delete();
                System.out.println("deleting.........." + isDeleted);
                if (!isDeleted) {
                    requestDeletePermission();
                    return;
                }
                // Rescans the removed path so the media index can drop its entry.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[] { file.toString() }, null,
                        (path, uri) -> onMediaScanned(path, uri));

                dialog.dismiss();
                Intent intent = new Intent();
                // Same result as the confirmed MediaStore path: RESULT_OK with the position, then
                // close.
                intent.putExtra("deleted", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        catch(Exception e)
        {
            requestDeletePermission();
            e.printStackTrace();
            System.out.println("yyyyyyyyyyyyyyyy" + e);
        }
    }
    /**
     * Returns the number of rows the resolver deleted, or 0 when the call throws.
     */
    public int deleteFromGallery( Context context, Uri file) {
        int result = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            result = contentResolver.delete(file,null,null);
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("BBB deleted after move.in gallery." +e);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed request deletes and finishes; a cancelled one keeps the video.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Deletes the stored URI through the resolver and then returns the position in the
            // same way as a direct delete.
            deleteFromGallery(getApplicationContext(), deletedUri);
            System.out.println("deleeeee" + deletedUri);

                Intent intent = new Intent();
                intent.putExtra("deleted", position);
                setResult(RESULT_OK,intent);
                finish();
        }
    }
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The toolbar's up arrow closes this screen.
        if (menuItem.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fresh load is cleaned up through the helper, and the reference is dropped. A view from
        // the preloaded slot is destroyed on its own just below.
        if (adLoadFallback) {
            GalaxyAdsUtils galaxyAdsUtils = this.adsUtils;
            if (galaxyAdsUtils != null) {
                galaxyAdsUtils.destroyNativeAd();
                this.adsUtils = null;
            }
        }
        NativeAdView adView = this.nativeAdView;
        if (adView != null) {
            adView.destroy();
            this.nativeAdView = null;
        }
        // A temp file shared from its full path is removed when the screen goes.
        if (sharePath.contains("temp")) {
            new File(sharePath).delete();
        }
    }

    @Override
    protected void onPause()
    {
        // Pauses playback while the screen is hidden; the ticker stops on its next run because
        // isPlaying is false.
        super.onPause();
        if(videoView != null) {
            videoView.pause();
        }
    }
    @Override
    protected void onResume()
    {
        // onResume also runs right after onCreate, so on first display the video is started and
        // the ticker posted here a second time.
        super.onResume();
        if(videoView != null) {
            videoView.start();
            seekBar.postDelayed(progressUpdater, 1000);
            smallPlayButton.setImageResource(R.drawable.ic_pause);
            playOverlay.setVisibility(View.GONE);
        }
    }
}
