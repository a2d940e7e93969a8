/*
 * Shows the gallery screen. It inflates the layout, makes the back button finish the activity,
 * stores a new loading helper in a static field and hands the photo area to
 * GalleryLayoutController, which does all album and photo work. The controller later uses that
 * static helper and this activity to return the result.
 */
package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.R;

import java.io.File;

import loading.LoadingHelper;

public class GalleryActivity extends AppCompatActivity {
    File tempFile;
    ImageView backButton;
    public static int selectionMode;
    public static LoadingHelper loadingHelper;
    String sharedPrefsName = "MySharedString";
    SharedPreferences preferences;
    String tempPhotoName = "temp_photo.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_collage_gallery2);

        this.backButton = findViewById(R.id.back_hom);

        // Reassigned on every onCreate. It must be set before the controller is built, because the
        // controller's submit step shows and hides loading through it.
        loadingHelper = new LoadingHelper(this);

        this.backButton.setOnClickListener((View v) -> {
            this.onBackClick(v);
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;


        /* Instantiate the layout's fields */
        LinearLayout layoutGalleryPhoto = findViewById(R.id.layoutGalleryPhoto);
        this.tempFile = new File(this.getFilesDir(), this.tempPhotoName);
        this.preferences = getSharedPreferences(this.sharedPrefsName, MODE_PRIVATE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sized from the display height. For example, a 2000 px tall display gives 2000 / 25 = 80,
        // so the parameters are 80×80 px.
        layoutParams.height = height / 25;
        layoutParams.width = height / 25;
        layoutParams.gravity = Gravity.CENTER;

        // No reference is kept here. The controller holds this activity itself and later calls
        // setResult and finish on it.
        new GalleryLayoutController(this, layoutGalleryPhoto);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }
}
