/*
 * Tests VideoGalleryActivity in its "multi" and "single" modes, with native graphics so the PNG
 * fixtures decode as real bitmaps. The multi test picks grid photos, checks that Next refuses
 * fewer than three, drops one pick from the strip, and expects GridBitmapsActivity to receive the
 * remaining paths. The single test changes album and taps a photo before the new album reaches the
 * grid, and expects the result to name the photo still shown. The last test checks that a volume
 * key does not close the picker.
 */
package best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.FramesMediaStoreProvider;
import best.live_wallpapers.face_projector_photo_frames.hlistview.widget.HListView;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.GridBitmapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGalleryActivityTest {

    @Test
    public void thePickedPhotosGoToTheGridOnceThereAreThree() throws Exception {
        // Added in order, so a is the oldest photo and d the newest.
        String a = PickPhotos.add("Camera", "a", 0xff336699);
        String b = PickPhotos.add("Camera", "b", 0xff3366cc);
        String c = PickPhotos.add("Camera", "c", 0xff993366);
        String d = PickPhotos.add("Camera", "d", 0xff669933);
        VideoGalleryActivity picker = Robolectric.buildActivity(VideoGalleryActivity.class,
                new Intent().putExtra("type", "multi")).setup().get();
        GridView photos = picker.findViewById(R.id.gridGallery);
        PickPhotos.runUntil(() -> photos.getAdapter() != null);
        // All four photos share the Camera album, so the grid holds four.
        assertEquals(4, photos.getCount());
        TextView next = picker.findViewById(R.id.textview_photo_counter);

        // Only two photos are picked, so Next shows the toast checked below and starts nothing.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("select atLeast three images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        photos.performItemClick(null, 2, 2);
        photos.performItemClick(null, 3, 3);
        HListView strip = picker.findViewById(R.id.hListView1);
        ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second child of the strip's first item drops one pick, so four picks become
        // three, as the counter text shows.
        assertEquals("Next(3)", next.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent grid = shadowOf(picker).getNextStartedActivity();
        assertEquals(GridBitmapsActivity.class.getName(), grid.getComponent().getClassName());
        // The grid screen receives the three remaining paths under "values", in the order checked
        // here.
        assertEquals(Arrays.asList(d, b, a), grid.getStringArrayListExtra("values"));
    }

    @Test
    public void aPhotoTappedWhileAnotherAlbumLoadsIsTheOneShown() throws Exception {
        // Dates are given directly here, so Camera at 2000 is newer than Trips at 1000.
        FramesMediaStoreProvider.install();
        FramesMediaStoreProvider.addPhoto("Trips", "t.png", 0xff3366cc, 1000);
        String shown = FramesMediaStoreProvider.addPhoto("Camera", "a.png", 0xff336699, 2000);
        VideoGalleryActivity picker = Robolectric.buildActivity(VideoGalleryActivity.class,
                new Intent().putExtra("type", "single")).setup().get();
        GridView photos = picker.findViewById(R.id.gridGallery);
        PickPhotos.runUntil(() -> photos.getAdapter() != null);
        ((ListView) picker.findViewById(R.id.listViewImage)).performItemClick(null, 1, 1);
        Thread.sleep(1000); // the Trips query ends off the main thread, before the grid shows it
        // The grid still shows Camera at this point, and the result carries that photo's path
        // under "pathhhh".
        photos.performItemClick(null, 0, 0);
        assertEquals(shown, shadowOf(picker).getResultIntent().getStringExtra("pathhhh"));
    }

    @Test
    public void aVolumeKeyLeavesThePickerOpen() {
        VideoGalleryActivity picker = Robolectric.buildActivity(VideoGalleryActivity.class,
                new Intent().putExtra("type", "multi")).setup().get();
        // Only the key-down event is dispatched.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(picker.isFinishing());
    }
}
