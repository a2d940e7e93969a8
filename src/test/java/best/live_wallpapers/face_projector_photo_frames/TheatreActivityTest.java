/*
 * Robolectric tests for the theatre editor, reusing the frame, text and save helpers of
 * ProjectorPhotoFrameTest. The main test opens the editor on frame 4 with a media-store photo,
 * pinches the photo to twice its size and picks another frame. It then adds a text sticker, flips
 * it with a tap on one top corner, deletes it with a tap on the other and saves. fingers builds
 * the multi-pointer events, and tapCorner finds where a sticker corner shows on screen.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrameTest.addText;
import static best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrameTest.frameOf;
import static best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrameTest.saveAndLeave;
import static best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrameTest.saveAndShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.custom_gallery.FramesMediaStoreProvider;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.BaseSticker;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TheatreActivityTest {

    /** A touch event with one pointer per x, y pair. */
    static MotionEvent fingers(int action, float... xy) {
        // Pairs are read in order and an odd trailing value is dropped. Pointer ids run from 0 to
        // count - 1, so pointer i keeps its id across events built this way.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Button state, meta state and flags stay zero; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Taps the view at a corner (0 top left, 1 top right) of the sticker as it shows. */
    static void tapCorner(StickerView view, BaseSticker sticker, int corner) {
        // Corner 1 maps to local x = width and corner 0 to x = 0, swapped when the sticker is
        // flipped, since a flip shows the left edge on the right. For example, corner 1 gives
        // (width, 0) unflipped and (0, 0) flipped.
        float[] point = {(corner == 1) != sticker.flipped ? sticker.getWidth() : 0, 0};
        // Maps the local corner through the sticker's matrix into view coordinates.
        sticker.getMatrix().mapPoints(point);
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, point[0], point[1]));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, point[0], point[1]));
    }

    @Test
    public void zoomsThePhotoChangesFrameFlipsAndDeletesTextAndSaves() throws Exception {
        // A static value set before the editor is built.
        LaunchPage.selectedOption = 2;
        FramesMediaStoreProvider.install();
        String path = FramesMediaStoreProvider.addPhoto("Camera", "c1.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheatreActivity.class)
                .putExtra("selectedframe", 4).putExtra("path", path);
        TheatreActivity activity = Robolectric.buildActivity(TheatreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView frame = activity.findViewById(R.id.frames);
        assertEquals(R.drawable.theatre17, frameOf(frame));

        // Two fingers 100 px apart spread to 200 px: the photo doubles in size.
        ImageView photo = activity.findViewById(R.id.userphoto1);
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down as pointer index 1, 100 px right of the first.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Each finger moves 50 px outward along the same row, so the pair stays level and no skew
        // is expected.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        assertEquals(0, values[Matrix.MSKEW_X], 0.01);

        activity.findViewById(R.id.backgrd).performClick();
        RecyclerView strip = activity.findViewById(R.id.bg_recycler);
        // Binds the strip's view holders before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_back_linear).performClick();
        assertEquals(R.drawable.theatre2, frameOf(frame));

        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        addText(activity.findViewById(R.id.addtext), "Hi");
        BaseSticker sticker = stickerView.getCurrentSticker();
        // Tapping the shown top right corner flips the sticker.
        tapCorner(stickerView, sticker, 1);
        assertTrue(sticker.flipped);
        // Corner 0 is found with the flip applied, so this hits the sticker's shown top left,
        // which removes it.
        tapCorner(stickerView, sticker, 0);
        assertNull(stickerView.getCurrentSticker());

        saveAndShare(activity);
    }

    @Test
    public void savesFromTheMainThreadAndQuietlyWhenTheScreenIsLeftMeanwhile() throws Exception {
        saveAndLeave(Robolectric.buildActivity(TheatreActivity.class).setup());
    }
}
