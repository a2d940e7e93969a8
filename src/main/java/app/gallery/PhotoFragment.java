/*
 * Shows the .png and .jpg files saved in a ProjectorPhotoFrames folder under the public Pictures
 * directory as a two-column grid, or an empty-state image when there are none. onCreateView finds
 * the two views and then calls loadImages, which scans the folder, fills imagePaths and hands that
 * same list to a new PhotoAdapter. removeItem later edits that shared list in place and notifies
 * the adapter, so it depends on an earlier load having created the adapter. Tapping a thumbnail
 * starts ShareActivity through the host activity with request code 101.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.share_classes.ShareActivity;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class PhotoFragment extends Fragment {
    /**
     * Resolved once per fragment instance; loadImages checks whether it exists on each call, so
     * the folder may appear later.
     */
    File folder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/ProjectorPhotoFrames/");
    RecyclerView recyclerView;
    ArrayList<String> imagePaths = new ArrayList<>();
    ImageView emptyImage;
    PhotoAdapter adapter;

    /**
     * Rebuilds the grid from disk. If the folder exists but listing fails (files is null), neither
     * view's visibility changes. If the folder is missing, an existing adapter is only told to
     * redraw its old list, and the empty image replaces the grid.
     */
    private void loadImages() {
        if (folder.exists())
        {
            // Only names ending in lowercase .png or .jpg pass, so photo.PNG is skipped; items
            // keep the order listFiles returns.
            File[] files = new File(folder.getAbsolutePath()).listFiles(PhotoFragment::isImageFile);
            imagePaths = new ArrayList<>();
            if (files != null) {
                if (files.length == 0){
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (File file : files) {
                        imagePaths.add(file.getAbsolutePath());
                    }
                    // The adapter keeps this exact list object, which is why removeItem can edit
                    // imagePaths and the adapter sees the change.
                    adapter = new PhotoAdapter(getContext(), imagePaths);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    recyclerView.setAdapter(adapter);
                }
            }
        }else {
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            if(emptyImage!=null)
                emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private static boolean isImageFile(File file) {
        return file.getAbsolutePath().endsWith(".png") ||file.getAbsolutePath().endsWith(".jpg");
    }


    /**
     * Expects position to be a valid index into the list from the last load. Rebinding from
     * position onward refreshes the position each shifted holder captured in its click listener;
     * for example, with three photos, removing index 1 rebinds the item that is now at index 1.
     * When the last photo goes, the empty image replaces the grid.
     */
    public void removeItem(int position) {
        imagePaths.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,imagePaths.size());
        if (imagePaths.size()==0){
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.image_frag, container, false);
        recyclerView= view.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.img_recycler_view);
        emptyImage= view.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.img_view);
        loadImages();
        return view;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        Context context;
        ArrayList<String> paths;

        public PhotoAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            PhotoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.iv_photo);
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(PhotoFragment.this.getActivity()).inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.item_sle, parent, false);
            return new PhotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // Glide loads the file path asynchronously and shows dummy_bg until the image is
            // ready.
            Glide.with(PhotoFragment.this.getActivity()).load(paths.get(holder.getAdapterPosition())).placeholder(best.live_wallpapers.face_projector_photo_frames.R.drawable.dummy_bg).into( holder.thumbnail);

            // The lambda captures the position from bind time, while openShareActivity reads the
            // path from the holder's adapter position at tap time.
            holder.thumbnail.setOnClickListener(view -> openShareActivity(holder,position, view));
        }
        private void openShareActivity(PhotoViewHolder holder, int position , View view) {

            Bundle bundle = new Bundle();
            bundle.putString("path", paths.get(holder.getAdapterPosition()));
            Intent intent = new Intent(PhotoFragment.this.getActivity(), ShareActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("delete", true);
            intent.putExtras(bundle);
            // Started from the activity rather than the fragment, so the result for request code
            // 101 is delivered to the activity's onActivityResult.
            PhotoFragment.this.requireActivity().startActivityForResult(intent, 101);

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

}
