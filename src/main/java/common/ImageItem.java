/*
 * Plain mutable holder for one grid photo's four strings; the no-argument constructor leaves all
 * of them null, and setPath replaces only the path.
 */
package common;

/** One photo of the reorder grid. */
public class ImageItem {

    public String source;
    public String path;
    public String image;
    public String tag;

    public ImageItem() {
    }

    public ImageItem(String source, String path, String image, String tag) {
        this.source = source;
        this.path = path;
        this.image = image;
        this.tag = tag;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
