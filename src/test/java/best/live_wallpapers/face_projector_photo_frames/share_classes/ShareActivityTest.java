package best.live_wallpapers.face_projector_photo_frames.share_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import best.live_wallpapers.face_projector_photo_frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsAndSharesThePhoto() throws Exception {
        // A saved frame as the Creations Frames tab lists it.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/ProjectorPhotoFrames");
        folder.mkdirs();
        String path = new File(folder, "Frame_1.png").getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A blank 60x40 bitmap is enough because the assertions look only at whether a
            // drawable was set and at the file name in the stream URI, never at pixels.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", path).putExtra("position", 3).putExtra("delete", true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.share_image)).getDrawable());

        activity.findViewById(R.id.share).performClick();
        // getNextStartedActivity removes the recorded intent it returns, so a second call would
        // give the next one or null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Only the end of the URI's path is compared, so the scheme and authority of the stream
        // URI are not pinned down here.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Frame_1.png"));
    }
}
