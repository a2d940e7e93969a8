package app.resources;

/** Told which frame of a frame strip was tapped: its position and drawable id. */
public interface FrameSelectListener {

    void onFrameSelected(int position, int resId);

    /**
     * Optional events; the defaults do nothing, so implementers override only what they need.
     */
    default void onFrameLongClicked(int position, int resId) {
    }

    default void onFrameDeselected(int position, int resId) {
    }
}
