/*
 * Shows a two-column grid of projector or theatre backgrounds, picked by the "frame" intent extra.
 * When the shared ads helper has native ads, or a loaded first ad slot, the backgrounds are mixed
 * with ad cells in AdsGridAdapter; otherwise BackgroundAdapter shows them alone. A tap stores the
 * chosen background index and opens GalleryActivity. On return, the first entry of the static
 * GallerySelection.selectedPaths goes with that index to ProjectorPhotoFrame (type 1) or
 * TheatreActivity (type 2). onDestroy drops the ad callback, adapter and list references.
 */
package best.live_wallpapers.face_projector_photo_frames.bgSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.ProjectorPhotoFrame;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.TheatreActivity;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GalleryActivity;
import best.live_wallpapers.face_projector_photo_frames.custom_gallery.GallerySelection;
import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import activityresult.ResultLauncher;

import ads.AdsGridAdapter;
import ads.NativeAdSlot;
import ads.RecyclerItemClickListener;

public class SelectBackgroundWithAds extends AppCompatActivity {
    String selectedPath;
    /**
     * Created as a field initializer, so the launcher already exists when any click handler calls
     * launch.
     */
    ResultLauncher<Intent, ActivityResult> galleryLauncher = ResultLauncher.registerActivityForResult(this);

    /**
     * Holds a background index into drawableIds, not a grid position; it is set before the gallery
     * opens and read when the result arrives.
     */
    int selectedIndex;
    List<NativeAd> nativeAds = new ArrayList<>();
    ImageView backButton;
    TextView toolbarTitle;
    public int[] drawableIds;
    private int frameType;
    RecyclerView recyclerView;

    ArrayList<Object> items = new ArrayList<>();
    int nativeAdCount = 0;
    AdsGridAdapter adsAdapter;
    boolean adsEnabled;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();


    // Fills the item list with the backgrounds and places an ad after every six of them.
    private void insertAds(boolean nativeAd) {
        for (int drawableId : drawableIds) {
            items.add(drawableId);
        }
        int adInterval = 6;
        // Division binds before subtraction, so for 35 projector backgrounds this is 35/6 - 2 = 3,
        // giving an insert limit of 38; for 20 theatre backgrounds it is 1, limit 21.
        int totalAds = drawableIds.length / adInterval-2;
        Random random = new Random();
        // items.size() is re-read each pass, so the list grows as ads go in and i steps by seven.
        // With 35 backgrounds, ads land at 6, 13, 20, 27 and 34, and i = 41 ends the loop at size
        // 40. With 20, they land at 6, 13 and 20. Every ad therefore sits where (index + 1) is a
        // multiple of 7, which onAdsItemClick relies on. Exactly six backgrounds get no ads.
        for (int i = adInterval; i <= items.size(); i = i + adInterval + 1) {
            if (i <= drawableIds.length + totalAds && drawableIds.length!=adInterval) {
                if (nativeAd) {
                    // random.nextInt needs a positive bound, which onCreate guarantees by calling
                    // this with true only when nativeAdCount > 0.
                    items.add(i, nativeAds.get(random.nextInt(nativeAdCount)));
                } else {
                    items.add(i, adsUtils.firstNativeAdSlot.getNativeAd());
                }
            }
        }
    }


    /**
     * Used by the plain grid, where the position already equals the background index.
     */
    private void onItemClick(View view, final int position) {


        selectedIndex = position;
        galleryLauncher.launch(new Intent(getApplicationContext(), GalleryActivity.class),
                this::onProjectorResult);




    }

    /**
     * The ActivityResult is not read; the choice comes only from the static
     * GallerySelection.selectedPaths. If that list is null or empty, or frameType is neither 1 nor
     * 2, nothing is started.
     */
    private void onProjectorResult(ActivityResult result) {

        if (GallerySelection.selectedPaths != null && GallerySelection.selectedPaths.size() > 0) {
            selectedPath = GallerySelection.selectedPaths.get(0);

            if (frameType == 1) {
                Intent editorIntent = new Intent(getApplicationContext(), ProjectorPhotoFrame.class);
                editorIntent.putExtra("selectedframe", selectedIndex);
                editorIntent.putExtra("path", selectedPath);
                startActivity(editorIntent);
                // Removing the consumed path stops a later result from reusing this photo.
                GallerySelection.selectedPaths.remove(0);

            } else if (frameType == 2) {
                Intent editorIntent = new Intent(getApplicationContext(), TheatreActivity.class);
                editorIntent.putExtra("selectedframe", selectedIndex);
                editorIntent.putExtra("path", selectedPath);
                startActivity(editorIntent);
                GallerySelection.selectedPaths.remove(0);

            }

        }


    }

