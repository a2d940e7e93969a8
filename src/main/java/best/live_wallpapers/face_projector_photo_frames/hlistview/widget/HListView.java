package best.live_wallpapers.face_projector_photo_frames.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one row of the views its adapter makes, rebuilt whenever the adapter's data
 * changes, scrolling sideways when the row is wider than the list.
 */
public class HListView extends HorizontalScrollView {
    /**
     * HorizontalScrollView takes a single child, so all items live in this one row.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * A change or an invalidation rebuilds the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered, so its changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    /**
     * Kept for callers; this list draws no dividers, so both do nothing.
     */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    private void fillRow() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No view is recycled: each rebuild asks the adapter for new views.
            row.addView(adapter.getView(i, null, row));
        }
    }

    /** Scrolls so that the item at position (or the last one, when position is past it) shows. */
    public void smoothScrollToPosition(int position) {
        // Posted so it runs after pending layout, when the items have their positions.
        post(() -> {
            int last = row.getChildCount() - 1;
            if (last < 0) {
                return;
            }
            // Clamped: with 5 items, position 9 shows item 4 and position -2 shows item 0.
            View item = row.getChildAt(Math.min(Math.max(position, 0), last));
            // Brings the item's right edge to the list's right edge; an item within the first
            // screen width gives 0.
            smoothScrollTo(Math.max(0, item.getRight() - getWidth()), 0);
        });
    }
}
