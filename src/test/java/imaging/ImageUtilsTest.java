/*
 * Checks under Robolectric that ImageUtils fits a photo inside the video size, builds a frame of
 * exactly that size, and picks the centred crop of the video's shape.
 */
package imaging;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void photosAreFittedAndComposedToTheVideoSize() {
        Bitmap wide = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        // Width is the tighter limit (638/1200 is less than 411/600), so the height becomes 600 *
        // 638 / 1200 = 319.
        Bitmap scaled = ImageUtils.scaledCopy(wide, 638, 411);
        assertEquals(638, scaled.getWidth());
        assertEquals(319, scaled.getHeight());
        Bitmap frame = ImageUtils.composeBackground(wide, scaled, 638, 411, 1.0F, 0.0F);
        assertEquals(638, frame.getWidth());
        assertEquals(411, frame.getHeight());
    }

    @Test
    public void theBackgroundIsTheCentredCropOfTheVideoShape() {
        // A square target keeps the full 600 height, so the crop is 600 wide, starting at (1200 -
        // 600) / 2 = 300.
        assertEquals(new Rect(300, 0, 900, 600), ImageUtils.coverCrop(1200, 600, 400, 400));
        assertEquals(new Rect(0, 150, 600, 450), ImageUtils.coverCrop(600, 600, 800, 400));
    }
}
