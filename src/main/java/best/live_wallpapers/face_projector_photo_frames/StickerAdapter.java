/*
 * Feeds a RecyclerView with a fixed list of 35 sticker drawables, highlights one selected row and
 * reports taps to a FrameSelectListener. Each bound row shows its drawable and gets a click
 * handler. A tap moves the selection, asks RecyclerView to rebind the old and new rows so their
 * backgrounds swap, and passes the position and drawable id to the listener. setListener needs to
 * be called before the first tap for the selection to be reported.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private FrameSelectListener listener = null;
    /**
     * Index into stickerImages of the highlighted row. A value outside 0..34 leaves no row
     * highlighted.
     */
    private int selectedPosition;
    private int lastSelected;
    int[] stickerImages = {R.drawable.san1, R.drawable.san2, R.drawable.san3, R.drawable.san4, R.drawable.san5, R.drawable.san6,
            R.drawable.san7, R.drawable.san8, R.drawable.san9, R.drawable.san10, R.drawable.san11, R.drawable.san12, R.drawable.san13, R.drawable.san14, R.drawable.san15,
            R.drawable.san16, R.drawable.san17, R.drawable.san18, R.drawable.san19, R.drawable.san20, R.drawable.san21, R.drawable.san22, R.drawable.san23, R.drawable.san24,
            R.drawable.san25, R.drawable.san26, R.drawable.san27, R.drawable.san28, R.drawable.san29, R.drawable.san30,
            R.drawable.san31, R.drawable.san32, R.drawable.san33, R.drawable.san34, R.drawable.san35};

    /**
     * pos is stored without a range check and sets the row highlighted at first.
     */
    StickerAdapter(int pos) {
        try {
            selectedPosition = pos;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout cardBack;

        private StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
            cardBack = itemView.findViewById(R.id.card_back_linear);
        }
    }

    void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    private void selectSticker(int position, View view) {
        try {
            // Both the old and new rows are rebound so the previous highlight is cleared, and a
            // tap on the row already selected rebinds it twice. If no listener was set, the
            // listener call throws after the highlight has moved, and the catch only prints it.
            lastSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
            listener.onFrameSelected(position, stickerImages[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final StickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            holder.image.setImageResource(stickerImages[position]);
            // The lambda captures this bind's position, so a tap reports the index the row was
            // last bound to.
            holder.cardBack.setOnClickListener((view -> selectSticker(position, view)));
            // Both branches set a background because a recycled view keeps the previous row's
            // highlight.
            if (selectedPosition == position)
                holder.cardBack.setBackgroundResource(R.drawable.button_pressed);
            else
                holder.cardBack.setBackgroundResource(R.color.white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickers_recycler_view_item, parent, false);
        return new StickerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return stickerImages.length;
    }
}
