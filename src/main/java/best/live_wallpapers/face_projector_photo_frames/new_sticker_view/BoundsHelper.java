/*
 * Computes the smallest axis-aligned rectangle around a flat array of x,y pairs and writes it into
 * the caller's RectF.
 */
package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import android.graphics.RectF;

class BoundsHelper {

    static void calculateBounds(RectF bounds, float[] mappedPoints) {
        //First, Assign the extreme values so any point replaces them
        bounds.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // Visits the array in pairs (i-1, i); with an odd length the last value is skipped.
        for (int i = 1; i < mappedPoints.length; i += 2) {
            // Rounding to one decimal absorbs rotation error, so 99.99998 counts as 100.0 and a
            // point exactly on an edge stays inside.
            float x = Math.round(mappedPoints[i - 1] * 10F) / 10F;
            float y = Math.round(mappedPoints[i] * 10F) / 10F;
            bounds.left = x < bounds.left ? x : bounds.left;
            bounds.top = y < bounds.top ? y : bounds.top;
            bounds.right = x > bounds.right ? x : bounds.right;
            bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
        }
        // With no pairs the infinities stay in place, and sort swaps them into a box that spans
        // everything.
        bounds.sort();
    }
}
