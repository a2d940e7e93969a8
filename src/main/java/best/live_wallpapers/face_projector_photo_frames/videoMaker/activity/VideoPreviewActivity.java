/*
 * Previews a slideshow of the photos held by MyApplication and exports it as an MP4 video.
 * onCreate resets shared MyApplication state, copies the first bundled ringtone to a temp file as
 * the default music, and starts a background task that turns each photo into a frame bitmap at
 * videoWidth by videoHeight. A polling handler adds a BackgroundFrameView once enough frames exist
 * and starts PlaybackController, which re-posts itself to tick frames, update the seek bar and
 * time labels, and keep the MediaPlayer in step. Theme, effect and duration controls rebuild the
 * frame views or change secondsPerPhoto, and text stickers are styled through font, colour and
 * shadow panels. The done button waits for every frame, snapshots the overlay, joins copies of the
 * audio when it is shorter than the video, starts MovieRecorder, and onVideoSaved opens
 * ShareActivity.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.BaseSticker;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.ShareActivity;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.music.MusicActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.xw.repo.BubbleSeekBar;

import adapter.FrameAdapter;
import adapter.ThemeAdapter;
import export.ExportListener;
import imaging.ImageUtils;
import activityresult.ResultLauncher;
import model.MediaSelection;
import model.PhotoItem;
import ringtone.Ringtone;
import ringtone.RingtoneRepository;
import sticker.TextSticker;
import video.BackgroundFrameView;
import video.EffectType;
import video.MovieRecorder;
import video.VideoPreviewView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity registers itself as the listener for its clicks, the play seek bar, the duration
 * bubble bar, the theme adapter's effect changes, export progress and sticker events, so most
 * callbacks below are entry points called by those widgets rather than by this class.
 */
