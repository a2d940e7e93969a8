/*
 * Plays and records a slideshow of 30 frames per photo as a view, blending each adjacent pair of
 * bitmaps with a transition and drawing it at a slot position scaled to screen width. Screen width
 * and the scaled layout height are measured once at construction, and each frame is drawn over the
 * destination photo rather than a black background. One frameCount drives both modes: playback
 * advances it each draw, passes it to activity.seekFromBubble and redraws after frameDelayMs.
 * After start() each draw renders, encodes and redraws at once until the encoder reports done and
 * the file goes to the activity.
 */
package video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.VideoPreviewActivity;

import encoder.VideoEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class VideoPreviewView extends View{
    private VideoPreviewActivity  activity;
    private ArrayList<Bitmap> frames;
    private File outputFile;
    private  VideoEncoder encoder;
    private int totalFrames,frameIndex, nextFrameIndex,frameCount;
    private boolean recording,finished=false;
    private float secondsPerPhoto;
    private long frameDelayMs;
    private TransitionEffects.Transition effect;
    private String audioPath;
    private int slot;
    int currentEffectIndex = -1;
    /**
     * Measured once in the constructor and reused by every draw, e.g. screen width 1080 gives
     * scaledHeight 1080*480/800 = 648.
     */
    private int screenWidth, scaledHeight;
    /**
     * Offsets on an 800-by-480 layout, indexed by slot in both arrays, so both need an entry for
     * every slot used.
     */
    int[] yPositions ={37,105,126,107,46,66,95,68,20,149,78,61,21,33};
    int[] xPositions ={166,206,196,187,149,193,181,145,160,178,192,165,167,210};

    public VideoPreviewView(VideoPreviewActivity  activity, ArrayList<Bitmap> frames, int slot) {
        super(activity);
        this.activity =activity;
        this.frames =frames;
        this.slot =slot;
        this.totalFrames = (frames.size()-1) * 30;
        if (AppStorage.videoDirectory != null && !AppStorage.videoDirectory.exists()) {
            boolean mkdirs = AppStorage.videoDirectory.mkdirs();
            System.out.println(mkdirs);
        }

        secondsPerPhoto = MyApplication.getInstance().getScale();
        // e.g. 2 seconds per photo gives 2000/30, which the long cast truncates to 66 ms between
        // playback frames.
        frameDelayMs = (long) (secondsPerPhoto * 1000 / 30);
        if (!AppStorage.videoDirectory.exists()) {
            boolean mkdirs = AppStorage.videoDirectory.mkdirs();
            System.out.println(mkdirs);
        }
        // Named once per view, so repeated recordings from this view target the same file.
        outputFile = new File(AppStorage.videoDirectory, getVideoName());

        // Match view size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        scaledHeight = screenWidth * 480 / 800;
    }

    /**
     * Blends the current pair at a step equal to the frame's offset within the pair, capped at 21
     * and lowered by one: frameCount 65 in pair 2 gives 5, passed as 4, and frameCount 90 gives
     * 30, capped, passed as 20. The destination photo is drawn first, so it shows wherever the
     * blended frame leaves pixels transparent.
     */
    Bitmap renderFrame(int fromIndex, int toIndex, TransitionEffects.Transition effect) {
        int step = frameCount - fromIndex*30;
        if (step>21) {
            step=21;
        }
        Bitmap from = frames.get(fromIndex);
        Bitmap to = frames.get(toIndex);
        step--;
        Bitmap frame = effect.blend(from, to, step, MyApplication.lastFrame);

        Bitmap mutableBitmap = Bitmap.createBitmap(MyApplication.screenHeight, MyApplication.screenWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(frames.get(toIndex), 0,0,null);
        canvas.drawBitmap(frame, 0,0,new Paint());

        return mutableBitmap;
    }
    public void setFinished(boolean finished){
        this.finished=finished;
        invalidate();
    }
    /**
     * Must precede any recording draw, since that branch uses encoder; it rewinds, clears the
     * effect sentinel and opens the encoder with the selected music path, if any.
     */
    public void start() {
        finished = false;
        recording = true;
        frameCount = 0;
        currentEffectIndex = -1;
        if (MyApplication.getInstance().getSelectedMusic() != null) {
            audioPath = MyApplication.getInstance().getSelectedMusic().path;
        }
        // 30f / secondsPerPhoto makes 30 encoded frames last one photo's time, e.g. 2 seconds
        // gives 15 fps.
        encoder = new VideoEncoder(activity, outputFile, MyApplication.videoWidth, MyApplication.videoHeight, 30f / secondsPerPhoto);
        encoder.setSlotPositions(xPositions, yPositions);
        int  audioDurationInSeconds = (int) ((MyApplication.getInstance().getPhotos().size() - 1) * MyApplication.getInstance().getScale());
        encoder.prepare(audioPath,audioDurationInSeconds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Recomputed on every draw from the kept list reference, so a growing list lengthens
            // the run; 6 photos give 150 frames.
            totalFrames = (frames.size() - 1) * 30;
            if (!recording) {
                // Playback ends only when the list holds every photo; until then the count stays
                // at the end with the progress indicator shown.
                if (frameCount == totalFrames) {
                    if (frames.size() == MyApplication.getInstance().getPhotos().size()) {
                        activity.setProgressVisible(false);
                        frameCount = 0;
                        finished = true;
                        activity.resetPlayer();
                    } else {
                        activity.setProgressVisible(true);
                    }
                } else {
                    // Playback: advance one frame
                    if (frameCount < totalFrames) {
                        frameCount++;
                        // Frame n belongs to pair (n - 1) / 30, so frames 1 to 30 use photos 0 and
                        // 1, and frame 31 starts photos 1 and 2.
                        frameIndex = (frameCount - 1) / 30;
                        nextFrameIndex = frameIndex + 1;
                        activity.setProgressVisible(false);

                        if (currentEffectIndex != frameIndex) {
                            currentEffectIndex = frameIndex;
                            // Runs once per new pair, before that pair's transition is chosen by
                            // cycling through the list with the pair index.
                            TransitionEffects.initialize();
                            effect = MyApplication.effectType.getTransitions().get(frameIndex % MyApplication.effectType.getTransitions().size());
                        }
                        activity.seekFromBubble(frameCount);
                    } else {
                        activity.setProgressVisible(true);
                    }
                }

                // Rendered in every playback state, so the end state redraws the last pair with
                // its last effect.
                Bitmap frame = renderFrame(frameIndex, nextFrameIndex, effect);
                int scaledTopMargin = yPositions[slot] * scaledHeight / 480;
                canvas.drawBitmap(frame, xPositions[slot] * screenWidth / 800, scaledTopMargin, null);
                // A finished view stops rescheduling; setFinished(false) or setCount restarts
                // drawing through invalidate.
                if (!finished) {
                    postInvalidateDelayed(frameDelayMs);
                }
            } else {
                // Recording for export
                if (frameCount == totalFrames) {
                    // Once the file is written the view leaves recording, so a later draw plays.
                    if (encoder.isDone()) {
                        recording = false;
                        frameCount = 0;
                        currentEffectIndex = -1;
                        activity.onVideoSaved(outputFile);
                    }
                } else {
                    frameCount++;
                    // These are locals, so the pair fields used by playback keep their old values
                    // during recording.
                    int frameIndex = (frameCount - 1) / 30;
                    int nextFrameIndex = frameIndex + 1;

                    if (currentEffectIndex != frameIndex) {
                        TransitionEffects.initialize();
                        effect = MyApplication.effectType.getTransitions().get(frameIndex % MyApplication.effectType.getTransitions().size());
                        currentEffectIndex = frameIndex;
                    }

                    Bitmap frame = renderFrame(frameIndex, nextFrameIndex, effect);
                    int scaledTopMargin = yPositions[this.slot] * scaledHeight / 480;
                    canvas.drawBitmap(frame, xPositions[this.slot] * screenWidth / 800, scaledTopMargin, null);
                    // Report progress
                    int progress = (int) ((frameCount / (float) totalFrames) * 100);
                    // e.g. frame 75 of 150 reports 50.
                    activity.onProgressUpdate(progress);

                    encoder.encodeFrame(frame, this.slot);
                    // Follows encoding at once, driving the next recorded frame with no delay.
                    invalidate();
                }
            }
        } catch (Exception e) {
            // Any exception in drawing or encoding closes the activity.
            activity.closeActivity();
        }
    }

    /**
     * Seeks: onDraw increments first, so setCount(n) shows frame n + 1, or triggers the end
     * handling when n equals totalFrames.
     */
    public void setCount(int frameCount) {
        this.frameCount=frameCount;
        invalidate();
    }

    /**
     * Rewinds and changes only the playback delay without redrawing; an encoder opened later by
     * start() also uses the new value.
     */
    public void setSecondsPerPhoto(float value) {
        secondsPerPhoto=value;
        frameDelayMs=(long) (secondsPerPhoto*1000/30);
        frameCount=0;
    }

    private String getVideoName(){
        // The current time, formatted with English month abbreviations regardless of device
        // locale, becomes the file name after video_.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss",Locale.ENGLISH);
        return  "video_"+format.format(new Date()) + ".mp4";
    }
}
