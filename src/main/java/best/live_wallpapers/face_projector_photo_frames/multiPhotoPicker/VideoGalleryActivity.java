/*
 * Hosts the photo picker screen. It reads the caller's limit ("max", default 12) and mode ("type")
 * from the launch intent and hands its views to a PhotoPickerController. The controller calls
 * updateCounter to refresh two labels, and a resultFlag of -1 closes the screen when it next
 * resumes.
 */
package best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.hlistview.widget.HListView;

import java.io.File;

public class VideoGalleryActivity extends AppCompatActivity
{
    /**
     * Static, so it persists across instances of this screen; the controller increments it on
     * every multi-select tap.
     */
    public static int selectedCount;
    /**
     * Set to 0 in onCreate; onResume finishes the screen when it is -1.
     */
    public int resultFlag;
    private PhotoPickerController picker;
    private TextView nextText;
    private TextView selectedCountText;

    public void updateCounter(int count)
    {
        // The same count goes to both the Next label and the selected-images label.
        nextText.setText("Next(" + count + ")");

        selectedCountText.setText(" Selected Images (" + count + ")");
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_collage_gallery);

        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        HListView selectedList = findViewById(R.id.hListView1);
        LinearLayout gallery = findViewById(R.id.layoutGalleryPhoto);
        LinearLayout toolbar = findViewById(R.id.toolbar_grid);
        nextText = findViewById(R.id.textview_photo_counter);


        boolean multi = getIntent().getBooleanExtra("multi_selection",false);

        System.out.println("sss "+multi);

        int max = getIntent().getIntExtra("max",12);
        String type = getIntent().getStringExtra("type");

        selectedCountText = findViewById(R.id.selected_img_count);
        // The type extra is passed through as the selection mode; "single" turns the screen into a
        // one-photo chooser.
        picker = new PhotoPickerController(this, gallery, selectedCountText, selectedList, toolbar, max,type);
        picker.start();
        // A video-making session starts here, so the effects screen's edits of the last one are dropped.
        AppStorage.clearDirectory(new File(getFilesDir() + "tempImages"));

        resultFlag = 0;
    }

    protected void onResume()
    {
        // Clears the bottom bar each time the screen returns to the foreground.
        picker.clearBottomBar();
        // Checked before super.onResume, so finish is requested as soon as the screen resumes with
        // the flag set.
        if(resultFlag == -1) {
            finish();
        }
        super.onResume();
    }

    private void onBackClicked(View view) {
        finish();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Back closes the screen and is consumed; every other key keeps its normal action.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }
}
