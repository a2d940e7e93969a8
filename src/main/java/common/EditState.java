package common;

/** An edit made on another screen to the photo at position, waiting to be applied to the grid. */
public class EditState {
    /**
     * These are static, so every screen shares the same values, and they last as long as the
     * process does.
     */
    public static String editedPath = "";
    public static String editedImage = "";
    public static int position;
    public static boolean isCreatingVideo = false;
}
