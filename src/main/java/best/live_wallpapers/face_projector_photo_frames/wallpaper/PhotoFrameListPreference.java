/*
 * List preference whose dialog shows a picture for each entry. It resolves a resource id for every
 * path in a string array named by its styled attributes, then hands those ids to
 * PhotoFrameAdapter.
 */
package best.live_wallpapers.face_projector_photo_frames.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import best.live_wallpapers.face_projector_photo_frames.R;

import app.resources.StyleableIds;

import adapters.PhotoFrameAdapter;

public class PhotoFrameListPreference extends ListPreference {

    private int[] frameResIds;

    public PhotoFrameListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.photoFrameListAttrs);
        // The array's resource id is read at index getIndexCount() - 1, with -1 as the fallback
        // when that attribute holds no resource.
        String[] framePaths = context.getResources().getStringArray(attributes.getResourceId(attributes.getIndexCount() - 1, -1));
        frameResIds = new int[framePaths.length];
        for (int i = 0; i < framePaths.length; i++) {
            // Keeps the text between the first '/' and the last '.', so "frames/frame_01.png"
            // becomes "frame_01"; getIdentifier returns 0 when nothing matches.
            String frameName = framePaths[i].substring(framePaths[i].indexOf('/') + 1, framePaths[i].lastIndexOf('.'));
            frameResIds[i] = context.getResources().getIdentifier(frameName, null, context.getPackageName());
        }
        attributes.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The custom adapter is installed before super runs, with this preference as the click
        // listener.
        builder.setAdapter(new PhotoFrameAdapter(getContext(), R.layout.photoframelistitem, getEntries(), frameResIds), this);

        super.onPrepareDialogBuilder(builder);
    }
}
