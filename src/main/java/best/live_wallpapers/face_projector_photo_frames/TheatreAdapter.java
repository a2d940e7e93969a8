/*
 * Supplies 20 theatre drawables to a RecyclerView from a fixed, hand-ordered list and highlights
 * the chosen one. Binding sets each row's image, background and click handler. A tap moves the
 * highlight by rebinding the old and new rows, and only when LaunchPage.selectedOption equals 2
 * does it send the position and drawable id to the FrameSelectListener. The rows reuse the sticker
 * item layout and view ids.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.FrameSelectListener;

import java.util.Objects;

public class TheatreAdapter extends RecyclerView.Adapter<TheatreAdapter.TheatreViewHolder> {
    private FrameSelectListener listener = null;
    /**
     * Highlighted index, starting at the constructor's pos. It is not range-checked, so an
     * out-of-range value highlights nothing.
     */
    private int selectedPosition;
    private int lastSelected;
    /**
     * The listener receives the position in this array, not the number in the drawable's name;
     * position 3 maps to theatre16.
     */
    int[] theatreImages = {R.drawable.theatre1, R.drawable.theatre2, R.drawable.theatre3, R.drawable.theatre16,
            R.drawable.theatre17, R.drawable.theatre19, R.drawable.theatre20, R.drawable.theatre18,
            R.drawable.theatre6,
            R.drawable.theatre7, R.drawable.theatre8, R.drawable.theatre9, R.drawable.theatre10,
            R.drawable.theatre11,
            R.drawable.theatre12, R.drawable.theatre13, R.drawable.theatre14, R.drawable.theatre15,
            R.drawable.theatre4, R.drawable.theatre5};

    TheatreAdapter(int pos) {
        try {
            selectedPosition = pos;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class TheatreViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout cardBack;

        private TheatreViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
            cardBack = itemView.findViewById(R.id.card_back_linear);
        }
    }

    void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    private void selectTheatre(int position, View view) {
        try {
            lastSelected = selectedPosition;
            selectedPosition = position;
            // Rebinding both rows clears the old highlight and draws the new one. A tap on the
            // same position rebinds one row twice.
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
            // With any other option the highlight still moves but nothing is reported.
            // requireNonNull throws if no listener was set, and the catch only prints it.
            if (LaunchPage.selectedOption == 2) {
                Objects.requireNonNull(listener).onFrameSelected(position, theatreImages[position]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final TheatreViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            holder.image.setImageResource(theatreImages[position]);
            // The handler keeps the position from this bind, and a tap passes it to selectTheatre.
            holder.cardBack.setOnClickListener((view -> selectTheatre(position, view)));
            // Both branches set a background because recycled holders keep whatever the last row
            // used.
            if (selectedPosition == position)
                holder.cardBack.setBackgroundResource(R.drawable.button_pressed);
            else
                holder.cardBack.setBackgroundResource(R.color.white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TheatreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves adding the view to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickers_recycler_view_item, parent, false);
        return new TheatreViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return theatreImages.length;
    }
}
