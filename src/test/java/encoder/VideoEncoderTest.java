/*
 * Tests VideoEncoder's static helpers for frame timing, even sizing and NV12 conversion, plus one
 * full run that muxes an AAC track with 30 encoded frames into an .mp4 file. The run registers the
 * audio with Robolectric's media extractor under the same path the encoder is then given.
 */
package encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Test
    public void framesFollowOneAnotherAtTheFrameRateOnEvenSides() {
        // 30 ticks per photo at 2 s per photo: 15 frames a second.
        assertEquals(1000000L, VideoEncoder.presentationTimeUs(15, 15f));
        // Odd sizes are rounded down to even, so 411 becomes 410 while 638 stays.
        assertEquals(638, VideoEncoder.evenSize(638));
        assertEquals(410, VideoEncoder.evenSize(411));
    }

    @Test
    public void theChosenAacTrackIsWrittenWithTheVideo() throws Exception {
        String track = "/sdcard/Music/track.m4a";
        byte[] sound = "aac-samples".getBytes();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(track), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), sound);
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4");
        // A 64 × 48 output at 15 frames a second.
        VideoEncoder encoder = new VideoEncoder(null, out, 64, 48, 15f);
        encoder.prepare(track, 2);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // After these 30 frames the encoder must report done.
        for (int i = 0; i < 30; i++) {
            encoder.encodeFrame(frame, 0);
        }
        assertTrue(encoder.isDone());
        // Robolectric's muxer writes the samples as they come: the video frames, then the audio.
        byte[] written = Files.readAllBytes(out.toPath());
        assertTrue(written.length > sound.length);
        // The last bytes of the file must be exactly the registered audio samples.
        assertArrayEquals(sound, Arrays.copyOfRange(written, written.length - sound.length, written.length));
    }

    @Test
    public void framesBecomeYuv420WithInterleavedChroma() {
        Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        frame.setPixel(0, 0, Color.BLACK);
        frame.setPixel(2, 0, Color.RED);
        // The 4 × 2 frame gives 8 luma bytes, then 4 chroma bytes for its two 2 × 2 blocks: 8 × 3
        // / 2 = 12.
        byte[] yuv = VideoEncoder.toNv12(frame);
        assertEquals(4 * 2 * 3 / 2, yuv.length);
        // Luma is in video range: black maps to 16 and white to 235.
        assertEquals(16, yuv[0] & 0xff);
        assertEquals(235, yuv[1] & 0xff);
        // One U,V pair per 2x2 block, taken from its top-left pixel: black's, then red's.
        assertEquals(128, yuv[8] & 0xff);
        assertEquals(128, yuv[9] & 0xff);
        assertEquals(90, yuv[10] & 0xff);
        assertEquals(240, yuv[11] & 0xff);
    }
}
