/*
 * Tests StickerView laid out at 400 by 400, holding one TextSticker with the text "Holiday" and
 * the tag "text". The listener records each callback as a string in events, so a test can compare
 * their exact order. touch sends synthetic events straight to onTouchEvent, and center maps the
 * sticker's centre through its matrix. The tests cover hit-testing before and after rotation,
 * dragging, constrained dragging, locking, and the flip, zoom and delete corner icons.
 */
package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sticker.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Callbacks append in order; the flip entry also records the sticker's flipped state after the
     * flip.
     */
    private final List<String> events = new ArrayList<>();
    private StickerView view;
    private TextSticker sticker;
    /** The sticker is added unscaled, centred on (200, 200). */
    private float halfWidth, halfHeight;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // An exact 400 by 400 layout puts the view centre at (200, 200), where the added sticker
        // is placed.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerAdded(BaseSticker s) { events.add("added"); }
            public void onStickerClicked(BaseSticker s) { events.add("clicked"); }
            public void onStickerDeleted(BaseSticker s) { events.add("deleted"); }
            public void onStickerFlipped(BaseSticker s) { events.add("flipped " + s.flipped); }
            public void onStickerSelected(BaseSticker s) { events.add("selected"); }
            public void onStickerTouched(BaseSticker s) { events.add("touched"); }
            public void onStickerDragFinished(BaseSticker s) { events.add("dragged"); }
            public void onStickerZoomFinished(BaseSticker s) { events.add("zoomed"); }
            public void onStickerDismissed(BaseSticker s) { events.add("dismissed"); }
        });
        sticker = new TextSticker(RuntimeEnvironment.getApplication());
        sticker.setText("Holiday");
        // Sized to its text before the halves are read, so they match the sticker as added.
        sticker.resizeText();
        halfWidth = sticker.getWidth() / 2f;
        halfHeight = sticker.getHeight() / 2f;
        view.addSticker(sticker, "text");
    }

    private boolean touch(int action, float x, float y) {
        // Every event has down time 0, event time 10 and meta state 0.
        return view.onTouchEvent(MotionEvent.obtain(0, 10, action, x, y, 0));
    }

    private PointF center() {
        PointF p = new PointF();
        ((BaseSticker) sticker).mapPoint(p, new float[2], new float[2]);
        return p;
    }

    @Test
    public void addedStickerIsCentredTaggedAndHitOnlyInsideItsOutline() {
        assertSame(sticker, view.getCurrentSticker());
        assertEquals("text", sticker.getTag());
        assertEquals(200, center().x, 0.01);
        assertEquals(200, center().y, 0.01);
        // A point 5 px inside the bottom-right corner hits the sticker, and one 5 px past the
        // right edge misses.
        assertSame(sticker, view.findSticker(200 + halfWidth - 5, 200 + halfHeight - 5));
        assertNull(view.findSticker(200 + halfWidth + 5, 200));
        // Rotated by 90 degrees, its width and height swap.
        sticker.getMatrix().postRotate(90, 200, 200);
        assertNull(view.findSticker(200 + halfWidth - 5, 200 + halfHeight - 5));
        assertSame(sticker, view.findSticker(200 + halfHeight - 5, 200 + halfWidth - 5));
    }

    @Test
    public void dragMovesTheStickerAndATouchBesideItPassesThroughAndDismisses() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        // Moving by (60, 30) moves the centre from (200, 200) to (260, 230).
        touch(MotionEvent.ACTION_MOVE, 260, 230);
        touch(MotionEvent.ACTION_UP, 260, 230);
        assertEquals(260, center().x, 0.01);
        assertEquals(230, center().y, 0.01);

        // A press outside every sticker returns false, so the event passes through, and the
        // current sticker is cleared.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertNull(view.getCurrentSticker());
        assertEquals(List.of("added", "touched", "dragged", "selected", "dismissed"), events);
    }

    @Test
    public void constrainedDragKeepsTheCentreInsideAndALockedViewIgnoresTouches() {
        view.setConstrained(true);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The unconstrained target would be (900, -300); constrained, the centre stops at the
        // view's bounds, (400, 0).
        touch(MotionEvent.ACTION_MOVE, 900, -300);
        assertEquals(400, center().x, 0.01);
        assertEquals(0, center().y, 0.01);

        view.setLocked(true);
        // The press falls on the sticker's new centre, yet a locked view still returns false.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 400, 0));
    }

    @Test
    public void cornerIconsFlipZoomRotateAndDelete() {
        // Top right: flip, twice.
        touch(MotionEvent.ACTION_DOWN, 200 + halfWidth, 200 - halfHeight);
        // The top-right icon sits at the sticker's corner, halfWidth right of and halfHeight above
        // the centre.
        touch(MotionEvent.ACTION_UP, 200 + halfWidth, 200 - halfHeight);
        assertTrue(sticker.flipped);
        touch(MotionEvent.ACTION_DOWN, 200 + halfWidth, 200 - halfHeight);
        touch(MotionEvent.ACTION_UP, 200 + halfWidth, 200 - halfHeight);
        assertFalse(sticker.flipped);
        // Bottom right: dragged twice as far from the centre and a quarter turn round it, the
        // sticker doubles and turns: its height across, its width down.
        touch(MotionEvent.ACTION_DOWN, 200 + halfWidth, 200 + halfHeight);
        // Relative to the centre, the grab moves from (halfWidth, halfHeight) to (-2 * halfHeight,
        // 2 * halfWidth), which is that vector turned a quarter and doubled.
        touch(MotionEvent.ACTION_MOVE, 200 - 2 * halfHeight, 200 + 2 * halfWidth);
        touch(MotionEvent.ACTION_UP, 200 - 2 * halfHeight, 200 + 2 * halfWidth);
        assertSame(sticker, view.findSticker(200 + 2 * halfHeight - 10, 200 + 2 * halfWidth - 10));
        assertNull(view.findSticker(200 + 2 * halfWidth - 10, 200 + 2 * halfHeight - 10));
        // Top left, now at the top right: delete.
        touch(MotionEvent.ACTION_DOWN, 200 + 2 * halfHeight, 200 - 2 * halfWidth);
        // The old top-left corner, (-halfWidth, -halfHeight), turned a quarter and doubled, lands
        // at (2 * halfHeight, -2 * halfWidth).
        touch(MotionEvent.ACTION_UP, 200 + 2 * halfHeight, 200 - 2 * halfWidth);
        assertNull(view.getCurrentSticker());
        assertNull(view.findSticker(200, 200));
        // Icon presses record only their own callbacks: no touched, dragged or selected entries
        // appear.
        assertEquals(List.of("added", "flipped true", "flipped false", "zoomed", "deleted"), events);
    }
}
