/*
 * Robolectric tests for the projector photo editor, plus static helpers that TheatreActivityTest
 * reuses for the same controls. The main test opens the editor on a media-store photo with frame
 * 3, drags the photo, picks another frame from the strip and swaps the photo through the gallery.
 * It then adds and styles a text sticker and saves. Frame checks compare the resource id each
 * background drawable was built from, and text checks draw the sticker view into a recording
 * canvas. Saving is checked by waiting for the share screen, and again by destroying the editor
 * right after the tap.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.custom_gallery.FramesMediaStoreProvider;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;
import best.live_wallpapers.face_projector_photo_frames.share_classes.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import sticker.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class ProjectorPhotoFrameTest {

    /**
     * Resource id the view's background drawable was created from, as Robolectric records it;
     * frames and highlighted cards are told apart by it.
     */
    static int frameOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static View card(RecyclerView strip, int position) {
        // The position must have a bound view holder, so the strip must have laid it out;
        // otherwise findViewHolderForAdapterPosition returns null and this throws.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_back_linear);
    }

    static void touch(View view, int action, float x, float y) {
        // Single-pointer event with down time and event time both zero; only the action and
        // position matter to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Types the text in the editor's text dialog and confirms it. */
    static void addText(View addTextButton, String text) {
        addTextButton.performClick();
        // Takes the latest dialog, so no other dialog may open between the click and this lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Runs work the OK button posted, so the sticker is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text events of the sticker view drawn once. */
    static ShadowCanvas drawn(StickerView stickerView) {
        // Robolectric's canvas records drawText calls whatever the bitmap size, so 10 by 10 is
        // enough. Each call draws afresh, so with one text sticker, event 0 is its text and paint
        // as of this draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        stickerView.draw(canvas);
        return shadowOf(canvas);
    }

    /** Taps save and waits for the share screen; returns its intent after checking the saved file. */
    static Intent saveAndShare(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.save).performClick();
        // The save completes asynchronously, so the main looper is polled until a start is queued.
        // peek leaves it queued for the getNextStartedActivity below.
        FramesMediaStoreProvider.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertTrue(saved.exists());
        // Saved images are expected in Pictures/ProjectorPhotoFrames on external storage.
        File frames = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ProjectorPhotoFrames");
        assertEquals(frames, saved.getParentFile());
        // The editor finishes itself once it hands over to the share screen.
        assertTrue(editor.isFinishing());
        return share;
    }

    /**
     * Taps save and leaves the screen at once: the frame is drawn into the image on the main
     * thread, and the file written after the screen is gone opens nothing and throws nothing.
     */
    static void saveAndLeave(ActivityController<? extends Activity> controller) throws InterruptedException {
        Activity editor = controller.get();
        // A one-element array lets the anonymous drawable below set the flag.
        boolean[] drawnOffMain = {false};
        // Replaces the frame with a drawable that notes any draw off the main looper, so a save
        // that renders the frame elsewhere is caught.
        editor.findViewById(R.id.frames).setBackground(new ColorDrawable(Color.RED) {
            @Override
            public void draw(Canvas canvas) {
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        });
        editor.findViewById(R.id.save).performClick();
        // Tears the editor down before the save can report back.
        controller.pause().stop().destroy();
        // A path reaching the media scanner marks the file as written.
        FramesMediaStoreProvider.idleUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The result is posted to the main looper right after the scan.
        Thread.sleep(100);
        // Runs the posted result, which must then start nothing from the destroyed editor.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawnOffMain[0]);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void movesThePhotoChangesFrameAndPhotoAddsColouredTextAndSaves() throws Exception {
        FramesMediaStoreProvider.install();
        String path = FramesMediaStoreProvider.addPhoto("Camera", "c1.png");
        // Frame 3 shows san4 here; strip position 1 shows san2 below, and no frame extra shows
        // san1 in the next test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectorPhotoFrame.class)
                .putExtra("selectedframe", 3).putExtra("path", path);
        ProjectorPhotoFrame activity = Robolectric.buildActivity(ProjectorPhotoFrame.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView frame = activity.findViewById(R.id.frames);
        ImageView photo = activity.findViewById(R.id.userphoto1);
        assertEquals(R.drawable.san4, frameOf(frame));

        // Drag the first photo through the sticker view and the frame above it: the frame dims and its
        // right half covers the photo while the finger is down.
        View capture = activity.findViewById(R.id.capturelayout);
        touch(capture, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(0.8f, frame.getAlpha(), 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userphoto_dummy2).getVisibility());
        touch(capture, MotionEvent.ACTION_MOVE, 40, 30);
        touch(capture, MotionEvent.ACTION_UP, 40, 30);
        float[] values = new float[9];
        // A drag from (10, 10) to (40, 30) moves 30 across and 20 down, which is the translation
        // the photo's matrix must now hold.
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);
        // Lifting the finger restores full opacity.
        assertEquals(1f, frame.getAlpha(), 0.001);

        activity.findViewById(R.id.backgrd).performClick();
        RecyclerView strip = activity.findViewById(R.id.bg_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // The strip opens on the frame in use; a pick moves the highlight to it.
        assertEquals(R.drawable.button_pressed, frameOf(card(strip, 3)));
        card(strip, 1).performClick();
        assertEquals(R.drawable.san2, frameOf(frame));
        // Runs the posted highlight update before the cards are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.button_pressed, frameOf(card(strip, 1)));
        assertNotEquals(R.drawable.button_pressed, frameOf(card(strip, 3)));

        Drawable before = photo.getDrawable();
        activity.findViewById(R.id.back).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the gallery request from the queue, so later checks see only new starts.
        shadowOf(activity).clearNextStartedActivities();
        // Back from the gallery keeps the photo.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertSame(before, photo.getDrawable());
        // Runs the real gallery on the same intent and returns it finished, so its result code and
        // data go back as a real pick would.
        GalleryActivity picked = FramesMediaStoreProvider.pickFirstPhoto(gallery.intent);
        shadowOf(activity).receiveResult(gallery.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        assertNotSame(before, photo.getDrawable());

        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        addText(activity.findViewById(R.id.addtext), "Hello");
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        // The new text sticker is current, tagged "text", brings up the colour bar and is first
        // drawn in white.
        assertEquals("text", sticker.getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_thumb).getVisibility());
        assertEquals("Hello", drawn(stickerView).getDrawnTextEvent(0).text);
        assertEquals(Color.WHITE, drawn(stickerView).getDrawnTextEvent(0).paint.getColor());

        // The bar's left end is black.
        touch(activity.findViewById(R.id.color_scc_linear), MotionEvent.ACTION_DOWN, 0, 10);
        assertEquals(Color.BLACK, drawn(stickerView).getDrawnTextEvent(0).paint.getColor());

        // Typeface before the font tap, compared by identity after it.
        Typeface typeface = drawn(stickerView).getDrawnTextEvent(0).paint.getTypeface();
        RecyclerView fonts = activity.findViewById(R.id.font_recycler);
        // The font at position 0 is applied to the current text sticker.
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_font).performClick();
        assertNotSame(typeface, drawn(stickerView).getDrawnTextEvent(0).paint.getTypeface());

        saveAndShare(activity);
    }

    @Test
    public void opensOnTheFirstFrameWithoutAFrameExtraAndAFontTapWithoutTextDoesNothing() {
        // Built without extras: no frame and no photo path.
        ProjectorPhotoFrame activity = Robolectric.buildActivity(ProjectorPhotoFrame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.san1, frameOf(activity.findViewById(R.id.frames)));

        RecyclerView fonts = activity.findViewById(R.id.font_recycler);
        // With no sticker, the font tap adds none.
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_font).performClick();
        assertNull(((StickerView) activity.findViewById(R.id.sticker_view)).getCurrentSticker());
    }

    @Test
    public void savesFromTheMainThreadAndQuietlyWhenTheScreenIsLeftMeanwhile() throws Exception {
        saveAndLeave(Robolectric.buildActivity(ProjectorPhotoFrame.class).setup());
    }
}