public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleSeekBar.OnProgressChangedListener, ThemeAdapter.OnEffectChangedListener, ExportListener, StickerView.StickerCallback, StickerView.StickerOperationListener {

    /**
     * Static, so these views stay reachable from other classes and keep pointing at the views of
     * the last created instance; onCreate reassigns them each time.
     */
    public static ColorSeekBar textColorBar, shadowColorBar;
    /**
     * Set by the frame loader tasks to the composed bitmap of the first photo, which is null when
     * that photo could not be decoded.
     */
    public static Bitmap firstFrame;
    public static RecyclerView textRecycler;
    /**
     * Loaded once in onCreate and reused by every panel that slides in or out, so starting one on
     * a view restarts the shared animation object.
     */
    public static Animation slideUpAnim, slideDownAnim;

    public LinearLayout textMainLayout;
    public LinearLayout mainLayout;
    TextView fontButton;
    TextView colorButton;
    TextView shadowButton;

    /**
     * Asset file names under "fonts", in the order AssetManager lists them; FontAdapter indexes
     * this list by row position.
     */
    private List<String> fontNames;
    /**
     * Belongs to the most recently shown text dialog and is null until showTextDialog has run; the
     * shadow bars and applyShadowColor clear its paint shader.
     */
    private EditText textInput;
    /**
     * The sticker created by the last confirmText; the three shadow bars style this object, while
     * the colour bars and the font list style whatever sticker stickerView reports as current.
     */
    private TextSticker textSticker;
    /**
     * Offsets run from -10 to 10 as mapped by the X and Y bars; the radius is the raw progress of
     * the radius bar.
     */
    private int shadowDx, shadowDy, shadowRadius;

    private MyApplication app;
    /**
     * Set by the first onVideoSaved so a repeated callback neither rescans the file nor opens a
     * second share screen.
     */
    public boolean videoSaved;
    /**
     * Copied from the selected music when export starts; exportVideo measures and repeats this
     * file.
     */
    public String audioPath;
    public RelativeLayout scaleLayout;
    ImageView loadingImage;
    private LinearLayout progressLayout;
    ImageView previewImage;
    private TextView progressTitle;
    int[] stickerRes;
    private TextView progressText;
    /**
     * The MyApplication photo list, read in initViews; the loaders walk it and every duration
     * formula uses its size.
     */
    ArrayList<PhotoItem> photoItems;

    private LinearLayout loader;

    TextView addAnimButton;
    TextView addMusicButton;

    private RequestManager imageLoader;

    TextView durationButton;
    TextView addFramesButton;
    TextView addTextButton;

    LayoutInflater inflater;
    LinearLayout titleLayout;
    LinearLayout themesLayout;

    private ImageView frameImage;
    private LinearLayout framesLayout;
    private ImageView playPauseIcon;
    private LinearLayout textLayout;

    RecyclerView themeRecycler;

    private MediaPlayer player;

    RecyclerView framesRecycler;

    private SeekBar playSeekBar;
    private TextView endTimeText;
    private TextView currentTimeText;

    public TextView doneButton;

    private RelativeLayout captureLayout;

    List<Ringtone> ringtones;

    private StickerView stickerView;
    private RelativeLayout centerLayout;
    private File outputFile;
    private BackgroundFrameView backgroundFrameView;
    private VideoPreviewView videoPreviewView;
    /**
     * Written by a loader task on its background thread and polled every 100 ms by the handler
     * started in onCreate, which clears it after use.
     */
    private boolean framesReady;
    /**
     * The running load task, kept so selectTheme can cancel it before starting a reload.
     */
    private AsyncTask<Void, Void, Void> frameLoader;
    private RelativeLayout loadingLayout;
    /**
     * The runnable posted by the done button; it re-posts itself every 100 ms until every photo
     * has a frame.
     */
    private Runnable exportWaiter;
    private File shareFile;
    public RelativeLayout doneTextLayout;
    /**
     * Created in onCreate, configured and used by startEncoding, and released in onDestroy.
     */
    private MovieRecorder movieRecorder;

    /**
     * Twelve overlay drawables indexed by theme id; selectTheme shows one on frameImage and
     * FrameAdapter receives the same array.
     */
    int[] themeThumbs = new int[]{R.drawable.th1, R.drawable.th2, R.drawable.th3, R.drawable.th4, R.drawable.th5, R.drawable.th6,
            R.drawable.th7, R.drawable.th8, R.drawable.th9, R.drawable.th10, R.drawable.th11, R.drawable.th12};
    /**
     * Composed frame bitmaps in photo order, with null where a photo failed to decode. The frame
     * views receive this list object, and selectTheme swaps in a new list for its reload.
     */
    ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * Counts playback ticks, 30 per photo; the seek bar handler converts milliseconds back into
     * this unit.
     */
    int frameIndex = 0;
    int themeIndex = 0;
    /**
     * Both handlers are created while the activity is constructed on the main thread, so their
     * posted runnables run on the main thread.
     */
    Handler playbackHandler = new Handler();
    Handler uiHandler = new Handler();
    /**
     * True only while the user drags the play seek bar; it switches onProgressChanged into
     * scrubbing mode.
     */
    boolean seeking = false;
    PlaybackController playbackController = new PlaybackController();
    private float secondsPerPhoto = 2.0F;
    /**
     * 1 selects BackgroundFrameView and 2 selects VideoPreviewView, taken from
     * MyApplication.effectType.getValue(); any other value shows no frame view.
     */
    private int outputType = 1;
    /**
     * Set when export begins; from then on resumePlayback and advanceFrame no longer restart the
     * music.
     */
    private boolean pausedForLoading = false;
    /**
     * Row of the font list drawn with the selected background.
     */
    private int selectedFontIndex = 0;
    private int shadowColor = Color.BLACK;
    WeakReference<VideoPreviewActivity> activityRef = new WeakReference<>(this);
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Per-theme frame sizes in an 800 by 480 reference space, indexed by the same theme id as
     * themeThumbs; onCreate and selectTheme scale them to the preview size.
     */
    int[] frameWidths = new int[]{473, 395, 402, 415, 496, 423, 435, 516, 480, 447, 394, 481, 440, 371};
    int[] frameHeights = new int[]{305, 237, 227, 217, 324, 214, 234, 246, 278, 234, 239, 279, 213, 225};

    /**
     * Both result launchers are registered while the activity is being constructed, since
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    ResultLauncher<Intent, ActivityResult> musicLauncher = ResultLauncher.registerActivityForResult(this);
    ActivityResultLauncher<String> permissionLauncher;

    public VideoPreviewActivity() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onAudioPermissionResult
        );
    }

    /**
     * The order of steps matters: ringtones must be loaded before prepareTempAudio reads the first
     * one, prepareMusic builds the player from the music that prepareTempAudio selects, and
     * initViews must set doneButton and photoItems before the done listener is attached and
     * loadFrames walks the photos.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        (app = MyApplication.getInstance()).recentPaths.clear();
        stickerRes = new int[]{R.drawable.stick1, R.drawable.stick2, R.drawable.stick3, R.drawable.stick4, R.drawable.stick5, R.drawable.stick6,
                R.drawable.stick7, R.drawable.stick8, R.drawable.stick9, R.drawable.stick10, R.drawable.stick11, R.drawable.stick12, R.drawable.stick13};
        // Resets static state an earlier run of this screen may have left in MyApplication.
        MyApplication.stopRequested = false;
        MyApplication.pendingResult = null;
        MyApplication.videoStatus = 0;
        MyApplication.effectType = EffectType.Shine;
        MyApplication.previewStarted = false;
        app.setSelectedMusic(null);
        // A scale of 2.0 matches the duration bar and the secondsPerPhoto field default. All timing
        // maths reads this scale.
        app.setScale(2.0F);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videopreview);
        // Cleared again in onDestroy; the export waiter reads it to decide between exporting and
        // finishing.
        AppStorage.ready = true;
        doneTextLayout = findViewById(R.id.done_text_ok);
        mainLayout = findViewById(R.id.main_layout);
        textMainLayout = findViewById(R.id.text_main_layout);
        fontButton = findViewById(R.id.font);
        colorButton = findViewById(R.id.color);
        shadowButton = findViewById(R.id.shadow);
        SeekBar radiusBar = findViewById(R.id.radius);
        SeekBar xOffsetBar = findViewById(R.id.x);
        SeekBar yOffsetBar = findViewById(R.id.y);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setOnStickerOperationListener(this);
        ringtones = RingtoneRepository.load(getApplicationContext());
        // Drops any overlay snapshot from an earlier export; exportVideo stores a new one.
        MyApplication.frameBitmap = null;
        addAnimButton = findViewById(R.id.add_anim);
        themesLayout = findViewById(R.id.themes_layout);
        textLayout = findViewById(R.id.text_layout);
        framesLayout = findViewById(R.id.frames_layout);
        titleLayout = findViewById(R.id.title_layout);
        addAnimButton.setOnClickListener(this);
        addFramesButton = findViewById(R.id.add_frames);
        addFramesButton.setOnClickListener(this);
        addTextButton = findViewById(R.id.add_text);
        addTextButton.setOnClickListener(this);
        durationButton = findViewById(R.id.duration);
        durationButton.setOnClickListener(this);
        addMusicButton = findViewById(R.id.add_music);
        addMusicButton.setOnClickListener(this);
        progressLayout = findViewById(R.id.progress_layout);
        progressText = findViewById(R.id.textview);
        progressTitle = findViewById(R.id.textview2);
        findViewById(R.id.back_hom).setOnClickListener(view -> onBackClick(view));
        BubbleSeekBar durationBar = findViewById(R.id.seek_barDuration);
        // The bar starts at 2.0 so it matches the scale set above and the secondsPerPhoto default.
        durationBar.setProgress(2.0F);
        durationBar.setOnProgressChangedListener(this);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_anim);
        loader = findViewById(R.id.flLoader);
        previewImage = findViewById(R.id.previewImageView1);
        playSeekBar = findViewById(R.id.sbPlayTime);
        endTimeText = findViewById(R.id.tvEndTime);
        currentTimeText = findViewById(R.id.tvTime);
        playPauseIcon = findViewById(R.id.ivPlayPause);
        frameImage = findViewById(R.id.ivFrame);
        loadingImage = findViewById(R.id.avi);
        // On failure this returns false and the selected music stays null, so prepareMusic creates
        // no player and the preview runs silent.
        boolean copied = prepareTempAudio();
        System.out.println(copied);
        prepareMusic();
        initViews();
        bindListeners();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        captureLayout = findViewById(R.id.captureRelativeLayout);
        scaleLayout = findViewById(R.id.scaleRelLayout);
        centerLayout = findViewById(R.id.center_layout);
        movieRecorder = new MovieRecorder(getApplicationContext());
        // The preview is screen-wide with a 800:480 aspect. On a 1080 px wide screen the height is
        // 648, and theme 0 gives a video size of 473 * 1080 / 800 = 638 by 305 * 648 / 480 = 411
        // after integer division.
        MyApplication.previewHeight = (MyApplication.previewWidth = metrics.widthPixels) * 480 / 800;
        MyApplication.videoWidth = frameWidths[0] * MyApplication.previewWidth / 800;
        MyApplication.videoHeight = frameHeights[0] * MyApplication.previewHeight / 480;
        // scaleLayout takes the computed preview size and is centred; exportVideo later scales the
        // overlay snapshot to this layout's measured size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.previewWidth, MyApplication.previewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        scaleLayout.setLayoutParams(params);
        themeRecycler = findViewById(R.id.rvPreviewThemes1);
        framesRecycler = findViewById(R.id.frames_scroll);
        textRecycler = findViewById(R.id.text_scroll);
        textColorBar = findViewById(R.id.color_scc_linear);
        shadowColorBar = findViewById(R.id.shado_color);
        // Both grids have a single row and scroll horizontally.
        themeRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        themeRecycler.setAdapter(new ThemeAdapter(this));
        framesRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        framesRecycler.setAdapter(new FrameAdapter(this, themeThumbs));
        doneTextLayout.setOnClickListener(view -> hideTextPanel(view));
        fontButton.setOnClickListener(view -> showTextScroll(view));
        colorButton.setOnClickListener(view -> showColorPanel(view));
        shadowButton.setOnClickListener(view -> showShadowPanel(view));
        // The radius bar's progress is used directly as the shadow radius.
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Before any text is confirmed textSticker is null, and the resulting exception is
                // caught and printed here.
                try {
                    shadowRadius = progress;
                    textSticker.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
                    stickerView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        xOffsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clears any shader on the dialog's text paint before a new offset is applied.
                textInput.getPaint().setShader(null);
                shadowDx = progress;
                // progress 10 is the centre; values below it give negative offsets
                if (progress == 10) {
                    // Progress 0..20 maps to offsets -10..10, one step per progress.
                    shadowDx = 0;
                } else if (progress == 11) {
                    shadowDx = 1;
                } else if (progress == 12) {
                    shadowDx = 2;
                } else if (progress == 13) {
                    shadowDx = 3;
                } else if (progress == 14) {
                    shadowDx = 4;
                } else if (progress == 15) {
                    shadowDx = 5;
                } else if (progress == 16) {
                    shadowDx = 6;
                } else if (progress == 17) {
                    shadowDx = 7;
                } else if (progress == 18) {
                    shadowDx = 8;
                } else if (progress == 19) {
                    shadowDx = 9;
                } else if (progress == 20) {
                    shadowDx = 10;
                } else if (progress == 9) {
                    shadowDx = -1;
                } else if (progress == 8) {
                    shadowDx = -2;
                } else if (progress == 7) {
                    shadowDx = -3;
                } else if (progress == 6) {
                    shadowDx = -4;
                } else if (progress == 5) {
                    shadowDx = -5;
                } else if (progress == 4) {
                    shadowDx = -6;
                } else if (progress == 3) {
                    shadowDx = -7;
                } else if (progress == 2) {
                    shadowDx = -8;
                } else if (progress == 1) {
                    shadowDx = -9;
                } else if (progress == 0) {
                    shadowDx = -10;
                }
                // All four shadow values are pushed together, so the current radius and colour
                // survive a change to the offset alone.
                textSticker.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Uses the same 0 to 20 progress to -10 to 10 offset mapping as the X bar, but writes
        // shadowDy.
        yOffsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textInput.getPaint().setShader(null);
                shadowDy = progress;
                // progress 10 is the centre; values below it give negative offsets
                if (progress == 10) {
                    shadowDy = 0;
                } else if (progress == 11) {
                    shadowDy = 1;
                } else if (progress == 12) {
                    shadowDy = 2;
                } else if (progress == 13) {
                    shadowDy = 3;
                } else if (progress == 14) {
                    shadowDy = 4;
                } else if (progress == 15) {
                    shadowDy = 5;
                } else if (progress == 16) {
                    shadowDy = 6;
                } else if (progress == 17) {
                    shadowDy = 7;
                } else if (progress == 18) {
                    shadowDy = 8;
                } else if (progress == 19) {
                    shadowDy = 9;
                } else if (progress == 20) {
                    shadowDy = 10;
                } else if (progress == 9) {
                    shadowDy = -1;
                } else if (progress == 8) {
                    shadowDy = -2;
                } else if (progress == 7) {
                    shadowDy = -3;
                } else if (progress == 6) {
                    shadowDy = -4;
                } else if (progress == 5) {
                    shadowDy = -5;
                } else if (progress == 4) {
                    shadowDy = -6;
                } else if (progress == 3) {
                    shadowDy = -7;
                } else if (progress == 2) {
                    shadowDy = -8;
                } else if (progress == 1) {
                    shadowDy = -9;
                } else if (progress == 0) {
                    shadowDy = -10;
                }
                textSticker.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Both colour bars forward to methods that style the sticker currently selected in
        // stickerView.
        shadowColorBar.setOnColorChangeListener(color -> applyShadowColor(color));
        textColorBar.setOnColorChangeListener(color -> applyTextColor(color));
        // If listing the fonts throws an IOException the list stays empty and the font row shows
        // nothing.
        try {
            fontNames = new ArrayList<>();
            String[] fonts = getAssets().list("fonts");
            // A null listing throws NullPointerException, which the IOException handler below does
            // not catch.
            Objects.requireNonNull(fonts);
            fontNames.addAll(Arrays.asList(fonts));
        } catch (IOException e) {
            e.printStackTrace();
        }
        FontAdapter fontAdapter = new FontAdapter(this, fontNames);
        textRecycler.setAdapter(fontAdapter);
        textRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Shows the first photo, centre-cropped, until the frame view appears; nothing is loaded
        // when the photo list is empty.
        ArrayList<PhotoItem> items = MyApplication.getInstance().getPhotos();
        if (items != null && items.size() > 0) {
            Glide.with(getApplicationContext()).load(items.get(0).getPath()).centerCrop().into(previewImage);
        }
        // Touching the canvas deselects stickers and closes the text panel.
        captureLayout.setOnTouchListener((view, event) -> onCanvasTouch(view, event));
        // The export sequence runs in onAnimationEnd, so it starts only after the bounce animation
        // finishes.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                doneButton.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onAnimationEnd(Animation endedAnimation) {
                        if (player != null) {
                            player.stop();
                        }
                        // Set before the waiter starts so later ticks and resumes leave the music
                        // stopped during export.
                        pausedForLoading = true;
                        progressTitle.setText("Loading");
                        if (progressLayout.getVisibility() == View.INVISIBLE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        loadingImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation));
                        loader.setVisibility(View.VISIBLE);
                        // Clears the sticker selection before exportVideo captures the overlay.
                        unlockStickers();
                        // wait until every frame is loaded before exporting
                        exportWaiter = new Runnable() {
                            @Override
                            public void run() {
                                // Export starts only when frames holds one entry per photo, failed
                                // decodes included as null entries; until then the music is
                                // stopped on each poll, since playback ticks may have started it
                                // again.
                                if (frames.size() == MyApplication.getInstance().getPhotos().size()) {
                                    if (player != null && player.isPlaying()) {
                                        player.stop();
                                    }
                                    // AppStorage.ready is false after onDestroy has run, so a
                                    // waiter still firing then finishes the activity instead of
                                    // exporting.
                                    if (AppStorage.ready) {
                                        if (player != null) {
                                            player.stop();
                                        }
                                        exportVideo();
                                    } else {
                                        finish();
                                    }
                                    // This branch does not re-post, and removing the callbacks
                                    // also drops any other pending post of the same runnable.
                                    uiHandler.removeCallbacks(this);
                                } else {
                                    if (player != null && player.isPlaying()) {
                                        player.stop();
                                    }
                                    uiHandler.postDelayed(this, 100L);
                                }
                            }
                        };
                        uiHandler.postDelayed(exportWaiter, 100L);
                    }

                    @Override
                    public void onAnimationRepeat(Animation repeatedAnimation) {
                    }

                    @Override
                    public void onAnimationStart(Animation startedAnimation) {
                    }
                });
            }
        });
        // loadFrames starts BitmapLoadTask; the handler below polls every 100 ms until the task
        // reports enough frames, then adds the frame view, hides the loading screen and starts
        // playback.
        loadFrames();
        Handler readyHandler = new Handler();
        readyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (framesReady) {
                    loader.setVisibility(View.INVISIBLE);
                    framesReady = false;
                    addFramesView();
                    loadingLayout.setVisibility(View.GONE);
                    readyHandler.removeCallbacks(this);
                } else {
                    readyHandler.postDelayed(this, 100L);
                }
            }
        }, 100L);
    }

    /**
     * A stop on a player in an invalid state throws IllegalStateException, which is caught so the
     * recorder release and flag reset below still run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        movieRecorder.release();
        AppStorage.ready = false;
    }

    /**
     * The source type is matched by exact class: an Integer is a raw resource id, a String a path
     * and a File its absolute path. Any other type leaves no data source, so prepare throws. Every
     * failure, a null source included, returns 0, and the temporary player is released in each
     * case. The result is in milliseconds, so a 30 second track gives 30000.
     */
    public static long getMediaDuration(Context context, Object source) {
        MediaPlayer mp = new MediaPlayer();
        long duration = 0;
        try {
            Class sourceClass = source.getClass();
            if (sourceClass == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) source);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (sourceClass == String.class) {
                mp.setDataSource((String) source);
            } else if (sourceClass == File.class) {
                mp.setDataSource(((File) source).getAbsolutePath());
            }
            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception e) {
            duration = 0;
        } finally {
            mp.release();
        }
        return duration;
    }

    public void resetPlayer() {
        playbackController.rewindPlayback();
    }

    /**
     * Wraps the path as selected music titled "temp", with a duration of 0 when the file cannot be
     * read; mergeAudioFiles calls this from its background thread once the merged file is written.
     */
    public void addAudioTrack(String path) {
        MediaSelection audio = new MediaSelection();
        audio.path = path;
        audio.duration = getMediaDuration(activityRef.get(), new File(path));
        audio.title = "temp";
        MyApplication.getInstance().setSelectedMusic(audio);
    }

    /**
     * A single instance serves as the tick runnable. run advances one frame and re-posts itself
     * every secondsPerPhoto * 50 ms while not paused. pausePlayback does not remove a pending
     * tick, so that tick still runs once, advances one frame, and then stops the chain.
     */
    class PlaybackController implements Runnable {
        boolean paused = false;

        /**
         * Stops the tick chain, pauses the music, marks both frame views finished and fades the
         * play icon in.
         */
        void pausePlayback() {
            this.paused = true;
            pauseMusic();
            playPauseIcon.setImageResource(R.drawable.ic_play_button);
            if (backgroundFrameView != null) {
                backgroundFrameView.setFinished(true);
            }
            if (videoPreviewView != null) {
                videoPreviewView.setFinished(true);
            }
            playPauseIcon.setImageResource(R.drawable.ic_play_button);
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            playPauseIcon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    playPauseIcon.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Clears the finished flag on both frame views and fades the pause icon out; music resumes
         * only when export has not begun.
         */
        public void resumePlayback() {
            if (backgroundFrameView != null) {
                backgroundFrameView.setFinished(false);
            }
            if (videoPreviewView != null) {
                videoPreviewView.setFinished(false);
            }
            playPauseIcon.setImageResource(R.drawable.ic_round_pause);
            this.paused = false;
            if (!pausedForLoading) {
                resumeMusic();
            }
            // The playback tick delay is seconds-per-photo * 50 ms. At 2.0 it is 100 ms, so a
            // slower setting ticks more slowly. A tick still pending is replaced, not doubled.
            playbackHandler.removeCallbacks(playbackController);
            playbackHandler.postDelayed(playbackController, Math.round(secondsPerPhoto * 50.0F));
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    playPauseIcon.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    playPauseIcon.setVisibility(View.VISIBLE);
                }
            });
            playPauseIcon.startAnimation(animation);
        }

        /**
         * A stopped MediaPlayer cannot start again without being prepared, so prepareMusic
         * replaces it with a fresh player after the stop.
         */
        @SuppressLint("DefaultLocale")
        void rewindPlayback() {
            currentTimeText.setText(String.format("%02d:%02d", new Object[]{0, 0}));
            pausePlayback();
            frameIndex = 0;
            if (player != null) {
                player.stop();
            }
            prepareMusic();
            playSeekBar.setProgress(frameIndex);
        }

        /**
         * The paused check comes after the frame advance, so the tick that finds the controller
         * paused still draws one frame.
         */
        @Override
        public void run() {
            advanceFrame();
            if (!paused) {
                playbackHandler.postDelayed(playbackController, Math.round(secondsPerPhoto * 50.0F));
            }

        }

        boolean isPaused() {
            return this.paused;
        }
    }

    /**
     * Glide's disk cache can only be cleared off the main thread, hence the separate thread.
     */
    class CacheClearThread extends Thread {
        @Override
        public void run() {
            Glide.get(VideoPreviewActivity.this).clearDiskCache();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shown when the permission is denied and no rationale may be shown; Grant opens this app's
     * settings page, where the permission can still be granted.
     */
    private void showAudioPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Storage Permission");
        String message = "This app needs Audios permission.\nGrant Audios Permission in Settings";
        builder.setMessage(message);
        builder.setPositiveButton("Grant", (dialog, which) -> {
            openAppSettings(dialog, which);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            cancelDialog(dialog, which);
        });
        builder.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Pausing here stops the tick chain and the music while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playbackController.pausePlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadFrames() {
        frameLoader = new BitmapLoadTask().execute(new Void[0]);
    }

    private void bindListeners() {
        findViewById(R.id.video_clicker).setOnClickListener(this);

        playSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since a zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * With 5 photos at 2.0 seconds each, the length is (5 - 1) * 2 * 1000 = 8000 ms, which sets
     * the seek bar maximum to 8000 and the end label to "00:08".
     */
    private void updateDurationLabels() {
        // The same seconds per photo as the frame views, fractions included.
        secondsPerPhoto = app.getScale();
        long durationMillis = (long) ((photoItems.size() - 1) * secondsPerPhoto * 1000L);
        String endTime = formatTime(durationMillis);
        playSeekBar.setMax((int) durationMillis);
        endTimeText.setText(endTime);
    }

    /**
     * Copies the first bundled ringtone to files/music/temp.mp3 in 1 KB chunks, replacing any
     * earlier copy, and selects it as the music. The duration comes from getMediaDuration, falling
     * back to a prepared player's own duration when that gives 0. Needs at least one loaded
     * ringtone. Any exception is sent to Crashlytics and returns false.
     */
    private boolean prepareTempAudio() {
        String musicPath = getFilesDir().getPath();
        musicPath += "/music/";
        File musicDir = new File(musicPath);
        // mkdirs returns false when the directory already exists, so the result is only printed.
        boolean created = musicDir.mkdirs();
        System.out.println(created);
        File file = new File(musicDir, "temp.mp3");
        if (file.exists()) {
            AppStorage.delete(file);
        }
        String assetPath = "ringtone/" + ringtones.get(0).getFileName();

        try (InputStream input = getAssets().open(assetPath); FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            // A read of 0 or -1 bytes ends the copy.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            MediaSelection audio = new MediaSelection();
            audio.path = file.getAbsolutePath();
            long duration = getMediaDuration(this.getApplicationContext(), file);
            if (duration != 0L) {
                audio.duration = duration;
            } else if (mediaPlayer.getDuration() != 0) {
                audio.duration = mediaPlayer.getDuration();
            }
            mediaPlayer.release();

            audio.title = "temp";
            app.setSelectedMusic(audio);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * On a background thread, writes the bytes of each existing source file in order into target,
     * skipping missing files, then selects target as the music through addAudioTrack. The loader
     * is shown while this runs, and onPostExecute hides it and starts encoding even when an
     * IOException stopped the copy.
     */
    @SuppressLint("StaticFieldLeak")
    private void mergeAudioFiles(File target, File... files) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream fos = null;
                FileInputStream fin = null;

                try {
                    // A FileOutputStream opened without append truncates target first, so each
                    // merge starts from an empty file.
                    fos = new FileOutputStream(target);
                    fin = new FileInputStream(target);

                    for (File file : files) {
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            SequenceInputStream inputStream = new SequenceInputStream(fin, fis);
                            byte[] result = new byte[1024];

                            try {
                                int data;
                                while ((data = fis.read(result)) != -1) {
                                    fos.write(result, 0, data);
                                }
                            } catch (Exception e) {
                                System.out.println("Exception   " + e);
                            } finally {
                                fis.close();
                                inputStream.close();
                            }
                        }
                    }

                    addAudioTrack(target.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }

                        if (fin != null) {
                            fin.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Void e) {
                super.onPostExecute(e);
                loader.setVisibility(View.INVISIBLE);
                startEncoding();
            }
        }).execute(new Void[0]);
    }

    /**
     * Rewinds playback, snapshots the overlay at the preview size into MyApplication.frameBitmap,
     * and computes the video length as (photos - 1) * scale seconds, truncated. When the audio is
     * shorter, copies of it are joined to cover the video before encoding. With 10 photos at 2.0
     * the video is 18 s, and a 5 s track gives repeats 3 and four copies, 20 s in all.
     */
    @SuppressLint({"SetTextI18n"})
    private void exportVideo() {
        progressText.setVisibility(View.VISIBLE);
        progressTitle.setText("Creating Video");

        playbackController.rewindPlayback();

        loader.setVisibility(View.INVISIBLE);
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache(true);

        MyApplication.frameBitmap = Bitmap.createScaledBitmap(captureView(captureLayout), scaleLayout.getMeasuredWidth(), scaleLayout.getHeight(), true);

        int videoSeconds = (int) ((MyApplication.getInstance().getPhotos().size() - 1) * MyApplication.getInstance().getScale());

        if (MyApplication.getInstance().getSelectedMusic() != null) {
            audioPath = MyApplication.getInstance().getSelectedMusic().path;
        }

        // The default track copied by prepareTempAudio lives in files/music/, so merging into this
        // files-directory temp.mp3 never overwrites that source.
        File temp = new File(this.getFilesDir(), "temp.mp3");
        if (temp.exists()) {
            boolean deleted = temp.delete();
            System.out.println(deleted);
        }

        try {
            // A track shorter than one second gives audioSeconds 0 and the division throws, as
            // does a null audioPath; either way the catch below starts encoding with the audio
            // unchanged.
            int audioSeconds = (int) ((float) getMediaDuration(getApplicationContext(), new File(audioPath)) / 1000.0F);
            int repeats = videoSeconds / audioSeconds;
            // repeat the audio until it covers the whole video
            if (audioSeconds < videoSeconds) {
                File[] files;
                if (repeats == 0) {
                    files = new File[repeats];
                } else {
                    files = new File[repeats + 1];
                }

                for (int i = 0; i < files.length; ++i) {
                    files[i] = new File(audioPath);
                }

                File merged = new File(this.getFilesDir(), "temp.mp3");
                if (merged.exists()) {
                    boolean deleted = merged.delete();
                    System.out.println(deleted);
                }

                this.mergeAudioFiles(merged, files);
            } else {
                this.startEncoding();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.startEncoding();
        }

    }

    /**
     * Decodes the image in two passes: the first reads only its bounds, the second decodes it near
     * 300000 pixels. Images already within that size decode at full size. Any IOException is
     * logged and returns null.
     */
    private Bitmap decodeScaledBitmap(String path) {
        Uri selectedImageUri = Uri.fromFile(new File(path));

        try {
            InputStream input = this.getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }

            // find the first sample size that keeps the image under 300000 pixels
            int scale = 1;
            while ((double) (options.outWidth * options.outHeight) * (1.0D / Math.pow(scale, 2.0D)) > 300000.0D) {
                ++scale;
            }

            Bitmap result;
            InputStream input2 = this.getContentResolver().openInputStream(selectedImageUri);
            // The sample size used is one step below the first one that fits, so the sampled image
            // stays at or above the target before the exact resize. For 4000 by 3000 (12,000,000
            // px) the loop stops at 7 and 6 is requested. BitmapFactory rounds that down to the
            // power of two 4, giving 1000 by 750. This is then resized to sqrt(300000 / (1000 /
            // 750.0)) = 474 high and 632 wide, keeping the aspect ratio.
            if (scale > 1) {
                --scale;
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = scale;
                Bitmap sampled = BitmapFactory.decodeStream(input2, null, sampleOptions);
                int width = 0;
                int height = 0;
                if (sampled != null) {
                    height = sampled.getHeight();
                    width = sampled.getWidth();
                }
                double newHeight = Math.sqrt(300000.0D / ((double) width / (double) height));
                double newWidth = newHeight / height * width;
                if (sampled != null) {
                    result = Bitmap.createScaledBitmap(sampled, (int) newWidth, (int) newHeight, true);
                    sampled.recycle();
                } else {
                    result = null;
                }

                System.gc();
            } else {
                result = BitmapFactory.decodeStream(input2);
            }

            if (input2 != null) {
                input2.close();
            }
            return result;
        } catch (IOException e) {
            Log.e("Visu", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Anything under one second, negative values included, gives "00:00". Otherwise the result is
     * mm:ss, or hh:mm:ss once an hour is reached. 8000 ms gives "00:08", and 3,725,000 ms is 3725
     * s, split into 1 hour, 2 minutes and 5 seconds, giving "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(long milliseconds) {
        Integer zero = 0;
        if (milliseconds < 1000L) {
            return String.format("%02d:%02d", zero, zero);
        } else {
            long totalSeconds = milliseconds / 1000L;
            long hours = totalSeconds / 3600L;
            long hourSeconds = hours * 3600L;
            long seconds = totalSeconds - (hourSeconds + (totalSeconds - hourSeconds) / 60L * 60L);
            long minutes = totalSeconds % 3600L / 60L;
            if (hours == 0L) {
                return String.format("%02d:%02d", minutes, seconds);
            } else {
                return String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
        }
    }

    @Override
    public void onStickerAdded(BaseSticker sticker) {
    }

    @Override
    public void onStickerClicked(BaseSticker sticker) {
    }

    @Override
    public void onStickerDeleted(BaseSticker sticker) {
    }

    @Override
    public void onStickerDragStarted(BaseSticker sticker) {
    }

    @Override
    public void onStickerDoubleTapped(BaseSticker sticker) {
    }

    /**
     * Dismissing a sticker swaps the text styling panel back out for the main toolbar.
     */
    @Override
    public void onStickerDismissed(BaseSticker sticker) {
        if (this.textMainLayout.getVisibility() == View.VISIBLE) {
            this.textMainLayout.startAnimation(slideDownAnim);
            this.textMainLayout.setVisibility(View.INVISIBLE);
            this.textLayout.setVisibility(View.INVISIBLE);
            this.doneTextLayout.setVisibility(View.INVISIBLE);
            this.mainLayout.startAnimation(slideUpAnim);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes to a timestamped file under the public Movies directory in ProjectorPhotoFrames. The
     * bit rate is 4,000,000, doubled to 8,000,000 above 1,500,000 pixels, so a 638 by 411 video
     * (262,218 px) stays at 4,000,000. Encoding is started through the frame view that matches
     * outputType; if that view is null, nothing starts.
     */
    private void startEncoding() {
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/ProjectorPhotoFrames/", buildFileName());
        int bitRate = 4000000;
        if (MyApplication.videoWidth * MyApplication.videoHeight > 1500000) {
            bitRate = 8000000;
        }

        this.movieRecorder.configure(MyApplication.videoWidth, MyApplication.videoHeight, bitRate, 30, 1, outputFile.getAbsolutePath());
        if (this.outputType == 1) {
            if (this.backgroundFrameView != null) {
                this.backgroundFrameView.start();
            }
        } else if (this.outputType == 2) {
            if (this.videoPreviewView != null) {
                this.videoPreviewView.start();
            }
        }

        this.playPauseIcon.setImageResource(R.drawable.ic_round_pause);
    }

    private static void dismissPermissionDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * For each photo, the task decodes it near 300000 pixels, makes a copy scaled to the video
     * size, composes the two into a frame, appends it, and recycles both intermediates. The loop
     * stops early when cancelled. Five or fewer photos report ready after the last one; larger
     * sets report ready after the fourth, so the preview starts while the rest are still loading.
     */
    @SuppressLint("StaticFieldLeak")
    private class BitmapLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills the list it started with: a frame pick gives the next loader a new list.
            ArrayList<Bitmap> target = VideoPreviewActivity.this.frames;
            for (int i = 0; i < VideoPreviewActivity.this.photoItems.size() && !this.isCancelled(); ++i) {
                String fileName = VideoPreviewActivity.this.photoItems.get(i).getPath();
                Bitmap tempBitmap = VideoPreviewActivity.this.decodeScaledBitmap(fileName);
                Bitmap scaledBitmap = null;
                if (tempBitmap != null) {
                    scaledBitmap = ImageUtils.scaledCopy(tempBitmap, MyApplication.videoWidth, MyApplication.videoHeight);
                }

                Bitmap frameBitmap = null;
                if (scaledBitmap != null) {
                    frameBitmap = ImageUtils.composeBackground(tempBitmap, scaledBitmap, MyApplication.videoWidth, MyApplication.videoHeight, 1.0F, 0.0F);
                }

                if (i == 0) {
                    firstFrame = frameBitmap;
                }

                target.add(frameBitmap);
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }

                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }

                // The seek bar's secondary progress marks the loaded range in milliseconds,
                // (frames - 1) * scale * 1000; after 4 frames at 2.0 that is 6000, and scrubbing
                // and ticking stop at that mark.
                VideoPreviewActivity.this.runOnUiThread(this::updateSecondaryProgress);
                if (VideoPreviewActivity.this.photoItems.size() <= 5) {
                    if (i == VideoPreviewActivity.this.photoItems.size() - 1) {
                        VideoPreviewActivity.this.framesReady = true;
                    }
                } else if (i == 3) {
                    VideoPreviewActivity.this.framesReady = true;
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            VideoPreviewActivity.this.loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void r) {
            super.onPostExecute(r);
        }

        private void updateSecondaryProgress() {
            int secondaryProgress = (int) ((float) ((VideoPreviewActivity.this.frames.size() - 1) * MyApplication.getInstance().getScale()) * 1000.0F);
            VideoPreviewActivity.this.playSeekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    /**
     * Performs the same per-photo loading as BitmapLoadTask, but is started by selectTheme.
     * Instead of relying on the ready poll, its onPostExecute restarts playback and adds the frame
     * view for outputType once every frame is in. A cancelled task gets onCancelled instead of
     * onPostExecute, so a superseded load never adds a view.
     */
    @SuppressLint("StaticFieldLeak")
    private class FrameLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<Bitmap> target = VideoPreviewActivity.this.frames;
            for (int i = 0; i < VideoPreviewActivity.this.photoItems.size() && !this.isCancelled(); ++i) {
                String fileName = VideoPreviewActivity.this.photoItems.get(i).getPath();
                Bitmap tempBitmap = VideoPreviewActivity.this.decodeScaledBitmap(fileName);
                Bitmap scaledBitmap = null;
                if (tempBitmap != null) {
                    scaledBitmap = ImageUtils.scaledCopy(tempBitmap, MyApplication.videoWidth, MyApplication.videoHeight);
                }

                Bitmap frameBitmap = null;
                if (scaledBitmap != null) {
                    frameBitmap = ImageUtils.composeBackground(tempBitmap, scaledBitmap, MyApplication.videoWidth, MyApplication.videoHeight, 1.0F, 0.0F);
                }

                if (i == 0) {
                    firstFrame = frameBitmap;
                }

                target.add(frameBitmap);
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }

                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }

                VideoPreviewActivity.this.runOnUiThread(this::updateSecondaryProgress);
                if (VideoPreviewActivity.this.photoItems.size() <= 5) {
                    if (i == VideoPreviewActivity.this.photoItems.size() - 1) {
                        VideoPreviewActivity.this.framesReady = true;
                    }
                } else if (i == 3) {
                    VideoPreviewActivity.this.framesReady = true;
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            VideoPreviewActivity.this.loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void r) {
            super.onPostExecute(r);
            // The music is rebuilt and ticking resumes before the new frame view is attached.
            VideoPreviewActivity.this.restartPlayback();
            if (VideoPreviewActivity.this.outputType == 1) {
                VideoPreviewActivity.this.backgroundFrameView = new BackgroundFrameView(VideoPreviewActivity.this, VideoPreviewActivity.this.frames, MyApplication.videoWidth, MyApplication.videoHeight, VideoPreviewActivity.this.themeIndex);
                VideoPreviewActivity.this.centerLayout.addView(VideoPreviewActivity.this.backgroundFrameView);
            } else if (VideoPreviewActivity.this.outputType == 2) {
                VideoPreviewActivity.this.videoPreviewView = new VideoPreviewView(VideoPreviewActivity.this, VideoPreviewActivity.this.frames, VideoPreviewActivity.this.themeIndex);
                VideoPreviewActivity.this.centerLayout.addView(VideoPreviewActivity.this.videoPreviewView);
            }

            VideoPreviewActivity.this.loader.setVisibility(View.INVISIBLE);
        }

        private void updateSecondaryProgress() {
            int secondaryProgress = (int) ((float) ((VideoPreviewActivity.this.frames.size() - 1) * MyApplication.getInstance().getScale()) * 1000.0F);
            VideoPreviewActivity.this.playSeekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    /**
     * Called once by the ready poll in onCreate with the frames loaded so far; playback begins as
     * the view is added.
     */
    private void addFramesView() {
        backgroundFrameView = new BackgroundFrameView(this, frames, MyApplication.videoWidth, MyApplication.videoHeight, themeIndex);
        centerLayout.addView(backgroundFrameView);
        loader.setVisibility(View.INVISIBLE);
        playbackController.resumePlayback();
    }

    /**
     * Opens the share screen one second after the save callback, on a handler of the thread that
     * calls this.
     */
    private void shareAfterDelay(File file) {
        new Handler().postDelayed(() -> openShareScreen(file), 1000L);
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar seekBar, int progress, float progressFloat) {
    }

    /**
     * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. The saved
     * path travels as the "share_path" extra, and this screen finishes afterwards.
     */
    private void openShareScreen(File file) {
        shareFile = file;

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_path", shareFile.getAbsolutePath());
        startActivity(intent);
        MyApplication.videoStatus = 0;
        finish();
    }

    @Override
    public void onVideoSaved(File file) {
        outputFile = file;
        if (!videoSaved) {
            // The media store indexes the saved file by scanning it: since Android 10 a new row may
            // not name its file (_data) itself.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            videoSaved = true;
            // Removes the frame views once the file is saved and scanned.
            centerLayout.removeAllViews();

            shareAfterDelay(file);

        }
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Checks the same permission that checkAudioPermission requested for the running API level. A
     * denial with no rationale to show leads to the settings dialog; a denial that still allows a
     * rationale does nothing more.
     */
    private void onAudioPermissionResult(Boolean granted) {
        if (granted) {
            showAdThenMusic();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO")) {
                    showAudioPermissionDialog();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showAudioPermissionDialog();
            }

        }
    }

    /**
     * The result itself is not read; prepareMusic takes whatever MyApplication now holds as the
     * selected music, and playback restarts from the first frame.
     */
    private void onMusicPicked(ActivityResult result) {
        app.adPending = true;

        frameIndex = 0;
        prepareMusic();
        playbackController.resumePlayback();
    }

    /**
     * Opens this package's application details page in the system settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        doneButton = findViewById(R.id.done);
        doneButton.setVisibility(View.VISIBLE);
        secondsPerPhoto = app.getScale();
        inflater = LayoutInflater.from(this);
        imageLoader = Glide.with(this);
        // Reassigns app to the same singleton that onCreate already stored.
        photoItems = (app = MyApplication.getInstance()).getPhotos();

        playSeekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));

        // Same (photos - 1) * seconds * 1000 formula as updateDurationLabels. A single photo gives
        // 0, and an empty list gives a negative max.
        int duration = (int) ((photoItems.size() - 1) * secondsPerPhoto * 1000f);
        playSeekBar.setMax(duration);

        String endTime = formatTime(duration);
        endTimeText.setText(endTime);

        loadingLayout = findViewById(R.id.loading_layout);
        // The loading screen takes every click and answers it with a toast, so the controls under
        // it stay unreachable while frames load.
        loadingLayout.setOnClickListener(view -> {
            Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Both arguments are ignored; the view type comes from MyApplication.effectType. The current
     * view is replaced with one built on the current frames list.
     */
    @Override
    public void onEffectChanged(int position, int effectId) {
        centerLayout.removeAllViews();
        outputType = MyApplication.effectType.getValue();

        if (outputType == 1) {
            backgroundFrameView = new BackgroundFrameView(this, frames, MyApplication.videoWidth, MyApplication.videoHeight, themeIndex);
            centerLayout.addView(backgroundFrameView);
        } else if (outputType == 2) {
            videoPreviewView = new VideoPreviewView(this, frames, themeIndex);
            centerLayout.addView(videoPreviewView);
        }
        loader.setVisibility(View.INVISIBLE);
    }

    private void pauseMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }

    }

    private void resumeMusic() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }

    }

    /**
     * Any previous player is released before it is replaced, so only one player exists at a time.
     * Looping keeps a short track playing for the whole preview.
     */
    private void prepareMusic() {

        MediaSelection selectedAudioFile = app.getSelectedMusic();
        if (selectedAudioFile != null) {
            // MediaPlayer.create returns null when the source cannot be opened. In that case the
            // previous player, released here, is replaced by null and playback continues without
            // music.
            if (player != null) {
                player.release();
            }
            player = MediaPlayer.create(this, Uri.parse(selectedAudioFile.path));
            if (player != null) {
                player.setLooping(true);
            }
            try {
                if (player != null) {
                    player.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is frameIndex / 30 * secondsPerPhoto * 1000 ms, wrapped by the track length. At
     * 2.0 seconds, frame 45 seeks to 3000 ms, and on a 2 s track that wraps to 1000 ms.
     */
    private void seekMusicToFrame() {
        if (player != null) {
            try {
                player.seekTo((int) ((float) this.frameIndex / 30f * secondsPerPhoto * 1000f) % player.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * The music picker opens from the ad's completion callback, so it appears after the
     * interstitial closes.
     */
    private void showAdThenMusic() {
        adsUtils.showInterstitialAd(() -> {
            openMusicPicker();
        });
    }

    /**
     * The value counts ticks, 30 per photo, converted to milliseconds as value * scale / 30 *
     * 1000; 45 at 2.0 gives 3000 ms and the label "00:03". seekFromSeekBar below performs the same
     * conversion.
     */
    public void seekFromBubble(int value) {
        long mseconds = (long) ((float) value * app.getScale() / 30f * 1000f);
        String time = formatTime(mseconds);
        playSeekBar.setProgress((int) mseconds);
        currentTimeText.setText(time);
    }

    public void seekFromSeekBar(int progress) {
        long mseconds = (long) ((float) progress * app.getScale() / 30f * 1000f);
        String time = formatTime(mseconds);
        playSeekBar.setProgress((int) mseconds);
        currentTimeText.setText(time);
    }

    /**
     * Synchronized because it runs both from the tick runnable and from scrubbing. Frames advance
     * only while the seek bar sits inside the loaded range. The image for the current position is
     * fetched from recentPaths through Glide, and its result is discarded. Any exception is
     * printed and ends the tick without advancing, including the division by zero when recentPaths
     * is empty.
     */
    @SuppressLint("DefaultLocale")
    private synchronized void advanceFrame() {
        try {
            // Once playback has moved past the first tick and the loader is showing, the music is
            // restarted if it stopped, unless export has begun.
            if (frameIndex > 0 && loader.getVisibility() == View.VISIBLE) {
                if (player != null && !player.isPlaying()) {
                    if (!pausedForLoading) {
                        player.start();
                    }
                }
            }

            if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {
                frameIndex %= app.recentPaths.size();

                imageLoader.load(app.recentPaths.get(frameIndex)).asBitmap().signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    }
                });

                ++frameIndex;
                if (!seeking) {
                    playSeekBar.setProgress(frameIndex);
                }

                // Elapsed seconds are frameIndex / 30 * secondsPerPhoto: frame 45 at 2.0 shows
                // "00:03", and 5 photos give a total of "00:08".
                int seconds = (int) ((float) frameIndex / 30f * secondsPerPhoto);
                String elapsedTime = String.format("%02d:%02d", seconds / 60, seconds % 60);
                currentTimeText.setText(elapsedTime);
                seconds = (int) ((float) (photoItems.size() - 1) * secondsPerPhoto);
                String totalTime = String.format("%02d:%02d", seconds / 60, seconds % 60);
                endTimeText.setText(totalTime);
            }
        } catch (Exception e) {
            System.out.println(e + "Exception");
        }

    }

    /**
     * The id must index frameWidths, frameHeights and themeThumbs. Frames are composed at the
     * video size, so changing the theme rescales that size and reloads every frame. With a 1080 by
     * 648 preview, id 1 gives 395 * 1080 / 800 = 533 by 237 * 648 / 480 = 319.
     */
    public void selectTheme(int id) {
        playbackController.rewindPlayback();
        themeIndex = id;
        MyApplication.videoWidth = frameWidths[id] * MyApplication.previewWidth / 800;
        MyApplication.videoHeight = frameHeights[id] * MyApplication.previewHeight / 480;
        frameImage.setImageResource(themeThumbs[id]);

        centerLayout.removeAllViews();
        outputType = MyApplication.effectType.getValue();
        // A fresh list lets the reload task fill new frames while the old views keep the previous
        // list until they are removed. A load still running stops.
        frameLoader.cancel(false);
        frames = new ArrayList<>();
        frameLoader = new FrameLoadTask().execute(new Void[0]);
    }

    /**
     * Glide's memory cache is cleared here on the main thread, and its disk cache on a separate
     * thread. A new request manager replaces imageLoader, and playback restarts with a rebuilt
     * player.
     */
    public void reloadPreview() {
        MyApplication.stopRequested = false;
        app.recentPaths.clear();
        // Removes any pending tick before rewinding.
        playbackHandler.removeCallbacks(playbackController);
        playbackController.rewindPlayback();
        Glide.get(this).clearMemory();
        new CacheClearThread().start();
        imageLoader = Glide.with(this);
        loader.setVisibility(View.VISIBLE);
        restartPlayback();
    }

    /**
     * Shows or hides the loader; setLoadingVisible below does exactly the same.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.INVISIBLE);
        }

    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.INVISIBLE);
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Rebuilds the player from the selected music, then resumes ticking; any exception is printed
     * and playback is left as it was.
     */
    public void restartPlayback() {
            try {
                prepareMusic();
                playbackController.resumePlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The window feature must be requested before setContentView, which Android enforces. The
     * dialog cannot be cancelled, so only its two buttons close it, and textInput points at this
     * dialog's field from now on.
     */
    public void showTextDialog() {
        final Dialog dialog = new Dialog(activityRef.get());
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text_2);
        textInput = dialog.findViewById(R.id.edit);
        textInput.requestFocus();
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> hideTextDialog(dialog, view));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> confirmText(dialog, view));
    }

    /**
     * Cancelling returns to the main toolbar without adding a sticker.
     */
    private void hideTextDialog(Dialog dialog, View view) {
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.startAnimation(slideUpAnim);
        textMainLayout.setVisibility(View.GONE);
        textLayout.startAnimation(slideDownAnim);
        dialog.dismiss();
    }

    /**
     * Empty text keeps the dialog open with a toast. Otherwise the keyboard is hidden, the text
     * panels slide in, and a new sticker is added in white with the Adler font from assets; it
     * also becomes the sticker the shadow bars style.
     */
    private void confirmText(Dialog dialog, View view) {
        if ((this.textInput.getText().toString()).equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);
            dialog.dismiss();
            mainLayout.setVisibility(View.INVISIBLE);
            mainLayout.startAnimation(slideDownAnim);
            textMainLayout.setVisibility(View.VISIBLE);
            textMainLayout.startAnimation(slideUpAnim);

            textLayout.startAnimation(slideUpAnim);
            textLayout.setVisibility(View.VISIBLE);
            textRecycler.setVisibility(View.VISIBLE);
            doneTextLayout.setVisibility(View.VISIBLE);
            textSticker = new TextSticker(getApplicationContext());
            textSticker.setText(textInput.getText());
            textSticker.setTag("text");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Adler.ttf");
            textSticker.setTypeface(typeface);
            textSticker.setTextColor(getResources().getColor(R.color.white));
            // The sticker view takes the alpha of the dialog's text field.
            stickerView.setAlpha(textInput.getAlpha());
            textSticker.resizeText();
            stickerView.setConstrained(true);
            stickerView.addSticker(textSticker, "text");
        }
    }

    /**
     * Called before export and on canvas touches so no sticker stays selected.
     */
    public void unlockStickers() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Export progress arrives as a percentage and reveals the progress layout on first use.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressUpdate(int progress) {
        if (progressLayout.getVisibility() == View.INVISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        progressText.setText(progress + " %");
    }

    /**
     * The toasts do not stop the rest of the method: when the text panel is open, it closes;
     * otherwise playback pauses and the activity finishes, even while loading or exporting.
     */
    @Override
    public void onBackPressed() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(app, "Video is creating please wait few seconds.", Toast.LENGTH_SHORT).show();
            }
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnim);
            textMainLayout.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.INVISIBLE);
            textRecycler.setVisibility(View.GONE);
            textColorBar.setVisibility(View.GONE);
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            doneTextLayout.setVisibility(View.GONE);
            mainLayout.startAnimation(slideUpAnim);
            mainLayout.setVisibility(View.VISIBLE);

        } else {
            playbackController.pausePlayback();
            finish();
        }
    }

    /**
     * The Done button of the text panel closes it and restores the main toolbar, just as the back
     * button does.
     */
    private void hideTextPanel(View view) {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnim);
            textMainLayout.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.INVISIBLE);
            textRecycler.setVisibility(View.GONE);
            textColorBar.setVisibility(View.GONE);
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            doneTextLayout.setVisibility(View.GONE);
            mainLayout.startAnimation(slideUpAnim);
            mainLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each of the three text tabs shows its own panel and hides the other two.
     */
    private void showTextScroll(View view) {
        textColorBar.setVisibility(View.GONE);
        findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        textRecycler.setVisibility(View.VISIBLE);
        textRecycler.startAnimation(slideUpAnim);
    }

    private void showColorPanel(View view) {
        textRecycler.setVisibility(View.GONE);
        findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        textColorBar.setVisibility(View.VISIBLE);
        textColorBar.startAnimation(slideUpAnim);

    }

    private void showShadowPanel(View view) {
        textRecycler.setVisibility(View.GONE);
        textColorBar.setVisibility(View.GONE);
        findViewById(R.id.shadow_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.shadow_layout).startAnimation(slideUpAnim);
    }

    /**
     * Styles the sticker stickerView reports as current, cast to TextSticker, rather than the
     * textSticker field.
     */
    private void applyShadowColor(int color) {
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        // A new shadow colour is taken only when a shadow is already set (colour and radius
        // non-zero; offsets may be at the centre). Otherwise the first pick installs a default
        // black shadow of radius 1 offset by 2,2 and ignores the chosen colour.
        if (this.shadowColor != 0 && this.shadowRadius != 0) {
            textInput.getPaint().setShader(null);
            this.shadowColor = color;
        } else {
            this.shadowRadius = 1;
            this.shadowColor = Color.BLACK;
            this.shadowDx = 2;
            this.shadowDy = 2;
        }

        sticker.setShader(null);
        sticker.setShadow(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        stickerView.invalidate();
    }

    /**
     * The current sticker is cast to TextSticker, its shader cleared and the new colour applied
     * before redrawing.
     */
    private void applyTextColor(int color) {
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        sticker.setShader(null);
        sticker.setTextColor(color);
        sticker.setTag("text");
        stickerView.invalidate();
    }

    /**
     * Returns false so the touch is not consumed and still reaches the views that handle it.
     */
    private boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        unlockStickers();
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnim);
            textMainLayout.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.INVISIBLE);
            textRecycler.setVisibility(View.GONE);
            textColorBar.setVisibility(View.GONE);
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            mainLayout.startAnimation(slideUpAnim);
            mainLayout.setVisibility(View.VISIBLE);

        }
            return false;
        }

    /**
     * The duration button shows its bar and the tap area toggles play and pause, but only when the
     * loader is hidden. The remaining buttons open their panels, and music goes through a runtime
     * permission check from API 23 on. Every click ends by unlocking stickers and clearing the
     * selection.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        int id = v.getId();

        if (id != R.id.duration) {
            if (id != R.id.video_clicker) {
                switch (id) {
                    case R.id.add_anim: {
                        themesLayout.setVisibility(View.VISIBLE);
                        themesLayout.startAnimation(slideUpAnim);
                        titleLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        textLayout.setVisibility(View.INVISIBLE);

                        break;
                    }
                    case R.id.add_frames: {
                        framesLayout.setVisibility(View.VISIBLE);
                        framesLayout.startAnimation(slideUpAnim);
                        titleLayout.setVisibility(View.INVISIBLE);
                        themesLayout.setVisibility(View.INVISIBLE);
                        textLayout.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case R.id.add_music:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            checkAudioPermission();
                        } else {
                            showAdThenMusic();
                        }
                        break;
                    case R.id.add_text:
                        titleLayout.setVisibility(View.INVISIBLE);
                        themesLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        showTextDialog();
                        break;
                }
            } else if (loader.getVisibility() != View.VISIBLE) {
                if (playbackController.isPaused()) {
                    playbackController.resumePlayback();
                } else {
                    playbackController.pausePlayback();
                }
            }
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(slideUpAnim);
            framesLayout.setVisibility(View.INVISIBLE);
            themesLayout.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.INVISIBLE);
        }

        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Changes are applied only when the value on release differs from the current one. The scale,
     * labels, player, loaded range and both frame views' speed are updated together. With 5
     * photos, a change to 3.0 sets the maximum to 12000 ms and the label to "00:12".
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {
        if (this.secondsPerPhoto != progressFloat) {
            this.secondsPerPhoto = progressFloat;
            app.setScale(progressFloat);

            if (this.player != null && this.player.isPlaying()) {
                this.player.pause();
            }

            this.updateDurationLabels();
            this.prepareMusic();
            this.playbackController.resumePlayback();
            int max = (int) ((this.frames.size() - 1) * MyApplication.getInstance().getScale() * 1000f);
            this.playSeekBar.setSecondaryProgress(max);
            if (this.backgroundFrameView != null) {
                this.backgroundFrameView.setSecondsPerPhoto(progressFloat);
            }

            if (this.videoPreviewView != null) {
                this.videoPreviewView.setSecondsPerPhoto(progressFloat);
            }
        }
    }

    /**
     * Left empty, so the duration takes effect only on release, in getProgressOnActionUp.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat) {

    }

    /**
     * Also fires for progress set in code, but scrubbing only happens while the user drags. A drag
     * is clamped to the loaded range, then the frame, music position and frame views follow the
     * new position; 3000 ms at 2.0 gives frameIndex 45.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar counts milliseconds; frameIndex counts 30 ticks per photo.
        frameIndex = (int) (progress / 1000f / app.getScale() * 30f);
        if (seeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            advanceFrame();
            seekMusicToFrame();
            if (this.playSeekBar.getProgress() < this.playSeekBar.getSecondaryProgress()) {
                int count = (int) (((float) this.playSeekBar.getProgress() / 1000f / MyApplication.getInstance().getScale()) * 30f);
                if (this.backgroundFrameView != null) {
                    this.backgroundFrameView.setCount(count);
                }

                if (this.videoPreviewView != null) {
                    this.videoPreviewView.setCount(count);
                }
            }
        }
    }

    /**
     * The drag flags let programmatic progress updates pass without scrubbing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    /**
     * Uses English month abbreviations regardless of the device locale, so the name pattern is the
     * same on every device.
     */
    private String buildFileName() {
        return "video_" + (new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date())) + ".mp4";
    }

    private void openMusicPicker() {
        Intent intent = new Intent(getApplicationContext(), MusicActivity.class);
        musicLauncher.launch(intent, result -> onMusicPicked(result));
    }

    /**
     * From API 33 the check uses READ_MEDIA_AUDIO, before that WRITE_EXTERNAL_STORAGE. When
     * already granted, the ad and picker follow directly. When a rationale is due, a dialog asks
     * first; otherwise the request launches at once. Every request answer arrives in
     * onAudioPermissionResult.
     */
    public void checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                showAdThenMusic();
            } else {
                if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO")) {
                    (new AlertDialog.Builder(this)).setTitle("Permission").setMessage("Permission is Required to Access Audios").setPositiveButton("Yes", (dialog, which) -> requestAudioPermission(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissPermissionDialog(dialog, which)).show();
                } else {
                    permissionLauncher.launch("android.permission.READ_MEDIA_AUDIO");
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                showAdThenMusic();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    (new AlertDialog.Builder(this)).setTitle("Permission").setMessage("Permission is Required to Access Audios").setPositiveButton("Yes", (dialog, which) -> requestStoragePermission(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissDialog(dialog, which)).show();
                } else {
                    permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }

        }
    }

    private void requestAudioPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.READ_MEDIA_AUDIO");
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public void dummy(View view) {
    }

    /**
     * Lists the asset font files, draws each label in its own typeface, highlights the selected
     * row and applies a tapped font to the current sticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        Context context;
        List<String> fontNames;

        FontAdapter(VideoPreviewActivity activity, List<String> names) {
            this.context = activity;
            this.fontNames = names;
        }


        /**
         * Records the row as selected and sets that font on the current sticker.
         * notifyDataSetChanged rebinds every row so the highlight moves to the new one.
         */
        private void applyFont(int position, View view) {
            AssetManager assets = context.getAssets();
            VideoPreviewActivity.this.selectedFontIndex = position;
            String fontName = this.fontNames.get(position);
            TextSticker sticker = (TextSticker) VideoPreviewActivity.this.stickerView.getCurrentSticker();
            sticker.setTypeface(Typeface.createFromAsset(assets, "fonts/" + fontName));
            sticker.setTag("text");
            VideoPreviewActivity.this.stickerView.invalidate();
            VideoPreviewActivity.this.stickerView.setLocked(false);
            notifyDataSetChanged();

        }

        @Override
        public void onBindViewHolder(VideoPreviewActivity.FontAdapter.FontViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            AssetManager assets = context.getAssets();
            String fontPath = "fonts/" + this.fontNames.get(position);
            viewHolder.label.setTypeface(Typeface.createFromAsset(assets, fontPath));
            if (VideoPreviewActivity.this.selectedFontIndex != position) {
                viewHolder.label.setBackgroundColor(Color.TRANSPARENT);
            } else {
                viewHolder.label.setBackgroundResource(R.drawable.bg_selected);
            }

            // The listener keeps the position from this bind; notifyDataSetChanged rebinds all
            // rows, so the stored positions stay current.
            viewHolder.label.setOnClickListener(view -> {

                applyFont(position, view);
            });
        }

        @Override
        public VideoPreviewActivity.FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.font_list_layout11, parent, false);
            VideoPreviewActivity.FontAdapter.FontViewHolder holder = new VideoPreviewActivity.FontAdapter.FontViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {
            return this.fontNames.size();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            FontViewHolder(View itemView) {
                super(itemView);
                this.label = itemView.findViewById(R.id.text_font);
            }
        }
    }

    /**
     * A flipped sticker opens the text styling panel, after closing the frames and themes panels,
     * when the main toolbar is showing. An unflipped one closes the text panel again.
     */
    @Override
    public void onStickerFlipped(BaseSticker sticker) {
        if (sticker.flipped) {
            if (this.framesLayout.getVisibility() == View.VISIBLE) {
                this.framesLayout.startAnimation(slideDownAnim);
                this.framesLayout.setVisibility(View.INVISIBLE);
            }

            if (themesLayout.getVisibility() == View.VISIBLE) {
                themesLayout.startAnimation(slideDownAnim);
                themesLayout.setVisibility(View.INVISIBLE);
            }

            if (this.mainLayout.getVisibility() == View.VISIBLE) {
                this.textMainLayout.startAnimation(slideUpAnim);
                this.textMainLayout.setVisibility(View.VISIBLE);
                this.textLayout.setVisibility(View.VISIBLE);
                textRecycler.startAnimation(slideUpAnim);
                this.doneTextLayout.startAnimation(slideUpAnim);
                textRecycler.setVisibility(View.VISIBLE);
                this.doneTextLayout.setVisibility(View.VISIBLE);
                this.mainLayout.startAnimation(slideDownAnim);
                this.mainLayout.setVisibility(View.INVISIBLE);
            }
        } else if (this.textMainLayout.getVisibility() == View.VISIBLE) {
            this.textMainLayout.startAnimation(slideDownAnim);
            this.textMainLayout.setVisibility(View.INVISIBLE);
            this.textLayout.setVisibility(View.INVISIBLE);
            this.doneTextLayout.setVisibility(View.INVISIBLE);
            this.mainLayout.startAnimation(slideUpAnim);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStickerSelected(BaseSticker sticker) {
    }
}
