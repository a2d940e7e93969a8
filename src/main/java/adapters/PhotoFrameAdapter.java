package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a list preference dialog: each entry's label with its frame thumbnail at the start. The
 * row layout's root is the TextView (a CheckedTextView, so the chosen row shows as checked).
 */
public class PhotoFrameAdapter extends ArrayAdapter<CharSequence> {
    /**
     * Parallel to the entries: one id per entry, or getView throws for the rows past its end.
     */
    private final int[] imageResIds;

    public PhotoFrameAdapter(Context context, int layoutResId, CharSequence[] entries, int[] imageResIds) {
        super(context, layoutResId, entries);
        this.imageResIds = imageResIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout's root to be a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // An id of 0 (no drawable of that name) leaves the row without a thumbnail.
        row.setCompoundDrawablesWithIntrinsicBounds(imageResIds[position], 0, 0, 0);
        return row;
    }
}
