package filters;

/**
 * Scales the red, green and blue of every pixel by brightness percent (100 leaves the image as
 * it is, 200 doubles it), clamped to 255; alpha is kept.
 */
public class BrightnessFilter implements PixelFilter {
    private float brightness = 100f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        // A percentage becomes a factor: 150 gives 1.5, so a channel of 200 becomes 300 and is
        // clamped to 255.
        float factor = brightness / 100f;
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xff000000) | scale((p >> 16) & 0xff, factor) << 16 | scale((p >> 8) & 0xff, factor) << 8 | scale(p & 0xff, factor);
        }
        return out;
    }

    private static int scale(int channel, float factor) {
        // A negative brightness gives negative products, which clamp to 0 (black).
        return Math.min(255, Math.max(0, Math.round(channel * factor)));
    }
}
