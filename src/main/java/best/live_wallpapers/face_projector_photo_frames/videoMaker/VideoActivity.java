/*
 * Plays the video at the videopath extra full screen as soon as it opens, and closes itself when
 * playback ends.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.R;

public class VideoActivity extends AppCompatActivity {
    String videoPath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_video);
        VideoView videoView = findViewById(R.id.full_video);
        String path = getIntent().getStringExtra("videopath");
        this.videoPath = path;
        videoView.setVideoPath(path);
        videoView.start();
        videoView.setOnCompletionListener(player -> onPlaybackComplete(player));
    }

    /**
     * Finishing returns to whichever screen launched this one, such as the share screen's
     * full-view button.
     */
    private void onPlaybackComplete(MediaPlayer player) {
        finish();
    }
}
