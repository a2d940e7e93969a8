package delivery;

import android.graphics.Bitmap;

/** Delivers a decoded bitmap to a target. */
public interface BitmapDeliverer {
    /**
     * The onComplete callback is handed over with the bitmap and the target it is meant for.
     */
    void deliver(Bitmap bitmap, bitmaptarget.BitmapTarget target, CompletionCallback onComplete);
}