    /**
     * Same routing as onProjectorResult, reached from taps in the ad grid.
     */
    private void onTheatreResult(ActivityResult result) {

        if (GallerySelection.selectedPaths != null && GallerySelection.selectedPaths.size() > 0) {
            selectedPath = GallerySelection.selectedPaths.get(0);


            if (frameType == 1) {
                Intent editorIntent = new Intent(getApplicationContext(), ProjectorPhotoFrame.class);
                editorIntent.putExtra("selectedframe", selectedIndex);
                editorIntent.putExtra("path", selectedPath);
                startActivity(editorIntent);
                GallerySelection.selectedPaths.remove(0);

            } else if (frameType == 2) {
                Intent editorIntent = new Intent(getApplicationContext(), TheatreActivity.class);
                editorIntent.putExtra("selectedframe", selectedIndex);
                editorIntent.putExtra("path", selectedPath);
                startActivity(editorIntent);
                GallerySelection.selectedPaths.remove(0);

            }


        }


    }

    // Ignores ad cells and maps the grid position back to the background index.
    private void onAdsItemClick(View view, final int position) {




        if(position!=6) {

            if ((position + 1) % 7 != 0){

                // Subtracts the ad cells before this position. Position 8 gives 8 - 9/7 = 7, since
                // the ad at 6 comes first; position 14 gives 14 - 15/7 = 12. Positions 6, 13, 20
                // and so on are ads and open nothing.
                selectedIndex = position - (position + 1) / 7;
                galleryLauncher.launch(new Intent(getApplicationContext(), GalleryActivity.class),
                        this::onTheatreResult);

            }
        }



    }


    private void setupPlainGrid() {
        adsEnabled = false;
        BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), false, drawableIds);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The touch listener reports raw grid positions, which match background indexes only
        // because this grid has no ad cells.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), this::onItemClick));
    }

    private void setupAdGrid() {
        adsEnabled = true;
        adsAdapter = new AdsGridAdapter(getApplicationContext(), items);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adsAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), this::onAdsItemClick));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        backButton = findViewById(R.id.back_hom);
        toolbarTitle = findViewById(R.id.toolbarText1);

        backButton.setOnClickListener((v) -> {
            onBackClicked(v);
        });

        adsUtils.setAdDisplayed(true);

        // A missing extra defaults to 1, the projector list; any other value selects the theatre
        // list.
        frameType = getIntent().getIntExtra("frame", 1);
        if (frameType == 1) {
            toolbarTitle.setText(R.string.select_projecter);
            this.drawableIds = new int[]{R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6, R.drawable.ic_7, R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_10, R.drawable.ic_11, R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_14, R.drawable.ic_15, R.drawable.ic_16, R.drawable.ic_17, R.drawable.ic_18, R.drawable.ic_19, R.drawable.ic_20, R.drawable.ic_21, R.drawable.ic_22, R.drawable.ic_23, R.drawable.ic_24, R.drawable.ic_25, R.drawable.ic_26, R.drawable.ic_27, R.drawable.ic_28, R.drawable.ic_29, R.drawable.ic_30, R.drawable.ic_31, R.drawable.ic_32, R.drawable.ic_33, R.drawable.ic_34, R.drawable.ic_35};

        } else {
            toolbarTitle.setText(R.string.select_theater);

            this.drawableIds = new int[]{R.drawable.thic1, R.drawable.thic2, R.drawable.thic3, R.drawable.thic16, R.drawable.thic17, R.drawable.thic19, R.drawable.thic20, R.drawable.thic18, R.drawable.thic6, R.drawable.thic7, R.drawable.thic8, R.drawable.thic9, R.drawable.thic10, R.drawable.thic11, R.drawable.thic12, R.drawable.thic13, R.drawable.thic14, R.drawable.thic15, R.drawable.thic4, R.drawable.thic5};
        }

        recyclerView = findViewById(R.id.gif_recycle);

        // Tablets also get setHasFixedSize; the setup method called below installs its own
        // two-column GridLayoutManager either way.
        if (AppStorage.isTablet(getApplicationContext())) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        }

        // nativeAds now refers to the helper's own list, and its size is taken once here as the
        // bound for random ad picks.
        nativeAds = adsUtils.nativeAds;
        nativeAdCount = nativeAds.size();
        if (nativeAdCount > 0) {
            insertAds(true);
            setupAdGrid();
        } else {
            NativeAdSlot adSlot = adsUtils.firstNativeAdSlot;
            if (adSlot != null && adSlot.isLoaded()) {
                insertAds(false);
                setupAdGrid();
            } else {
                setupPlainGrid();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper comes from MyApplication and outlives this activity, so its callback is
        // cleared before the reference is dropped.
        if (adsUtils != null) {
            adsUtils.clearCallback();
            adsUtils = null;
        }
        if (nativeAds != null) {
            nativeAds = null;

        }
        if (items != null) {
            items.clear();
            items = null;
        }

        if (adsAdapter != null) {
            adsAdapter.release();
            adsAdapter = null;
        }

        if (recyclerView != null) {
            // Detaching the adapter stops the RecyclerView from binding from the item list that
            // was just cleared.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
