/*
 * Checks that AppStorage.saveBitmap writes a 30×20 bitmap as a .png file in the
 * ProjectorPhotoFrames folder under the public Pictures directory, and that decoding it gives back
 * the same size.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveBitmapWritesAnImageIntoTheFolderTheCreationsTabLists() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        String path = AppStorage.saveBitmap(context, bitmap);

        File file = new File(path);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ProjectorPhotoFrames");
        // Comparing absolute paths checks that the file sits directly in that folder, not in a
        // subfolder.
        assertEquals(folder.getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(path.endsWith(".png"));
        // decodeFile returns null for an unreadable file, which would make the width check throw.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }
}
