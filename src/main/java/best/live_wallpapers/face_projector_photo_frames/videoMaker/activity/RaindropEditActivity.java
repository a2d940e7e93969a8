/*
 * Builds a MediaSelection from the "music" path, with the file name as title and a duration from
 * VideoPreviewActivity.getMediaDuration, and stores it as the app-wide selected music, then
 * finishes without showing any layout.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import java.io.File;

import model.MediaSelection;

/** Takes the track picked on the music screen ("music": its path) as the video's music, and closes. */
public class RaindropEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("music");
        // With no "music" extra nothing is stored and no result is set, so the caller receives
        // RESULT_CANCELED.
        if (path != null) {
            MediaSelection audio = new MediaSelection();
            audio.path = path;
            audio.title = new File(path).getName();
            audio.duration = VideoPreviewActivity.getMediaDuration(this, new File(path));
            MyApplication.getInstance().setSelectedMusic(audio);
            setResult(RESULT_OK);
        }
        finish();
    }
}
