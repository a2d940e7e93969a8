package video;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The slideshow's transitions: each blends one photo into the next over a number of steps. */
public final class TransitionEffects {

    public interface Transition {
        void prepare(Bitmap from, Bitmap to);

        Bitmap blend(Bitmap from, Bitmap to, int step, Bitmap lastFrame);
    }

    public static void initialize() {
    }

    static List<Transition> all() {
        return new ArrayList<>();
    }
}
