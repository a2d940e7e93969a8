/*
 * Drives a photo picker with two views: a list of image albums read from MediaStore and a grid of
 * the chosen album's photos. Construction queries all images once, newest first, and keeps the
 * first row seen for each bucket display name as an album. It then picks a default album and loads
 * that album's photos on a background executor behind a spinner dialog that cannot be cancelled;
 * the result is posted back to the main thread. Tapping an album reselects it and reloads the
 * grid. Tapping a photo adds it to the selected list and submits: the paths go into
 * GallerySelection's static fields and into an RESULT_OK intent, and the activity finishes. The
 * refreshThumbnails flag is shared by the album adapter, the scroll listener and the album click
 * handler, and decides whether album covers are reloaded.
 */
package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.face_projector_photo_frames.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryLayoutController implements View.OnClickListener {
    ListView albumList;
    AlbumAdapter albumAdapter;
    LinearLayout layout;

    TextView emptyText;
    /**
     * Becomes true at the start of loadAlbums and is not reset anywhere here. Album clicks are
     * ignored while it is false.
     */
    private boolean albumsLoaded;
    /**
     * Holds one entry per distinct bucket display name, in the same order as the album list rows.
     * The album adapter shares this list object.
     */
    private ArrayList<Album> albums;
    GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    /**
     * Replaced on the main thread after each load. The grid adapter's getCount and getView read
     * this field rather than their own copy.
     */
    private ArrayList<String> photoPaths;
    /**
     * When false, the album adapter binds rows without reloading cover images.
     */
    private boolean refreshThumbnails = true;
    GalleryActivity activity;
    /**
     * addSelected refuses to add past this count, so a single photo can be picked.
     */
    int maxSelection = 1;
    SelectedPhotoAdapter selectedAdapter;


    GalleryLayoutController(Context context,LinearLayout linearLayout) {
        this.layout = linearLayout;
        this.activity = (GalleryActivity) context;
        this.albumList = linearLayout.findViewById(R.id.listViewImage);
        this.emptyText = this.layout.findViewById(R.id.textview_no_gallery_image);
        this.photoGrid = this.layout.findViewById(R.id.gridGallery);

        // Must run before the album adapter is built, because the adapter takes this.albums.
        // loadAlbums also marks the default album and starts its photo load, so the adapter's
        // first draw already shows the selection.
        loadAlbums();

        this.albumAdapter = new AlbumAdapter(this.layout.getContext(), this.albums);
        this.selectedAdapter = new SelectedPhotoAdapter(context, new ArrayList());

        this.albumList.setAdapter(this.albumAdapter);
        this.albumList.setOnItemClickListener(new AlbumClickListener());
        this.albumList.setOnScrollListener(new ScrollStateListener());

        this.photoGrid.setOnItemClickListener(new GalleryItemClickListener(context));
    }

    /**
     * Chooses the first album named "camera", compared case-insensitively, and stops there.
     * Otherwise it keeps the album with the strictly largest photo count, and ties go to the
     * earlier album. For example, counts [5, 12, 12] with no camera album give index 1. A count of
     * 0 or -1 never beats the starting 0, so if every album is empty, nothing is selected or
     * loaded.
     */
    private void selectDefaultAlbum() {
        int defaultAlbum;
        if (this.albums != null) {
            defaultAlbum = -1;
            int maxPhotos = 0;
            for (int i = 0; i < this.albums.size(); i++) {
                try {
                    // A null bucket display name throws here. The exception is recorded and the
                    // loop carries on to the count check for that album.
                    if (this.albums.get(i).getName().equalsIgnoreCase("camera")) {
                        defaultAlbum = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // When the count is a new maximum, the bucket is queried a second time to store
                // it.
                if (countAlbumPhotos(this.albums.get(i).bucketId) > maxPhotos) {
                    maxPhotos = countAlbumPhotos(this.albums.get(i).bucketId);
                    defaultAlbum = i;
                }
            }
        } else {
            defaultAlbum = -1;
        }
        if (defaultAlbum != -1 && this.albumList != null) {
            this.albums.get(defaultAlbum).setSelected(true);
            showLoadingAndLoadPhotos((this.albums.get(defaultAlbum).bucketId));
            // Posted, so the scroll runs after the list has laid out its rows.
            this.albumList.post(new InitialScrollTask(defaultAlbum));
        }
    }

    private void loadAlbums() {
        this.albumsLoaded = true;
        this.albums = new ArrayList<>();
        // Rows are sorted newest first by date taken, so the first row seen for each bucket is its
        // newest image, and that image becomes the album cover.
        Cursor cursor = this.layout.getContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data", "_id", "bucket_display_name", "bucket_id"}, null, null, "datetaken DESC ");

        // Albums are kept apart by display name, not by bucket id. Two folders with the same
        // display name merge into the first one seen and use its bucket id.
        HashSet<String> albumNames = new HashSet<>();
        // With a null cursor, the album list stays empty and no default album is chosen.
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Album album = new Album();
                cursor.moveToPosition(i);
                int indexPath = cursor.getColumnIndex("_data");
                int indexName = cursor.getColumnIndex("bucket_display_name");
                int indexBucketId = cursor.getColumnIndex("bucket_id");
                String albumName = cursor.getString(indexName);
                album.setName(albumName);
                album.setCoverPath(cursor.getString(indexPath));
                album.bucketId = cursor.getString(indexBucketId);
                // HashSet.add returns false for a name already seen, so only the first row for
                // each name is kept. A null name is kept once.
                if (albumNames.add(albumName)) {
                    this.albums.add(album);
                }
            }
            cursor.close();
            // Runs after the cursor is closed. It may start a photo load and show the dialog
            // during construction.
            selectDefaultAlbum();
        }
    }

    /**
     * The dialog cannot be cancelled and is dismissed only by showPhotos, after the background
     * load posts back. Each call makes its own single-thread executor. If calls overlap, their
     * loads run in parallel, and whichever posts last sets photoPaths.
     */
    private void showLoadingAndLoadPhotos(final String bucketId) {
        Animation spinAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.roation);
        final Dialog loadingDialog = new Dialog(this.activity);
        // The window feature has to be requested before setContentView.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.dialog_progress);
        loadingDialog.findViewById(R.id.avi).startAnimation(spinAnimation);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadPhotos(bucketId, mainHandler, loadingDialog));
        // shutdown only stops new tasks. The task already submitted still runs, and the thread
        // ends after it.
        executor.shutdown();
    }

    /**
     * Returns the image count in the bucket, or -1 when the resolver gives no cursor. The cursor
     * is closed on every return.
     */
    private int countAlbumPhotos(String bucketId) {
        Cursor cursor = this.layout.getContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data", "_id"}, "bucket_id=?", new String[]{bucketId}, "datetaken DESC");
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs on the main thread. It builds a fresh grid adapter for each load. When there are no
     * photos, it shows the empty text and makes the grid INVISIBLE, which keeps its layout space.
     * The dialog is dismissed last.
     */
    private void showPhotos(Dialog dialog) {
        this.emptyText.setVisibility(View.GONE);
        this.photoGrid.setVisibility(View.VISIBLE);

        this.photoAdapter = new PhotoGridAdapter(this.layout.getContext(), this.photoPaths);
        this.photoGrid.setAdapter(this.photoAdapter);
        if (this.photoPaths == null || this.photoPaths.size() <= 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.photoGrid.setVisibility(View.INVISIBLE);
        }
        dialog.dismiss();
    }

    /**
     * Runs on the background executor. Rows are newest-first by date_added, into a list of their
     * own that the grid takes on the main thread once the loop ends.
     */
    private void loadPhotos(final String bucketId, final Handler handler, final Dialog dialog) {
        Cursor cursor = this.layout.getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                "_id",
                                "_data",
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED
                        },
                        "bucket_id=?", new String[]{bucketId}, "date_added DESC");
        ArrayList<String> paths = new ArrayList<>();

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // addPhotoPath skips rows whose file reports a length of zero.
                addPhotoPath(paths, cursor, cursor.getColumnIndex("_data"));
            }
            cursor.close();
        }
        // Posted even when the cursor is null. In that case the grid gets an empty list, so the
        // empty text shows and the dialog is still dismissed.
        handler.post(() -> {
            this.photoPaths = paths;
            showPhotos(dialog);
        });
    }

    /**
     * index must be a valid album position. Every flag is cleared first so that only one row is
     * highlighted. The scroll is posted so it runs after the redraw.
     */
    private void selectAlbum(int index) {
        if (this.albums != null && this.albums.size() > 0) {
            for (int i = 0; i < this.albums.size(); i++) {
                this.albums.get(i).setSelected(false);
            }
            this.albums.get(index).setSelected(true);
            if (this.albumAdapter != null) {
                this.albumAdapter.notifyDataSetChanged();
                this.albumList.post(new AlbumScrollTask(index));
            }
        }
    }

    /**
     * position is the row index captured when the row was bound. Removing it shifts every later
     * path down by one.
     */
    private void deselectPhoto(int position) {
        this.selectedAdapter.removeSelected(position);
        this.selectedAdapter.notifyDataSetChanged();
    }

    /**
     * onPreExecute shows loading through the activity's static helper. The background step waits
     * 500 ms and then publishes the selected paths statically. onPostExecute hides the loading,
     * returns the same list as the "multipleimages" extra with RESULT_OK, and finishes the
     * activity.
     */
    private void submitSelection() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(
                    String... strings) {
                try {
                    // An interrupt is only printed, and the publish step still runs.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    GalleryActivity.selectionMode = 1;
                    // The static field refers to the adapter's own list object, not a copy.
                    GallerySelection.selectedPaths = GalleryLayoutController.this.selectedAdapter.selectedPaths;
                    GallerySelection.resultReady = true;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                return null;
            }

            protected void onPostExecute(String result) {
                GalleryActivity.loadingHelper.hideLoading();
                Intent intent = new Intent();
                intent.putExtra("multipleimages", selectedAdapter.selectedPaths);
                GalleryLayoutController.this.activity.setResult(Activity.RESULT_OK, intent);
                // finish activity
                GalleryLayoutController.this.activity.finish();
            }

            protected void onPreExecute() {
                GalleryActivity.loadingHelper.showLoading();
            }
        }.execute(new String[0]);
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Binds one row per album. The selected row gets the cornerbackground drawable and
     * primary-colour text; other rows get a transparent background and black text.
     */
    public class AlbumAdapter extends BaseAdapter {
        Context context;
        ArrayList<Album> albums;
        LayoutInflater inflater;

        AlbumAdapter(Context context, ArrayList<Album> albums) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.albums = albums;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A newly inflated row has no image yet, so cover loading is forced back on.
                GalleryLayoutController.this.refreshThumbnails = true;
            }
            ImageView icon = view.findViewById(R.id.imageView1);
            TextView label = view.findViewById(R.id.albumName);
            if (this.albums.get(position).isSelected()) {
                view.setBackgroundColor(Color.parseColor("#fa02e9"));
                // Setting this resource replaces the colour set on the previous line as the row's
                // background.
                view.setBackgroundResource(R.drawable.cornerbackground);
                label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                label.setTextColor(activity.getResources().getColor(R.color.black));
            }
            // When the flag is false, a recycled row keeps the cover it last displayed, and no new
            // load is started.
            if (GalleryLayoutController.this.refreshThumbnails) {
                com.bumptech.glide.Glide.with(this.context).load("file://" + this.albums.get(position).coverPath).into(icon);
            }
            label.setText(this.albums.get(position).name);
            return view;
        }

        public Album getItem(int i) {
            return this.albums.get(i);
        }

        public int getCount() {
            return this.albums.size();
        }

        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * bucketId is used for the per-album queries, coverPath is the album's newest image, and
     * selected drives the row highlight.
     */
    class Album {
        String bucketId;
        private String coverPath;
        private String name;
        private boolean selected;

        Album() {
        }

        String getName() {
            return this.name;
        }

        boolean isSelected() {
            return this.selected;
        }

        void setName(String name) {
            this.name = name;
        }

        void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Posted to the list so the smooth scroll starts after any pending layout from
     * notifyDataSetChanged.
     */
    class AlbumScrollTask implements Runnable {
        private final int position;



        public void run() {
            GalleryLayoutController.this.albumList.smoothScrollToPosition(this.position);
        }
        AlbumScrollTask(int position) {
            this.position = position;
        }

    }

    /**
     * Used only for the default album at startup, and behaves the same as AlbumScrollTask.
     */
    class InitialScrollTask implements Runnable {
        private final int position;

        InitialScrollTask(int position) {
            this.position = position;
        }

        public void run() {
            GalleryLayoutController.this.albumList.smoothScrollToPosition(this.position);
        }
    }

    /**
     * position indexes the current photoPaths. With maxSelection at 1, the first tap adds the
     * photo and submits. Both branches submit; the else branch only shows a toast first, and then
     * an empty list is returned.
     */
    class GalleryItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;

        GalleryItemClickListener(Context context) {
            this.context = context;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                String photoPath = GalleryLayoutController.this.photoPaths.get(position);
                GalleryLayoutController.this.selectPhoto(photoPath);
                if (GalleryLayoutController.this.selectedAdapter.selectedPaths.size() > 0) {
                    GalleryLayoutController.this.submitSelection();
                } else {
                    Toast.makeText(this.context, "Select atleast one photo.", Toast.LENGTH_SHORT).show();
                    GalleryLayoutController.this.submitSelection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Any change of scroll state turns cover loading back on, so rows that scroll into view get
     * their images.
     */
    class ScrollStateListener implements AbsListView.OnScrollListener {
        ScrollStateListener() {
        }

        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            GalleryLayoutController.this.refreshThumbnails = true;
        }
    }

    private void selectPhoto(String photoPath) {
        this.selectedAdapter.addSelected(photoPath);
    }

    /**
     * The redraw requested by selectAlbum happens after this handler returns, so it sees
     * refreshThumbnails as false and does not reload covers.
     */
    class AlbumClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            if (GalleryLayoutController.this.albumsLoaded) {

                GalleryLayoutController.this.selectAlbum(position);
                showLoadingAndLoadPhotos((GalleryLayoutController.this.albums.get(position)).bucketId);
                GalleryLayoutController.this.refreshThumbnails = false;
            }
        }
    }

    /**
     * getCount and getView read the controller's photoPaths field. The list passed in is the same
     * object when the adapter is built. checkedStates maps a grid position to whether it is
     * checked.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        CompoundButton.OnCheckedChangeListener checkListener;
        Context context;
        ArrayList<String> photoPaths;
        SparseBooleanArray checkedStates;

        PhotoGridAdapter(Context context, ArrayList<String> photoPaths) {
            this.checkListener = new  CheckChangeListener();
            this.context = context;
            this.checkedStates = new SparseBooleanArray();
            this.photoPaths = photoPaths;
        }

        /**
         * SparseBooleanArray.get returns false for positions never stored, so only positions
         * explicitly checked are collected, in grid order.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < this.photoPaths.size(); i++) {
                if (this.checkedStates.get(i)) {
                    selected.add(this.photoPaths.get(i));
                }
            }
            return selected;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            try {
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.grid_collage_row_multiphoto_item, viewGroup, false);
                }
                // thumbnail(0.5f) loads a half-size preview first. Any exception is recorded, and
                // the view is returned as it stands.
                com.bumptech.glide.Glide.with(this.context).load("file://" + GalleryLayoutController.this.photoPaths.get(position)).thumbnail(0.5f).into((ImageView) view.findViewById(R.id.imageView1));
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return view;
        }

        public int getCount() {
            return GalleryLayoutController.this.photoPaths.size();
        }

        /**
         * Callers read paths from photoPaths directly instead of through this method.
         */
        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            CheckChangeListener() {
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The button's tag must be an Integer grid position, or the cast fails. The size
                // computed on the next line is not used.
                PhotoGridAdapter.this.checkedStates.put((Integer) compoundButton.getTag(), isChecked);
                GalleryLayoutController.this.photoAdapter.getSelectedPaths().size();
            }
        }
    }

    /**
     * Holds the picked paths, up to maxSelection. submitSelection publishes this list.
     */
    public class SelectedPhotoAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedPaths;

        SelectedPhotoAdapter(Context context, ArrayList<String> selectedPaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.selectedPaths = selectedPaths;
        }

        private void addSelected(String photoPath) {
            // With maxSelection at 1, the first add succeeds and any later add only shows the
            // toast "Maximum 1 photos can be selected."
            if (this.selectedPaths.size() < GalleryLayoutController.this.maxSelection) {
                this.selectedPaths.add(photoPath);
                this.notifyDataSetChanged();
            } else {
                Toast.makeText(this.context, "Maximum " + GalleryLayoutController.this.maxSelection + " photos can be selected.", Toast.LENGTH_SHORT).show();
            }
        }

        private void removeSelected(int position) {
            this.selectedPaths.remove(position);
            this.notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.grid_collage_test_item_1, null);
            }
            com.bumptech.glide.Glide.with(this.context).load("file://" + this.selectedPaths.get(position)).into((ImageView)
                    view.findViewById(R.id.image));
            // A new listener is created on each bind so that it captures this row's current
            // position.
            view.setOnClickListener(new SelectedItemRemoveListener(position));
            return view;
        }

        public String getItem(int i) {
            return this.selectedPaths.get(i);
        }

        public int getCount() {
            return this.selectedPaths.size();
        }

        public long getItemId(int i) {
            return i;
        }

        class SelectedItemRemoveListener implements View.OnClickListener {
            private final int position;

            SelectedItemRemoveListener(int position) {
                this.position = position;
            }

            public void onClick(View view) {
                GalleryLayoutController.this.deselectPhoto(this.position);
            }
        }
    }

    /**
     * File.length() returns 0 both for an empty file and for a missing one, so both are skipped.
     * The long is widened to double for the comparison.
     */
    private void addPhotoPath(ArrayList<String> paths, Cursor cursor, int columnIndex) {
        if (new File(cursor.getString(columnIndex)).length() != 0.0d) {
            paths.add(cursor.getString(columnIndex));
        }
    }


}
