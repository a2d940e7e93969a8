/*
 * Robolectric tests for the background grid, opened with a "frame" extra: 1 gives 35 projector
 * backgrounds and 2 gives 20 theatre ones. A tap on a cell starts the gallery for a result. The
 * picked photo then opens the matching editor with the cell position and the photo path. Grid taps
 * are real touch events on a laid-out grid. Gallery picks run the real GalleryActivity through
 * FramesMediaStoreProvider, which setUp installs before every test.
 */
package best.live_wallpapers.face_projector_photo_frames.bgSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrame;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.TheatreActivity;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.FramesMediaStoreProvider;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundWithAdsTest {

    @Before
    public void setUp() {
        // Registers the media store for each test and clears its cursor list.
        FramesMediaStoreProvider.install();
    }

    private static SelectBackgroundWithAds start(int frame) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBackgroundWithAds.class).putExtra("frame", frame);
        return Robolectric.buildActivity(SelectBackgroundWithAds.class, intent).setup().get();
    }

    private static void tap(RecyclerView grid, int position) {
        // Lays the grid out at 480 by 2000 so the cell has a view and bounds; findViewByPosition
        // gives null for a cell that is not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // Centre of the cell in grid coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so the grid reads a tap rather than a drag
        // or long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the gallery the caller started and hands its first photo back to the caller. */
    private static void pickFirstPhotoFor(Activity caller) throws InterruptedException {
        // Takes the caller's latest for-result start, so the caller must have just started the
        // gallery.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        GalleryActivity gallery = FramesMediaStoreProvider.pickFirstPhoto(request.intent);
        shadowOf(caller).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    @Test
    public void projectorGridHoldsThe35Backgrounds() {
        SelectBackgroundWithAds activity = start(1);
        assertEquals(35, ((RecyclerView) activity.findViewById(R.id.gif_recycle)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.select_projecter), ((TextView) activity.findViewById(R.id.toolbarText1)).getText().toString());
    }

    @Test
    public void tapOnATheatreBackgroundPicksAPhotoAndOpensTheTheatreEditor() throws Exception {
        String path = FramesMediaStoreProvider.addPhoto("Camera", "c1.png");
        SelectBackgroundWithAds activity = start(2);
        RecyclerView grid = activity.findViewById(R.id.gif_recycle);
        assertEquals(20, grid.getAdapter().getItemCount());

        tap(grid, 3);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), forResult.intent.getComponent().getClassName());
        GalleryActivity gallery = FramesMediaStoreProvider.pickFirstPhoto(forResult.intent);
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheatreActivity.class.getName(), editor.getComponent().getClassName());
        // The tapped position goes to the editor as "selectedframe".
        assertEquals(3, editor.getIntExtra("selectedframe", -1));
        assertEquals(path, editor.getStringExtra("path"));

        activity.findViewById(R.id.back_hom).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBackFromTheGalleryOpensNoEditorAfterAnEditorChangedItsPhoto() throws Exception {
        FramesMediaStoreProvider.addPhoto("Camera", "c1.png");
        // Frame 1 leads to the projector editor and frame 2 to the theatre editor.
        for (int frame = 1; frame <= 2; frame++) {
            SelectBackgroundWithAds activity = start(frame);
            RecyclerView grid = activity.findViewById(R.id.gif_recycle);
            tap(grid, 0);
            pickFirstPhotoFor(activity);
            // The editor is started for a result and built from that same intent, so it gets the
            // picked path.
            Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            Class<? extends Activity> editorClass = frame == 1 ? ProjectorPhotoFrame.class : TheatreActivity.class;
            Activity editor = Robolectric.buildActivity(editorClass, opened).setup().get();
            // The editor's back opens the gallery, where a new photo is picked.
            editor.findViewById(R.id.back).performClick();
            pickFirstPhotoFor(editor);

            // A second tap starts the gallery again. It is cancelled, and with no new pick no
            // editor may open.
            tap(grid, 1);
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            // Clears earlier starts so the null check sees only what the cancel causes.
            shadowOf(activity).clearNextStartedActivities();
            shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
