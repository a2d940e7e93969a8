/*
 * Exercises the video share screen on a small .mp4 placed in Movies/ProjectorPhotoFrames under the
 * test's external storage root. It covers inline and full-screen playback, sharing as video/mp4
 * through a chooser and a WhatsApp button, a cancelled delete confirmation, removal of a temporary
 * share file on destroy, and the home button. One @Before builds the activity for each test. A
 * hook that runs both before and after each test empties FileProvider's static root cache, so
 * content URIs are resolved against the current test's folders. The tap helper clicks a view,
 * advances the main looper by one second, and returns the intent started, or null.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private File video;
    private ShareActivity share;

    /**
     * FileProvider keeps the roots it first read in a static cache; each test has its own storage
     * folders, so the cache is emptied around these tests.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField reaches the private static field by name; if the library has no field
        // called sCache, this throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void openASavedVideoFromCreations() throws Exception {
        // Movies/ProjectorPhotoFrames under this test's external storage root, as on a device
        // (Robolectric keeps its public folders under another root).
        AppStorage.videoDirectory = new File(Environment.getExternalStorageDirectory(), "Movies/ProjectorPhotoFrames");
        AppStorage.videoDirectory.mkdirs();
        video = new File(AppStorage.videoDirectory, "video_2026_Dec_12_10_00_00.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("share_path", video.getAbsolutePath()).putExtra("delete", true).putExtra("position", 4);
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private Intent tap(int id) {
        share.findViewById(id).performClick();
        // One second of looper time lets delayed or posted click handling run before the started
        // intent is read. When nothing was started the result is null, and the first WhatsApp tap
        // relies on that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void theVideoPlaysAndOpensFullScreen() {
        ShadowVideoView player = shadowOf((VideoView) share.findViewById(R.id.vehicular));
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        // START shows that setup already called start() on the inline view, so playback begins
        // without a tap.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        Intent full = tap(R.id.fullView);
        assertEquals(VideoActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen activity is built from the exact intent the share screen started, so the
        // path it plays must have travelled in that intent.
        VideoActivity fullScreen = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
        ShadowVideoView fullPlayer = shadowOf((VideoView) fullScreen.findViewById(R.id.full_video));
        assertEquals(video.getAbsolutePath(), fullPlayer.getVideoPath());
        assertEquals(ShadowVideoView.START, fullPlayer.getCurrentVideoState());
    }

    @Test
    public void theVideoIsSharedAsAnMp4ThroughTheChooserAndTheAppButtons() {
        Intent chooser = tap(R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        // The read grant lets whichever app the user picks open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content URI under the package-based authority, not a file
        // path.
        assertEquals("best.live_wallpapers.face_projector_photo_frames.fileprovider", stream.getAuthority());

        // Before any WhatsApp package exists, the tap starts nothing and shows this toast instead.
        assertEquals(null, tap(R.id.wats_app));
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a PackageInfo for com.whatsapp with the shadow package manager makes the
        // second tap take the installed branch.
        shadowOf(share.getPackageManager()).installPackage(whatsApp);
        Intent toWhatsApp = tap(R.id.wats_app);
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        assertEquals("video/mp4", toWhatsApp.getType());
        // The WhatsApp intent carries the same content URI the chooser's intent carried.
        assertEquals(stream, toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aCancelledDeleteConfirmationKeepsTheScreenAndTheVideo() {
        // A cancelled result for request code 2 with no data must leave the screen open and the
        // file on disk.
        share.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertFalse(share.isFinishing());
        assertTrue(video.exists());
    }

    @Test
    public void leavingTheScreenRemovesASharedTempFile() throws Exception {
        // A file under cacheDir/temp is shared on a second screen built with share_path only, with
        // no delete or position extras.
        File temp = new File(share.getCacheDir(), "temp/share.mp4");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Robolectric.buildActivity(ShareActivity.class, new Intent(share, ShareActivity.class)
                .putExtra("share_path", temp.getAbsolutePath())).setup().destroy();
        assertFalse(temp.exists());
    }

    @Test
    public void homeGoesBackToTheStartScreen() {
        Intent home = tap(R.id.ic_home);
        assertEquals("best.live_wallpapers.face_projector_photo_frames.LaunchPage", home.getComponent().getClassName());
        // CLEAR_TOP brings an existing start screen forward and drops the screens above it instead
        // of stacking a new copy.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
