package filters;

/**
 * Grey emboss: the image's brightness read as a relief lit from the top left. Flat areas become
 * mid grey, slopes facing the light lighter and slopes facing away darker; alpha is kept.
 */
public class EmbossFilter implements PixelFilter {

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The slope runs from top-left to bottom-right. Flat areas give 0, which becomes
                // mid grey.
                int rise = brightness(pixels, width, height, x + 1, y + 1) - brightness(pixels, width, height, x - 1, y - 1);
                // The rise spans -255..255, so the clamp matters for steep edges.
                int grey = Math.min(255, Math.max(0, 128 + rise));
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | grey << 16 | grey << 8 | grey;
            }
        }
        return out;
    }

    /** The mean of red, green and blue at (x, y), the border repeated past the edges. */
    static int brightness(int[] pixels, int width, int height, int x, int y) {
        int p = pixels[Math.min(height - 1, Math.max(0, y)) * width + Math.min(width - 1, Math.max(0, x))];
        // An integer mean: pure red (255, 0, 0) gives 85.
        return (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
    }
}
