package encoder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Test
    public void framesFollowOneAnotherAtTheFrameRateOnEvenSides() {
        // 30 ticks per photo at 2 s per photo: 15 frames a second.
        assertEquals(0L, VideoEncoder.presentationTimeUs(0, 15f));
        assertEquals(1000000L, VideoEncoder.presentationTimeUs(15, 15f));
        assertEquals(4000000L, VideoEncoder.presentationTimeUs(60, 15f));
        assertEquals(638, VideoEncoder.evenSize(638));
        assertEquals(410, VideoEncoder.evenSize(411));
    }

    @Test
    public void framesBecomeYuv420WithInterleavedChroma() {
        Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        frame.setPixel(0, 0, Color.BLACK);
        byte[] yuv = VideoEncoder.toNv12(frame);
        assertEquals(4 * 2 * 3 / 2, yuv.length);
        assertEquals(16, yuv[0] & 0xff);
        assertEquals(235, yuv[1] & 0xff);
        // One U,V pair per 2x2 block, taken from its top-left pixel.
        assertEquals(128, yuv[8] & 0xff);
        assertEquals(128, yuv[9] & 0xff);
        assertEquals(128, yuv[10] & 0xff);
        assertEquals(128, yuv[11] & 0xff);
    }
}
