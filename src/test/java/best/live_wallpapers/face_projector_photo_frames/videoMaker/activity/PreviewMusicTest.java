/*
 * Tests how the video preview picks up music and manages its players. Each test starts a preview
 * over three seeded photos, with MediaPlayer recording on and audio read permission granted. The
 * music screen is opened from the preview's Music button and built from the intent the preview
 * requested. Tracks come from the storage tab, backed by AudioStore rows under the media store
 * authority, or from the download tab, which reads its server base from the app.server system
 * property. Either a local sample server or a raw socket that cuts the body short answers the
 * download.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.addPhotos;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.idleUntil;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.lastPlayer;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.lastPlayerSource;
import static best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport.playableMedia;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.VideoMakerTestSupport;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.music.MusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import fileserver.SampleFileServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewMusicTest {
    private VideoPreviewActivity activity;

    @Before
    public void startPreview() throws Exception {
        addPhotos(RuntimeEnvironment.getApplication(), 3);
        playableMedia();
        // The permission is granted up front so the storage tab can query without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
    }

    /** Opens the music screen from the preview's Music button, on the given tab. */
    private MusicActivity openMusic(int tab) {
        activity.findViewById(R.id.add_music).performClick();
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        ((ViewPager2) music.findViewById(R.id.pager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return music;
    }

    private static View row(MusicActivity music, int tab, int position) {
        // ViewPager2's FragmentStateAdapter tags each page fragment f plus its item id, which here
        // is the tab index.
        Fragment page = music.getSupportFragmentManager().findFragmentByTag("f" + tab);
        RecyclerView list = page.getView().findViewById(R.id.musicRecyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not bound, which the download test's polling relies on.
        return holder == null ? null : holder.itemView;
    }

    /** Opens the storage tab over the device's music, one track per name. */
    private MusicActivity openStorageTab(String... names) throws Exception {
        VideoMakerTestSupport.AudioStore.rows.clear();
        for (String name : names) {
            // Each row follows AudioStore's column order: an id from the name's hash, the title, a
            // /music path, the display name, and a duration of 2560.
            VideoMakerTestSupport.AudioStore.rows.add(new Object[]{(long) name.hashCode(), name, "/music/" + name + ".mp3", name + ".mp3", 2560L});
        }
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // AudioStore.
        Robolectric.setupContentProvider(VideoMakerTestSupport.AudioStore.class, MediaStore.AUTHORITY);
        return openMusic(1);
    }

    private static void tapPlay(MusicActivity music, int position) {
        row(music, 1, position).findViewById(R.id.play_button).performClick();
        // 100 ms of looper time lets the tapped row's player start or pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The music screen has closed; the preview gets the result it asked for. */
    private void backToPreview() {
        Intent musicIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The music screen's result arrives cancelled and with no data, yet the tests expect the
        // new music, so the choice must reach the preview through the application.
        shadowOf(activity).receiveResult(musicIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStorageTrackPickedOnTheStorageTabBecomesThePreviewsMusic() throws Exception {
        File track = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "rain.mp3");
        track.getParentFile().mkdirs();
        // A real MP3 from the app's assets is copied so a file exists at the row's path.
        try (InputStream in = activity.getAssets().open("ringtone/Melody.mp3")) {
            Files.copy(in, track.toPath());
        }
        VideoMakerTestSupport.AudioStore.rows.clear();
        VideoMakerTestSupport.AudioStore.rows.add(new Object[]{7L, "Rain", track.getAbsolutePath(), "rain.mp3", 2560L});
        Robolectric.setupContentProvider(VideoMakerTestSupport.AudioStore.class, MediaStore.AUTHORITY);

        MusicActivity music = openMusic(1);
        // Selecting the row must finish the music screen and start the edit screen with the path
        // under the music extra.
        row(music, 1, 0).findViewById(R.id.ringtone_selection).performClick();
        Intent edit = shadowOf(music).getNextStartedActivity();
        assertEquals(track.getAbsolutePath(), edit.getStringExtra("music"));
        assertTrue(music.isFinishing());
        // The edit screen, built from that intent, is expected to finish during setup.
        assertTrue(Robolectric.buildActivity(RaindropEditActivity.class, edit).setup().get().isFinishing());
        backToPreview();

        assertEquals(track.getAbsolutePath(), MyApplication.getInstance().getSelectedMusic().path);
        // The newest player plays the picked file, so the preview created a new player after the
        // result.
        assertEquals(DataSource.toDataSource(track.getAbsolutePath()), lastPlayerSource());
    }

    @Test
    public void aDownloadedTrackBecomesThePreviewsMusic() throws Exception {
        // Port 0 lets the system choose a free port; getAddress supplies the base the app reads
        // from app.server.
        SampleFileServer server = new SampleFileServer(0, new File(SampleFileServer.SAMPLE_DATA));
        server.start();
        System.setProperty("app.server", server.getAddress());
        try {
            MusicActivity music = openMusic(0);
            row(music, 0, 0).findViewById(R.id.r_play_button2).performClick();
            File downloaded = new File(activity.getFilesDir(), "music/Music-1.mp3");
            // The download runs off the main thread, so the test polls until row 0 is rebound with
            // its select button visible.
            idleUntil(() -> row(music, 0, 0) != null && row(music, 0, 0).findViewById(R.id.ringtone_selection).getVisibility() == View.VISIBLE);
            row(music, 0, 0).findViewById(R.id.ringtone_selection).performClick();
            assertTrue(music.isFinishing());
            backToPreview();

            assertArrayEquals(Files.readAllBytes(new File(SampleFileServer.SAMPLE_DATA, "tracks/Music1.mp3").toPath()),
                    Files.readAllBytes(downloaded.toPath()));
            assertEquals(downloaded.getAbsolutePath(), MyApplication.getInstance().getSelectedMusic().path);
            assertEquals(DataSource.toDataSource(downloaded.getAbsolutePath()), lastPlayerSource());
        } finally {
            // Clearing in finally keeps a failed assertion from leaking the property or a running
            // server into later tests.
            System.clearProperty("app.server");
            server.stop();
        }
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoTrack() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    // The reply promises 4000 bytes but sends only the 8 bytes after the headers,
                    // and the socket closes when the try block ends.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4000\r\n\r\nID3 part".getBytes());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            System.setProperty("app.server", "http://127.0.0.1:" + server.getLocalPort());
            MusicActivity music = openMusic(0);
            row(music, 0, 0).findViewById(R.id.r_play_button2).performClick();
            // The progress dialog closing marks the end of the failed download.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The partial body must not be left at the final path.
            assertFalse(new File(activity.getFilesDir(), "music/Music-1.mp3").exists());
        } finally {
            System.clearProperty("app.server");
        }
    }

    @Test
    public void aPausedStoragePreviewIsReleasedWhenAnotherPlays() throws Exception {
        MusicActivity music = openStorageTab("Rain", "Wind");
        // The first tap plays Rain and the second pauses it. Playing Wind must then release Rain's
        // player, reaching END, not just leave it paused.
        tapPlay(music, 0);
        ShadowMediaPlayer rain = lastPlayer();
        tapPlay(music, 0);
        tapPlay(music, 1);
        assertEquals(ShadowMediaPlayer.State.END, rain.getState());
    }

    @Test
    public void clearingASearchWithNoHitsHidesTheEmptyMessage() throws Exception {
        MusicActivity music = openStorageTab("Rain");
        EditText search = music.findViewById(R.id.editText_search);
        View empty = music.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.empty_list_item);
        // No title contains zzz, so the empty message shows; clearing the text brings back the
        // full list and must hide the message again.
        search.setText("zzz");
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setText("");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aNewSpeedReleasesThePlayerItReplaces() {
        ShadowMediaPlayer first = lastPlayer();
        // Speed 2.5 is applied as on release of the duration bar, and the preview creates a new
        // player for it.
        activity.getProgressOnActionUp(activity.findViewById(R.id.seek_barDuration), 0, 2.5F);
        assertNotSame(first, lastPlayer());
        // The replaced player must be released, reaching END, rather than left alive.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
    }
}
