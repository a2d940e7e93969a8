/*
 * Lets the user restyle the bitmap handed over in GridBitmapsActivity.bitmapToEdit with thirty
 * preset filters and brightness, contrast and saturation sliders, then hands a PNG of the framed
 * result back to the calling activity. currentBitmap holds the last committed edit. Each slider
 * renders a scratch bitmap from currentBitmap while dragging and commits it when the touch ends.
 * Picking a preset restarts from initialBitmap. AsyncTasks run the slow work: rendering the
 * thumbnail strip at start, applying a chosen preset, and writing the capture on Done. Each show
 * method swaps whichever slider panel is visible for the requested one.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import adapter.EffectsAdapter;
import video.ImageFilters;
import video.SizeCalculator;

public class EffectsActivity extends AppCompatActivity implements EffectsAdapter.EffectClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so the pre-draw listener can publish the fitted preview size without an instance;
     * both stay zero until the first layout pass sets them.
     */
    public static int previewWidth;
    public static int previewHeight;
    /**
     * The path is built by plain string concatenation with no separator, so the folder is a
     * sibling of the files directory whose name ends in "filestempImages". Done writes its PNG
     * here.
     */
    File tempDir;
    /**
     * Backing list shared with EffectsAdapter. ThumbnailLoadTask appends filters 1 to 30 in order
     * on the UI thread, so adapter position p shows filter p + 1.
     */
    ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
    /**
     * Set by saveBitmapToFile on each save; both are replaced on the next save.
     */
    File savedFile, galleryDir;
    /**
     * Divisor for contrast progress. With the seek max of 5, the contrast value runs from 0 to
     * 5/3, about 1.67, before adjustContrast adds one.
     */
    float contrastScale = 3f;
    private RelativeLayout captureLayout, seekBarsLayout;
    private RecyclerView effectsList;
    private EffectsAdapter effectsAdapter;
    /**
     * currentBitmap is the committed edit. initialBitmap is the untouched source used by presets
     * and by the first slider move. defaultBitmap feeds the thumbnails. The contrast, brightness
     * and saturated bitmaps are scratch results of the slider currently being dragged.
     */
    private Bitmap contrastBitmap, brightnessBitmap, saturatedBitmap, defaultBitmap, sourceBitmap, initialBitmap, currentBitmap;
    private ImageView previewImage;
    /**
     * Each FilterTask replaces this with a new dialog in onPreExecute and dismisses it in
     * onPostExecute, so the field only refers to the latest task's dialog.
     */
    private Dialog progressDialog;
    private SeekBar brightnessSeek, contrastSeek, saturationSeek, smoothSeek;

    /**
     * One slide-in and one slide-out instance are shared by every panel switch.
     */
    private Animation slideInAnimation, slideOutAnimation;

    private LinearLayout smoothLayout, brightnessLayout, contrastLayout, saturationLayout, aspectLayout,
            whiskerLayout;

    /**
     * Completion callback for the media scan in saveBitmapToFile; it only logs the scanned path
     * and the content uri the scanner assigned.
     */
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Hides the effects strip and shows the slider container. If the saturation panel is hidden,
     * the first visible panel in the order brightness, contrast, smooth, whisker slides out and
     * saturation slides in. If saturation is already showing, it slides out, so a second tap
     * closes it while the container stays visible.
     */
    private void showSaturationControls() {
        if (effectsList.getVisibility() == View.VISIBLE) {
            effectsList.setVisibility(View.INVISIBLE);
        }
        // Only INVISIBLE is tested, so a container left GONE by the layout stays gone.
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (saturationLayout.getVisibility() == View.INVISIBLE) {
            if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.startAnimation(slideOutAnimation);
                brightnessLayout.setVisibility(View.INVISIBLE);

                saturationLayout.startAnimation(slideInAnimation);
                saturationLayout.setVisibility(View.VISIBLE);

            } else if (contrastLayout.getVisibility() == View.VISIBLE) {
                contrastLayout.startAnimation(slideOutAnimation);
                contrastLayout.setVisibility(View.INVISIBLE);

                saturationLayout.startAnimation(slideInAnimation);
                saturationLayout.setVisibility(View.VISIBLE);

            } else if (smoothLayout.getVisibility() == View.VISIBLE) {
                smoothLayout.startAnimation(slideOutAnimation);
                smoothLayout.setVisibility(View.INVISIBLE);

                saturationLayout.startAnimation(slideInAnimation);
                saturationLayout.setVisibility(View.VISIBLE);

            } else if (whiskerLayout.getVisibility() == View.VISIBLE) {
                whiskerLayout.startAnimation(slideOutAnimation);
                whiskerLayout.setVisibility(View.INVISIBLE);

                saturationLayout.startAnimation(slideInAnimation);
                saturationLayout.setVisibility(View.VISIBLE);
            } else {
                saturationLayout.startAnimation(slideInAnimation);
                saturationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Second tap on the same control: the panel closes and no other panel opens in its
            // place.
            saturationLayout.startAnimation(slideOutAnimation);
            saturationLayout.setVisibility(View.INVISIBLE);
        }
    }

    // captures the preview layout and saves it as a PNG on external storage

    public void saveCapture() {

        // The capture layout must already be measured; captureView sizes its bitmap from the
        // view's current width and height.
        Bitmap captureBitmap = captureView(captureLayout);

        // Bitmap.createBitmap(Bitmap) yields an immutable bitmap with the same pixels as the
        // capture, and that bitmap is what gets written.
        saveBitmapToFile(Bitmap.createBitmap(captureBitmap));

    }

    /**
     * Chooses a base directory, ensures the target folder exists, and writes the bitmap as a
     * randomly numbered PNG. It then asks the media scanner to index the file so gallery apps can
     * list it.
     */
    private void saveBitmapToFile(Bitmap bitmap) {

        File baseDir;

        // Falls back to the app's private files directory when external storage is not mounted. A
        // file saved there stays outside shared storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            baseDir = Environment.getExternalStorageDirectory();

        } else {

            baseDir = getFilesDir();

        }

        galleryDir = new File(baseDir.getAbsolutePath() + "/" + "girl makeup" + "/" + "photo");//Store in this folder

        // mkdirs returns false when the folder already exists, so a printed false is normal on
        // every save after the first.
        boolean success = galleryDir.mkdirs();

        System.out.println(success);

        // nextInt(10000) yields 0 to 9999, so only ten thousand names exist. A repeated number
        // replaces the earlier picture through the delete below.
        String fileName = "LovePhotoFrames-" + new Random().nextInt(10000) + ".png";

        savedFile = new File(galleryDir, fileName);

        if (savedFile.exists()) {

            boolean delete = savedFile.delete();

            System.out.println(delete);
        }

        try {

            FileOutputStream out = new FileOutputStream(savedFile);

            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

            out.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Scanning is asynchronous; the lambda runs later on the scanner's callback, after this
        // method has returned.
        MediaScannerConnection.scanFile(this,

                new String[]{savedFile.toString()},

                null,

                (path, uri) -> EffectsActivity.logScanResult(path, uri));

        String imgSaved = savedFile.toString();

        System.out.println(imgSaved);

    }

    /**
     * Same toggle pattern as the saturation panel, but the panel to close is searched in the order
     * contrast, saturation, brightness, whisker.
     */
    private void showSmoothControls() {
        if (effectsList.getVisibility() == View.VISIBLE) {
            effectsList.setVisibility(View.INVISIBLE);
        }
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (smoothLayout.getVisibility() == View.INVISIBLE) {
            if (contrastLayout.getVisibility() == View.VISIBLE) {
                contrastLayout.startAnimation(slideOutAnimation);
                contrastLayout.setVisibility(View.INVISIBLE);

                smoothLayout.startAnimation(slideInAnimation);
                smoothLayout.setVisibility(View.VISIBLE);
            } else if (saturationLayout.getVisibility() == View.VISIBLE) {
                saturationLayout.startAnimation(slideOutAnimation);
                saturationLayout.setVisibility(View.INVISIBLE);

                smoothLayout.startAnimation(slideInAnimation);
                smoothLayout.setVisibility(View.VISIBLE);
            } else if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.startAnimation(slideOutAnimation);
                brightnessLayout.setVisibility(View.INVISIBLE);

                smoothLayout.startAnimation(slideInAnimation);
                smoothLayout.setVisibility(View.VISIBLE);
            } else if (whiskerLayout.getVisibility() == View.VISIBLE) {
                whiskerLayout.startAnimation(slideOutAnimation);
                whiskerLayout.setVisibility(View.INVISIBLE);

                smoothLayout.startAnimation(slideInAnimation);
                smoothLayout.setVisibility(View.VISIBLE);
            } else {

                smoothLayout.startAnimation(slideInAnimation);
                smoothLayout.setVisibility(View.VISIBLE);
            }
        } else {
            smoothLayout.startAnimation(slideOutAnimation);
            smoothLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Falls back to initialBitmap while nothing is committed. Progress is divided by 256, so 0
     * gives grayscale, 128 gives 0.5 (half saturation) and 256 gives 1.0, the unchanged image.
     * Higher values oversaturate.
     */
    private void applySaturation() {

        if (currentBitmap == null) {

            currentBitmap = initialBitmap;
        }

        float saturation = (float) saturationSeek.getProgress() / 256;

        // The source is always the committed bitmap, not the previous scratch result, so dragging
        // back and forth never compounds the effect.
        saturatedBitmap = saturateBitmap(currentBitmap, saturation);

        previewImage.setImageBitmap(saturatedBitmap);

    }

    /**
     * Draws the source through a saturation ColorMatrix into a new ARGB_8888 bitmap of the same
     * size, leaving the source untouched. A null source finishes the activity and returns null,
     * which the caller then sets on the preview.
     */
    private Bitmap saturateBitmap(Bitmap bitmap, float saturation) {

        if (bitmap != null) {

            Bitmap saturated = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(saturated);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();

            colorMatrix.setSaturation(saturation);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            paint.setColorFilter(filter);

            canvas.drawBitmap(bitmap, 0, 0, paint);

            return saturated;

        } else {

            finish();

            return null;

        }
    }

    /**
     * Same toggle pattern for the whisker panel, closing the first visible one of contrast,
     * saturation, brightness and smooth. Its seek bar uses the activity's own listener, whose only
     * effect is resetPreview on release.
     */
    private void showWhiskerControls() {

        if (effectsList.getVisibility() == View.VISIBLE) {
            effectsList.setVisibility(View.INVISIBLE);
        }

        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (whiskerLayout.getVisibility() == View.INVISIBLE) {
            if (contrastLayout.getVisibility() == View.VISIBLE) {
                contrastLayout.startAnimation(slideOutAnimation);
                contrastLayout.setVisibility(View.INVISIBLE);

                whiskerLayout.startAnimation(slideInAnimation);
                whiskerLayout.setVisibility(View.VISIBLE);
            } else if (saturationLayout.getVisibility() == View.VISIBLE) {
                saturationLayout.startAnimation(slideOutAnimation);
                saturationLayout.setVisibility(View.INVISIBLE);

                whiskerLayout.startAnimation(slideInAnimation);
                whiskerLayout.setVisibility(View.VISIBLE);
            } else if (brightnessLayout.getVisibility() == View.VISIBLE) {
                brightnessLayout.startAnimation(slideOutAnimation);
                brightnessLayout.setVisibility(View.INVISIBLE);

                whiskerLayout.startAnimation(slideInAnimation);
                whiskerLayout.setVisibility(View.VISIBLE);
            } else if (smoothLayout.getVisibility() == View.VISIBLE) {
                smoothLayout.startAnimation(slideOutAnimation);
                smoothLayout.setVisibility(View.INVISIBLE);

                whiskerLayout.startAnimation(slideInAnimation);
                whiskerLayout.setVisibility(View.VISIBLE);
            } else {

                whiskerLayout.startAnimation(slideInAnimation);
                whiskerLayout.setVisibility(View.VISIBLE);

            }
        } else {

            whiskerLayout.startAnimation(slideOutAnimation);
            whiskerLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Same toggle pattern for the brightness panel, closing the first visible one of contrast,
     * saturation, smooth and whisker.
     */
    private void showBrightnessControls() {

        if (effectsList.getVisibility() == View.VISIBLE) {
            effectsList.setVisibility(View.INVISIBLE);
        }
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {
            seekBarsLayout.setVisibility(View.VISIBLE);
        }
        if (brightnessLayout.getVisibility() == View.INVISIBLE) {
            if (contrastLayout.getVisibility() == View.VISIBLE) {
                contrastLayout.startAnimation(slideOutAnimation);
                contrastLayout.setVisibility(View.INVISIBLE);
                brightnessLayout.startAnimation(slideInAnimation);
                brightnessLayout.setVisibility(View.VISIBLE);
            } else if (saturationLayout.getVisibility() == View.VISIBLE) {
                saturationLayout.startAnimation(slideOutAnimation);
                saturationLayout.setVisibility(View.INVISIBLE);
                brightnessLayout.startAnimation(slideInAnimation);
                brightnessLayout.setVisibility(View.VISIBLE);
            } else if (smoothLayout.getVisibility() == View.VISIBLE) {
                smoothLayout.startAnimation(slideOutAnimation);
                smoothLayout.setVisibility(View.INVISIBLE);
                brightnessLayout.startAnimation(slideInAnimation);
                brightnessLayout.setVisibility(View.VISIBLE);
            } else if (whiskerLayout.getVisibility() == View.VISIBLE) {
                whiskerLayout.startAnimation(slideOutAnimation);
                whiskerLayout.setVisibility(View.INVISIBLE);
                brightnessLayout.startAnimation(slideInAnimation);
                brightnessLayout.setVisibility(View.VISIBLE);
            } else {

                brightnessLayout.startAnimation(slideInAnimation);
                brightnessLayout.setVisibility(View.VISIBLE);
            }
        } else {

            brightnessLayout.startAnimation(slideOutAnimation);
            brightnessLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at its current size. A view not yet laid out has
     * zero width or height, and Bitmap.createBitmap throws IllegalArgumentException for zero
     * sizes.
     */
    private Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Drawable background = view.getBackground();

        // Fills the canvas with the background, or white when there is none, before the view draws
        // itself, so transparent areas come out as white rather than clear in the PNG.
        if (background != null) {

            background.draw(canvas);

        } else {

            canvas.drawColor(Color.WHITE);

        }

        view.draw(canvas);

        return bitmap;

    }

    /**
     * Same toggle pattern for the contrast panel, closing the first visible one of brightness,
     * saturation, smooth and whisker.
     */
    private void showContrastControls() {

        if (effectsList.getVisibility() == View.VISIBLE) {

            effectsList.setVisibility(View.INVISIBLE);

        }
        if (seekBarsLayout.getVisibility() == View.INVISIBLE) {

            seekBarsLayout.setVisibility(View.VISIBLE);

        }
        if (contrastLayout.getVisibility() == View.INVISIBLE) {

            if (brightnessLayout.getVisibility() == View.VISIBLE) {

                brightnessLayout.startAnimation(slideOutAnimation);

                brightnessLayout.setVisibility(View.INVISIBLE);

                contrastLayout.startAnimation(slideInAnimation);

                contrastLayout.setVisibility(View.VISIBLE);

            } else if (saturationLayout.getVisibility() == View.VISIBLE) {

                saturationLayout.startAnimation(slideOutAnimation);

                saturationLayout.setVisibility(View.INVISIBLE);

                contrastLayout.startAnimation(slideInAnimation);

                contrastLayout.setVisibility(View.VISIBLE);

            } else if (smoothLayout.getVisibility() == View.VISIBLE) {

                smoothLayout.startAnimation(slideOutAnimation);

                smoothLayout.setVisibility(View.INVISIBLE);

                contrastLayout.startAnimation(slideInAnimation);

                contrastLayout.setVisibility(View.VISIBLE);

            } else if (whiskerLayout.getVisibility() == View.VISIBLE) {

                whiskerLayout.startAnimation(slideOutAnimation);

                whiskerLayout.setVisibility(View.INVISIBLE);

                contrastLayout.startAnimation(slideInAnimation);

                contrastLayout.setVisibility(View.VISIBLE);

            } else {

                contrastLayout.startAnimation(slideInAnimation);

                contrastLayout.setVisibility(View.VISIBLE);

            }

        } else {

            contrastLayout.startAnimation(slideOutAnimation);

            contrastLayout.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Flips the effects strip and always hides the slider container, so opening the strip also
     * closes any open slider panel. The view argument is there to match View.OnClickListener.
     */
    private void toggleEffectsList(View view) {

        if (effectsList.getVisibility() == View.INVISIBLE) {
            effectsList.setVisibility(View.VISIBLE);
        } else {

            effectsList.setVisibility(View.INVISIBLE);
        }
        seekBarsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The first back press only closes an open effects strip. Otherwise the activity finishes
     * without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (effectsList.getVisibility() == View.VISIBLE) {
            effectsList.setVisibility(View.INVISIBLE);
        } else {

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop);

        // Created up front so the Done task normally finds the folder; onPreExecute checks again
        // before writing.
        tempDir = new File(getFilesDir() + "tempImages");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        findViewById(R.id.back_hom).setOnClickListener(this::onBackClicked);

        TextView textView = (TextView) findViewById(R.id.done);

        // Done runs the bounce and starts the save task in the same click. The animation listener
        // does nothing, so the activity may finish before the bounce ends.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });


                v.startAnimation(animation);

                // onPreExecute captures the layout on the UI thread, where views may be drawn.
                // doInBackground writes the PNG off the UI thread. onPostExecute returns the path
                // and closes the screen.
                new AsyncTask<Void, Void, Void>() {

                    Bitmap captureBitmap;
                    File imageFile;

                    private void logScanResult(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        // Random number from 0 to 9999; a clash replaces the older temp file
                        // through the delete below.
                        String imageName = "image" + new Random().nextInt(10000) + ".png";

                        imageFile = new File(tempDir, imageName);

                        if (imageFile.exists()) {

                            boolean del = imageFile.delete();

                            System.out.println(del);

                        }

                        // Try-with-resources closes the stream even when compress throws. A
                        // failure is only printed, and the caller still receives the path.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                            captureBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.toString()}, null,
                                (path, uri) -> logScanResult(path, uri));

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);


                        Intent intent = new Intent();
                        // The caller reads the saved PNG path from the "path" extra alongside
                        // RESULT_OK.
                        intent.putExtra("path", imageFile.toString());
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        // The capture must happen here rather than in doInBackground, because
                        // drawing views off the UI thread is not allowed.
                        captureBitmap = Bitmap.createBitmap(captureView(captureLayout));

                        if (!tempDir.exists()) {

                            boolean avl = tempDir.mkdirs();

                            System.out.println(avl);
                        }
                    }

                }.execute();

            }

        });
        captureLayout = (RelativeLayout) findViewById(R.id.capture_rel_layout);

        seekBarsLayout = (RelativeLayout) findViewById(R.id.all_seeks);

        previewImage = (ImageView) findViewById(R.id.sel_img_view);

        // Thumbnails are rendered from this bundled image rather than from the user's bitmap, so
        // they show each filter's style, not the final result.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);

        effectsList = (RecyclerView) findViewById(R.id.effects_recycle);

        whiskerLayout = (LinearLayout) findViewById(R.id.whisker_seka_lin_layout);

        smoothLayout = (LinearLayout) findViewById(R.id.smooth_sek_lin_layout);

        brightnessLayout = (LinearLayout) findViewById(R.id.bright_sek_lin_layout);

        contrastLayout = (LinearLayout) findViewById(R.id.contrast_seek_lin_layout);

        saturationLayout = (LinearLayout) findViewById(R.id.saturation_layout_main);

        aspectLayout = (LinearLayout) findViewById(R.id.aspect);

        brightnessSeek = (SeekBar) findViewById(R.id.seek_bar_brightness);

        contrastSeek = (SeekBar) findViewById(R.id.seek_bar_cont_rant);

        saturationSeek = (SeekBar) findViewById(R.id.seek_bar_red);

        smoothSeek = (SeekBar) findViewById(R.id.seek_bar_smooth);

        // Smooth and whisker both report to the activity's own listener methods rather than to
        // listeners of their own.
        SeekBar whiskerSeek = findViewById(R.id.seek_bar_whisking);

        smoothSeek.setOnSeekBarChangeListener(this);

        whiskerSeek.setOnSeekBarChangeListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(),

                LinearLayoutManager.HORIZONTAL, false);

        effectsList.setLayoutManager(manager);

        // The adapter is given the same list that ThumbnailLoadTask fills, so each notify shows
        // the entries added so far.
        effectsAdapter = new EffectsAdapter(getApplicationContext(), thumbnails);

        effectsList.setAdapter(effectsAdapter);

        effectsAdapter.setEffectClickListener(EffectsActivity.this);

        // Starts rendering the thirty thumbnails while the rest of the screen is still being set
        // up.
        new ThumbnailLoadTask().execute();

        final Animation effectsBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation saveBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation whiskerBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation smoothBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation brightnessBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation contrastBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        Animation saturationBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);

        new ProgressDialog(this).setMessage("Saving Your Image.....");

        // The static handoff from GridBitmapsActivity; a null here leads to finish in the pre-draw
        // listener below. initialBitmap keeps this original so presets and first slider moves
        // always start from it.
        sourceBitmap = GridBitmapsActivity.bitmapToEdit;

        initialBitmap = sourceBitmap;

        previewImage.setImageBitmap(sourceBitmap);

        // sizes the capture layout to fit the source bitmap once the container has been measured
        aspectLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Removed first so this runs only once; left registered it would reapply layout
                // params before every frame.
                aspectLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                int finalHeight = aspectLayout.getMeasuredHeight();

                int finalWidth = aspectLayout.getMeasuredWidth();

                RelativeLayout.LayoutParams lap = new RelativeLayout.LayoutParams(finalWidth, finalHeight);

                lap.addRule(RelativeLayout.CENTER_IN_PARENT);

                if (sourceBitmap != null) {

                    // The result of SizeCalculator.fitSize for the bitmap's dimensions within the
                    // container becomes both the capture layout size and the published preview
                    // size.
                    Point size = SizeCalculator.fitSize(sourceBitmap.getWidth(), sourceBitmap.getHeight(), aspectLayout.getWidth(), aspectLayout.getHeight());

                    LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(size.x, size.y);

                    captureLayout.setLayoutParams(flp);

                    previewWidth = size.x;

                    previewHeight = size.y;

                } else {
                    // Without a source bitmap there is nothing to edit, so the screen closes.
                    finish();
                }
                // Returning true lets the current frame draw.
                return true;
            }

        });

        // The saturation slider follows the drag-then-commit pattern: each progress change renders
        // from currentBitmap, and release commits the scratch result. The same listener also fires
        // for progress set from code.
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySaturation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touch that leaves the progress as it was commits the current image unchanged.
                saturatedBitmap = currentBitmap;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the last rendered result, so later sliders build on the saturated image.
                currentBitmap = saturatedBitmap;
            }
        });

        // Range 0 to 180, starting at zero.
        brightnessSeek.setMax(180);

        brightnessSeek.setProgress(0);

        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (currentBitmap == null) {

                    currentBitmap = initialBitmap;
                }

                // Integer division halves progress: 180 becomes 90 and 7 becomes 3, so the offset
                // passed is 0 to 90.
                brightnessBitmap = adjustBrightness(currentBitmap, brightnessSeek.getProgress() / 2);

                previewImage.setImageBitmap(brightnessBitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeding the scratch with the committed image means a touch that never changes
                // progress commits nothing new.
                brightnessBitmap = currentBitmap;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                currentBitmap = brightnessBitmap;

            }

        });

        // Six contrast steps from 0 to 5; step 0 maps to scale 1, the unchanged image.
        contrastSeek.setMax(5);

        contrastSeek.setProgress(0);

        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (currentBitmap == null) {

                    currentBitmap = initialBitmap;
                }

                // Float division: progress 3 gives 3 / 3 = 1.0, which adjustContrast turns into
                // scale 2.
                contrastBitmap = adjustContrast(currentBitmap, progress /contrastScale);

                previewImage.setImageBitmap(contrastBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same seeding as brightness, so an unmoved touch keeps the committed image.
                contrastBitmap = currentBitmap;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                currentBitmap = contrastBitmap;
            }
        });

        // Toggles at the start of the bounce rather than at its end, mirroring toggleEffectsList.
        effectsBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (effectsList.getVisibility() == View.INVISIBLE) {

                    effectsList.setVisibility(View.VISIBLE);
                } else {

                    effectsList.setVisibility(View.INVISIBLE);
                }
                seekBarsLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }

        });

        whiskerBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showWhiskerControls();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Saves only after the bounce finishes, writing to the gallery folder instead of returning
        // a result.
        saveBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                saveCapture();

            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }
        });

        smoothBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showSmoothControls();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        brightnessBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showBrightnessControls();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contrastBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showContrastControls();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        saturationBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showSaturationControls();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // These buttons call their handlers directly, without any bounce animation.
        findViewById(R.id.effects).setOnClickListener(this::toggleEffectsList);

        findViewById(R.id.brightness).setOnClickListener(this::onBrightnessClicked);

        findViewById(R.id.contrast).setOnClickListener(this::onContrastClicked);

        findViewById(R.id.saturation).setOnClickListener(this::onSaturationClicked);

        // The white_skin button opens the whisker panel.
        findViewById(R.id.white_skin).setOnClickListener(this::onWhiteSkinClicked);
    }

    private void onWhiteSkinClicked(View view) {

        showWhiskerControls();
    }

    private void onBackClicked(View view) {

        finish();
    }

    private void onBrightnessClicked(View view) {

        showBrightnessControls();
    }

    private void onContrastClicked(View view) {

        showContrastControls();
    }

    private void onSaturationClicked(View view) {

        showSaturationControls();
    }

    /**
     * Returns a new bitmap with the same size and config as the source, drawn through a colour
     * matrix that lifts red, green and blue equally. A null source finishes the activity and
     * returns null.
     */
    public Bitmap adjustBrightness(Bitmap bitmap, float value) {

        if (bitmap != null) {

            // Each row adds 1 + value to its channel on the 0 to 255 scale, clamped at 255, and
            // alpha passes through. At value 90 every channel gains 91; even value 0 adds 1.
            ColorMatrix brightnessMatrix = new ColorMatrix(new float[]
                    {
                            1, 0, 0, 0, 1 + value,
                            0, 1, 0, 0, 1 + value,
                            0, 0, 1, 0, 1 + value,
                            0, 0, 0, 1, 0
                    });

            Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(ret);

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return ret;

        } else {

            finish();

            return null;
        }
    }

    /**
     * Contrast as a colour matrix: each channel becomes c * scale + translate with scale = value +
     * 1. A null source finishes the activity and returns null.
     */
    public Bitmap adjustContrast(Bitmap bitmap, float value) {

        if (bitmap != null) {

            value = value + 1;

            float scale = value;

            // Chosen so mid-gray stays fixed: 127.5 * scale + (-0.5 * scale + 0.5) * 255 = 127.5.
            // At scale 2 the translate is -127.5, so channel 200 becomes 272.5, clamped to 255,
            // and channel 50 becomes -27.5, clamped to 0.
            float translate = (-.5f * scale + .5f) * 255f;

            ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                    scale, 0, 0, 0, translate,
                    0, scale, 0, 0, translate,
                    0, 0, scale, 0, translate,
                    0, 0, 0, 1, 0});

            Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            Canvas canvas = new Canvas(ret);

            Paint paint = new Paint();

            paint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));

            canvas.drawBitmap(bitmap, 0, 0, paint);

            return ret;

        } else {

            finish();

            return null;
        }
    }

    /**
     * Applies the tapped preset to initialBitmap, so earlier slider edits and any previous preset
     * are discarded; the result becomes the new committed image.
     */
    @Override
    public void onEffectClick(View view, int position) {

        new FilterTask(position, initialBitmap).execute();
    }

    /**
     * Shows currentBitmap again only when the smooth slider sits at zero. That replaces any
     * uncommitted scratch image with the last commit. Smooth and whisker releases both call this,
     * and both test the smooth slider.
     */
    protected void resetPreview() {

        int smoothProgress = smoothSeek.getProgress();

        System.out.println("1111.....");

        if (smoothProgress == 0) {

            previewImage.setImageBitmap(currentBitmap);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Smooth and whisker drags leave the preview unchanged while moving; only their release has an
     * effect.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        resetPreview();
    }

    /**
     * Shows a blocking dialog, renders the preset on a background thread, then commits and
     * displays the result on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class FilterTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        int effectIndex;
        /**
         * Shadows the activity's field of the same name; this one is the image to filter, fixed at
         * construction.
         */
        Bitmap sourceBitmap;

        FilterTask(int index, Bitmap source) {

            // Adds one because adapter position 0 shows filter 1. Tapping the fifth thumbnail,
            // position 4, applies filter 5.
            effectIndex = index + 1;
            sourceBitmap = source;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            return ImageFilters.applyFilter(effectIndex, sourceBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();

            }
            // Becomes the committed image, so the sliders now build on the filtered picture.
            currentBitmap = bitmap;

            previewImage.setImageBitmap(currentBitmap);
        }

        @Override
        protected void onPreExecute() {
            // A fresh non-cancelable dialog per task, which blocks further taps until the filter
            // finishes.
            progressDialog = new Dialog(EffectsActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.dialog_progress);
            Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);
            progressDialog.findViewById(R.id.avi).startAnimation(rotation);
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Indices 1 through 30, one thumbnail each, in the order the adapter positions expect.
            for (int i = 1; i < 31; i++) {

                // Rendering stays on the background thread; only the list change below moves to
                // the UI thread.
                Bitmap thumb = ImageFilters.applyFilter(i, defaultBitmap);
                // The adapter's backing list is changed on the UI thread, which reads it, with a
                // refresh per thumbnail so they appear progressively rather than all at the end.
                runOnUiThread(() -> {
                    thumbnails.add(thumb);
                    ThumbnailLoadTask.this.notifyAdapter();
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // One more full refresh after the last posted addition.
            effectsAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Refreshes the whole strip.
         */
        private void notifyAdapter() {

            effectsAdapter.notifyDataSetChanged();
        }
    }

}
