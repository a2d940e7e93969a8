package delivery;

import android.graphics.Bitmap;

/** Sets the bitmap on the target directly. */
public final class DirectBitmapDeliverer implements BitmapDeliverer {

    /**
     * Sets the bitmap synchronously on the calling thread, with no transition or queuing step in
     * between.
     */
    @Override
    public void deliver(Bitmap bitmap, bitmaptarget.BitmapTarget target, CompletionCallback onComplete) {
        // The bitmap is set before deliver returns. onComplete is never invoked here.
        target.setBitmap(bitmap);
    }
}
