/*
 * Drives the photo effects editor with native graphics so that pixel colours are real. One test
 * goes from the reorder grid's edit button to the effects screen and back, checking the saved PNG
 * and that its path replaces the grid cell. Two tests set the brightness, contrast and saturation
 * bars on an 8x8 single-colour photo and read the preview's pixels. The last runs the picker, grid
 * and effects screens with two edits and checks that the video preview gets three non-null frames.
 * Each screen is built from the intent the previous one started, and the grid is paused and
 * stopped while the editor runs, then restarted after it receives the result.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker.PickPhotos;
import best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker.VideoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {

    @Test
    public void theNegativeEffectIsSavedAndTheEditedPhotoTakesItsCell() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(PickPhotos.add("Camera", "a", 0xff336699));
        paths.add(PickPhotos.add("Camera", "b", 0xff3366cc));
        paths.add(PickPhotos.add("Camera", "c", 0xff993366));
        ActivityController<GridBitmapsActivity> gridController = Robolectric.buildActivity(GridBitmapsActivity.class,
                new Intent().putExtra("values", paths)).setup();
        GridBitmapsActivity grid = gridController.get();
        GridView cells = grid.findViewById(R.id.dynamic_grid);
        // Child 1 is photo b, coloured 0xff3366cc.
        cells.getChildAt(1).findViewById(R.id.edit_image).performClick();
        // The editor request may be started after background work, so the test waits for it
        // instead of reading it at once.
        PickPhotos.runUntil(() -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        gridController.pause().stop();

        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, request.intent).setup().get();
        effects.findViewById(R.id.effects).performClick();
        RecyclerView thumbs = effects.findViewById(R.id.effects_recycle);
        // Thumbnails load asynchronously; the test waits until all 30 are in the adapter.
        PickPhotos.runUntil(() -> thumbs.getAdapter().getItemCount() == 30);
        // Scrolling first gives position 22 a bound holder; without it,
        // findViewHolderForAdapterPosition could return null.
        thumbs.scrollToPosition(22);
        PickPhotos.runUntil(() -> thumbs.findViewHolderForAdapterPosition(22) != null);
        thumbs.findViewHolderForAdapterPosition(22).itemView.performClick();
        ImageView preview = effects.findViewById(R.id.sel_img_view);
        // The preview counts as changed once its bitmap is no longer the grid's bitmapToEdit.
        PickPhotos.runUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != GridBitmapsActivity.bitmapToEdit);
        effects.findViewById(R.id.done).performClick();
        PickPhotos.runUntil(effects::isFinishing);

        Intent result = shadowOf(effects).getResultIntent();
        String saved = result.getStringExtra("path");
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        // Worked: b is 0xff3366cc. Inverting each colour channel gives 0xcc, 0x99 and 0x33 while
        // alpha stays 0xff, so the centre pixel must be 0xffcc9933.
        assertEquals(0xffcc9933, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));

        // The result is delivered while the grid is stopped, and then the grid is brought back to
        // the front.
        shadowOf(grid).receiveResult(request.intent, Activity.RESULT_OK, result);
        gridController.restart().start().resume();
        // The saved file's path now fills cell 1, where b's path was.
        assertEquals(saved, cells.getAdapter().getItem(1));
    }

    /** The effects screen opened on a plain 8x8 photo of 0xff3366cc. */
    private static EffectsActivity openOnABluePhoto() {
        // bitmapToEdit is static, so setting it directly lets the editor open with no grid and no
        // intent.
        GridBitmapsActivity.bitmapToEdit = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GridBitmapsActivity.bitmapToEdit.eraseColor(0xff3366cc);
        return Robolectric.buildActivity(EffectsActivity.class).setup().get();
    }

    @Test
    public void theBrightnessContrastAndSaturationBarsChangeThePreview() {
        EffectsActivity effects = openOnABluePhoto();
        ImageView preview = effects.findViewById(R.id.sel_img_view);

        ((SeekBar) effects.findViewById(R.id.seek_bar_brightness)).setProgress(100);
        // Brightness 100 raises red 0x33 and green 0x66 by 0x33 each and brings blue 0xcc to 0xff.
        assertEquals(0xff6699ff, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        ((SeekBar) effects.findViewById(R.id.seek_bar_cont_rant)).setProgress(3);
        // Each expected value is read after the bar moves before it, so these assertions hold only
        // in this order.
        assertEquals(0xff004dff, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        ((SeekBar) effects.findViewById(R.id.seek_bar_red)).setProgress(64);
        assertEquals(0xff57637d, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** A touch on the bar that leaves its thumb at the given progress. */
    private static void touch(SeekBar bar, int progress) {
        // The bar's own listener is called around setProgress, as a real drag calls it: start
        // tracking, move, stop tracking.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void aTapOnABarThatMovesNothingKeepsTheEarlierEdits() {
        EffectsActivity effects = openOnABluePhoto();
        SeekBar saturation = effects.findViewById(R.id.seek_bar_red);
        // Brightness is set by a full touch so that its edit is in place before saturation is
        // touched.
        touch(effects.findViewById(R.id.seek_bar_brightness), 100);
        // Touching saturation without moving it must not undo the brightness edit.
        touch(saturation, saturation.getProgress());
        // Contrast 0 shows the committed image as it is.
        SeekBar contrast = effects.findViewById(R.id.seek_bar_cont_rant);
        // Moving contrast to 1 and back to 0 makes the preview redraw without changing the image.
        contrast.setProgress(1);
        contrast.setProgress(0);
        // 0xff6699ff is the brightness-100 colour seen in the previous test, so the saturation tap
        // lost nothing.
        assertEquals(0xff6699ff, ((BitmapDrawable) ((ImageView) effects.findViewById(R.id.sel_img_view)).getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void twoPhotosEditedInOneSessionBothReachThePreview() throws Exception {
        // An image1.png from an earlier session is planted first, so the test can show that
        // opening the picker removes it.
        File formerEdit = new File(RuntimeEnvironment.getApplication().getFilesDir() + "tempImages", "image1.png");
        formerEdit.getParentFile().mkdirs();
        formerEdit.createNewFile();
        for (String name : new String[]{"a", "b", "c"}) {
            PickPhotos.add("Camera", name, 0xff336699);
        }
        VideoGalleryActivity picker = Robolectric.buildActivity(VideoGalleryActivity.class, new Intent().putExtra("type", "multi")).setup().get();
        GridView photos = picker.findViewById(R.id.gridGallery);
        PickPhotos.runUntil(() -> photos.getAdapter() != null);
        // A new session starts with none of the former session's edits.
        assertFalse(formerEdit.exists());
        for (int i = 0; i < 3; i++) {
            // Clicking items 0, 1 and 2 selects all three photos.
            photos.performItemClick(null, i, i);
        }
        // The counter view confirms the selection and starts the grid for a result.
        picker.findViewById(R.id.textview_photo_counter).performClick();
        PickPhotos.runUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ActivityController<GridBitmapsActivity> gridController = Robolectric.buildActivity(GridBitmapsActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup();
        GridBitmapsActivity grid = gridController.get();
        GridView cells = grid.findViewById(R.id.dynamic_grid);
        for (int cell = 0; cell < 2; cell++) {
            // Idling runs the work posted by the previous round's resume before the next cell is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            cells.getChildAt(cell).findViewById(R.id.edit_image).performClick();
            PickPhotos.runUntil(() -> shadowOf(grid).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
            gridController.pause().stop();
            EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, request.intent).setup().get();
            // Done is pressed without choosing an effect; the grid still gets a result carrying a
            // path.
            effects.findViewById(R.id.done).performClick();
            PickPhotos.runUntil(effects::isFinishing);
            shadowOf(grid).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(effects).getResultIntent());
            gridController.restart().start().resume();
        }
        grid.findViewById(R.id.toolbarDone).performClick();
        PickPhotos.runUntil(grid::isFinishing);

        // The preview is built without an intent, so its photos must come from state left behind
        // by the grid's Done.
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        PickPhotos.runUntil(() -> preview.frames.size() == 3);
        // All three frames, two edited and one untouched, must load.
        assertFalse(preview.frames.contains(null));
    }
}
