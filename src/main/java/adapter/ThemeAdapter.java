/*
 * Lists every EffectType as a named row and highlights the one held in the static
 * MyApplication.effectType. A tap makes that type the app-wide effect, redraws all rows, and
 * passes the position and the type's value to the activity. The selection lives in a static field,
 * so a change made elsewhere shows here only at the next bind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.VideoPreviewActivity;

import video.EffectType;

/** The themes panel of the video preview: a pick becomes the selected effect and is reported. */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public interface OnEffectChangedListener {
        void onEffectChanged(int position, int effectId);
    }

    private final VideoPreviewActivity activity;
    /**
     * Row order is the enum's declaration order, so position i is always the i-th constant.
     */
    private final EffectType[] themes = EffectType.values();

    public ThemeAdapter(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_theme_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        EffectType theme = themes[position];
        holder.name.setText(theme.getTitle());
        if (theme == MyApplication.effectType) {
            holder.name.setBackgroundResource(R.drawable.bg_selected);
        } else {
            holder.name.setBackgroundResource(R.color.video_bar);
        }
        holder.name.setOnClickListener(view -> selectTheme(position));
    }

    private void selectTheme(int position) {
        MyApplication.effectType = themes[position];
        // Rebinding every row moves the highlight: the old row falls back to the bar colour and
        // the new one gets bg_selected. The static is set first so that this rebind sees the new
        // choice.
        notifyDataSetChanged();
        activity.onEffectChanged(position, themes[position].getValue());
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ThemeViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.theme_name);
        }
    }
}
