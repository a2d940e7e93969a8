package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerViewTest {

    /** A 100 x 50 sticker that draws nothing. */
    static class FramesBoxSticker extends BaseSticker {
        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public int getWidth() {
            return 100;
        }

        @Override
        public int getHeight() {
            return 50;
        }
    }

    private final List<String> events = new ArrayList<>();
    private StickerView view;
    private FramesBoxSticker sticker;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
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
        sticker = new FramesBoxSticker();
        view.addSticker(sticker, "text");
    }

    private boolean touch(int action, float x, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0, 10, action, x, y, 0));
    }

    private PointF center() {
        PointF p = new PointF();
        sticker.mapPoint(p, new float[2], new float[2]);
        return p;
    }

    @Test
    public void addedStickerIsCentredTaggedAndHitOnlyInsideItsOutline() {
        assertSame(sticker, view.getCurrentSticker());
        assertEquals("text", sticker.getTag());
        assertEquals(200, center().x, 0.01);
        assertEquals(200, center().y, 0.01);
        assertSame(sticker, view.findSticker(245, 220));
        assertNull(view.findSticker(255, 200));
        // Rotated by 90 degrees, the sticker stands 50 wide and 100 high.
        sticker.getMatrix().postRotate(90, 200, 200);
        assertNull(view.findSticker(245, 200));
        assertSame(sticker, view.findSticker(220, 245));
    }

    @Test
    public void dragMovesTheStickerAndATouchBesideItPassesThroughAndDismisses() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        touch(MotionEvent.ACTION_MOVE, 260, 230);
        touch(MotionEvent.ACTION_UP, 260, 230);
        assertEquals(260, center().x, 0.01);
        assertEquals(230, center().y, 0.01);

        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertNull(view.getCurrentSticker());
        assertEquals(List.of("added", "touched", "dragged", "selected", "dismissed"), events);
    }

    @Test
    public void constrainedDragKeepsTheCentreInsideAndALockedViewIgnoresTouches() {
        view.setConstrained(true);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 900, -300);
        assertEquals(400, center().x, 0.01);
        assertEquals(0, center().y, 0.01);

        view.setLocked(true);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 400, 0));
    }

    @Test
    public void cornerIconsFlipZoomRotateAndDelete() {
        // Top right: flip, twice.
        touch(MotionEvent.ACTION_DOWN, 250, 175);
        touch(MotionEvent.ACTION_UP, 250, 175);
        assertTrue(sticker.flipped);
        touch(MotionEvent.ACTION_DOWN, 250, 175);
        touch(MotionEvent.ACTION_UP, 250, 175);
        assertFalse(sticker.flipped);
        // Bottom right: dragged twice as far from the centre and a quarter turn round it, the
        // sticker doubles and turns: 100 wide, 200 high.
        touch(MotionEvent.ACTION_DOWN, 250, 225);
        touch(MotionEvent.ACTION_MOVE, 150, 300);
        touch(MotionEvent.ACTION_UP, 150, 300);
        assertSame(sticker, view.findSticker(240, 290));
        assertNull(view.findSticker(290, 200));
        // Top left, now at (250, 100): delete.
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        touch(MotionEvent.ACTION_UP, 250, 100);
        assertNull(view.getCurrentSticker());
        assertNull(view.findSticker(200, 200));
        assertEquals(List.of("added", "flipped true", "flipped false", "zoomed", "deleted"), events);
    }
}
