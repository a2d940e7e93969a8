package app.resources;

import best.live_wallpapers.face_projector_photo_frames.R;

/** Attribute sets read by the app's own custom views and preferences. */
public final class StyleableIds {
    /** PhotoFrameListPreference: its one attribute names the string array of frame drawables. */
    public static final int[] photoFrameListAttrs = R.styleable.PhotoFrameListPreference;

    /**
     * The class only holds constants and cannot be created from outside it.
     */
    private StyleableIds() {
    }
}
