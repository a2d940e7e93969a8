/*
 * Checks the reorder grid's drag, delete and Done handling with synthetic touch events at cell
 * centres and native graphics. After Done, the grid hands the remaining photos to the application
 * singleton in display order and starts the video preview. The tests read that order back from
 * MyApplication.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker.PickPhotos;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridBitmapsActivityTest {

    /**
     * Package-private so other tests in this package can open a grid on given paths.
     */
    static GridBitmapsActivity openGrid(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridBitmapsActivity.class).putExtra("values", paths);
        return Robolectric.buildActivity(GridBitmapsActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The point is the cell's centre in the grid's
        // coordinates, since getLeft and getTop are relative to the parent.
        MotionEvent event = MotionEvent.obtain(now, now, action, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void doneHandsOnThePhotosInTheOrderLeftByADragAndADelete() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            paths.add(PickPhotos.add("Camera", name, 0xff336699));
        }
        GridBitmapsActivity grid = openGrid(paths);
        GridView cells = grid.findViewById(R.id.dynamic_grid);
        View first = cells.getChildAt(0);
        View third = cells.getChildAt(2);

        touch(cells, MotionEvent.ACTION_DOWN, first);
        // The grid holds past the long-press timeout by 200 ms before the move, so the press is
        // treated as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Dragging a from cell 0 and releasing on cell 2 gives b, c, a, d.
        touch(cells, MotionEvent.ACTION_MOVE, third);
        touch(cells, MotionEvent.ACTION_UP, third);
        // Deleting cell 0, now b, leaves c, a, d, which is paths 2, 0 and 3 as asserted below.
        cells.getChildAt(0).findViewById(R.id.grid_delete_img).performClick();
        // Removal may be posted, so the test waits until the count reaches 3.
        PickPhotos.runUntil(() -> cells.getCount() == 3);
        grid.findViewById(R.id.toolbarDone).performClick();
        PickPhotos.runUntil(() -> grid.isFinishing());

        ArrayList<String> handedOn = new ArrayList<>();
        for (PhotoItem photo : MyApplication.getInstance().getPhotos()) {
            handedOn.add(photo.getPath());
        }
        assertEquals(Arrays.asList(paths.get(2), paths.get(0), paths.get(3)), handedOn);
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoQuickTapsOnOneDeleteIconRemoveOnlyThatPhoto() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            paths.add(PickPhotos.add("Camera", name, 0xff336699));
        }
        GridView cells = openGrid(paths).findViewById(R.id.dynamic_grid);
        View delete = cells.getChildAt(0).findViewById(R.id.grid_delete_img);
        delete.performClick();
        // The second click hits the same icon before any posted removal runs. If it removed a
        // second photo, the count would be 2 and b would be gone from item 0.
        delete.performClick();
        // One second of looper time lets any posted removal finish before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, cells.getCount());
        assertEquals(paths.get(1), cells.getAdapter().getItem(0));
    }
}
