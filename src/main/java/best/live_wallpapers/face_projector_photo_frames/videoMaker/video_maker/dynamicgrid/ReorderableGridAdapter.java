/*
 * Adapter that keeps its own list of strings for the reorderable grid, moving entries on reorder
 * and refreshing the view. Ids come from StableIdAdapter, registered once at construction by
 * value, so an id follows its string after a move.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;

public abstract class ReorderableGridAdapter extends StableIdAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private int columnCount;

    public ReorderableGridAdapter(Context context, ArrayList<String> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        initItems(items);
    }

    private void initItems(ArrayList<String> items) {
        // Ids are registered before the copy; equal strings share one key, so the later
        // occurrence's id replaces the earlier one.
        addItems(items);
        this.items.addAll(items);
    }

    @Override
    public void reorder(int originalPosition, int newPosition) {
        // Only newPosition is checked against the count; a move to or past the end is dropped
        // without notifying.
        if (newPosition < getCount()) {
            DynamicGridUtils.moveItem(items, originalPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

}
