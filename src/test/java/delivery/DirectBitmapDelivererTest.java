/*
 * Checks that DirectBitmapDeliverer hands the bitmap to its target synchronously: the same
 * instance arrives on the caller's thread before deliver returns. One-element arrays let the
 * lambda record what it saw, and the completion callback needs no overrides.
 */
package delivery;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectBitmapDelivererTest {

    @Test
    public void deliverSetsTheBitmapOnTheTargetBeforeReturning() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap[] received = new Bitmap[1];
        Thread[] thread = new Thread[1];
        BitmapDeliverer deliverer = new DirectBitmapDeliverer();

        deliverer.deliver(bitmap, b -> {
            received[0] = b;
            thread[0] = Thread.currentThread();
        }, new CompletionCallback() { });

        assertSame(bitmap, received[0]);
        assertSame(Thread.currentThread(), thread[0]);
    }
}
