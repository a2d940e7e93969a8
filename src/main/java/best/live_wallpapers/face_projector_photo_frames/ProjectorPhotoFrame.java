/*
 * Places one decoded photo into two image views under a chosen frame picture, lets the user add
 * text stickers and restyle them with a font list and colour bar, and saves the composed layout as
 * an image before opening a share screen. The photo path and frame index arrive as intent extras,
 * and the frame drawable is also split into left and right halves for two dummy views. Toolbar
 * buttons toggle the frame list, open the text dialog, open the gallery picker or save. Saving
 * copies the capture layout on the main thread, writes it on a one-shot executor, then posts back
 * to dismiss the progress dialog, show an interstitial and open the share screen.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activityresult.ResultLauncher;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GallerySelection;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.BaseSticker;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;
import best.live_wallpapers.face_projector_photo_frames.share_classes.ShareActivity;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import com.divyanshu.colorseekbar.ColorSeekBar;

import app.resources.FrameSelectListener;
import sticker.TextSticker;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProjectorPhotoFrame extends AppCompatActivity implements StickerView.StickerCallback, StickerView.StickerOperationListener {
    /**
     * Static, so they are shared by every instance; each onCreate reloads and overwrites both, and
     * all slide-in and slide-out steps in this activity reuse them.
     */
    public static Animation slideDownAnim;
    public static Animation slideUpAnim;
    public RecyclerView backgroundRecycler;
    public RecyclerView fontRecycler;
    /**
     * The side bound used by decodeSampledBitmap. It is public, static and not final, so a change
     * here affects every later decode.
     */
    public static int maxDecodeSize = 800;
    public ImageView firstUserPhoto;
    public ImageView secondUserPhoto;
    public ImageView firstDummyPhoto;
    public ImageView secondDummyPhoto;
    LinearLayout backgroundButton;
    ImageView backHomeButton;
    LinearLayout backButton;
    LinearLayout addTextButton;
    int screenWidth;
    int screenHeight;
    RelativeLayout captureLayout;
    Animation rightScaleAnim;
    ImageView frameImage;
    Animation zoomOutAnim;
    int textState;
    LinearLayout saveButton;
    public ColorSeekBar colorSeekBar;
    LinearLayout colorThumbLayout;
    LinearLayout mainButtonsLayout;
    /**
     * Set in onCreate. Its get() result is the context for the progress dialog and the text
     * dialog.
     */
    WeakReference<ProjectorPhotoFrame> activityRef;
    private EditText textInput;
    private TextSticker currentTextSticker;
    private Bitmap frameBitmap;
    private Bitmap photoBitmap;
    private StickerView stickerView;
    private Bitmap currentBitmap;
    /**
     * Asset file names under "fonts". FontAdapter keeps a reference to this same list, so its size
     * is the font row count.
     */
    private List<String> fontNames;
    /**
     * Row highlighted in the font list. It starts at 0, so the first font is marked before any
     * pick.
     */
    private int selectedFontIndex = 0;
    /**
     * Index into frameResources. It comes from the "selectedframe" extra, is passed to each new
     * StickerAdapter and is updated when a frame is picked.
     */
    private int selectedFrameIndex;
    /**
     * 35 frame drawables, so a valid frame index runs from 0 to 34; anything else makes the lookup
     * in onCreate throw ArrayIndexOutOfBoundsException.
     */
    int[] frameResources = {R.drawable.san1, R.drawable.san2, R.drawable.san3, R.drawable.san4, R.drawable.san5, R.drawable.san6, R.drawable.san7, R.drawable.san8, R.drawable.san9, R.drawable.san10, R.drawable.san11, R.drawable.san12, R.drawable.san13, R.drawable.san14, R.drawable.san15, R.drawable.san16, R.drawable.san17, R.drawable.san18, R.drawable.san19, R.drawable.san20, R.drawable.san21, R.drawable.san22, R.drawable.san23, R.drawable.san24, R.drawable.san25, R.drawable.san26, R.drawable.san27, R.drawable.san28, R.drawable.san29, R.drawable.san30, R.drawable.san31, R.drawable.san32, R.drawable.san33, R.drawable.san34, R.drawable.san35};

    // Launcher for picking a photo from the gallery
    ResultLauncher<Intent, ActivityResult> imagePickerLauncher =
            ResultLauncher.registerActivityForResult(this);
    /**
     * Taken from the application singleton when the activity object is built, and set to null in
     * onDestroy.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Flips the frame list between shown and hidden with a slide. Every call, including one that
     * hides the list, then builds a fresh layout manager and a StickerAdapter seeded with the
     * current selectedFrameIndex.
     */
    private void toggleBackgroundList() {
        if (backgroundRecycler.getVisibility() == View.VISIBLE) {
            backgroundRecycler.setVisibility(View.INVISIBLE);
            backgroundRecycler.startAnimation(slideDownAnim);
        } else {
            backgroundRecycler.setVisibility(View.VISIBLE);
            backgroundRecycler.startAnimation(slideUpAnim);
        }

        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(ProjectorPhotoFrame.this, RecyclerView.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(linearLayoutManagerHorizontal);

        StickerAdapter stickerAdapter = new StickerAdapter(selectedFrameIndex);
        backgroundRecycler.setAdapter(stickerAdapter);

        stickerAdapter.setListener(new FrameSelectListener() {
            @Override
            public void onFrameLongClicked(int position, int resId) {
            }

            @Override
            public void onFrameSelected(int selectedIndex, int resId) {
                // Stored so that the adapter built by the next toggle receives this index.
                selectedFrameIndex = selectedIndex;
                frameImage.setBackgroundResource(resId);
                frameBitmap = BitmapFactory.decodeResource(ProjectorPhotoFrame.this.getResources(), resId);
                currentBitmap = frameBitmap;

                // Split the frame into left and right halves for the two dummy views
                int halfWidth = currentBitmap.getWidth() / 2;
                Bitmap leftHalf = Bitmap.createBitmap(halfWidth, currentBitmap.getHeight(), currentBitmap.getConfig());
                new Canvas(leftHalf).drawBitmap(currentBitmap, 0, 0, null);
                firstDummyPhoto.setImageBitmap(leftHalf);

                Bitmap rightHalf = Bitmap.createBitmap(halfWidth, currentBitmap.getHeight(), currentBitmap.getConfig());
                // The negative x offset shifts the right half into place. For example, a
                // 1081-pixel-wide frame gives halfWidth 540: the left bitmap copies columns 0 to
                // 539, the right one copies 540 to 1079, and the last column of an odd width falls
                // in neither.
                new Canvas(rightHalf).drawBitmap(currentBitmap, -halfWidth, 0, null);
                secondDummyPhoto.setImageBitmap(rightHalf);
            }
        });
    }

    /** Decodes the file, halving its size until a side no longer exceeds twice the maximum. */
    public static Bitmap decodeSampledBitmap(String filePath) throws OutOfMemoryError {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFile(filePath, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int inSampleSize = 1;
            int maxSideLength = ProjectorPhotoFrame.maxDecodeSize;
            // Both sides must stay above twice the bound for another halving. A 4000x3000 file
            // halves once to 2000x1500, then stops because 750 is not above 800, so inSampleSize
            // is 2. A 10000x1000 file is never reduced, because 500 fails the height test on the
            // first check.
            while (outWidth / 2 > maxSideLength && outHeight / 2 > maxSideLength) {
                outWidth /= 2;
                outHeight /= 2;
                inSampleSize *= 2;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;


            // decodeFile returns null when the file can't be decoded.
            return BitmapFactory.decodeFile(filePath, options);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            throw oom;
        }
    }


    /**
     * The colour bar is hidden at once, without animation, before the frame list is toggled.
     */
    private void onBackgroundClicked(View view) {
        colorThumbLayout.clearAnimation();
        colorThumbLayout.setVisibility(View.GONE);

        toggleBackgroundList();
    }

    /**
     * Any running slide on the frame list and the colour bar is cleared, and both are hidden
     * before the text dialog opens.
     */
    private void onTextClicked(View view) {
        backgroundRecycler.setVisibility(View.INVISIBLE);
        backgroundRecycler.setVisibility(View.INVISIBLE);
        backgroundRecycler.clearAnimation();
        colorThumbLayout.setVisibility(View.INVISIBLE);
        colorThumbLayout.clearAnimation();
        showTextDialog();
    }

    private void onImagePicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) return;
        // Only the first gallery selection is used, and it is taken out of
        // GallerySelection.selectedPaths, so the next result does not reuse it.
        String path = GallerySelection.selectedPaths.remove(0);
        // The new photo is decoded at reduced size and the same bitmap object is shown in both
        // photo views.
        photoBitmap = decodeSampledBitmap(path);
        firstUserPhoto.setImageBitmap(photoBitmap);
        secondUserPhoto.setImageBitmap(photoBitmap);
    }

    private void onGalleryClicked(View view) {
        backgroundRecycler.setVisibility(View.INVISIBLE);
        colorThumbLayout.clearAnimation();
        colorThumbLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        // The launcher delivers the gallery result to onImagePicked.
        imagePickerLauncher.launch(intent, this::onImagePicked);
    }

    private void onSaveClicked(View view) {
        backgroundRecycler.setVisibility(View.INVISIBLE);
        saveImage();
    }

    /**
     * Applies a colour-bar change to the current sticker.
     */
    private void onColorChanged(int color) {
        try {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setShader(null);
            textSticker.setTextColor(color);
            textSticker.setTag("text");
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onFrameTouched(View v, MotionEvent event) {
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(slideDownAnim);
            colorThumbLayout.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the frame view still handles it after
        // the colour bar is hidden.
        return false;
    }

    /**
     * This runs on the main thread, which owns the views: the drawing cache is copied here, only
     * the file is written on the executor thread, and the finishing step is posted back through
     * the main-looper handler.
     */
    private void captureFrame(ExecutorService executorService, Handler handler, ProgressDialog progressDialog) {
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache();
        // The cached image is copied here because turning the drawing cache off on the next line
        // releases it.
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        executorService.execute(() -> {
            // Runs on the executor thread. The returned path is handed to onImageSaved on the main
            // thread.
            String imagePath = AppStorage.saveBitmap(getApplicationContext(), bitmap);
            handler.post(() -> onImageSaved(progressDialog, imagePath));
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projecter_main);
        this.activityRef = new WeakReference<>(this);


        // The photo to show is taken from the "path" extra.
        String photoPath = getIntent().getStringExtra("path");
        photoBitmap = decodeSampledBitmap(photoPath);

        // Both slide animations are loaded before any view code can start them.
        ProjectorPhotoFrame.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_anim);
        ProjectorPhotoFrame.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        firstUserPhoto = findViewById(R.id.userphoto1);
        secondUserPhoto = findViewById(R.id.userphoto2);
        firstDummyPhoto = findViewById(R.id.userphoto_dummy1);
        secondDummyPhoto = findViewById(R.id.userphoto_dummy2);
        frameImage = findViewById(R.id.frames);
        fontRecycler = findViewById(R.id.font_recycler);
        backgroundRecycler = findViewById(R.id.bg_recycler);
        colorSeekBar = findViewById(R.id.color_scc_linear);
        mainButtonsLayout = findViewById(R.id.main_buttons_layout);
        colorThumbLayout = findViewById(R.id.color_thumb);
        backHomeButton = findViewById(R.id.back_hom);
        backHomeButton.setOnClickListener(this::onBackHomeClicked);


        stickerView = findViewById(R.id.sticker_view);
        // This activity receives the sticker view's callbacks. Only onStickerSelected and
        // onStickerTouched act on them; the other callbacks are empty.
        stickerView.setOnStickerOperationListener(this);

        try {
            fontNames = new ArrayList<>();
            String[] fileNames = getAssets().list("fonts");
            Objects.requireNonNull(fileNames);
            fontNames.addAll(Arrays.asList(fileNames));
        } catch (IOException e) {
            e.printStackTrace();
        }
        FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fontNames);
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        saveButton = findViewById(R.id.save);
        backgroundButton = findViewById(R.id.backgrd);
        backButton = findViewById(R.id.back);
        addTextButton = findViewById(R.id.addtext);
        captureLayout = findViewById(R.id.capturelayout);
        frameImage.setAdjustViewBounds(true);
        stickerView.setLocked(false);

        // Setting the photo and touch listeners is guarded by this try.
        try {
            firstUserPhoto.setImageBitmap(photoBitmap);
            secondUserPhoto.setImageBitmap(photoBitmap);

            // Each photo view gets its own listener over the same sticker view, frame and dummy
            // views, and the two differ only in the final flag.
            firstUserPhoto.setOnTouchListener(new StickerVisibilityTouchListener(stickerView, frameImage, firstDummyPhoto, secondDummyPhoto, true));
            secondUserPhoto.setOnTouchListener(new StickerVisibilityTouchListener(stickerView, frameImage, firstDummyPhoto, secondDummyPhoto, false));
        } catch (OutOfMemoryError e) {
            photoBitmap = decodeSampledBitmap(photoPath);
            firstUserPhoto.setImageBitmap(photoBitmap);
            secondUserPhoto.setImageBitmap(photoBitmap);

            firstUserPhoto.setOnTouchListener(new StickerVisibilityTouchListener(stickerView, frameImage, firstDummyPhoto, secondDummyPhoto, true));
            secondUserPhoto.setOnTouchListener(new StickerVisibilityTouchListener(stickerView, frameImage, firstDummyPhoto, secondDummyPhoto, false));

            e.printStackTrace();
        } catch (Exception ignored) {
            finish();
        }

        rightScaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rightscale);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);

        backgroundButton.setOnClickListener(this::onBackgroundClicked);

        addTextButton.setOnClickListener(this::onTextClicked);

        backButton.setOnClickListener(this::onGalleryClicked);

        saveButton.setOnClickListener(this::onSaveClicked);

        colorSeekBar.setOnColorChangeListener(this::onColorChanged);

        frameImage.setOnTouchListener(this::onFrameTouched);

        // Defaults to 0 when the extra is absent.
        selectedFrameIndex = getIntent().getIntExtra("selectedframe", 0);
        frameImage.setBackgroundResource(frameResources[selectedFrameIndex]);
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameResources[selectedFrameIndex]);
        currentBitmap = frameBitmap;

        // Split the frame into left and right halves for the two dummy views
        int halfWidth = currentBitmap.getWidth() / 2;
        Bitmap leftHalf = Bitmap.createBitmap(halfWidth, currentBitmap.getHeight(), currentBitmap.getConfig());
        new Canvas(leftHalf).drawBitmap(currentBitmap, 0, 0, null);
        firstDummyPhoto.setImageBitmap(leftHalf);

        Bitmap rightHalf = Bitmap.createBitmap(halfWidth, currentBitmap.getHeight(), currentBitmap.getConfig());
        new Canvas(rightHalf).drawBitmap(currentBitmap, -halfWidth, 0, null);
        secondDummyPhoto.setImageBitmap(rightHalf);
    }

    /**
     * Empty callbacks here exist only to satisfy the listener interface.
     */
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
    public void onStickerDragFinished(BaseSticker sticker) {

    }

    @Override
    public void onStickerFlipped(BaseSticker sticker) {

    }

    @Override
    public void onStickerLockChanged(boolean isLock, BaseSticker sticker) {

    }


    public void saveImage() {
        if (stickerView != null) {
            // The sticker view is unlocked and its selection cleared before the layout is
            // captured.
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }

        saveButton.clearAnimation();
        // A new single-thread executor is created for each save, writes exactly one file and is then
        // shut down.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Not cancelable, so it stays until onImageSaved dismisses it on the main thread.
        ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage("Save Image....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        captureFrame(executorService, handler, progressDialog);
        // Shutdown lets the one already-submitted write finish, then ends the thread; no further
        // task can be queued.
        executorService.shutdown();
    }


    @Override
    public void onBackPressed() {
        // Back first hides an open colour bar, and only a second Back leaves
        // the screen.
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(ProjectorPhotoFrame.slideDownAnim);
            colorThumbLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Finishing here removes the editor, so Back from the share screen does not return to it.
     */
    private void openShare(String imagePath) {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void onImageSaved(ProgressDialog progressDialog, String imagePath) {
        // A screen left while the file was written has taken its dialog's window and its ads helper.
        if (isDestroyed()) return;
        progressDialog.dismiss();
        // openShare is passed as the callback for showInterstitialAd to invoke.
        adsUtils.showInterstitialAd(() -> openShare(imagePath));
    }

    /**
     * A new dialog is built on every call, and textInput is repointed to its edit field, so
     * onTextConfirmed reads the latest dialog's text. Because it is not cancelable, only its two
     * buttons close it.
     */
    public void showTextDialog() {
        Dialog dialog = new Dialog(activityRef.get());
        // The window feature must be requested before setContentView.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text_4);
        textInput = dialog.findViewById(R.id.edit);
        textInput.requestFocus();

        dialog.show();

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> onTextConfirmed(dialog, view));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void onBackHomeClicked(View ignored) {
        finish();
    }

    /**
     * Static helper. The view parameter only fits the click-listener shape.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Handles the OK button of the text dialog.
     */
    private void onTextConfirmed(Dialog dialog, View ignored) {
        // Set before the empty-text check, so it becomes 1 even when the dialog stays open.
        textState = 1;

        // Empty input shows a toast and leaves the dialog open for another try.
        if (textInput.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        dialog.dismiss();
        colorThumbLayout.setVisibility(View.VISIBLE);
        colorThumbLayout.startAnimation(ProjectorPhotoFrame.slideUpAnim);

        // Each confirm adds a new sticker. It starts with the Adler asset font and white text
        // whatever font row is highlighted; the font list and colour bar change it afterwards.
        currentTextSticker = new TextSticker(getApplicationContext());
        currentTextSticker.setText(textInput.getText());
        currentTextSticker.setTag("text");

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Adler.ttf");
        currentTextSticker.setTypeface(tf);
        currentTextSticker.setTextColor(getResources().getColor(R.color.white));
        // The sticker view takes its alpha from the edit field's alpha.
        stickerView.setAlpha(textInput.getAlpha());
        currentTextSticker.resizeText();
        stickerView.setConstrained(true);
        stickerView.addSticker(currentTextSticker, "text");
        stickerView.setLocked(false);
    }


    /**
     * Only stickers tagged "text" affect the bars. An open frame list is swapped for the colour
     * bar. A bar left INVISIBLE slides back in, but a bar set to GONE returns only through the
     * frame-list branch.
     */
    @Override
    public void onStickerSelected(BaseSticker sticker) {
        if (sticker.getTag().equals("text")) {
            if (backgroundRecycler.getVisibility() == View.VISIBLE) {

                backgroundRecycler.startAnimation(slideDownAnim);
                backgroundRecycler.setVisibility(View.INVISIBLE);
                colorThumbLayout.startAnimation(ProjectorPhotoFrame.slideUpAnim);
                colorThumbLayout.setVisibility(View.VISIBLE);
            }
            if (colorThumbLayout.getVisibility() == View.INVISIBLE) {
                colorThumbLayout.startAnimation(ProjectorPhotoFrame.slideUpAnim);
                colorThumbLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStickerTouched(BaseSticker sticker) {
        // INVISIBLE rather than GONE, so a later text-sticker selection can bring the bar back.
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(ProjectorPhotoFrame.slideDownAnim);
            colorThumbLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The ad callback is cleared and the helper dropped. onImageSaved checks isDestroyed first, so
     * a late save result never reaches the null field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearCallback();
            adsUtils = null;
        }
    }

    /**
     * Inner class. It reads and writes the activity's selectedFontIndex and stickerView directly.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        Context context;
        List<String> fonts;

        FontAdapter(Context context, List<String> fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        private void applyFont(int position, View view) {
            AssetManager am = context.getAssets();
            // The index is stored before the sticker lookup, so it changes even when no text
            // sticker is current; the list shows it on a later rebind.
            selectedFontIndex = position;
            String fontName = fonts.get(position);
            // The typeface is built before the sticker check, so a font file that can't be loaded
            // fails even when no sticker would use it.
            Typeface typeface = Typeface.createFromAsset(am, "fonts/" + fontName);
            // With no text sticker current there is nothing to apply the font to.
            if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            sticker.setTypeface(typeface);
            sticker.setTag("text");
            stickerView.invalidate();
            // Rebinding every row moves the highlight to the new index. This step runs only when a
            // text sticker received the font.
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FontViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            AssetManager am = context.getAssets();
            String fontName = fonts.get(position);
            Typeface typeface = Typeface.createFromAsset(am, "fonts/" + fontName);
            viewHolder.fontLabel.setTypeface(typeface);

            // Exactly one row, the one matching selectedFontIndex, gets the highlight background,
            // and every other row is reset to transparent so recycled views drop an old highlight.
            if (selectedFontIndex == position) {
                viewHolder.fontLabel.setBackgroundResource(R.drawable.bg_selected);
            } else {
                viewHolder.fontLabel.setBackgroundColor(Color.TRANSPARENT);
            }

            viewHolder.fontLabel.setOnClickListener(view -> applyFont(position, view));
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent for layout params but not attached, as RecyclerView adds
            // the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.font_list_layout11, viewGroup, false);
            return new FontViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        /**
         * Holds the label that shows each font name in its own typeface.
         */
        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontLabel;

            FontViewHolder(View view) {
                super(view);
                fontLabel = view.findViewById(R.id.text_font);
            }
        }
    }
}
