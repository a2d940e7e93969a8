package best.live_wallpapers.face_projector_photo_frames;

/**
 * The app-wide server setting. When the system property app.server is set (for example
 * http://127.0.0.1:8089), every download URL is sent to that server with its path kept;
 * otherwise the app's own URLs are used unchanged.
 */
public class AppUrls {

    public static String resolve(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(pathStart);
    }
}
