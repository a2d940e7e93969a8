/*
 * Fills a RecyclerView grid with background thumbnails, each cell inflated from square_frame_item
 * and loaded by Glide into its ImageView. The constructor flag picks the source: false uses the
 * drawable id array, so the count is its length and position n loads id n; true reads the count
 * and images from the paths list instead.
 */
package best.live_wallpapers.face_projector_photo_frames.bgSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    private ArrayList<String> paths;
    private int[] drawableIds;
    boolean useFilePaths;
    Context context;


    BackgroundAdapter(Context context, boolean useFilePaths, int[] ids) {
        this.context = context;
        this.useFilePaths = useFilePaths;
        this.drawableIds = ids;
    }


    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.square_frame_item, viewGroup, false);
        return new BackgroundViewHolder(view);
    }


    @Override
    public int getItemCount() {
        if (useFilePaths) {
            return paths.size();
        } else {
            return drawableIds.length;
        }
    }


    static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        BackgroundViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_recycle);
        }
    }


    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        if (useFilePaths) {
            // thumbnail(0.5f) makes Glide show a half-size copy first while the full image loads;
            // both branches build the same request and differ only in the model, a path string or
            // a resource id.
            Glide.with(context).load(paths.get(position))
                    .thumbnail(0.5f)
                    .into(holder.thumbnail);
        } else {
            Glide.with(context).load(drawableIds[position])
                    .thumbnail(0.5f)
                    .into(holder.thumbnail);
        }

    }
}
