/*
 * Gives each registered item object an id from a counter, starting at 0 in insertion order.
 * getItemId looks up getItem(index) in that map, so ids stay with items when they move.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid;

import android.widget.BaseAdapter;

import grid.DynamicGridAdapterInterface;

import java.util.HashMap;
import java.util.List;

public abstract class StableIdAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private HashMap<Object, Integer> itemIds = new HashMap<>();
    private int nextId = 0;

    void addItems(List<?> items) {
        for (Object item : items) {
            addItem(item);
        }
    }

    void addItem(Object object) {
        itemIds.put(object, nextId ++);
    }

    @Override
    public final long getItemId(int index) {
        // Indexes outside 0 to the number of registered keys minus one return -1.
        if (index < 0 || index >= itemIds.size()) {
            return -1;
        } else {
            return itemIds.get(getItem(index));
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
