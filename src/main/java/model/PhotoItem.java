package model;

/** A photo chosen for the video, and how many times it has been added. */
public class PhotoItem {

    public String path;
    public int selectedCount = 0;

    public String getPath() {
        return path;
    }

    /**
     * The setter's name differs from getPath's, but both use the same field.
     */
    public void setImagePath(String path) {
        this.path = path;
    }
}
