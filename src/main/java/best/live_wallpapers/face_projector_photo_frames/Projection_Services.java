package best.live_wallpapers.face_projector_photo_frames;

/** Holder of the projection state that the orientation listener writes. */
class Projection_Services {

    /** Size of the projection surface and the device orientation in degrees. */
    static class Target {
        /**
         * Plain mutable fields, changed in place whenever the listener writes them.
         */
        int width;
        int height;
        double pitch;
        double azimuth;
        double roll;
    }
}
