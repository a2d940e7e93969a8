/*
 * Lists .mp4 and .MP4 files from a ProjectorPhotoFrames folder under the public Movies directory
 * as a two-column grid of thumbnails, or shows an empty-state image. onCreateView finds the views
 * and calls loadVideos, which builds videoPaths and gives that same list to a new VideoAdapter.
 * removeItem edits the shared list and notifies the adapter. The static adapter reaches its host
 * only through the Context it was given, and it opens ShareActivity with request code 100 on a
 * tap.
 */
package app.gallery;

import android.app.Activity;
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

import best.live_wallpapers.face_projector_photo_frames.videoMaker.ShareActivity;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class VideoFragment extends Fragment {
    File folder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+"/ProjectorPhotoFrames/");
    private  RecyclerView recyclerView;
    private  ImageView emptyImage;
    private VideoAdapter adapter;
    /**
     * Stays null until loadVideos finds the folder, so removeItem depends on a successful earlier
     * load.
     */
    private ArrayList<String> videoPaths;

    /**
     * Same flow as the photo grid: a missing folder shows the empty image, and a failed listing
     * (null files) leaves visibility unchanged.
     */
    private void loadVideos() {
        if (folder.exists())
        {
            // Matches .mp4 in exactly lowercase or uppercase; a mixed case such as .Mp4 is
            // skipped.
            File[] files = new File(folder.getAbsolutePath()).listFiles(VideoFragment::isVideoFile);
            videoPaths= new ArrayList<>();

            if (files != null) {
                if (files.length == 0){
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (File file : files) {
                        videoPaths.add(file.getAbsolutePath());
                    }
                    // The adapter holds this list object itself, so removals in removeItem are
                    // what the adapter reads.
                    adapter = new VideoAdapter(getContext(), videoPaths);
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

    private static boolean isVideoFile(File file) {
        return file.getAbsolutePath().endsWith(".mp4") ||file.getAbsolutePath().endsWith(".MP4");
    }



    /**
     * Position must index the loaded list. Rebinding from position onward keeps the shifted
     * holders' click handling current, and removing the last video swaps the grid for the empty
     * image.
     */
    public void removeItem(int position) {
        videoPaths.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,videoPaths.size());
        if (videoPaths.size()==0){
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.video_frag, container, false);
        recyclerView= view.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.img_recycler_view_1);
        emptyImage= view.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.img_view_1);
        loadVideos();
        return view;
    }

    /**
     * Static, so context must be an Activity, because openShareActivity casts it in order to start
     * the share screen.
     */
    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        Context context;
        ArrayList<String> paths;
        /**
         * Set on each tap to the tapped item's adapter position.
         */
        int selectedPosition;

        public VideoAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.vedio_frag, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // skipMemoryCache keeps these frames out of Glide's memory cache, and thumbnail(0.1f)
            // first shows a load at a tenth of the target size.
            Glide
                    .with(context)
                    .load(paths.get(holder.getAdapterPosition()))
                    .skipMemoryCache(true)
                    .placeholder(best.live_wallpapers.face_projector_photo_frames.R.drawable.dummy_bg)
                    .thumbnail(0.1f)
                    .into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(view -> openShareActivity(holder, view));
        }

        /**
         * Reads the holder's adapter position at tap time and sends it with the path under
         * share_path and delete set to true; starting from the activity routes the result for code
         * 100 there.
         */
        private void openShareActivity(VideoViewHolder holder,  View view) {
            selectedPosition =holder.getAdapterPosition();
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("delete",true);
            intent.putExtra("position",holder.getAdapterPosition());
            intent.putExtra("share_path",paths.get(holder.getAdapterPosition()));
            ((Activity)context).startActivityForResult(intent,100);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        static class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.img_vedio_view);
            }
        }
    }

}
