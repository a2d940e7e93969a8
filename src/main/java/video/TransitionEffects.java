package video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The slideshow's transitions: each blends one photo into the next over a number of steps. */
public final class TransitionEffects {

    public interface Transition {
        void prepare(Bitmap from, Bitmap to);

        Bitmap blend(Bitmap from, Bitmap to, int step, Bitmap lastFrame);
    }

    /**
     * Steps in one blend: BackgroundFrameView prepares each pair and steps from -1 to 16;
     * VideoPreviewView initializes before each pair and steps from -1 to 20.
     */
    static final int PREPARED_STEPS = 17;
    static final int INITIALIZED_STEPS = 21;
    /**
     * Shared by all transitions: prepare() sets 17 and initialize() sets 21, and the last call
     * decides how progress() scales every later blend.
     */
    static int steps = PREPARED_STEPS;

    public static final Transition FADE = new Fade();
    public static final Transition SLIDE_UP = new Slide(0, -1);
    public static final Transition CUBE_UP = new CubeUp();
    public static final Transition SHINE = new Shine();

    private TransitionEffects() {
    }

    public static void initialize() {
        steps = INITIALIZED_STEPS;
    }

    static List<Transition> of(Transition... transitions) {
        // Copied into an ArrayList so the list can grow, unlike the fixed-size Arrays.asList.
        return new ArrayList<>(Arrays.asList(transitions));
    }

    /** Share of the blend done at a step: 0 at step -1, 1 at the last step and after. */
    static float progress(int step) {
        // With 17 steps: step -1 gives 0, step 7 gives 8/16 = 0.5, step 15 gives 1 and step 16 is
        // clamped to 1. With 21 steps step 19 gives 1.
        return Math.max(0f, Math.min(1f, (step + 1) / (float) (steps - 1)));
    }

    /** Draws the pair at a progress t into a new bitmap the size of the first photo. */
    abstract static class Base implements Transition {
        @Override
        public void prepare(Bitmap from, Bitmap to) {
            // Every prepare resets the count to 17, even after initialize().
            steps = PREPARED_STEPS;
        }

        @Override
        public Bitmap blend(Bitmap from, Bitmap to, int step, Bitmap lastFrame) {
            int width = from.getWidth();
            int height = from.getHeight();
            // The result always has the first photo's size; the second photo is stretched to fit
            // it.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            draw(new Canvas(result), from, to, progress(step), width, height);
            return result;
        }

        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int width, int height);

        static void fill(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, Paint paint) {
            canvas.drawBitmap(bitmap, null, new android.graphics.RectF(left, top, right, bottom), paint);
        }
    }

    static final class Fade extends Base {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int width, int height) {
            fill(canvas, from, 0, 0, width, height, null);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Alpha grows from 0 to 255 with t: t 0.5 gives 128.
            paint.setAlpha(Math.round(255 * t));
            fill(canvas, to, 0, 0, width, height, paint);
        }
    }

    /** The next photo pushes the current one out in the direction (dx, dy). */
    static final class Slide extends Base {
        private final int dx, dy;

        Slide(int dx, int dy) {
            this.dx = dx;
            this.dy = dy;
        }

        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int width, int height) {
            // At t 0 the current photo fills the frame; at t 1 it has moved one full width or
            // height along (dx, dy).
            float x = dx * t * width;
            float y = dy * t * height;
            fill(canvas, from, x, y, x + width, y + height, null);
            // The next photo trails one frame behind: for SLIDE_UP (0, -1) at t 0.5 on 800 px, the
            // current photo spans -400 to 400 and the next one 400 to 1200.
            float toX = x - dx * width;
            float toY = y - dy * height;
            fill(canvas, to, toX, toY, toX + width, toY + height, null);
        }
    }

    /** A cube turning upwards: the current face shrinks to the top while the next grows from below. */
    static final class CubeUp extends Base {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int width, int height) {
            // The seam between the faces moves from the bottom at t 0 to the top at t 1.
            float edge = (1 - t) * height;
            // The sides pull in most at mid-turn, by 10% of the width at t 0.5 (72 px on 720), and
            // not at all at t 0 or 1.
            float inset = width * 0.1f * (float) Math.sin(Math.PI * t);
            fill(canvas, from, inset, 0, width - inset, edge, null);
            fill(canvas, to, inset, edge, width - inset, height, null);
        }
    }

    /** A cross-fade under a bright band sweeping across the picture. */
    static final class Shine extends Base {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int width, int height) {
            FADE_DRAWER.draw(canvas, from, to, t, width, height);
            // The centre travels from -width/2 to 3*width/2, so the band starts and ends fully
            // outside: on 400 px it spans -300 to -100, then 500 to 700.
            float centre = -width / 2f + t * width * 2f;
            Paint band = new Paint();
            // Transparent ends with CLAMP leave the rest of the picture untouched.
            band.setShader(new LinearGradient(centre - width / 4f, 0, centre + width / 4f, 0,
                    new int[]{Color.TRANSPARENT, Color.argb(160, 255, 255, 255), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, band);
        }

        /**
         * One shared Fade draws the cross-fade under the band.
         */
        private static final Fade FADE_DRAWER = new Fade();
    }
}
