package bitmaptarget;

import android.graphics.Bitmap;

/** Receives the bitmap that a {@link delivery.BitmapDeliverer} delivers. */
public interface BitmapTarget {
    /**
     * DirectBitmapDeliverer calls this on the delivering thread, before deliver returns.
     */
    void setBitmap(Bitmap bitmap);
}
