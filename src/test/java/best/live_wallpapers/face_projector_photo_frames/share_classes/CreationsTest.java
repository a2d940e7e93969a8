/*
 * Tests the Creations screen, whose two tabs list saved videos from Movies/ProjectorPhotoFrames
 * and saved frames from Pictures/ProjectorPhotoFrames. The helpers write files into those folders,
 * open the screen and let the looper settle, switch tabs, and lay a grid out at 480 by 4000 so its
 * rows bind. A row tap returns the share-screen request it started. Robolectric does not pass
 * results between activities, so returnFromShareScreen hands the share screen's result back to
 * Creations. The tests check which files are listed, the position each row sends, deletion through
 * both share screens, empty states, a cancelled share and a result delivered after recreation.
 */
package best.live_wallpapers.face_projector_photo_frames.share_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private static File videoFolder() {
        // Videos are read from this folder; frameFolder below is the frames folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ProjectorPhotoFrames");
    }

    private static File frameFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ProjectorPhotoFrames");
    }

    /**
     * Each file holds its own name, so it is never empty, and the returned absolute path is the
     * form the rows send.
     */
    private static String creationsFile(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file.getAbsolutePath();
    }

    private static String savedFrame() {
        // Saves an 8 by 8 bitmap through AppStorage; the first test expects the returned path
        // among the frame rows.
        return AppStorage.saveBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    private static Creations openCreations() {
        Creations activity = Robolectric.buildActivity(Creations.class).setup().get();
        // Runs pending main-looper work so the lists are filled before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void showTab(Creations activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tab_creations);
        // The tab is clicked through its view, the looper settles, and the pager must then show
        // the same index.
        tabs.getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, ((ViewPager) activity.findViewById(R.id.view_pager_creations)).getCurrentItem());
    }

    private static RecyclerView grid(Creations activity, int id) {
        RecyclerView grid = activity.findViewById(id);
        // RecyclerView binds rows only after layout; a 4000 px height gives room for every row
        // these tests create, so each row has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    /** Taps the row and returns the share screen request it starts. */
    private static IntentForResult tap(Creations activity, RecyclerView grid, int row, int imageId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the grid
        // must come from grid().
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(imageId).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the finished share screen's result back to Creations. */
    private static void returnFromShareScreen(Creations activity, IntentForResult share, Activity screen) {
        // Lets the share screen finish its pending work, then delivers its result and settles
        // again so Creations can refresh.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(share.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The files the rows open, sorted; each row sends its own position. */
    private static List<String> videoRows(Creations activity) {
        // Sorting makes the check independent of row order; for example, video_1.mp4 sorts before
        // video_2.MP4.
        RecyclerView grid = grid(activity, R.id.img_recycler_view_1);
        List<String> paths = new ArrayList<>();
        for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
            Intent share = tap(activity, grid, row, R.id.img_vedio_view).intent;
            assertEquals(row, share.getIntExtra("position", -1));
            paths.add(share.getStringExtra("share_path"));
        }
        // A null comparator sorts the strings in natural order.
        paths.sort(null);
        return paths;
    }

    private static List<String> frameRows(Creations activity) {
        RecyclerView grid = grid(activity, R.id.img_recycler_view);
        List<String> paths = new ArrayList<>();
        for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
            Intent share = tap(activity, grid, row, R.id.iv_photo).intent;
            assertEquals(row, share.getIntExtra("position", -1));
            paths.add(share.getStringExtra("path"));
        }
        paths.sort(null);
        return paths;
    }

    @Test
    public void listsTheVideosAndFramesSavedInTheAppFolders() throws IOException {
        // The upper-case .MP4 file is listed, while notes.txt is not; in the frames folder the
        // saved frame and the .jpg are listed and the .webp is not.
        String video1 = creationsFile(videoFolder(), "video_1.mp4");
        String video2 = creationsFile(videoFolder(), "video_2.MP4");
        creationsFile(videoFolder(), "notes.txt");
        String frame1 = savedFrame();
        String frame2 = creationsFile(frameFolder(), "frame_2.jpg");
        creationsFile(frameFolder(), "frame_3.webp");

        Creations activity = openCreations();

        assertEquals(Arrays.asList(video1, video2), videoRows(activity));
        showTab(activity, 1);
        // The saved frame's name is not known here, so the expected pair is sorted the same way as
        // the rows.
        List<String> frames = new ArrayList<>(Arrays.asList(frame1, frame2));
        frames.sort(null);
        assertEquals(frames, frameRows(activity));
    }

    @Test
    public void deletingAVideoOnItsShareScreenRemovesThatRow() throws IOException {
        List<String> videos = new ArrayList<>(Arrays.asList(creationsFile(videoFolder(), "a.mp4"),
                creationsFile(videoFolder(), "b.mp4"), creationsFile(videoFolder(), "c.mp4")));
        Creations activity = openCreations();
        RecyclerView grid = grid(activity, R.id.img_recycler_view_1);

        // Row 1 is tapped; the path to be deleted is read from the request rather than assumed.
        IntentForResult share = tap(activity, grid, 1, R.id.img_vedio_view);
        String deleted = share.intent.getStringExtra("share_path");
        // Video rows open the videoMaker share screen with request code 100, their own position
        // and the delete flag set.
        assertEquals(best.live_wallpapers.face_projector_photo_frames.videoMaker.ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(100, share.requestCode);
        assertEquals(1, share.intent.getIntExtra("position", -1));
        assertTrue(share.intent.getBooleanExtra("delete", false));
        Activity screen = Robolectric.buildActivity(best.live_wallpapers.face_projector_photo_frames.videoMaker.ShareActivity.class, share.intent).setup().get();
        // The screen asks first: "no" keeps the video and the screen.
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(new File(deleted).exists());
        assertFalse(screen.isFinishing());
        // A second press, answered "yes", deletes the file and finishes the screen.
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        returnFromShareScreen(activity, share, screen);

        assertFalse(new File(deleted).exists());
        // The two videos left must still have rows.
        videos.remove(deleted);
        assertEquals(videos, videoRows(activity));
    }

    @Test
    public void deletingAFrameOnItsShareScreenRemovesThatRow() throws IOException {
        List<String> frames = new ArrayList<>(Arrays.asList(creationsFile(frameFolder(), "a.png"),
                creationsFile(frameFolder(), "b.png"), creationsFile(frameFolder(), "c.jpg")));
        Creations activity = openCreations();
        showTab(activity, 1);
        RecyclerView grid = grid(activity, R.id.img_recycler_view);

        IntentForResult share = tap(activity, grid, 2, R.id.iv_photo);
        String deleted = share.intent.getStringExtra("path");
        // Frame rows open this package's share screen with request code 101; its confirmation is
        // an AlertDialog's positive button, not the custom yes and no buttons.
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(101, share.requestCode);
        assertEquals(2, share.intent.getIntExtra("position", -1));
        assertTrue(share.intent.getBooleanExtra("delete", false));
        Activity screen = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
        screen.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnFromShareScreen(activity, share, screen);

        assertFalse(new File(deleted).exists());
        frames.remove(deleted);
        assertEquals(frames, frameRows(activity));
    }

    @Test
    public void aTabShowsItsEmptyImageWhenNothingIsLeftAndACancelledShareKeepsTheRow() throws IOException {
        // The videos folder exists but is empty, so the video tab shows its empty image instead of
        // its grid.
        videoFolder().mkdirs();
        String frame = creationsFile(frameFolder(), "only.png");
        Creations activity = openCreations();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_view_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_recycler_view_1).getVisibility());
        RecyclerView grid = grid(activity, R.id.img_recycler_view);

        IntentForResult share = tap(activity, grid, 0, R.id.iv_photo);
        // A cancelled result, with no data, leaves the row in place.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(frame), frameRows(activity));
        share = tap(activity, grid, 0, R.id.iv_photo);
        // An OK result with "deleted" at 0 removes row 0, the only row, with no share screen
        // running.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("deleted", 0));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_view).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aDeleteResultAfterTheScreenIsRecreatedRemovesThatRow() throws IOException {
        creationsFile(frameFolder(), "only.png");
        // The screen is recreated before the tap, so the result reaches the new instance.
        Creations activity = Robolectric.buildActivity(Creations.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(activity, R.id.img_recycler_view);

        IntentForResult share = tap(activity, grid, 0, R.id.iv_photo);
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("deleted", 0));

        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void theBackButtonClosesTheScreen() {
        Creations activity = openCreations();

        // The back_hom view finishes the screen.
        activity.findViewById(R.id.back_hom).performClick();

        assertTrue(activity.isFinishing());
    }
}
