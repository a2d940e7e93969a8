/*
 * Static fields through which the picker publishes the chosen paths and a ready flag.
 */
package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import java.util.ArrayList;

public class GallerySelection {
    public static ArrayList<String> selectedPaths;
    static boolean resultReady;
}
