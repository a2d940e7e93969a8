package ringtone;

/** A track bundled under assets/ringtone/. */
public class Ringtone {
    /**
     * Just the name inside assets/ringtone/, not a full path.
     */
    private final String fileName;

    public Ringtone(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
