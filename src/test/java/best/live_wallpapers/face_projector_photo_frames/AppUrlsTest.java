package best.live_wallpapers.face_projector_photo_frames;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class AppUrlsTest {

    @After
    public void clearServer() {
        System.clearProperty("app.server");
    }

    @Test
    public void withoutTheSettingTheAppKeepsItsOwnUrls() {
        assertEquals("https://storage.example/exitpage/allapps_curve.txt",
                AppUrls.resolve("https://storage.example/exitpage/allapps_curve.txt"));
    }

    @Test
    public void theSettingReplacesSchemeAndHostAndKeepsThePath() {
        System.setProperty("app.server", "http://127.0.0.1:8089");
        assertEquals("http://127.0.0.1:8089/exitpage/allapps_curve.txt", AppUrls.resolve("https://storage.example/exitpage/allapps_curve.txt"));
        assertEquals("http://127.0.0.1:8089/banners/webp/3.webp?x=1",
                AppUrls.resolve("https://media.example:443/banners/webp/3.webp?x=1"));
        System.setProperty("app.server", "http://127.0.0.1:8089/");
        assertEquals("http://127.0.0.1:8089/a.txt", AppUrls.resolve("https://media.example/a.txt"));
    }
}
