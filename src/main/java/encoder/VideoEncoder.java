/*
 * Calls go in order: constructor, setSlotPositions, prepare, encodeFrame once per frame, then
 * isDone. prepare reads the whole audio into memory first, because the muxer only starts when the
 * video codec reports its output format, and the audio track has to be added at that same moment.
 * Video samples go to the muxer as they come out of the codec; the buffered audio samples are
 * written after the video's end of stream. Frame timestamps come from a counter, not from the
 * caller.
 */
package encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.VideoPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the slideshow to an .mp4: each frame, under the captured overlay (frame art, stickers
 * and text), is encoded to H.264 by MediaCodec; the chosen audio is read with MediaExtractor, cut
 * to the video's length and, unless it is AAC already, decoded and re-encoded to AAC; MediaMuxer
 * writes both tracks. The file is complete once isDone() returns true.
 */
public class VideoEncoder {
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000L;
    /**
     * At end of stream, drain gives up after 100 empty waits, about one second.
     */
    private static final int END_OF_STREAM_TRIES = 100;

    private final File outputFile;
    private final int width, height;
    private final float frameRate;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final List<Sample> audioSamples = new ArrayList<>();
    private MediaFormat audioFormat;
    private MediaCodec videoCodec;
    private MediaMuxer muxer;
    /**
     * -1 until the track is added to the muxer; audioTrack stays -1 when there is no audio.
     */
    private int videoTrack = -1, audioTrack = -1;
    /**
     * done becomes true only if the muxer was started, that is, if the video codec produced its
     * output format.
     */
    private boolean muxerStarted, done;
    /**
     * Number of frames queued so far; it sets each frame's timestamp.
     */
    private long frameCount;
    /** The frame view's slot positions on its 800x480 layout; the overlay is cut at them. */
    private int[] xPositions, yPositions;

    public VideoEncoder(VideoPreviewActivity activity, File outputFile, int width, int height, float frameRate) {
        this.outputFile = outputFile;
        // H.264 needs even sides.
        this.width = evenSize(width);
        this.height = evenSize(height);
        this.frameRate = frameRate;
    }

    public void setSlotPositions(int[] xPositions, int[] yPositions) {
        this.xPositions = xPositions;
        this.yPositions = yPositions;
    }

    static int evenSize(int size) {
        // Clears the lowest bit and keeps at least 2: 721 becomes 720, and 1 becomes 0 and then 2.
        return Math.max(2, size & ~1);
    }

    /** Opens the codec and the muxer, and reads at most seconds of the audio (null for none). */
    public void prepare(String audioPath, int seconds) {
        try {
            if (audioPath != null) {
                // Seconds become microseconds: 15 gives 15,000,000.
                readAudio(audioPath, seconds * 1000000L);
            }
            MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            // Semi-planar YUV 4:2:0 is the layout toNv12 produces.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Above 1.5 megapixels the bit rate is 8 Mbit/s: 1920x1080 (2,073,600 pixels) gets
            // 8,000,000 and 1280x720 (921,600) gets 4,000,000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height > 1500000 ? 8000000 : 4000000);
            // The rate is rounded, with 1 as the floor: 29.97 gives 30 and 0.4 gives 1.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.max(1, Math.round(frameRate)));
            // One key frame each second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
            videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            // The muxer is created but not started; drain starts it once the codec's output format
            // is known.
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the video encoder", e);
        }
    }

