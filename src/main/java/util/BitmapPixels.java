package util;

import android.graphics.Bitmap;

public class BitmapPixels {
    /** The bitmap's pixels as ARGB ints, row by row. */
    public static int[] toPixelArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so pixel (x, y) sits at index y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
