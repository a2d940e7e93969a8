/*
 * Shows the chosen photo paths in a three-column grid where they can be reordered by a long-press
 * drag, deleted or sent to an editor, then passes the final order to the video maker. Paths arrive
 * in the "values" intent extra and become ImageItem entries. items is the master list, and
 * pathArray, paths and the adapter are rebuilt from it in onCreate, onResume and removeItem. Drags
 * move entries in items so its indexes stay in step with the grid, and edits come back through the
 * launcher callback or through EditState fields read in onResume. Done stores the adapter's order
 * as PhotoItems in MyApplication, then polls until the images finish loading before it opens the
 * preview.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid.ReorderableGridAdapter;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid.DynamicGridView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import activityresult.ResultLauncher;
import common.EditState;
import common.ImageItem;
import common.ScreenUtils;
import com.bumptech.glide.Glide;
import model.PhotoItem;

public class GridBitmapsActivity extends AppCompatActivity implements DynamicGridView.GridInterface {

    ImageView backButton;
    private boolean waitingForPhotos=false;
    private boolean loadingToastShown = false;
    private MyApplication app;
    private DynamicGridView gridView;
    private GridAdapter adapter;
    private ArrayList<String> paths;
    private ArrayList<ImageItem> items;
    /**
     * Holds the paths of items as of the last rebuild; its length is what proceed checks against
     * the three-photo minimum.
     */
    private String[] pathArray;
    /**
     * Registered as a field initializer, so the launcher exists before onCreate runs.
     */
    ResultLauncher<Intent, ActivityResult> launcher= ResultLauncher.registerActivityForResult(GridBitmapsActivity.this);

    /**
     * Stays -1 until openEditor picks a slot; startEffect ignores results while it is -1.
     */
    private int selectedPosition = -1;
    public static Bitmap bitmapToEdit;

    /**
     * Applies the editor's result by replacing the stored slot's path in items with the "path"
     * extra. A result with no data intent changes nothing. Only items is updated here; paths,
     * which the adapter was built on, is rebuilt from items in onResume.
     */
    private void startEffect(ActivityResult result) {
        if(result.getData() != null) {
            String path = result.getData().getStringExtra("path");
            if(selectedPosition != -1)
                items.get(selectedPosition).path = path;
            adapter.notifyDataSetChanged();
        }
    }

    // Decodes the image downsampled and scaled to roughly 800000 pixels.
    private Bitmap decodeScaledBitmap(String path) {
        Bitmap bitmap = null;
        InputStream input = null;
        Uri bitmapUri = Uri.fromFile(new File(path));
        int scale = 1;
        double targetPixels = 800000.0d;
        BitmapFactory.Options options;
        try {
            // The first pass reads only the dimensions, so no pixel memory is allocated for it.
            input = this.getContentResolver().openInputStream(bitmapUri);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
            // Raises scale until the area divided by scale squared is at most 800000. For a
            // 4000x3000 image (12000000 pixels) the values are 12000000, 3000000, 1333333 and
            // 750000, so the loop stops at scale 4.
            while (true) {
                if ((options.outWidth * options.outHeight) * (1.0d / Math.pow(scale, 2.0d)) > targetPixels) {
                    scale++;
                } else {
                    // The bounds pass consumed the stream, so it is opened again for the real
                    // decode.
                    input = this.getContentResolver().openInputStream(bitmapUri);
                    if (scale > 1) {
                        // Steps back one so the sampled decode stays above the target and is then
                        // scaled down rather than up. In the example scale becomes 3, and the
                        // decoder may round that down to 2, giving 2000x1500 before the resize.
                        scale--;
                        options = new BitmapFactory.Options();
                        options.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeStream(input, null, options);
                        int height = 0, width = 0;
                        if (bitmap != null) {
                            height = bitmap.getHeight();
                        }
                        if (bitmap != null) {
                            width = bitmap.getWidth();
                        }
                        double aspectRatio = (double) width / (double) height;
                        if (bitmap != null) {
                            // Keeps the aspect ratio while aiming for targetPixels. For a 1333x1000
                            // decode the ratio is 1.333, so the height is sqrt(800000/1.333),
                            // about 775, and the width is about 1033.
                            double scaledHeight = Math.sqrt(targetPixels / aspectRatio);
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (scaledHeight / height * width), (int) scaledHeight, true);
                            // The sampled bitmap is released at once because only the resized copy
                            // is returned.
                            bitmap.recycle();
                            bitmap = scaled;
                        } else {
                            bitmap = null;
                        }
                        System.gc();
                    } else {
                        // Images already at or under 800000 pixels are decoded at full size with
                        // no resizing.
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                    if (input != null) {
                        input.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // A missing file or a stream error gives null instead of an exception.
            return null;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Leaves drag mode before closing, and clears EditState so no pending edit outlives this
        // screen.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        EditState.editedPath="";
        EditState.editedImage="";
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_grid);
        gridView = findViewById(R.id.dynamic_grid);
        gridView.setInterface(this);
        backButton = findViewById(R.id.back_hom);
        backButton.setOnClickListener(this::onBackClick);
        TextView doneText = findViewById(R.id.toolbarDone);
        doneText.setOnClickListener(this::onDoneClick);


        // Cleared here because onResume, which runs right after onCreate, applies any edit whose
        // editedImage is not empty.
        EditState.editedPath="";
        EditState.editedImage="";

        items = new ArrayList<ImageItem>();
        // A missing extra leaves the grid empty, and null entries are skipped.
        ArrayList<String> extras = getIntent().getStringArrayListExtra("values");
        if (extras != null)
            for (String path : extras) {
                ImageItem item = new ImageItem();
                item.setPath(path);
                if (path != null) items.add(item);
            }

        gridView.setOnDragListener(new DragListener());
        gridView.setOnItemLongClickListener(new LongClickListener());
        gridView.setOnItemClickListener(new ItemClickListener());
        gridView.setOnDropListener(this::onDropped);

        pathArray = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            pathArray[i] = items.get(i).path;
        }

        paths = new ArrayList<String>();
        paths.clear();
        Collections.addAll(paths, pathArray);

        adapter = new GridAdapter(this, paths, 3, this);
        gridView.setAdapter(adapter);
        app = MyApplication.getInstance();
        // MyApplication.imagePaths becomes the same list object as paths, so the clear and refill
        // in removeItem are visible through it until onResume assigns a new list.
        MyApplication.imagePaths=paths;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty EditState.editedImage signals an edit made elsewhere. The entry at
        // EditState.position is replaced, keeping its source and tag, and the fields are cleared
        // so the edit is applied once.
        if(!EditState.editedImage.equals("")){
            ImageItem replaced = items.get(EditState.position);
            String editedPath = EditState.editedPath, editedImage=EditState.editedImage;
            items.set(EditState.position,new ImageItem(replaced.source, editedPath, editedImage, replaced.tag));
            EditState.editedPath="";
            EditState.editedImage="";
        }

        // The grid is rebuilt from items on every resume, so any change made to items while away,
        // such as the new path from startEffect, shows up here.
        pathArray = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            pathArray[i] = items.get(i).path;
        }
        paths = new ArrayList<String>();

        paths.clear();

        Collections.addAll(paths, pathArray);
        adapter = new GridAdapter(this, paths, 3, this);
        gridView.setAdapter(adapter);
        MyApplication.imagePaths=paths;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * proceed runs only when the bounce ends, so the animation shows first. Each tap calls proceed
     * again, and waitForImages deals with repeats.
     */
    private void onDoneClick(View view) {
        final Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.bounce);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                proceed();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Leaves drag mode as soon as a dragged cell is dropped; DragListener has already copied the
     * new order into items.
     */
    private void onDropped() {
        gridView.stopEditMode();
    }

    /**
     * Needs at least three photos. The adapter's order after any dragging becomes the order of the
     * photos handed to MyApplication. The length of pathArray comes from the last rebuild from
     * items.
     */
    void proceed() {
        if (pathArray.length >= 3) {
            EditState.editedPath="";
            EditState.editedImage="";
            gridView.stopEditMode();
            for (int i = 0; i < pathArray.length; i++){
                // Overwrites the copied paths with the adapter's current order, which reflects any
                // drags.
                pathArray[i]=String.valueOf(adapter.getItem(i));
            }
            items.clear();
            // The photos already in app are cleared first, so the new list replaces them and is
            // not added after them.
            app.clearPhotos();
            for (int i = 0; i < pathArray.length; i++) {
                PhotoItem imageInfo = new PhotoItem();
                imageInfo.setImagePath(pathArray[i]);
                app.addPhoto(imageInfo);
            }

            EditState.isCreatingVideo = true;
            waitForImages();

        } else {
            Toast.makeText(app, "please select minimum 3 images", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls every 50 ms until AppStorage.imagesLoading is false, then opens the preview and
     * finishes. While the poll is running, waitingForPhotos stops a second poll from starting; a
     * repeated tap only shows the toast.
     */
    private void waitForImages() {
        if (!waitingForPhotos) {
            waitingForPhotos=true;
            // The Handler is created on the main thread, so every tick and the final startActivity
            // run there.
            final Handler handler = new Handler();
            Runnable timedTask = new Runnable(){
                @Override
                public void run() {
                    // A screen closed meanwhile, e.g. by back, ends the wait.
                    if (isFinishing()) return;
                     if (!AppStorage.imagesLoading) {
                        Intent intent = new Intent(getApplicationContext(), VideoPreviewActivity.class);
                        startActivity(intent);
                        loadingToastShown=false;
                        waitingForPhotos=false;
                        GridBitmapsActivity.this.finish();
                    }
                    else{
                        // loadingToastShown keeps the loading toast to one per wait instead of one
                        // per 50 ms tick.
                        if(!loadingToastShown) {
                            loadingToastShown=true;
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Your images loading , please wait", Toast.LENGTH_SHORT).show());
                        }
                        handler.postDelayed(this, 50L);
                    }


                }
            };
            handler.postDelayed(timedTask, 50L);
        } else {
            Toast.makeText(getApplicationContext(), "Your images loading , please wait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Remembers the slot for startEffect. The decoded bitmap goes through the static bitmapToEdit field
     * rather than the intent.
     */
    public void openEditor(int position) {
        selectedPosition=position;
        // The guard covers only an empty list; position comes from the cell's binding.
        if (items.size() > 0) {
            // Decoding runs on the calling thread before the editor starts, and a failed decode
            // leaves bitmapToEdit null.
            bitmapToEdit=decodeScaledBitmap(items.get(position).path);

            final Intent intent = new Intent(getApplicationContext(),
                    EffectsActivity.class);
            launcher.launch(intent,result -> startEffect(result));
        }
    }

    /**
     * Drops the entry, rebuilds pathArray and paths from items, and sets a new adapter so the grid
     * shows the shorter list. An empty list is left untouched.
     */
    public void removeItem(int position) {
        if (items.size() > 0) {
            items.remove(position);
            pathArray = new String[items.size()];
            for (int j = 0; j < items.size(); j++) {
                pathArray[j] = items.get(j).path;
            }
            // paths is refilled in place, so MyApplication.imagePaths, the same object since the
            // last rebuild, follows the change.
            paths.clear();

            Collections.addAll(paths, pathArray);
            adapter = new GridAdapter(getApplicationContext(), paths, 3, this);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the grid cells from the paths list. Each cell gets delete and edit buttons that call
     * back into the activity with that cell's position.
     */
    public class GridAdapter extends ReorderableGridAdapter {

        Activity activity;
        ArrayList<String> paths;

        GridAdapter(Context context, ArrayList<String> paths, int columnCount, Activity activity) {
            super(context, paths, columnCount);
            this.activity = activity;
            @SuppressWarnings("deprecation")
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            this.paths = paths;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled view keeps its ViewHolder in the tag. The image and listeners are bound
            // again each time because the position it shows changes.
            View itemView = convertView;
            ViewHolder holder;

            if (itemView == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(R.layout.item_grid, null);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            holder.bindImage(getItem(position).toString());
            holder.bindListeners(position);
            return itemView;
        }

        class ViewHolder {

            ImageView imageView;
            ImageView deleteImage;
            ImageView editImage;

            ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.item_img);
                deleteImage = (ImageView) view.findViewById(R.id.grid_delete_img);
                editImage = (ImageView) view.findViewById(R.id.edit_image);
            }

            void bindImage(String item) {
                // Each cell is a square one third of the screen width wide, to match the three
                // columns.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(activity) / 3,
                        ScreenUtils.getScreenWidth(activity) / 3);
                imageView.setLayoutParams(params);
                // Glide.with(activity) ties the load to the activity's lifecycle.
                Glide
                        .with(activity)
                        .load(new File(item))
                        .into(imageView);
            }

            /**
             * The listeners capture position at bind time. The delete path looks the item up again
             * later, while the edit path uses the position as it is.
             */
            public void bindListeners(final int position) {
                deleteImage.setOnClickListener((click) -> {
                    Animation bounce;
                    bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    bounce.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    click.startAnimation(bounce);
                    try {
                        // Removal waits 500 ms so the bounce animation can play first. The tapped
                        // photo is found again then, as an earlier removal may have moved or taken it.
                        ImageItem tapped = items.get(position);
                        new Handler().postDelayed(() -> { if (items.contains(tapped)) removeAt(items.indexOf(tapped)); }, 500L);
                    } catch (Exception ex) {
                        // An index that is no longer in items, for example after a quick second
                        // delete, ends up here and is only reported to Crashlytics.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
            });
                editImage.setOnClickListener((click) -> {
                Animation animation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.bounce);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the bounce ends, using the position bound to this cell.
                        openEditor(position);

                    }
                });
                click.startAnimation(animation);
            });
            }

            private void removeAt(final int position) {
                removeItem(position);
            }
        }
    }

    /**
     * Holding a cell starts drag mode at that cell; returning true consumes the press so no click
     * follows it.
     */
    class LongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            gridView.startEditMode(position);
            return true;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    }

    private class DragListener implements DynamicGridView.OnDragListener {

        @Override
        public void onDragStarted(int position) {
        }

        @Override
        public void onDragPositionsChanged(int oldPosition, int newPosition) {
            // Copies each move into items so the indexes used by removeItem and openEditor match
            // the grid. Moving 0 to 2 in [A, B, C] first removes A, giving [B, C], then inserts it
            // at 2, giving [B, C, A].
            items.add(newPosition, items.remove(oldPosition));
        }
    }
}
