package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import android.annotation.SuppressLint;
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

/**
 * Loads albums from MediaStore and picks one to open first. It loads that album's photos off the
 * main thread and returns the tapped photo to the activity as its result.
 */
public class GalleryLayoutController implements View.OnClickListener {
    ListView albumList;
    AlbumAdapter albumAdapter;
    LinearLayout layout;

    TextView emptyText;
    private boolean albumsLoaded;
    private ArrayList<Album> albums;
    GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private ArrayList<String> photoPaths;
    private boolean refreshThumbnails = true;
    GalleryActivity activity;
    /**
     * selectedAdapter accepts at most this many paths. With 1, the first tap fills the selection
     * and any later tap only shows the limit toast.
     */
    int maxSelection = 1;
    SelectedPhotoAdapter selectedAdapter;


    GalleryLayoutController(Context context,LinearLayout linearLayout) {
        this.layout = linearLayout;
        // The caller must pass a GalleryActivity, because any other Context fails this cast.
        this.activity = (GalleryActivity) context;
        this.albumList = (ListView) linearLayout.findViewById(R.id.listViewImage);
        this.emptyText = (TextView) this.layout.findViewById(R.id.textview_no_gallery_image);
        this.photoGrid = (GridView) this.layout.findViewById(R.id.gridGallery);

        // This runs before the adapters exist. Albums are filled, and a default album may already
        // be loading, when AlbumAdapter receives the list.
        loadAlbums();

        this.albumAdapter = new AlbumAdapter(this.layout.getContext(), this.albums);
        this.selectedAdapter = new SelectedPhotoAdapter(context, new ArrayList());

        this.albumList.setAdapter(this.albumAdapter);
        this.albumList.setOnItemClickListener(new AlbumClickListener());
        this.albumList.setOnScrollListener(new ScrollStateListener());

        this.photoGrid.setOnItemClickListener(new GalleryItemClickListener(context));
    }

    /**
     * The first album named "camera", ignoring case, wins outright. Otherwise the album with the
     * most photos wins. With no albums, or only empty ones, nothing is selected.
     */
    private void selectDefaultAlbum() {
        int defaultAlbum;
        if (this.albums != null) {
            defaultAlbum = -1;
            int maxPhotos = 0;
            for (int i = 0; i < this.albums.size(); i++) {
                try {
                    if (((Album) this.albums.get(i)).getName().equalsIgnoreCase("camera")) {
                        defaultAlbum = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Each count is its own query. A -1 from a missing cursor or a 0 never beats
                // maxPhotos, so empty albums are never chosen here.
                if (countAlbumPhotos(((Album) this.albums.get(i)).bucketId) > maxPhotos) {
                    maxPhotos = countAlbumPhotos(((Album) this.albums.get(i)).bucketId);
                    defaultAlbum = i;
                }
            }
        } else {
            defaultAlbum = -1;
        }
        if (defaultAlbum != -1 && this.albumList != null) {
            // The flag is set before the adapter exists, so the highlight shows on the first draw.
            this.albums.get(defaultAlbum).setSelected(true);
            showLoadingAndLoadPhotos((this.albums.get(defaultAlbum).bucketId));
            // Posting delays the scroll until the list has processed its pending work.
            this.albumList.post(new InitialScrollTask(defaultAlbum));
        }
    }

    /**
     * Builds one Album per distinct bucket display name. Rows arrive newest-first by datetaken, so
     * each cover is the album's most recent photo.
     */
    private void loadAlbums() {
        // Set before querying, so album taps are accepted even when no cursor comes back.
        this.albumsLoaded = true;
        this.albums = new ArrayList<>();
        Cursor cursor = this.layout.getContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data", "_id", "bucket_display_name", "bucket_id"}, null, null, "datetaken DESC ");

        HashSet<String> albumName = new HashSet<>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Album album = new Album();
                cursor.moveToPosition(i);
                int indexPat = cursor.getColumnIndex("_data");
                int indexName = cursor.getColumnIndex("bucket_display_name");
                int indexBucketId = cursor.getColumnIndex("bucket_id");
                String namePictureName = cursor.getString(indexName);
                album.setName(namePictureName);
                album.setCoverPath(cursor.getString(indexPat));
                album.bucketId = cursor.getString(indexBucketId);
                // Deduplication is by display name, not bucket id. Two folders with the same name
                // collapse into the first one seen and keep its bucketId.
                if (albumName.add(namePictureName)) {
                    this.albums.add(album);
                }
            }
            cursor.close();
            albums.size();
            selectDefaultAlbum();
        }
    }

