/*
 * Lists numbered music tracks in a RecyclerView with one row per URL, and shows on each row
 * whether that track is already stored as music/Music-N.mp3 under the app's files directory. A
 * single selected position, -1 for none, decides which row shows the pause icon and the "use"
 * view. Clicks go to an OnMusicActionListener, which must be set before any row is clicked. The
 * host reports the outcome back through setSelected, which rebinds every row.
 */
package app.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    /**
     * In the code shown, only the list's size is read, for the row count. Row N is tied to file
     * Music-(N+1).mp3, so the list order must match the file numbering.
     */
    ArrayList<String> musicUrls;

    Context context;
    public OnMusicActionListener listener;

    /**
     * The first callback reports a row being selected or deselected by its play button. The second
     * reports the row's "use" view being tapped.
     */
    public interface OnMusicActionListener {
        void onSelectionChanged(int pos, boolean isSelected);
        void onUseSelected(int pos);
    }

    public MusicAdapter(Context context, ArrayList<String> musicUrls) {
        this.context = context;
        this.musicUrls= musicUrls;
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.recyclermusic, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Tapping another row selects it and reports true. Tapping the selected row clears the
     * selection to -1 and reports false. Only the clearing branch redraws the rows; a new
     * selection is drawn once the host calls setSelected. For example, with row 2 selected,
     * tapping row 2 gives -1 and onSelectionChanged(2, false).
     */
    private void toggleSelection(int pos, View v) {
        if (selectedPosition != pos) {
            selectedPosition = pos;
            listener.onSelectionChanged(pos, true);
        } else {
            selectedPosition = -1;
            listener.onSelectionChanged(pos, false);
            notifyDataSetChanged();
        }
    }

    /**
     * -1 means no row is selected. Any other value is an adapter position.
     */
    int selectedPosition = -1;

    /**
     * The list is redrawn as a whole because both the previously selected row and the newly
     * selected row need rebinding.
     */
    public void  setSelected(int pos) {
        selectedPosition =pos;
        notifyDataSetChanged();
    }

    private void onSelectClick(int pos, View v) {
        listener.onUseSelected(pos);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position 0 shows "Music 1" and checks Music-1.mp3, matching the fragment's file naming.
        holder.titleView.setText("Music "+(position+1));
        File trackFile = new File(context.getFilesDir() + "/music/Music-"+(position+1)+".mp3");
        // The download icon and label show only while the track's file is absent from storage.
        if (trackFile.exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadLabel.setVisibility(View.GONE);
        }
        else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadLabel.setVisibility(View.VISIBLE);

        }
        // The selected row shows the pause icon and the "use" view; every other row shows play and
        // hides it.
        if (selectedPosition == position) {
            holder.playButton.setImageResource(best.live_wallpapers.face_projector_photo_frames.R.drawable.imagesbuttonpause);

            holder.selectionView.setVisibility(View.VISIBLE);
        }
        else {
            holder.playButton.setImageResource(best.live_wallpapers.face_projector_photo_frames.R.drawable.images_button_play);

            holder.selectionView.setVisibility(View.GONE);
        }
        // Each listener captures the position at bind time. Selection changes redraw the list, so
        // every row is rebound with its current position.
        holder.playButtonLayout.setOnClickListener(v -> toggleSelection(position, v));
        holder.selectionView.setOnClickListener(v->onSelectClick(position,v));
    }

    @Override
    public int getItemCount() {
        return musicUrls.size();
    }

    /**
     * Caches a row's child views so that binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton, downloadIcon;
        TextView titleView, selectionView;
        TextView downloadLabel;
        LinearLayout playButtonLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            playButtonLayout=itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.r_play_button2);
            titleView = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.r_ringtone_title);
            playButton = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.r_play_button);
            downloadIcon = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.downloadIcon);
            downloadLabel = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.download_label);
            selectionView = itemView.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.ringtone_selection);
        }
    }
}
