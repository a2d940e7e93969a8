/*
 * Lists frame drawables as thumbnails for the video preview and hands the tapped index straight to
 * the activity's selectTheme. Position i here is therefore the value selectTheme receives for the
 * i-th drawable in thumbs.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.VideoPreviewActivity;

/** The projector frames panel of the video preview: a pick selects that frame's theme. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private final VideoPreviewActivity activity;
    private final int[] thumbs;

    public FrameAdapter(VideoPreviewActivity activity, int[] thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_frame_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.thumb.setImageResource(thumbs[position]);
        // Only the image takes the tap, and the position is captured at bind time; that matches
        // the row for as long as the order of thumbs stays the same, and nothing in this adapter
        // reorders it.
        holder.thumb.setOnClickListener(view -> activity.selectTheme(position));
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        FrameViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.frame_thumb);
        }
    }
}
