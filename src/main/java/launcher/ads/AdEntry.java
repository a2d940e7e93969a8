package launcher.ads;

/**
 * One promoted app, as stored in the catalogue and the slot lists. The start screen, the exit page
 * and the sync worker each name its fields in their own words; those names stand side by side:
 * appName = id, appIconLink = description, localIconPath = localPath = imagePath,
 * appPlayStoreLink = icon = url, versionNumber = version = priority. The name field holds the image
 * file name for the worker and the label for the exit page.
 */
public class AdEntry {

    private String appName;
    private String name;
    private String appIconLink;
    private String localIconPath;
    private String appPlayStoreLink;
    private int versionNumber;

    /** A detached copy of the given entry. */
    public AdEntry copy(AdEntry entry) {
        AdEntry copy = new AdEntry();
        copy.appName = entry.appName;
        copy.name = entry.name;
        copy.appIconLink = entry.appIconLink;
        copy.localIconPath = entry.localIconPath;
        copy.appPlayStoreLink = entry.appPlayStoreLink;
        copy.versionNumber = entry.versionNumber;
        return copy;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The same field as appName; setId and setAppName overwrite each other.
     */
    public String getId() {
        return appName;
    }

    public void setId(String id) {
        this.appName = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    /**
     * Writes appIconLink, so a description replaces the icon link.
     */
    public void setDescription(String description) {
        this.appIconLink = description;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getLocalPath() {
        return localIconPath;
    }

    public void setLocalPath(String localPath) {
        this.localIconPath = localPath;
    }

    /**
     * localPath, localIconPath and imagePath are one field; whichever is set last wins.
     */
    public String getImagePath() {
        return localIconPath;
    }

    public void setImagePath(String imagePath) {
        this.localIconPath = imagePath;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public String getIcon() {
        return appPlayStoreLink;
    }

    /**
     * icon, url and appPlayStoreLink share one field.
     */
    public void setIcon(String icon) {
        this.appPlayStoreLink = icon;
    }

    public String getUrl() {
        return appPlayStoreLink;
    }

    public void setUrl(String url) {
        this.appPlayStoreLink = url;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersion() {
        return versionNumber;
    }

    public void setVersion(int version) {
        this.versionNumber = version;
    }

    /**
     * Priority shares the field with version, so setting it changes getVersion.
     */
    public void setPriority(int priority) {
        this.versionNumber = priority;
    }
}
