/*
 * Plays and records a slideshow of bitmaps as a view, blending each adjacent pair with a
 * transition over 30 frames and drawing the result at a slot position scaled to screen width. One
 * frameCount drives both modes: each onDraw advances it by one, derives the photo pair and blend
 * step from it, and renders through renderFrame. In playback the view redraws itself after
 * frameDelayMs and passes the frame to the activity's seek bar. After start() it switches to
 * recording, feeds every rendered frame to a VideoEncoder and redraws at once. When the last frame
 * is encoded and the encoder reports done, it hands the file to the activity and returns to
 * playback.
 */
package video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class BackgroundFrameView extends View {
    private VideoPreviewActivity activity;
    private  int width,height;
    private ArrayList<Bitmap> frames;
    private File outputFile;
    private VideoEncoder encoder;
    /**
     * frameCount is the 1-based position in the run, frameIndex and nextFrameIndex are the photo
     * pair it falls in, and totalFrames allows 30 per pair, so 4 photos give 90 frames.
     */
    private int totalFrames,frameIndex, nextFrameIndex,frameCount;
    private boolean recording,finished=false;
    private float secondsPerPhoto;
    private long frameDelayMs;
    private TransitionEffects.Transition effect;
    private String audioPath;
    private  int slot;
    /**
     * Index of the pair whose transition is already chosen and prepared; -1 forces a fresh choice
     * on the first frame after start or reset.
     */
    int currentEffectIndex = -1;

    private Bitmap background = null;
    /**
     * Offsets on an 800-by-480 layout, indexed by slot in both arrays, so both need an entry for
     * every slot used.
     */
    int[] yPositions ={37,105,126,107,46,66,95,68,20,149,78,61,21,33};
    int[] xPositions ={166,206,196,187,149,193,181,145,160,178,192,165,167,210};

    public BackgroundFrameView(VideoPreviewActivity activity, ArrayList<Bitmap> frames, int width, int height,int slot) {
        super(activity);
        this.activity =activity;
        this.frames =frames;
        this.width=width;
        this.height=height;
        this.slot =slot;
        totalFrames=(frames.size()-1)*30;
        if (AppStorage.videoDirectory != null && !AppStorage.videoDirectory.exists()) {
            boolean mkdirs = AppStorage.videoDirectory.mkdirs();
            System.out.println(mkdirs);
        }

        secondsPerPhoto = MyApplication.getInstance().getScale();
        // Spreads one photo's 30 frames across secondsPerPhoto, e.g. 3 seconds gives 3000/30 = 100
        // ms between playback redraws.
        frameDelayMs=(long) (secondsPerPhoto*1000/30);
        if (!AppStorage.videoDirectory.exists()) {
            boolean mkdirs = AppStorage.videoDirectory.mkdirs();
            System.out.println(mkdirs);
        }
        // The name is fixed at construction, so every recording made by this view writes to the
        // same path.
        outputFile = new File(AppStorage.videoDirectory, getVideoName());

        invalidate();
    }

    /**
     * Draws one frame as a black canvas, then the optional background, then the blend of the two
     * photos. The blend step is the frame's offset within its pair, capped at 17 and then lowered
     * by one: frameCount 45 in pair 1 gives 45 - 30 = 15, passed as 14, while frameCount 60 gives
     * 30, capped to 17, passed as 16.
     */
    Bitmap renderFrame(int fromIndex, int toIndex, TransitionEffects.Transition effect) {
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawColor(Color.BLACK);
        if (background!=null){
            canvas.drawBitmap(background,0,0, new Paint());
        }
        int step = frameCount - fromIndex * 30;
        if (step > 17) step = 17;
        Bitmap from = frames.get(fromIndex);
        Bitmap to = frames.get(toIndex);
        step--;
        Bitmap frame = effect.blend(from, to, step,MyApplication.lastFrame);
        canvas.drawBitmap(frame, 0, 0, new Paint());

        return mutableBitmap;
    }
    /**
     * Setting true ends the redraw chain after the next draw; false restarts it, because
     * invalidate leads to an onDraw that reschedules itself.
     */
    public void setFinished(boolean finished){
        this.finished=finished;
        invalidate();
    }
    /**
     * Must run before any recording draw, since that branch uses encoder; it rewinds, clears the
     * effect sentinel and reads the selected music path, if any.
     */
    public void start() {
        finished = false;
        recording = true;
        frameCount = 0;
        currentEffectIndex = -1;
        if (MyApplication.getInstance().getSelectedMusic() != null) {
            audioPath = MyApplication.getInstance().getSelectedMusic().path;
        }
        // Frame rate is 30 frames per photo over secondsPerPhoto, e.g. 3 seconds gives 10 fps, so
        // the file's timing matches playback.
        encoder = new VideoEncoder(activity, outputFile, MyApplication.videoWidth, MyApplication.videoHeight, 30f / secondsPerPhoto);
        encoder.setSlotPositions(xPositions, yPositions);
        // Audio covers the transitions between photos, e.g. 5 photos at 2.5 seconds give (5 - 1) *
        // 2.5 = 10 seconds, truncated to an int.
        int  audioDurationInSeconds = (int) ((MyApplication.getInstance().getPhotos().size() - 1) * MyApplication.getInstance().getScale());
        encoder.prepare(audioPath,audioDurationInSeconds);
        invalidate();
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Recomputed on every draw because the list reference is kept, not copied, so photos
            // added to it by its owner lengthen the run.
            totalFrames = (frames.size() - 1) * 30;
            if (!recording) {
                // Playback resets only once the frame list holds every photo; until then the count
                // stays at the end with the loading indicator shown.
                if (frameCount == totalFrames) {
                    if (frames.size() == MyApplication.getInstance().getPhotos().size()) {
                        activity.setLoadingVisible(false);
                        frameCount = 0;
                        finished = true;
                        activity.resetPlayer();
                    } else {
                        activity.setLoadingVisible(true);
                    }
                } else {
                    // Playback: advance one frame
                    if (frameCount < totalFrames) {
                        frameCount++;
                        // Frames 1 to 30 map to pair 0, 31 to 60 to pair 1, and so on; subtracting
                        // one keeps frame 30 in pair 0.
                        frameIndex = (frameCount - 1) / 30;
                        nextFrameIndex = frameIndex + 1;
                        activity.setLoadingVisible(false);

                        if (currentEffectIndex != frameIndex) {
                            // Transitions cycle by pair index, e.g. with 3 transitions pair 4 uses
                            // transition 1; prepare runs once per pair, before its first blend.
                            effect = MyApplication.effectType.getTransitions().get(frameIndex % MyApplication.effectType.getTransitions().size());
                            effect.prepare(frames.get(frameIndex), frames.get(nextFrameIndex));
                            currentEffectIndex = frameIndex;
                        }
                        activity.seekFromSeekBar(frameCount);
                    } else {
                        activity.setLoadingVisible(true);
                    }
                }

                // Drawn in every playback state, including the end state, which reuses the last
                // pair and effect.
                Bitmap frame = renderFrame(frameIndex, nextFrameIndex, effect);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                // Keeps the 800:480 layout's shape at screen width; a 1080-pixel screen gives
                // height 648, and slot 0 lands at x 166*1080/800 = 224, y 37*648/480 = 49.
                int scaledHeight = screenWidth * 480 / 800;
                int scaledTopMargin = yPositions[slot] * scaledHeight / 480;
                canvas.drawBitmap(frame, xPositions[slot] * screenWidth / 800, scaledTopMargin, new Paint());
                if (!finished) {
                    // Skipping this when finished stops the self-rescheduling loop;
                    // setFinished(false) or setCount restarts it.
                    postInvalidateDelayed(frameDelayMs);
                }
            } else {
                // Recording for file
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
                    // These locals shadow the fields, so recording leaves the playback pair fields
                    // untouched.
                    int frameIndex = (frameCount - 1) / 30;
                    int nextFrameIndex = frameIndex + 1;

                    if (currentEffectIndex != frameIndex) {
                        effect = MyApplication.effectType.getTransitions().get(frameIndex % MyApplication.effectType.getTransitions().size());
                        effect.prepare(frames.get(frameIndex), frames.get(nextFrameIndex));
                        currentEffectIndex = frameIndex;
                    }

                    Bitmap frame = renderFrame(frameIndex, nextFrameIndex, effect);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    int scaledHeight = screenWidth * 480 / 800;
                    int scaledTopMargin = yPositions[slot] * scaledHeight / 480;
                    canvas.drawBitmap(frame, xPositions[slot] * screenWidth / 800, scaledTopMargin, new Paint());
                    // Report progress
                    int progress = (int) ((frameCount / (float) totalFrames) * 100);
                    activity.onProgressUpdate(progress);

                    // The bitmap shown on screen is the one encoded, together with the slot.
                    encoder.encodeFrame(frame, slot);
                    // Redraws at once instead of waiting out the playback delay, so encoding runs
                    // as fast as drawing allows.
                    invalidate();
                }
            }
        }catch (Exception e){
            // Any failure while drawing or encoding closes the activity instead of propagating.
            activity.closeActivity();
        }

    }

    /**
     * Seeks: onDraw increments before rendering, so setCount(n) shows frame n + 1, or triggers the
     * end handling when n equals totalFrames.
     */
    public void setCount(int frameCount) {
        this.frameCount=frameCount;
        invalidate();
    }

    /**
     * Rewinds and changes only the playback delay without scheduling a redraw; the encoder rate
     * picks up this value at the next start().
     */
    public void setSecondsPerPhoto(float value) {
        secondsPerPhoto=value;
        frameDelayMs=(long) (secondsPerPhoto*1000/30);
        frameCount=0;
    }

    private String getVideoName(){
        // English month abbreviations keep the name the same under any device locale; the name is
        // video_ plus the current time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss",Locale.ENGLISH);
        return  "video_"+format.format(new Date()) + ".mp4";
    }
}