    /** Encodes one frame; frames are timed one after another at the frame rate. */
    public void encodeFrame(Bitmap frame, int slot) {
        byte[] yuv = toNv12(compose(frame, slot));
        int index;
        // When no input buffer is free, encoded output is drained so that the codec can free one.
        while ((index = videoCodec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        ByteBuffer input = videoCodec.getInputBuffer(index);
        input.clear();
        // Copies no more than the buffer can take if it is smaller than the frame.
        int size = Math.min(yuv.length, input.remaining());
        input.put(yuv, 0, size);
        // Post-increment gives the first frame timestamp 0.
        videoCodec.queueInputBuffer(index, 0, size, presentationTimeUs(frameCount++, frameRate), 0);
        drain(false);
    }

    /** Finishes the file after the last frame: true once it is written. */
    public boolean isDone() {
        // finish runs once, because it sets videoCodec to null; before prepare, videoCodec is null
        // too and this returns false.
        if (!done && videoCodec != null) {
            finish();
        }
        return done;
    }

    static long presentationTimeUs(long frame, float frameRate) {
        // Frame 45 at 30 fps gives 1,500,000 µs; at 29.97 fps it gives 45,000,000 / 29.97, about
        // 1,501,501 µs.
        return (long) (frame * 1000000L / frameRate);
    }

    /** The frame's video-sized top-left part, with the overlay's part over the slot's window on top. */
    Bitmap compose(Bitmap frame, int slot) {
        // The result is always the video size; source and destination rects are equal, so the
        // frame's top-left width x height part is copied unscaled.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect whole = new Rect(0, 0, width, height);
        canvas.drawBitmap(frame, whole, whole, null);
        Bitmap overlay = MyApplication.frameBitmap;
        if (overlay != null) {
            // Slot positions on the 800x480 layout are scaled to the overlay: x 200 on a 1600-wide
            // overlay gives 400, y 120 on a 960-high overlay gives 240; a video-sized window at
            // that point is drawn over the whole frame.
            int left = xPositions[slot] * overlay.getWidth() / 800;
            int top = yPositions[slot] * overlay.getHeight() / 480;
            canvas.drawBitmap(overlay, new Rect(left, top, left + width, top + height), whole, null);
        }
        return result;
    }

    /** ARGB to YUV 4:2:0 with interleaved U/V (NV12), BT.601 limited range. */
    static byte[] toNv12(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // A full luma plane plus a half-size plane of U/V pairs: 4x2 pixels give 8 + 4 = 12 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        // The U/V pairs start right after the luma plane.
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // White (255, 255, 255) gives (56,100 + 128) >> 8 = 219, plus 16 = 235; black
                // gives 16.
                yuv[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U/V pair per 2x2 block, taken from its top-left pixel; the length test keeps
                // writes inside the array.
                if ((j & 1) == 0 && (i & 1) == 0 && uv + 1 < yuv.length) {
                    // Any grey gives 0 before the +128, so U and V are both 128.
                    yuv[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** Moves the encoded video to the muxer; at the end of the stream, until the codec's last buffer. */
    private void drain(boolean endOfStream) {
        // tries only counts empty waits at end of stream.
        int tries = 0;
        while (true) {
            int index = videoCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Outside end of stream it returns at the first empty wait, so encodeFrame does
                // not block waiting for output.
                if (!endOfStream || ++tries > END_OF_STREAM_TRIES) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer takes tracks only before start, so the audio track is added here
                // together with the video track.
                videoTrack = muxer.addTrack(videoCodec.getOutputFormat());
                if (audioFormat != null) {
                    audioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = videoCodec.getOutputBuffer(index);
                // Codec-config buffers are skipped because the track format already carries them,
                // and nothing is written before the muxer starts.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                    muxer.writeSampleData(videoTrack, data, info);
                }
                // Each output buffer goes back to the codec whether or not it was written.
                videoCodec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void finish() {
        int index;
        while ((index = videoCodec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        // An empty buffer flagged end of stream, timed one frame after the last frame.
        videoCodec.queueInputBuffer(index, 0, 0, presentationTimeUs(frameCount, frameRate), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        // Audio goes in after all the video, and each sample carries its own timestamp; it is
        // skipped when there is no audio track or the muxer never started.
        if (muxerStarted && audioTrack >= 0) {
            MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
            for (Sample sample : audioSamples) {
                // Each sample is written whole, from offset 0.
                sampleInfo.set(0, sample.data.length, sample.timeUs, sample.flags);
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(sample.data), sampleInfo);
            }
        }
        videoCodec.stop();
        videoCodec.release();
        videoCodec = null;
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
        // Left false when no output format ever arrived, so the caller can tell that no playable
        // file was written.
        done = muxerStarted;
    }

    /** Reads the audio up to maxUs into AAC samples, re-encoding it when it is not AAC. */
    private void readAudio(String path, long maxUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = -1;
            // The first track whose MIME type starts with "audio/" is used.
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                }
            }
            // With no audio track, audioFormat stays null and the file gets video only.
            if (track < 0) {
                return;
            }
            extractor.selectTrack(track);
            MediaFormat source = extractor.getTrackFormat(track);
            if (AUDIO_MIME.equals(source.getString(MediaFormat.KEY_MIME))) {
                // Each compressed sample is read into this 256 KiB buffer and then copied out.
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                int size;
                // Stops at the end of the track or at the first sample past maxUs.
                while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= maxUs) {
                    byte[] data = new byte[size];
                    buffer.position(0);
                    buffer.get(data, 0, size);
                    // Only the key-frame flag is kept from the sample's flags.
                    audioSamples.add(new Sample(data, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME));
                    extractor.advance();
                }
                // The source format itself becomes the muxer's audio track format.
                audioFormat = source;
            } else {
                transcode(extractor, source, maxUs);
            }
        } finally {
            extractor.release();
        }
    }

    /** Decodes the extractor's track to PCM and encodes that PCM to AAC samples. */
    private void transcode(MediaExtractor extractor, MediaFormat source, long maxUs) throws IOException {
        // The AAC output keeps the source's sample rate and channel count.
        int sampleRate = source.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = source.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec decoder = MediaCodec.createDecoderByType(source.getString(MediaFormat.KEY_MIME));
        decoder.configure(source, null, null, 0);
        decoder.start();
        MediaFormat target = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, channels);
        target.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        target.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec aac = MediaCodec.createEncoderByType(AUDIO_MIME);
        aac.configure(target, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        aac.start();
        MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
        // Timestamps come from the PCM byte count, taking 2 bytes per sample: 176,400 bytes of
        // stereo at 44,100 Hz is 1,000,000 µs.
        long pcmBytes = 0;
        boolean inputDone = false, pcmDone = false, aacDone = false;
        // One decoded PCM buffer, fed to the encoder over as many input buffers as it needs;
        // pendingOffset marks how much is sent.
        byte[] pending = null;
        int pendingOffset = 0;
        // Each pass advances three stages (extractor to decoder, decoder to pending, pending to
        // encoder) and then collects encoder output.
        while (!aacDone) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    // End of the track or a sample past maxUs sends the decoder an empty
                    // end-of-stream buffer.
                    if (size < 0 || extractor.getSampleTime() > maxUs) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            // New decoder output is taken only after the previous buffer is fully sent.
            if (pending == null && !pcmDone) {
                int out = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                if (out >= 0) {
                    ByteBuffer pcm = decoder.getOutputBuffer(out);
                    pending = new byte[decoded.size];
                    pcm.position(decoded.offset);
                    pcm.get(pending);
                    pendingOffset = 0;
                    pcmDone = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    decoder.releaseOutputBuffer(out, false);
                }
            }
            if (pending != null) {
                int in = aac.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = aac.getInputBuffer(in);
                    buffer.clear();
                    int size = Math.min(buffer.remaining(), pending.length - pendingOffset);
                    buffer.put(pending, pendingOffset, size);
                    pendingOffset += size;
                    // End of stream goes to the encoder with the final piece of the decoder's last
                    // buffer.
                    boolean last = pcmDone && pendingOffset == pending.length;
                    aac.queueInputBuffer(in, 0, size, pcmBytes * 1000000L / (2L * channels * sampleRate), last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    pcmBytes += size;
                    if (pendingOffset == pending.length) {
                        pending = null;
                    }
                }
            }
            int out = aac.dequeueOutputBuffer(encoded, TIMEOUT_US);
            // The encoder's output format becomes the muxer's audio track format.
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                audioFormat = aac.getOutputFormat();
            } else if (out >= 0) {
                // Codec-config buffers are not stored as samples.
                if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                    byte[] data = new byte[encoded.size];
                    ByteBuffer buffer = aac.getOutputBuffer(out);
                    buffer.position(encoded.offset);
                    buffer.get(data);
                    audioSamples.add(new Sample(data, encoded.presentationTimeUs, 0));
                }
                // The loop ends when the encoder flags end of stream.
                aacDone = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                aac.releaseOutputBuffer(out, false);
            }
        }
        decoder.stop();
        decoder.release();
        aac.stop();
        aac.release();
    }

    /**
     * Copied compressed audio bytes with their timestamp and flags, held until finish writes them.
     */
    private static final class Sample {
        final byte[] data;
        final long timeUs;
        final int flags;

        Sample(byte[] data, long timeUs, int flags) {
            this.data = data;
            this.timeUs = timeUs;
            this.flags = flags;
        }
    }
}
