/*
 * Shows a list of bitmaps as tappable thumbnails and passes each tap, with the tapped view and its
 * current adapter position, to one optional listener. The adapter keeps the caller's list itself,
 * so the caller must make a notify call before a change to that list shows in the row.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;

import java.util.ArrayList;

/**
 * The row of effect thumbnails; a tap reports the thumbnail's position to the click listener.
 */
public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ThumbHolder> {

    public interface EffectClickListener {
        void onEffectClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<Bitmap> thumbnails;
    private EffectClickListener effectClickListener;

    public EffectsAdapter(Context context, ArrayList<Bitmap> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setEffectClickListener(EffectClickListener listener) {
        effectClickListener = listener;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.row_effect_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        holder.thumb.setImageBitmap(thumbnails.get(position));
        // The listener is read when the tap happens, so one set after binding still gets taps;
        // with none set the tap is dropped.
        holder.itemView.setOnClickListener(view -> {
            if (effectClickListener != null) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after rows move; it is -1 (NO_POSITION) while the row is being removed.
                effectClickListener.onEffectClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.effect_thumb);
        }
    }
}
