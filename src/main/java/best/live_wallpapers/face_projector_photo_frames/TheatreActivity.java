/*
 * Editing screen that shows the user's photo behind a chosen theatre frame and adds text stickers
 * whose font and colour can be changed. The user can swap the frame or the photo, then save the
 * composition. onCreate takes a frame index and an image path from the intent, decodes the photo
 * downsampled, and wires the buttons. A frame picker and a colour panel slide in and out with
 * shared animations, and sticker callbacks switch between them. Saving draws the capture layout
 * into a bitmap on the main thread and writes it on a worker thread. Back on the main thread it
 * shows an interstitial ad and opens ShareActivity with the saved path.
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GallerySelection;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.BaseSticker;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;
import best.live_wallpapers.face_projector_photo_frames.share_classes.ShareActivity;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import com.divyanshu.colorseekbar.ColorSeekBar;

import activityresult.ResultLauncher;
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

public class TheatreActivity extends AppCompatActivity implements StickerView.StickerCallback, StickerView.StickerOperationListener {
    /**
     * Indexed by the "selectedframe" extra and by picker positions. Position order is not the
     * numeric order of the names: index 3 is theatre16, and index 18 is theatre4.
     */
    public int[] frameResIds = new int[]{R.drawable.theatre1, R.drawable.theatre2, R.drawable.theatre3, R.drawable.theatre16, R.drawable.theatre17, R.drawable.theatre19, R.drawable.theatre20, R.drawable.theatre18, R.drawable.theatre6, R.drawable.theatre7, R.drawable.theatre8, R.drawable.theatre9, R.drawable.theatre10, R.drawable.theatre11, R.drawable.theatre12, R.drawable.theatre13, R.drawable.theatre14, R.drawable.theatre15, R.drawable.theatre4, R.drawable.theatre5};
    public RecyclerView bgRecycler;
    public LinearLayout mainButtonsLayout;
    public ImageView userPhoto;
    public LinearLayout colorThumbLayout;
    public RecyclerView fontRecycler;
    public ColorSeekBar colorSeekBar;
    ImageView frameView;
    LinearLayout saveLayout;
    LinearLayout backgroundLayout;
    LinearLayout addTextLayout;
    LinearLayout backLayout;
    private StickerView stickerView;
    int screenWidth;
    int screenHeight;
    RelativeLayout captureLayout;
    private List<String> fontNames;
    private EditText textInput;
    /**
     * The highlight starts on the second entry of fontNames. A new text sticker still gets
     * fonts/Adler.ttf until a font is tapped.
     */
    private int selectedFontIndex = 1;
    private TextSticker currentTextSticker;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    /**
     * This starts as the intent's frame index and is then replaced by each picker selection. It is
     * handed to TheatreAdapter to mark the current frame.
     */
    private int selectedFrame;
    ResultLauncher<Intent, ActivityResult> galleryLauncher = ResultLauncher.registerActivityForResult(this);
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Dialogs and the progress dialog take their context from this reference, which resolves to
     * this activity while it exists.
     */
    WeakReference<TheatreActivity> activityRef = new WeakReference<>(this);

    /**
     * The view parameter is unused. It is there only so the method fits the click-listener lambda.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showBackgroundPicker() {
        // Each call toggles the picker. A visible picker slides down and becomes invisible, and a
        // hidden one slides up.
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
            bgRecycler.startAnimation(slideDownAnim);
        } else {
            bgRecycler.setVisibility(View.VISIBLE);
            bgRecycler.startAnimation(slideUpAnim);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(layoutManager);
        // A fresh adapter is built on every toggle, including when hiding. Selection changes the
        // frame background and is highlighted at the next opening.
        TheatreAdapter adapter = new TheatreAdapter(selectedFrame);
        bgRecycler.setAdapter(adapter);

        adapter.setListener(new FrameSelectListener() {
            @Override
            public void onFrameSelected(int position, int resId) {
                // The chosen position is remembered so the next adapter built by this method
                // highlights it.
                selectedFrame = position;
                frameView.setBackgroundResource(resId);
            }

            @Override
            public void onFrameDeselected(int position, int resId) {
            }
        });
    }

    /**
     * A tap on the capture area unlocks the stickers and deselects the current one.
     */
    private void unlockStickers(View view) {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    private void onImagePicked(ActivityResult result) {
        // A cancelled or failed pick leaves the current photo and its touch listener untouched.
        if (result.getResultCode() != RESULT_OK) return;
        // Requires at least one selected path. Only the first is used, and it is taken out of the
        // selection, so the next result does not reuse it; an empty selection throws from remove(0).
        Bitmap originalBmp = decodeSampledBitmap(GallerySelection.selectedPaths.remove(0));
        userPhoto.setImageBitmap(originalBmp);

        // A new StickerTouchListener replaces the previous one, pairing the new photo with the
        // same sticker and frame views.
        userPhoto.setOnTouchListener(new StickerTouchListener(stickerView,frameView));
    }

    private boolean onFrameTouch(View view, MotionEvent event) {
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(slideDownAnim);
            colorThumbLayout.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the frame view's own touch handling
        // still runs after the colour panel is hidden.
        return false;
    }

    private void openGallery(View view) {
        bgRecycler.setVisibility(View.INVISIBLE);
        // Clearing the animation first stops any slide in progress, so GONE takes effect at once
        // and the panel also leaves the layout.
        colorThumbLayout.clearAnimation();
        colorThumbLayout.setVisibility(View.GONE);

        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        galleryLauncher.launch(intent, result -> onImagePicked(result));
    }

    private void onBackgroundButtonClick(View view) {
        // The colour panel is closed first, so only the frame picker can be on screen after the
        // toggle.
        colorThumbLayout.clearAnimation();
        colorThumbLayout.setVisibility(View.GONE);
        showBackgroundPicker();
    }

    private void onAddTextClick(View view) {
        // The frame picker is hidden so it does not sit under the text dialog.
        bgRecycler.setVisibility(View.INVISIBLE);
        showTextDialog();
    }

    /**
     * The saved file path travels under the "path" extra. This screen finishes, so back from
     * ShareActivity does not return to the editor.
     */
    private void openDirectShare(String path) {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void onSaveFinished(ProgressDialog progressDialog, String path) {
        // A screen left while the file was written has taken its dialog's window and its ads helper.
        if (isDestroyed()) return;
        progressDialog.dismiss();
        // ShareActivity opens only when the ads helper runs this callback.
        adsUtils.showInterstitialAd(() -> openDirectShare(path));
    }

    private void saveFrameImage(ExecutorService executor, Handler handler, ProgressDialog progressDialog) {
        // The drawing cache captures captureLayout together with its child views, so the frame,
        // the photo and the stickers land in one bitmap.
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache();
        // Runs on the main thread, which owns the views; only the file is written on the executor
        // thread. The cache is copied before it is disabled, because disabling it releases the
        // cached bitmap the copy is made from.
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);

        executor.execute(() -> {
            String path = AppStorage.saveBitmap(getApplicationContext(), bitmap);
            // The result is posted back to the main looper because onSaveFinished touches the
            // dialog and starts an activity.
            handler.post(() -> onSaveFinished(progressDialog, path));
        });
    }

    private void onSaveClick(View view) {
        // Stickers are deselected before capture, so no sticker is in the selected state when the
        // layout is drawn into the bitmap.
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }

        // A new single-thread executor is made per save and shut down once its file is written. The
        // non-cancelable dialog keeps back from dismissing it while the file is written.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage("Save Image....");
        progressDialog.setCancelable(false);
        progressDialog.show();

        saveFrameImage(executor, handler, progressDialog);
        // shutdown only refuses new tasks. The save task already submitted still runs, and its
        // thread ends afterward.
        executor.shutdown();
    }

    /**
     * This acts on whatever sticker is current. With no current sticker, setShader throws a
     * NullPointerException; with a non-text sticker, the cast fails. Either exception is caught
     * and printed, and the colour is ignored.
     */
    private void applyTextColor(int color) {
        try {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            // The shader is cleared so the flat colour shows instead of any shader the sticker
            // had.
            sticker.setShader(null);
            sticker.setTextColor(color);
            sticker.setTag("text");
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextConfirmed(Dialog dialog, View view) {
        // Only an exactly empty string is rejected, and the dialog stays open. Text made only of
        // spaces is accepted.
        if (textInput.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before dismissing, while the EditText still has its window
            // token.
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            dialog.dismiss();

            // The colour panel slides up so the new sticker's colour can be set right away.
            colorThumbLayout.setVisibility(View.VISIBLE);
            colorThumbLayout.startAnimation(slideUpAnim);

            currentTextSticker = new TextSticker(getApplicationContext());
            currentTextSticker.setText(textInput.getText());
            currentTextSticker.setTag("text");

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Adler.ttf");
            currentTextSticker.setTypeface(tf);
            currentTextSticker.setTextColor(getResources().getColor(R.color.white));
            // The sticker view's alpha is copied from the dialog's EditText. This affects the
            // whole sticker view, not just the new sticker.
            stickerView.setAlpha(textInput.getAlpha());
            currentTextSticker.resizeText();
            stickerView.setConstrained(true);
            stickerView.addSticker(currentTextSticker,"text");
            stickerView.setLocked(false);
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
    public void onStickerDragFinished(BaseSticker sticker) {

    }

    @Override
    public void onStickerSelected(BaseSticker sticker) {
        // Selecting a sticker swaps the open frame picker for the colour panel.
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.startAnimation(slideDownAnim);
            bgRecycler.setVisibility(View.INVISIBLE);

            colorThumbLayout.startAnimation(slideUpAnim);
            colorThumbLayout.setVisibility(View.VISIBLE);
        }
        // This also reveals a panel that is merely invisible. After the branch above the panel is
        // already visible, so this does not run twice. A panel set to GONE stays hidden unless the
        // branch above ran.
        if (colorThumbLayout.getVisibility() == View.INVISIBLE) {
            colorThumbLayout.startAnimation(slideUpAnim);
            colorThumbLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStickerZoomFinished(BaseSticker sticker) {

    }

    @Override
    public void onStickerFlipped(BaseSticker sticker) {

    }

    @Override
    public void onStickerTouched(BaseSticker sticker) {
        // Touching a sticker hides the colour panel until the sticker is selected again.
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(slideDownAnim);
            colorThumbLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes with a
     * power-of-two inSampleSize that stops before either side would fall to maxDecodeSize. For
     * example, with a limit of 1000 and a 4000×3000 image: 2000 and 1500 are both above 1000, so
     * the sides become 2000×1500 with sample 2. Then 1000 ≤ 1000 stops the loop, and the image
     * decodes at sample 2, about 2000×1500.
     */
    public Bitmap decodeSampledBitmap(String imagePath) throws OutOfMemoryError {
        Bitmap scaledBitmap = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);

            // If the bounds pass cannot read the file, both values are -1. The first check then
            // passes, and the full decode returns null.
            int oldWidth = opt.outWidth;
            int oldHeight = opt.outHeight;

            int inSampleSize = 1;
            int maxNewSize = ProjectorPhotoFrame.maxDecodeSize;

            // Halve the sample size until one side would drop to the limit
            while (true) {
                // The loop stops when either halved side reaches the limit. So the decoded shorter
                // side ends roughly between the limit and twice the limit, unless the image was
                // already small.
                if (oldWidth / 2 <= maxNewSize || oldHeight / 2 <= maxNewSize) {
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = inSampleSize;
                    return BitmapFactory.decodeFile(imagePath, opt);
                }

                oldWidth /= 2;
                oldHeight /= 2;
                inSampleSize *= 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            throw oom;
        }

        // This is reached only after a caught Exception, so the result is null.
        return scaledBitmap;
    }

    public void showTextDialog() {
        // Each dialog supplies a new EditText into textInput, which onTextConfirmed reads when OK
        // is tapped.
        Dialog dialog = new Dialog(activityRef.get());
        // The no-title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog cannot be cancelled, so only the OK and Cancel buttons close it.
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


    @Override
    public void onBackPressed() {
        // The first back press closes the colour panel, and the next one finishes the screen. An
        // open frame picker does not block finishing.
        if (colorThumbLayout.getVisibility() == View.VISIBLE) {
            colorThumbLayout.startAnimation(slideDownAnim);
            colorThumbLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theatre);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The default frame is index 0. An index outside 0–19 makes the frameResIds lookup below
        // throw.
        selectedFrame = getIntent().getIntExtra("selectedframe", 0);
        frameView = findViewById(R.id.frames);
        frameView.setBackgroundResource(frameResIds[getIntent().getIntExtra("selectedframe", 0)]);

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_anim);
        backLayout = findViewById(R.id.back);
        captureLayout = findViewById(R.id.capturelayout);
        stickerView = findViewById(R.id.sticker_view);
        saveLayout = findViewById(R.id.save);
        backgroundLayout = findViewById(R.id.backgrd);
        addTextLayout = findViewById(R.id.addtext);
        userPhoto = findViewById(R.id.userphoto1);
        fontRecycler = findViewById(R.id.font_recycler);
        bgRecycler = findViewById(R.id.bg_recycler);
        colorSeekBar = findViewById(R.id.color_scc_linear);
        mainButtonsLayout = findViewById(R.id.main_buttons_layout);
        colorThumbLayout = findViewById(R.id.color_thumb);

        // The photo path comes from the "path" extra and is decoded with the same downsampling
        // used for gallery picks.
        Bitmap bitmap = decodeSampledBitmap(getIntent().getStringExtra("path"));
        userPhoto.setImageBitmap(bitmap);

        userPhoto.setOnTouchListener(new StickerTouchListener(stickerView, frameView));
        stickerView.setOnStickerOperationListener(this);

        // If listing the fonts asset folder fails, fontNames stays an empty list and the font
        // strip shows nothing.
        try {
            fontNames = new ArrayList<>();
            // The file names are kept in the order AssetManager lists them. The adapter's
            // positions and selectedFontIndex refer to that order.
            fontNames.addAll(Arrays.asList(Objects.requireNonNull(getAssets().list("fonts"))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fontNames);
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // Stickers start unlocked, so the first text sticker can be moved without a tap on the
        // capture area.
        stickerView.setLocked(false);

        captureLayout.setOnClickListener(view -> unlockStickers(view));
        backLayout.setOnClickListener(view -> openGallery(view));
        backgroundLayout.setOnClickListener(view -> onBackgroundButtonClick(view));
        addTextLayout.setOnClickListener(view -> onAddTextClick(view));
        saveLayout.setOnClickListener(view -> onSaveClick(view));
        colorSeekBar.setOnColorChangeListener(color -> applyTextColor(color));
        // Touching the frame hides the colour panel, and the touch still passes on because the
        // handler returns false.
        frameView.setOnTouchListener((view, event) -> onFrameTouch(view, event));
    }

    @Override
    protected void onDestroy() {
        // The ads helper is nulled here, which is why onSaveFinished checks isDestroyed before
        // using it.
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearCallback();
            adsUtils = null;
        }
    }


    /**
     * Lists the font files found in assets. Each row's label is drawn in its own typeface, and
     * tapping a row applies that font to the current text sticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        Context context;
        List<String> fontNames;

        FontAdapter(Context context, List<String> fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            AssetManager assetManager = context.getAssets();
            // The typeface is loaded from assets on every bind, using the file name at this
            // position.
            Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + this.fontNames.get(position));
            holder.fontLabel.setTypeface(typeface);

            // Only the row at selectedFontIndex gets the selected background. Every other row is
            // reset to transparent, because recycled views may still carry the highlight.
            if (selectedFontIndex == position) {
                holder.fontLabel.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.fontLabel.setBackgroundColor(Color.TRANSPARENT);
            }

            // The position is captured when the row is bound. notifyDataSetChanged in applyFont
            // rebinds every row, so the captured positions are refreshed after each choice.
            holder.fontLabel.setOnClickListener(view -> applyFont(position, view));
        }

        /**
         * The highlight index is updated first. A missing or non-text current sticker throws
         * inside the try block, which is caught and printed.
         */
        private void applyFont(int position, View view) {
            try {
                AssetManager assetManager = context.getAssets();
                selectedFontIndex = position;
                String fontPath = this.fontNames.get(position);
                TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();

                Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontPath);
                sticker.setTypeface(typeface);
                sticker.setTag("text");
                stickerView.invalidate();
                // Every row is rebound, which moves the highlight from the old font to the new
                // one.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.font_list_layout11, parent, false);
            return new FontViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.fontNames.size();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontLabel;

            FontViewHolder(View itemView) {
                super(itemView);
                fontLabel = itemView.findViewById(R.id.text_font);
            }
        }
    }
}
