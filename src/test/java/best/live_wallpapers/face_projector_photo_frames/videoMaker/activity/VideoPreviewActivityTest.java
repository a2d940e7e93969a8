/*
 * Drives the video preview screen under Robolectric, with three photos loaded before each test.
 * Each test clicks the screen's buttons and list rows, then checks the state left in the activity,
 * its views and MyApplication's static fields. Playback is advanced through drawUntil on the
 * preview view, and background work through idleUntil on the main looper, so most waits end on a
 * condition rather than after a fixed delay. The tests cover the timeline and music, seconds per
 * photo, theme and frame picks, text stickers, and the export that hands an .mp4 to ShareActivity.
 * The last test swaps in a pass-through encoder and reads raw luma bytes back from the written
 * file.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.addPhotos;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.drawUntil;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.idleUntil;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.lastPlayer;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.lastPlayerSource;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.playableMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import sticker.TextSticker;
import video.BackgroundFrameView;
import video.EffectType;
import video.TransitionEffects;
import video.VideoPreviewView;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * The activity under test, built fresh for each test; its package-visible frames list and
     * videoSaved flag are read directly.
     */
    private VideoPreviewActivity activity;
    /**
     * The preview's container, which setup waits to see holding one child, the current preview
     * view; tests read that view back from it after each change.
     */
    private RelativeLayout center;

    @Before
    public void startPreviewWithThreePhotos() throws Exception {
        // Photos go in before the activity is built, since setup then waits for its frames list to
        // reach the same count of 3.
        addPhotos(RuntimeEnvironment.getApplication(), 3);
        playableMedia();
        activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        center = activity.findViewById(R.id.center_layout);
        // Loading finishes after setup returns, so the test idles until the preview view is in
        // place and there is one frame per photo.
        idleUntil(() -> center.getChildCount() == 1 && activity.frames.size() == 3);
    }

    @Test
    public void thePhotosPlayAsASlideshowWithTheDefaultTrack() {
        // The default track must exist as a non-empty file under the app's files directory and be
        // the source given to the most recent player.
        File track = new File(activity.getFilesDir(), "music/temp.mp3");
        assertTrue(track.length() > 0);
        assertEquals(DataSource.toDataSource(track.getAbsolutePath()), lastPlayerSource());
        // Each frame bitmap is made at the video width.
        assertEquals(MyApplication.videoWidth, activity.frames.get(0).getWidth());
        View view = center.getChildAt(0);
        SeekBar timeline = activity.findViewById(R.id.sbPlayTime);
        // With three photos, the maxima here and in the duration test equal (3 − 1) × seconds per
        // photo × 1000: 2 × 2000 = 4000.
        assertEquals(4000, timeline.getMax());
        // 45 ticks of 30 per photo at 2 s per photo are 3 s into the video.
        int[] draws = {0};
        // The one-element array lets the lambda count calls; drawing stops once the count passes
        // 45.
        drawUntil(view, () -> ++draws[0] > 45);
        assertEquals(3000, timeline.getProgress());
        ImageView playPause = activity.findViewById(R.id.ivPlayPause);
        // A tap on the video toggles playback, and pausing shows the play icon.
        activity.findViewById(R.id.video_clicker).performClick();
        assertEquals(R.drawable.ic_play_button, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Dragging the timeline to 2 s moves the music there too.
        activity.onStartTrackingTouch(timeline);
        // The seek goes through the activity's own SeekBar callbacks, called by hand around
        // setProgress as a touch would call them.
        timeline.setProgress(2000);
        activity.onStopTrackingTouch(timeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, lastPlayer().getCurrentPositionRaw());
        activity.findViewById(R.id.video_clicker).performClick();
        // A second tap resumes playback and brings back the pause icon.
        assertEquals(R.drawable.ic_round_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDurationBarSetsTheSecondsPerPhotoOfTheTimeline() {
        // The duration button shows the title layout that holds the seconds-per-photo bar.
        activity.findViewById(R.id.duration).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
        // The bar's action-up callback is called directly with 2.5 s. That value becomes the
        // scale, and the timeline grows to 2 × 2500 = 5000 ms, shown as 00:05.
        activity.getProgressOnActionUp(activity.findViewById(R.id.seek_barDuration), 0, 2.5F);
        assertEquals(2.5F, MyApplication.getInstance().getScale(), 0F);
        assertEquals(5000, ((SeekBar) activity.findViewById(R.id.sbPlayTime)).getMax());
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void aThemePickChangesTheTransitionsAndThePreviewView() {
        // Before any pick, the default theme starts with the SHINE transition.
        assertEquals(TransitionEffects.SHINE, MyApplication.effectType.getTransitions().get(0));
        activity.findViewById(R.id.add_anim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = activity.findViewById(R.id.rvPreviewThemes1);
        // Theme rows are found by each EffectType's ordinal, so the list's order must follow the
        // enum's order.
        themes.findViewHolderForAdapterPosition(EffectType.Whole3D_BT.ordinal()).itemView.performClick();
        assertEquals(EffectType.Whole3D_BT, MyApplication.effectType);
        assertEquals(TransitionEffects.CUBE_UP, MyApplication.effectType.getTransitions().get(0));
        // A 3D pick swaps the preview for a BackgroundFrameView, and picking Shine again puts back
        // a VideoPreviewView, so the view type follows the theme.
        assertTrue(center.getChildAt(0) instanceof BackgroundFrameView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        themes.findViewHolderForAdapterPosition(EffectType.Shine.ordinal()).itemView.performClick();
        assertEquals(TransitionEffects.SHINE, MyApplication.effectType.getTransitions().get(0));
        assertTrue(center.getChildAt(0) instanceof VideoPreviewView);
    }

    @Test
    public void aFramePickSetsTheFrameAndTheVideoSize() {
        activity.findViewById(R.id.add_frames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = activity.findViewById(R.id.frames_scroll);
        // Row 3 must show the th4 drawable and resize the video.
        frames.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Frame 3's base size 415 x 217 on 800 x 480, scaled to the preview's width.
        int previewWidth = MyApplication.previewWidth;
        // Integer division truncates. With a preview width of 400, the width is 415 × 400 / 800 =
        // 207, and the height goes 400 × 480 / 800 = 240, then 217 × 240 / 480 = 108.
        assertEquals(415 * previewWidth / 800, MyApplication.videoWidth);
        assertEquals(217 * (previewWidth * 480 / 800) / 480, MyApplication.videoHeight);
        ImageView frame = activity.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.th4, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // The frames are rebuilt at the new size, so the test waits for all three again before
        // checking the width.
        idleUntil(() -> activity.frames.size() == 3 && center.getChildCount() == 1);
        assertEquals(MyApplication.videoWidth, activity.frames.get(0).getWidth());
    }

    /** The sticker view's first text as it draws it. */
    private static ShadowCanvas.TextHistoryEvent drawnText(StickerView stickers) {
        // Robolectric's ShadowCanvas records drawText calls, so a tiny bitmap is enough; the paint
        // on the recorded event carries the typeface and shadow set on the sticker.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        stickers.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0);
    }

    @Test
    public void textAddedOnThePreviewTakesAFontColourAndShadow() {
        activity.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("Holiday");
        dialog.findViewById(R.id.btn_ok).performClick();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        // A new text sticker carries the tag "text" and opens the text editing layout.
        assertEquals("text", sticker.getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_main_layout).getVisibility());
        activity.findViewById(R.id.font).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView fonts = activity.findViewById(R.id.text_scroll);
        // The typeface is captured before the font pick so the two can be compared by identity.
        Typeface typeface = drawnText(stickers).paint.getTypeface();
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_font).performClick();
        assertNotSame(typeface, drawnText(stickers).paint.getTypeface());
        activity.findViewById(R.id.shadow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shadow_layout).getVisibility());
        ((SeekBar) activity.findViewById(R.id.radius)).setProgress(5);
        assertEquals(5f, shadowOf(drawnText(stickers).paint).getShadowRadius(), 0f);
        activity.findViewById(R.id.done_text_ok).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        // Closing the text tools returns to the main layout and keeps the same sticker selected.
        assertEquals(sticker, stickers.getCurrentSticker());
    }

    @Test
    public void doneWritesAnMp4InTheVideosFolderThatTheShareScreenOpens() {
        activity.findViewById(R.id.done).performClick();
        // Export is checked only once the status text reads Creating Video.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.textview2)).getText().toString().equals("Creating Video"));
        // The frame art, stickers and text over the preview are what the video is drawn under.
        assertEquals(MyApplication.previewWidth, MyApplication.frameBitmap.getWidth());
        View view = center.getChildAt(0);
        // Drawing the preview view drives the export until the activity reports the video saved.
        drawUntil(view, () -> activity.videoSaved);
        idleUntil(() -> activity.isFinishing());
        // The share screen is the next activity started on the application, and it carries the
        // file's path in the share_path extra.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("share_path"));
        assertEquals(AppStorage.videoDirectory, video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertTrue(video.length() > 0);
        // Building ShareActivity from that intent checks that it plays the same path and stays
        // open.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(video.getAbsolutePath(), shadowOf((android.widget.VideoView) shareScreen.findViewById(R.id.vehicular)).getVideoPath());
        assertFalse(shareScreen.isFinishing());
    }

    /** Exports the video, then has the display draw the preview view once more: it plays, and encodes nothing. */
    private void exportThenDrawAgain() {
        activity.findViewById(R.id.done).performClick();
        idleUntil(() -> ((TextView) activity.findViewById(R.id.textview2)).getText().toString().equals("Creating Video"));
        View view = center.getChildAt(0);
        drawUntil(view, () -> activity.videoSaved);
        // One more draw, on a fresh 400 × 400 canvas after saving, must leave the progress text at
        // 100 %.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void theFrameViewPlaysAfterTheVideoIsSaved() {
        exportThenDrawAgain();
    }

    @Test
    public void theShineViewPlaysAfterTheVideoIsSaved() {
        // Switches to the Shine theme first, so the same after-save draw is checked on a
        // VideoPreviewView.
        activity.findViewById(R.id.add_anim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.rvPreviewThemes1)).findViewHolderForAdapterPosition(EffectType.Shine.ordinal()).itemView.performClick();
        assertTrue(center.getChildAt(0) instanceof VideoPreviewView);
        exportThenDrawAgain();
    }

    /**
     * Native graphics mode makes bitmaps hold real rendered pixels, which the luma checks below
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShineThemeExportsThePhotosEdgeToEdgeUnderTheText() throws Exception {
        // Picks frame 3, then the Shine theme, then adds a text, all before any export.
        activity.findViewById(R.id.add_frames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.frames_scroll)).findViewHolderForAdapterPosition(3).itemView.performClick();
        idleUntil(() -> activity.frames.size() == 3 && center.getChildCount() == 1);
        activity.findViewById(R.id.add_anim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.rvPreviewThemes1)).findViewHolderForAdapterPosition(EffectType.Shine.ordinal()).itemView.performClick();
        activity.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("Holiday");
        dialog.findViewById(R.id.btn_ok).performClick();
        activity.findViewById(R.id.done_text_ok).performClick();
        // A codec that hands each frame on whole: the file holds the frames' NV12 samples one after another.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        activity.findViewById(R.id.done).performClick();
        idleUntil(() -> ((TextView) activity.findViewById(R.id.textview2)).getText().toString().equals("Creating Video"));
        drawUntil(center.getChildAt(0), () -> activity.videoSaved);
        idleUntil(() -> activity.isFinishing());
        // The file's path comes from the share intent, as in the export test.
        byte[] video = Files.readAllBytes(new File(shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("share_path")).toPath());
        // size is one NV12 frame: a width × height luma plane, then half as many chroma bytes, so
        // frame i starts at i × size.
        int width = MyApplication.videoWidth, height = MyApplication.videoHeight, size = width * height * 3 / 2;
        // Luma at the corners of the first frame (red, 5% into green) and of each transition's end (green, then blue);
        // the white text crosses the middle row.
        int[][] frames = {{0, 85}, {29, 144}, {59, 41}};
        // Each pair is a frame index and the luma expected at its corners.
        for (int[] frame : frames) {
            // These are the four corner offsets in the row-major luma plane: top-left, top-right,
            // bottom-left and bottom-right.
            for (int pixel : new int[]{0, width - 1, (height - 1) * width, height * width - 1}) {
                // & 0xff reads each byte unsigned, and a tolerance of 3 allows for rounding in the
                // colour conversion.
                assertEquals(frame[1], video[frame[0] * size + pixel] & 0xff, 3);
            }
            int brightest = 0;
            for (int x = 0; x < width; x++) {
                // Scans the middle row, height / 2 × width bytes into the frame, for the bright
                // pixels of the text.
                brightest = Math.max(brightest, video[frame[0] * size + height / 2 * width + x] & 0xff);
            }
            assertTrue(brightest > 200);
        }
    }
}
