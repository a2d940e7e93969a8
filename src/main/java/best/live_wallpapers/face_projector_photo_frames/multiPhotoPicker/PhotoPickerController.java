/*
 * Lets the user pick photos from the device's MediaStore images, grouped into albums. The
 * constructor queries every image newest first and keeps one album per distinct bucket display
 * name, with that name's newest image as the cover. It opens the Camera album, or else the largest
 * one, at once. Loading an album shows a modal spinner while a single worker thread queries the
 * bucket; the result is posted back to the main thread and replaces the grid. In "single" mode a
 * grid tap returns that path to the caller. Otherwise taps fill a capped strip of selected photos,
 * and Done opens the next screen only with at least three. The thumbsStale flag, shared by the
 * album adapter, the scroll listener and the album click handler, decides whether album covers are
 * reloaded when rows are bound.
 */
package best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import best.live_wallpapers.face_projector_photo_frames.hlistview.widget.HListView;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.GridBitmapsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoPickerController implements View.OnClickListener
{
    private final  VideoGalleryActivity activity;
    private final  LinearLayout container;
    private  ArrayList<AlbumItem> albums;
    private final  ListView albumList;
    private final  AlbumAdapter albumAdapter;
    private final  SelectedPhotosAdapter selectedAdapter;
    private final  GridView photoGrid;
    /**
     * Replaced on every album load, so per-position check states never carry over to another
     * album.
     */
    private  PhotoGridAdapter photoGridAdapter;
    private final  com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private final  com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * Paths of the album on screen, replaced only on the main thread; the grid adapter and the tap
     * handler index into it.
     */
    private  ArrayList<String> photoPaths;
    private final  TextView emptyText;
    /**
     * Set at the start of loadAlbums and never cleared, so album taps are accepted once the
     * constructor has run.
     */
    private  boolean albumsLoaded;
    private boolean thumbsStale = true;
    /**
     * Cap on how many paths the selection strip accepts; checked when a path is added.
     */
    private  int maxSelection;
    /**
     * "single" makes a grid tap return one path and hides the selection controls; any other value
     * allows multiple selection.
     */
    private final  String selectionMode;
    private final  LinearLayout bottomBar;
    private final  HListView selectedList;
    /** One worker runs the bucket queries in tap order, so the last album tapped loads last. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * context must be a VideoGalleryActivity or the cast fails, and selectionMode must be
     * non-null.
     */
    PhotoPickerController(Context context, LinearLayout galleryLayout, TextView countView, HListView selectedList, LinearLayout bottomToolBar, int maxSelection, String selectionMode)
    {
        this.maxSelection = maxSelection;
        this.container = galleryLayout;
        this.selectionMode=selectionMode;
        this.activity = (VideoGalleryActivity) context;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.albumList = galleryLayout.findViewById(R.id.listViewImage);
        this.emptyText = galleryLayout.findViewById(R.id.textview_no_gallery_image);

        displayOptions =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.drawable.ic_menu_gallery)
                        .showImageOnFail(android.R.drawable.ic_menu_gallery)
                        .cacheInMemory(true)
                        .build();

        // Looked up inside the passed HListView, so that view must be or contain R.id.hListView1.
        this.selectedList = selectedList.findViewById(R.id.hListView1);
        this.selectedList.setHeaderDividersEnabled(true);
        this.selectedList.setFooterDividersEnabled(true);
        this.photoGrid = galleryLayout.findViewById(R.id.gridGallery);
        // The bottom bar is found inside the selection list view passed in, not inside the
        // toolbar.
        this.bottomBar = selectedList.findViewById(R.id.linearBottom);

        // Named doneButton because it is the counter label the activity sets to "Next(n)", which
        // also acts as the Done control.
        TextView doneButton = bottomToolBar.findViewById(R.id.textview_photo_counter);

        // Must run after activity, container, albumList and imageLoader are set above: it opens
        // the progress dialog, runs queries and reads albumList through selectLargestAlbum. It
        // must also run before the adapters are built, because AlbumAdapter receives the list it
        // creates.
        loadAlbums();

        this.albumAdapter = new AlbumAdapter(galleryLayout.getContext(), this.albums);
        this.selectedAdapter = new SelectedPhotosAdapter(context, new ArrayList<String>());

        this.selectedList.setAdapter(this.selectedAdapter);
        this.albumList.setAdapter(this.albumAdapter);
        this.albumList.setOnItemClickListener(new AlbumClickListener());
        this.albumList.setOnScrollListener(new ScrollStateListener());
        this.photoGrid.setOnItemClickListener(new GridItemClickListener(context));
        TextView selectedCountText = countView.findViewById(R.id.selected_img_count);

        // Single mode hides the Done label, the count and the strip, because a tap finishes the
        // screen and nothing accumulates.
        if(selectionMode.equals("single"))
        {
            doneButton.setVisibility(View.GONE);
            selectedCountText.setVisibility(View.GONE);
            this.selectedList.setVisibility(View.GONE);
        }

        Animation animation = AnimationUtils.loadAnimation(galleryLayout.getContext(), R.anim.bounce);
        // One bounce animation is reused for every Done tap.
        doneButton.setOnClickListener(v -> onDoneClicked(animation, v));
    }

    /**
     * Skips rows whose file has zero length; File.length() also returns 0 for a file that does not
     * exist, so missing files drop out too.
     */
    private void addPathIfNonEmpty(ArrayList<String> paths, Cursor cursor, int columnIndex)
    {
        if (new File(cursor.getString(columnIndex)).length() == 0L) {
            return;
        }
        paths.add(cursor.getString(columnIndex));
    }

    // Prefers the "Camera" album, otherwise the album holding the most images.
    private void selectLargestAlbum()
    {
        int i;
        // Stays -1 if nothing qualifies, and then no album is selected or loaded.
        int selectedIndex = -1;

        if(albums!=null)
        {
            i=0;

            // Starts at 0 with a strict comparison, so only a bucket with at least one image can
            // win, a -1 result from a failed query never wins, and on a tie the earlier album
            // wins. Example: counts 5, 9, 9 give index 1.
            int maxCount=0;
            while (i < albums.size())
            {

                // A null album name would throw here; it is caught and the album is still ranked
                // by count.
                try
                {
                    if (albums.get(i).getAlbumName().equalsIgnoreCase("camera"))
                    {
                        selectedIndex = i;

                        // The break ends the search as soon as a Camera album is found, even if an
                        // earlier album held more images.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (countImagesInBucket(albums.get(i).bucketId) > maxCount) {
                    maxCount = countImagesInBucket(albums.get(i).bucketId);
                    selectedIndex = i;
                }
                i++;
            }
        }

        if ((selectedIndex != -1) && (this.albumList != null))
        {
            this.albums.get(selectedIndex).setSelected(true);
            showLoadingAndLoadPhotos((this.albums.get(selectedIndex)).bucketId);
            // Posted so the scroll runs after the list has been laid out with the new adapter.
            this.albumList.post(new InitialScrollRunnable(selectedIndex));
        }
    }


    private void loadAlbums()
    {
        this.albumsLoaded = true;
        this.albums = new ArrayList<>();

        String imageData = "_data";
        String imageId = "_id";
        String bucketId = "bucket_id";
        String bucketDisplayName = "bucket_display_name";
        String dateAdded = "date_added";
        String[] parameters = {imageId, imageData, bucketId, bucketDisplayName, dateAdded};

        // Newest first, so the first row seen for each album name is its newest image, which
        // becomes the cover.
        String orderBy = dateAdded + " DESC";
        ContentResolver localContentResolver = this.container.getContext().getContentResolver();

        Cursor cursor = localContentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parameters, null, null, orderBy);

        Set<String> localHashSet = new HashSet<>();

        if (cursor != null)
        {
            // With a null cursor no albums are added and nothing is selected; the album list shows
            // empty.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                AlbumItem albumItem = new AlbumItem();

                cursor.moveToPosition(i);

                int imagePath = cursor.getColumnIndex(imageData);
                int bucketDisplayName1 = cursor.getColumnIndex(bucketDisplayName);
                int bucketId1 = cursor.getColumnIndex(bucketId);

                String albumName = cursor.getString(bucketDisplayName1);

                albumItem.setAlbumName(albumName);
                albumItem.setCoverPath(cursor.getString(imagePath));
                albumItem.bucketId = cursor.getString(bucketId1);

                // Albums are keyed by display name, so two buckets sharing a name appear as one
                // entry, using the bucket id of the newest row.
                if (localHashSet.add(albumName)) {
                    this.albums.add(albumItem);
                }
            }

            // Runs before this cursor is closed; it makes its own queries and starts loading the
            // chosen album.
            selectLargestAlbum();
            cursor.close();
        }
    }

    private void showLoadingAndLoadPhotos(String bucketId) {

        // The spinner turns until onPhotosLoaded dismisses the dialog; it cannot be cancelled, so
        // the UI stays blocked for the whole query.
        Animation anim = AnimationUtils.loadAnimation(activity,R.anim.roation);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.dialog_progress);

        ImageView spinner = dialog.findViewById(R.id.avi);

        spinner.startAnimation(anim);

        dialog.setCancelable(false);
        dialog.show();

        // Built on the main looper here so the worker can post the result back to the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> queryBucketPhotos(bucketId,handler,dialog));
    }


    /**
     * Returns the row count for one bucket, or -1 when the resolver returns no cursor; the sort
     * order has no effect on the count.
     */
    private int countImagesInBucket(String bucketId)
    {
        String imageData = "_data";
        String orderBy = "date_modified DESC";
        String imageId = "_id";
        String selection = "bucket_id=?";
        String[] parameters = {imageData, imageId};

        ContentResolver localContentResolver = container.getContext().getContentResolver();
        Cursor localCursor = localContentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parameters, selection, new String[]{bucketId}, orderBy);

        if (localCursor == null) {
            return -1;
        }

        int i = localCursor.getCount();

        localCursor.close();
        return i;
    }


    /**
     * Runs on the main thread from the handler post. A new adapter is built for each load, so
     * scroll position and check states start fresh.
     */
    private void onPhotosLoaded(ArrayList<String> paths, Dialog dialog) {

        this.photoPaths = paths;
        this.emptyText.setVisibility(View.GONE);
        this.photoGrid.setVisibility(View.VISIBLE);
        this.photoGridAdapter = new PhotoGridAdapter(this.container.getContext(), (ArrayList<String>) this.photoPaths);

        this.photoGrid.setAdapter(this.photoGridAdapter);

        // queryBucketPhotos always passes a list, so only the empty case hides the grid and shows
        // the no-images text.
        if(photoPaths==null||(photoPaths.size()<=0))
        {
            this.emptyText.setVisibility(View.VISIBLE);
            this.photoGrid.setVisibility(View.INVISIBLE);
        }
        // Dismissed last, so the spinner stays until the grid has its new adapter.
        dialog.dismiss();
    }

    /**
     * Runs on the worker thread and fills a list of its own, which replaces photoPaths on the main
     * thread, so the grid never reads a list that is being filled.
     */
    private void queryBucketPhotos(String bucketId,Handler handler,Dialog dialog)
    {
        String imageData = "_data";
        String imageId = "_id";
        String bucket_id = "bucket_id";
        String bucketDisplayName = "bucket_display_name";
        String dateAdded = "date_added";
        String[] parameters = {imageId, imageData, bucket_id, bucketDisplayName, dateAdded};

        ContentResolver localContentResolver = container.getContext().getContentResolver();

        Cursor cursor = localContentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parameters, bucket_id + "=?", new String[]{bucketId}, dateAdded + " DESC");
        ArrayList<String> paths = new ArrayList<>();

        // A null cursor still posts an empty list, so the dialog is dismissed and the empty text
        // is shown.
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumn = cursor.getColumnIndex(imageData);
                addPathIfNonEmpty(paths, cursor, dataColumn);
            }
            cursor.close();
        }

        // The list is handed over only after it is fully built and the cursor is closed.
        handler.post(() -> onPhotosLoaded(paths, dialog));
    }

    private void onDoneClicked(Animation bounce, View button)
    {
        button.startAnimation(bounce);
        // The check runs when the bounce ends, not on the tap. Each tap installs a new listener,
        // replacing the previous one on the shared animation.
        bounce.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                // More than two means at least three; with two selected only the toast appears.
                if (selectedAdapter.selectedPaths.size() > 2)
                {
                    Intent intent = new Intent(activity, GridBitmapsActivity.class);
                    // The ArrayList of selected paths goes as a Serializable extra under "values",
                    // in the order they were picked.
                    intent.putExtra("values", selectedAdapter.selectedPaths);
                    container.getContext().startActivity(intent);

                }
                else
                {
                    Toast.makeText(activity, "select atLeast three images", Toast.LENGTH_SHORT).show();
                }
            }

            public void onAnimationRepeat(Animation animation)
            {

            }

            public void onAnimationStart(Animation animation)
            {

            }


        });
    }

    /**
     * Clears every album's flag and then sets one, so at most one row is highlighted.
     */
    private void selectAlbum(int position)
    {
        if ((this.albums != null) && (this.albums.size() > 0))
        {
            int i = 0;

            while (i < this.albums.size())
            {
                this.albums.get(i).setSelected(false);
                i++;
            }
            this.albums.get(position).setSelected(true);
            if (this.albumAdapter != null)
            {
                this.albumAdapter.notifyDataSetChanged();
                // The scroll is posted so it runs after the list rebinds from
                // notifyDataSetChanged.
                this.albumList.post(new ScrollRunnable(position));
            }
        }
    }

    /**
     * Drops the entry at the strip position captured when its row was bound, then pushes the new
     * count to the activity's labels.
     */
    private void removeSelected(int position) {

        this.selectedAdapter.removeAt(position);
        this.selectedAdapter.notifyDataSetChanged();

        activity.updateCounter(selectedAdapter.getCount());

    }

    /**
     * Called from the activity's onResume; removes every child view of the bottom bar.
     */
    void clearBottomBar() {
        if (bottomBar != null) {
            bottomBar.removeAllViews();
        }
    }


    /**
     * The selection cap is enforced inside the adapter, which shows a toast instead of adding.
     */
    private void addSelectedPath(String path)
    {
        this.selectedAdapter.addSelectedPath(path);
    }

    /**
     * The activity calls this right after construction; all setup already happened in the
     * constructor.
     */
    void start()
    {

    }


    @Override
    public void onClick(View view)
    {

    }


    /**
     * Backs the horizontal strip of picked photos. Its list owns the selection that Done sends on,
     * and repeated taps on one photo add it again each time.
     */
    public class SelectedPhotosAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedPaths;

        SelectedPhotosAdapter(Context context, ArrayList<String> selectedPaths)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.selectedPaths = selectedPaths;
        }

        /**
         * With maxSelection 12, a list of 11 grows to 12; at 12 the path is dropped and a toast
         * names the limit.
         */
        private void addSelectedPath(String path)
        {
            if (this.selectedPaths.size() < PhotoPickerController.this.maxSelection)
            {
                this.selectedPaths.add(path);
                notifyDataSetChanged();
                return;
            }
            Toast.makeText(this.context, "Maximum " + PhotoPickerController.this.maxSelection + " photos can be selected.", Toast.LENGTH_SHORT).show();
        }

        /**
         * A stale position that no longer exists throws inside the try; the exception is only
         * logged and the list is unchanged.
         */
        private void removeAt(int position) {

            try {
                this.selectedPaths.remove(position);
                notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null)
            {
                convertView = this.inflater.inflate(R.layout.grid_collage_test_item_1, null);
            }

            ImageView imageView = convertView.findViewById(R.id.image);

            // The shared loader is configured with the default configuration before each display
            // call.
            PhotoPickerController.this.imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
            PhotoPickerController.this.imageLoader.displayImage("file://" + selectedPaths.get(position), imageView, PhotoPickerController.this.displayOptions, new SelectedThumbListener());
            // The listener captures the position at bind time, so tapping a thumbnail removes that
            // entry.
            convertView.setOnClickListener(new RemoveClickListener(position));
            return convertView;
        }

        public String getItem(int position)
        {
            return selectedPaths.get(position);
        }

        public int getCount() {
            return selectedPaths.size();
        }

        public long getItemId(int position) {
            return position;
        }

        class SelectedThumbListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        class RemoveClickListener implements View.OnClickListener
        {
            private final int position;

            RemoveClickListener(int position)
            {
                this.position = position;
            }

            public void onClick(View view)
            {
                removeSelected(position);
            }

        }
    }

    /**
     * Backs the photo grid for the current album. It keeps a per-position map of checked states
     * and can list the checked paths.
     */
    private class PhotoGridAdapter extends BaseAdapter
    {
        CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener();
        Context context;
        LayoutInflater inflater;
        /**
         * Keyed by grid position, so it only makes sense for the paths list this adapter was built
         * with.
         */
        SparseBooleanArray checkedStates;
        ArrayList<String> photoPaths;

        PhotoGridAdapter(Context context, ArrayList<String> photoPaths)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.checkedStates = new SparseBooleanArray();
            this.photoPaths = photoPaths;
        }

        /**
         * Returns checked paths in grid order, not in the order they were checked; an empty map
         * gives an empty list.
         */
        ArrayList<String> getSelectedPaths()
        {
            ArrayList<String> selectedPaths = new ArrayList<>();

            for (int i = 0; i < this.photoPaths.size(); i++)
            {
                if (this.checkedStates.get(i)) {
                    selectedPaths.add(this.photoPaths.get(i));
                }
            }
            return selectedPaths;
        }

        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = this.inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
            }

            imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
            // Reads the controller's photoPaths, not this adapter's own field; onPhotosLoaded sets
            // both to the same list.
            imageLoader.displayImage("file://" + PhotoPickerController.this.photoPaths.get(position), (ImageView) convertView.findViewById(R.id.imageView1),displayOptions, new PhotoGridThumbListener());

            return convertView;
        }

        public int getCount() {
            // Also counts the controller's list, which matches the field because both refer to one
            // list.
            return PhotoPickerController.this.photoPaths.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        class PhotoGridThumbListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The tag must be an Integer position, or the cast throws.
                checkedStates.put((Integer) buttonView.getTag(), isChecked);
                photoGridAdapter.getSelectedPaths().size();

            }
        }
    }

    /**
     * Backs the album list: it highlights the selected album, shows its name and loads its cover
     * image when thumbnails are marked stale.
     */
    public class AlbumAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        ArrayList<AlbumItem> albums;

        AlbumAdapter(Context context, ArrayList<AlbumItem> albums) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.albums = albums;
        }

        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A freshly inflated row has no cover yet, so the flag is forced on for it.
                thumbsStale = true;
            }
            ImageView imageView = convertView.findViewById(R.id.imageView1);
            TextView textView = convertView.findViewById(R.id.albumName);

            // Each binding resets both the background and the text colour, so recycled rows never
            // keep another album's highlight.
            if (albums.get(position).isSelected()) {
                convertView.setBackgroundColor(Color.parseColor("#fa02e9"));
                convertView.setBackgroundResource(R.drawable.cornerbackground);
                textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            else
            {
                convertView.setBackgroundColor(0);
                textView.setTextColor(activity.getResources().getColor(R.color.black));
            }
            // False right after an album tap, so rows rebound by notifyDataSetChanged keep their
            // current cover; scrolling or inflating a row turns loading back on.
            if (thumbsStale)
            {
                imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
                imageLoader.displayImage("file://" + albums.get(position).coverPath, imageView, displayOptions, new AlbumThumbListener());
            }
            textView.setText(this.albums.get(position).albumName);
            return convertView;
        }

        public AlbumItem getItem(int position)
        {
            return this.albums.get(position);
        }

        public int getCount() {
            return this.albums.size();
        }

        public long getItemId(int position) {
            return position;
        }

        class AlbumThumbListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    /**
     * One album entry: bucketId is the MediaStore bucket queried for its photos, coverPath the
     * newest image in it, and selected drives the row highlight.
     */
    public static class AlbumItem
    {
        String bucketId;
        private String  albumName;
        private String  coverPath;
        private boolean selected;

        String getAlbumName()
        {
            return this.albumName;
        }

        boolean isSelected()
        {
            return this.selected;
        }

        void setAlbumName(String albumName)
        {
            this.albumName = albumName;
        }

        void setCoverPath(String coverPath)
        {
            this.coverPath = coverPath;
        }

        void setSelected(boolean selected)
        {
            this.selected = selected;
        }
    }

    /**
     * Scrolls the album list to a tapped album; posted so it runs after the pending rebind.
     */
    class ScrollRunnable implements Runnable
    {
        private final int position;

        ScrollRunnable(int position) {
            this.position = position;
        }

        public void run()
        {
            albumList.smoothScrollToPosition(this.position);
        }
    }

    /**
     * Scrolls to the album chosen while the constructor runs, once the list has been laid out.
     */
    class InitialScrollRunnable implements Runnable
    {
        private final int position;

        InitialScrollRunnable(int position) {
            this.position = position;
        }

        public void run() {
            albumList.smoothScrollToPosition(this.position);
        }
    }

    /**
     * Handles grid taps. In single mode it returns the tapped path to the caller; otherwise it
     * appends the path to the strip and refreshes the counters.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener
    {
        private final Context context;

        GridItemClickListener(Context context)
        {
            this.context = context;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if(selectionMode.equals("single"))
            {
                String photoPath = photoPaths.get(position);
                Intent returnIntent = new Intent();
                // The caller reads the chosen path under the key "pathhhh" with RESULT_OK.
                returnIntent.putExtra("pathhhh", photoPath);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }
            else
            {

                // The static counter is incremented before addSelectedPath applies the cap, so it
                // counts taps, not accepted selections.
                VideoGalleryActivity.selectedCount++;
                String selectedPath = photoPaths.get(position);
                addSelectedPath(selectedPath);
                ((VideoGalleryActivity) this.context).updateCounter(selectedAdapter.getCount());
                // Scrolling to the count, one past the last index, brings the newest thumbnail
                // into view.
                selectedList.smoothScrollToPosition(selectedAdapter.getCount());

                if (selectedAdapter.selectedPaths.size() > 17039368)
                {
                    VideoGalleryActivity.selectedCount = android.R.string.no;
                    Toast.makeText(this.context, "Maximum " + 10 + " images only", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    class ScrollStateListener implements AbsListView.OnScrollListener
    {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }

        /**
         * Any scroll state change marks covers stale so newly bound rows load their images.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            thumbsStale = true;
        }
    }

    class AlbumClickListener implements AdapterView.OnItemClickListener
    {
        AlbumClickListener() {
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Ignored until loadAlbums has run; after that every tap highlights the album and
            // reloads the grid.
            if (albumsLoaded)
            {
                selectAlbum(position);
                showLoadingAndLoadPhotos((albums.get(position)).bucketId);
                // Cleared after notifyDataSetChanged has queued the rebind but before it runs, so
                // the rebound rows skip reloading covers that are already shown.
                thumbsStale = false;
            }
        }
    }
}
