package model;

/** A chosen or listed audio track: its file path, names and length in milliseconds. */
public class MediaSelection {

    public long id;
    public String path;
    public String title;
    public String displayName;
    public String name;
    public long duration;

    /** The name to show: the given name, else the title, else the display name. */
    public String getName() {
        // Only null falls through; an empty name still wins over the title.
        if (name != null) {
            return name;
        }
        return title != null ? title : displayName;
    }
}
