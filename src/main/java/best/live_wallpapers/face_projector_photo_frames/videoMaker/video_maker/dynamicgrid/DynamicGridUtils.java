/*
 * Geometry and list helpers for the reorderable grid.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid;

import android.view.View;

import java.util.List;

class DynamicGridUtils {
    static float getHalfWidth(View view) {
        // Halving is integer division before the float conversion, so a width of 101 gives 50.0.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }

    static void moveItem(List items, int original, int newPosition) {
        // newPosition indexes the list after removal: moving 0 to 2 in [a, b, c, d] gives [b, c,
        // a, d].
        items.add(newPosition, items.remove(original));
    }
}