    /**
     * Shows a non-cancelable spinner dialog, then queries on a new single-thread executor.
     * showPhotos dismisses the dialog on the main thread.
     */
    private void showLoadingAndLoadPhotos(final String str) {
        Animation expectAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.roation);
        final Dialog showDialog = new Dialog(this.activity);
        showDialog.requestWindowFeature(1);
        if (showDialog.getWindow() != null) {
            showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        showDialog.setContentView(R.layout.dialog_progress);
        showDialog.findViewById(R.id.avi).startAnimation(expectAnimation);
        showDialog.setCancelable(false);
        showDialog.show();
        ExecutorService backgroundTask = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so results posted through it run on the UI thread.
        final Handler backgroundExecutor = new Handler(Looper.getMainLooper());
        backgroundTask.execute(() -> loadPhotos(str, backgroundExecutor, showDialog));
        backgroundTask.shutdown();
    }

    /**
     * Returns the image count in bucket str, or -1 when the resolver gives no cursor. The cursor
     * is closed on every return.
     */
    private int countAlbumPhotos(String str) {
        Cursor cursor = this.layout.getContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data", "_id"}, "bucket_id=?", new String[]{str}, "datetaken DESC");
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
     * Must run on the main thread because it replaces the grid adapter. A null or empty list shows
     * emptyText in place of the grid, and the dialog is dismissed either way.
     */
    private void showPhotos(Dialog dialog2) {
        this.emptyText.setVisibility(View.GONE);
        this.photoGrid.setVisibility(View.VISIBLE);

        this.photoAdapter = new PhotoGridAdapter(this.layout.getContext(), this.photoPaths);
        this.photoGrid.setAdapter(this.photoAdapter);
        if (this.photoPaths == null || this.photoPaths.size() <= 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.photoGrid.setVisibility(View.INVISIBLE);
        }
        dialog2.dismiss();
    }

    /**
     * Runs on the background executor. Rows are newest-first by date_added, into a list of their
     * own that the grid takes on the main thread once the loop ends.
     */
    private void loadPhotos(final String str, final Handler handler, final Dialog dialog2) {
        Cursor cursor = this.layout.getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                "_id",
                                "_data",
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED
                        },
                        "bucket_id=?", new String[]{str}, "date_added DESC");
        ArrayList<String> paths = new ArrayList<>();

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                addPhotoPath(paths, cursor, cursor.getColumnIndex("_data"));
            }
            cursor.close();
        }
        handler.post(() -> {
            this.photoPaths = paths;
            showPhotos(dialog2);
        });
    }

    /**
     * Clears every flag before marking index, so exactly one album is highlighted. index must be a
     * valid position in albums.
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
     * position indexes selectedPaths, and removing an entry shifts the later ones down by one.
     */
    private void deselectPhoto(int position) {
        this.selectedAdapter.removeSelected(position);
        this.selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Waits 500 ms in the background, then publishes the selection to static fields. On the main
     * thread it returns the paths under "multipleimages" and closes the activity.
     */
    private void submitSelection() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(
                    String... strings) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    GalleryActivity.selectionMode = 1;
                    // This assigns the adapter's own list, so both names refer to one object.
                    GallerySelection.selectedPaths = GalleryLayoutController.this.selectedAdapter.selectedPaths;
                    GallerySelection.resultReady = true;
                } catch (Exception e2) {
                    System.out.println(e2.getMessage());
                }
                return null;
            }

            protected void onPostExecute(String str) {
                GalleryActivity.loadingHelper.hideLoading();
                Intent intent = new Intent();
                intent.putExtra("multipleimages", selectedAdapter.selectedPaths);
                GalleryLayoutController.this.activity.setResult(-1, intent);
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
     * Rows for the album list. Each row shows a cover and a name, and the selected album is
     * highlighted.
     */
    public class AlbumAdapter extends BaseAdapter {
        Context context;
        ArrayList<Album> albums;
        LayoutInflater inflater;

        AlbumAdapter(Context context2, ArrayList<Album> arrayList) {
            this.context = context2;
            this.inflater = LayoutInflater.from(context2);
            new ArrayList();
            this.albums = arrayList;
        }

        @SuppressLint("InflateParams")
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A newly inflated row has no cover yet, so cover loading is switched back on for
                // it.
                GalleryLayoutController.this.refreshThumbnails = true;
            }
            ImageView icon = view.findViewById(R.id.imageView1);
            TextView label = view.findViewById(R.id.albumName);
            // Both branches set background and text colour, because recycled rows keep their
            // previous styling.
            if (this.albums.get(i).isSelected()) {
                view.setBackgroundColor(Color.parseColor("#fa02e9"));
                view.setBackgroundResource(R.drawable.cornerbackground);
                label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                view.setBackgroundColor(0);
                label.setTextColor(activity.getResources().getColor(R.color.black));
            }
            // An album tap clears refreshThumbnails. New rows and scrolling set it again, so the
            // redraw right after a tap skips reloading covers.
            if (GalleryLayoutController.this.refreshThumbnails) {
                com.bumptech.glide.Glide.with(this.context).load("file://" + this.albums.get(i).coverPath).into(icon);
            }
            label.setText(this.albums.get(i).name);
            return view;
        }

        public Album getItem(int i) {
            return this.albums.get(i);
        }

        public int getCount() {
            return this.albums.size();
        }

        public long getItemId(int i) {
            return (long) i;
        }
    }

    /**
     * One MediaStore bucket with its id, display name, cover path and highlight flag.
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

        void setName(String name2) {
            this.name = name2;
        }

        void setCoverPath(String coverPath2) {
            this.coverPath = coverPath2;
        }

        void setSelected(boolean selected2) {
            this.selected = selected2;
        }
    }

    /**
     * Posted to the album list so the scroll runs after its pending work.
     */
    class AlbumScrollTask implements Runnable {
        private final int positon;



        public void run() {
            GalleryLayoutController.this.albumList.smoothScrollToPosition(this.positon);
        }
        AlbumScrollTask(int positon) {
            this.positon = positon;
        }

    }

    /**
     * Scrolls to the default album once the list has processed the initial adapter.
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

    class GalleryItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;

        GalleryItemClickListener(Context context) {
            this.context = context;
        }

        /**
         * Each tap adds the path while under maxSelection, and both branches then submit. With
         * maxSelection 1, a single tap picks the photo and returns.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
            try {
                String photoPath = (String) GalleryLayoutController.this.photoPaths.get(position);
                GalleryLayoutController.this.selectPhoto(photoPath);
                if (GalleryLayoutController.this.selectedAdapter.selectedPaths.size() > 0) {
                    GalleryLayoutController.this.submitSelection();
                } else {
                    Toast.makeText(this.context, "Select atleast one photo.", 0).show();
                    GalleryLayoutController.this.submitSelection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    class ScrollStateListener implements AbsListView.OnScrollListener {
        ScrollStateListener() {
        }

        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Any change of scroll state switches cover loading back on.
         */
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            GalleryLayoutController.this.refreshThumbnails = true;
        }
    }

    private void selectPhoto(String str) {
        this.selectedAdapter.addSelected(str);
    }

    class AlbumClickListener implements AdapterView.OnItemClickListener {

        /**
         * Taps are ignored until loadAlbums has run. Each tap opens its own dialog and executor to
         * load the album's photos.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long j) {
            if (GalleryLayoutController.this.albumsLoaded) {

                GalleryLayoutController.this.selectAlbum(i);
                showLoadingAndLoadPhotos((GalleryLayoutController.this.albums.get(i)).bucketId);
                GalleryLayoutController.this.refreshThumbnails = false;
            }
        }
    }

    /**
     * getCount and getView read the controller's photoPaths field, not the list passed to the
     * constructor.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        CompoundButton.OnCheckedChangeListener checkListener;
        Context context;
        ArrayList<String> photoPaths;
        SparseBooleanArray checkedStates;

        PhotoGridAdapter(Context context2, ArrayList<String> arrayList) {
            this.checkListener = new  CheckChangeListener();
            this.context = context2;
            this.checkedStates = new SparseBooleanArray();
            this.photoPaths = arrayList;
        }

        /**
         * checkedStates is keyed by grid position. Positions with no entry count as unchecked.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < this.photoPaths.size(); i++) {
                if (this.checkedStates.get(i)) {
                    arrayList.add(this.photoPaths.get(i));
                }
            }
            return arrayList;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            try {
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.grid_collage_row_multiphoto_item, viewGroup, false);
                }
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

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            CheckChangeListener() {
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The button's tag must be an Integer grid position, or this cast fails.
                PhotoGridAdapter.this.checkedStates.put((Integer) compoundButton.getTag(), isChecked);
                GalleryLayoutController.this.photoAdapter.getSelectedPaths().size();
            }
        }
    }

    public class SelectedPhotoAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedPaths;

        SelectedPhotoAdapter(Context context, ArrayList<String> selectedPaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            new ArrayList();
            this.selectedPaths = selectedPaths;
        }

        /**
         * Adds only while below maxSelection. Otherwise it shows a toast and leaves the list
         * unchanged. Duplicates are not filtered.
         */
        private void addSelected(String photoPath) {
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
            // Views are recycled, so a fresh listener with the current position is set on every
            // bind.
            view.setOnClickListener(new SelectedItemRemoveListener(position));
            return view;
        }

        public String getItem(int i) {
            return (String) this.selectedPaths.get(i);
        }

        public int getCount() {
            return this.selectedPaths.size();
        }

        public long getItemId(int i) {
            return (long) i;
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
     * Skips files whose length is 0. File.length also returns 0 for paths that are missing or
     * unreadable.
     */
    private void addPhotoPath(ArrayList<String> paths, Cursor cursor, int columnIndex) {
        if (new File(cursor.getString(columnIndex)).length() != 0.0d) {
            paths.add(cursor.getString(columnIndex));
        }
    }


}
