/*
 * Displays the image file named by the "path" extra, shares it through a FileProvider content URI,
 * and, when the caller allows it, deletes it after a confirmation dialog. onCreate reads path and
 * position once; the share and delete handlers use those fields later. A missing file ends the
 * screen before any handler is attached.
 */
package best.live_wallpapers.face_projector_photo_frames.share_classes;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrame;
import best.live_wallpapers.face_projector_photo_frames.R;

import java.io.File;

/**
 * Shows a saved frame photo (extra "path") and shares it. Opened from the Creations Frames tab with
 * "delete" = true and the item's "position", it can also delete the photo: the result is RESULT_OK
 * with that position as the int extra "deleted".
 */
public class ShareActivity extends AppCompatActivity {
    private String path;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photo);
        path = getIntent().getStringExtra("path");
        position = getIntent().getIntExtra("position", 0);
        // A null path or a file removed since the caller listed it ends the screen here, so the
        // click handlers below never run with a missing file.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getApplicationContext(), "File not Exists", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(ProjectorPhotoFrame.decodeSampledBitmap(path));
        findViewById(R.id.back_hom).setOnClickListener(view -> finish());
        findViewById(R.id.share).setOnClickListener(this::onShareClicked);
        View deleteButton = findViewById(R.id.delete);
        // Without "delete" = true the delete button keeps the visibility its layout gives it and
        // gets no click handler.
        if (getIntent().getBooleanExtra("delete", false)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }
    }

    private void onShareClicked(View view) {
        // The authority is the package name plus ".fileprovider" and has to match the app's
        // declared FileProvider, or getUriForFile throws; the content URI lets the receiving app
        // read the file without its path.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This grants the chosen app temporary read access to the content URI; without it the
        // receiver could not open the stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.frames_share)));
    }

    private void onDeleteClicked(View view) {
        // Deletion runs only from the positive button; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.frames_delete_confirm)
                .setPositiveButton(R.string.frames_delete, (dialog, which) -> deletePhoto())
                .setNegativeButton(R.string.frames_cancel, null)
                .show();
    }

    private void deletePhoto() {
        File file = new File(path);
        // File.delete returns false when the file cannot be removed; then no result is set, so
        // leaving with back still reports RESULT_CANCELED.
        if (file.delete()) {
            // The scan makes the media store drop its entry for the removed path.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
            // position is 0 when the caller passed no "position" extra.
            setResult(RESULT_OK, new Intent().putExtra("deleted", position));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Could not delete the photo", Toast.LENGTH_LONG).show();
        }
    }
}
