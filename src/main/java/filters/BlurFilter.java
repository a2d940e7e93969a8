package filters;

/**
 * A light blur: each channel of each pixel becomes the weighted mean of its 3x3 neighbourhood
 * (weights 1 2 1 / 2 4 2 / 1 2 1), with the border pixels repeated past the edges.
 */
public class BlurFilter implements PixelFilter {
    private static final int[] WEIGHTS = {1, 2, 1, 2, 4, 2, 1, 2, 1};

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    // Rows past the edges are clamped, so the border repeats and a 1x1 image still
                    // works.
                    int row = Math.min(height - 1, Math.max(0, y + dy)) * width;
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = pixels[row + Math.min(width - 1, Math.max(0, x + dx))];
                        int w = WEIGHTS[k++];
                        // The shift is unsigned because an opaque pixel is a negative int; a
                        // signed shift would make alpha negative.
                        a += w * (p >>> 24);
                        r += w * ((p >> 16) & 0xff);
                        g += w * ((p >> 8) & 0xff);
                        b += w * (p & 0xff);
                    }
                }
                // The weights sum to 16, and +8 rounds to nearest. For a flat 200 channel, (3200 +
                // 8) / 16 = 200.
                out[y * width + x] = (a + 8) / 16 << 24 | (r + 8) / 16 << 16 | (g + 8) / 16 << 8 | (b + 8) / 16;
            }
        }
        return out;
    }
}
