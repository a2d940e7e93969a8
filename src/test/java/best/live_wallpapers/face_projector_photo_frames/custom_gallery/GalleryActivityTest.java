/*
 * Tests the gallery activity with Robolectric, using photos placed through
 * FramesMediaStoreProvider, which is installed before each test. Each test builds the activity and
 * drives its album list and photo grid with item clicks. Album and photo queries finish off the
 * main thread, so every check on an adapter first waits with idleUntil. The first test follows the
 * path from the album list to a tapped photo that comes back as the activity result and in
 * GallerySelection.selectedPaths. The second checks that the grid keeps its old photos until the
 * new query reaches the main thread, and that every cursor handed out is closed.
 */
package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import best.live_wallpapers.face_projector_photo_frames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() {
        // Runs before any photo is added or any activity is built, so both go through this
        // provider.
        FramesMediaStoreProvider.install();
    }

    @Test
    public void listsAlbumsOpensCameraFirstAndHandsBackTheTappedPhoto() throws Exception {
        FramesMediaStoreProvider.addPhoto("Holiday", "h1.png", Color.RED, 1000);
        FramesMediaStoreProvider.addPhoto("Holiday", "h2.png", Color.GREEN, 2000);
        FramesMediaStoreProvider.addPhoto("Holiday", "h3.png", Color.BLUE, 3000);
        // The Camera photo has the smallest date value, 500 against 1000 to 3000, yet its album
        // opens first; its path is kept to compare with the selection at the end.
        String camera = FramesMediaStoreProvider.addPhoto("Camera", "c1.png", Color.YELLOW, 500);

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView albums = activity.findViewById(R.id.listViewImage);
        GridView photos = activity.findViewById(R.id.gridGallery);
        // The grid adapter can still be null right after setup, so counts are read only once it is
        // set.
        FramesMediaStoreProvider.idleUntil(() -> photos.getAdapter() != null);
        // Newest first: Holiday then Camera; Camera opens although Holiday holds more photos.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(1, photos.getAdapter().getCount());

        // Position 0 is Holiday, so the grid grows from the single Camera photo to three.
        albums.performItemClick(null, 0, 0);
        FramesMediaStoreProvider.idleUntil(() -> photos.getAdapter().getCount() == 3);
        TextView name = albums.getAdapter().getView(0, null, albums).findViewById(R.id.albumName);
        assertEquals("Holiday", name.getText().toString());

        // Position 1 is Camera, which holds one photo; that photo is then tapped at grid position
        // 0.
        albums.performItemClick(null, 1, 1);
        FramesMediaStoreProvider.idleUntil(() -> photos.getAdapter().getCount() == 1);
        photos.performItemClick(null, 0, 0);
        // The activity finishes once the tap is handled, so result code and selection are read
        // only after that.
        FramesMediaStoreProvider.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of(camera), GallerySelection.selectedPaths);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlbumTapKeepsTheShownPhotosUntilTheNewOnesAreReadAndClosesItsQueries() throws Exception {
        FramesMediaStoreProvider.addPhoto("Holiday", "h1.png", Color.RED, 1000);
        FramesMediaStoreProvider.addPhoto("Holiday", "h2.png", Color.GREEN, 2000);
        FramesMediaStoreProvider.addPhoto("Camera", "c1.png", Color.YELLOW, 500);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView albums = activity.findViewById(R.id.listViewImage);
        GridView photos = activity.findViewById(R.id.gridGallery);
        FramesMediaStoreProvider.idleUntil(() -> photos.getAdapter() != null);

        albums.performItemClick(null, 0, 0);
        // The Holiday photos are read meanwhile; until the main thread takes them the grid shows Camera.
        Thread.sleep(300);
        assertEquals(1, photos.getAdapter().getCount());
        FramesMediaStoreProvider.idleUntil(() -> photos.getAdapter().getCount() == 2);
        // The list covers the queries from both the first load and the album tap.
        for (Cursor cursor : FramesMediaStoreProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
