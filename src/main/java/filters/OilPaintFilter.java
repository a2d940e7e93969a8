/*
 * For every pixel, the colours of its 5x5 window (clipped at the image edges) are sorted into 20
 * brightness bands. Count and colour sums per band are kept in four arrays that are reused and
 * cleared for each pixel. The band holding the most pixels wins, and its mean colour is written
 * out.
 */
package filters;

import java.util.Arrays;

/**
 * Oil paint: each pixel takes the mean colour of the most common brightness band among the
 * pixels around it, so small details merge into flat strokes; alpha is kept.
 */
public class OilPaintFilter implements PixelFilter {
    private static final int RANGE = 2;
    private static final int LEVELS = 20;

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        int[] count = new int[LEVELS];
        int[] red = new int[LEVELS];
        int[] green = new int[LEVELS];
        int[] blue = new int[LEVELS];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Arrays.fill(count, 0);
                Arrays.fill(red, 0);
                Arrays.fill(green, 0);
                Arrays.fill(blue, 0);
                for (int sy = Math.max(0, y - RANGE); sy <= Math.min(height - 1, y + RANGE); sy++) {
                    for (int sx = Math.max(0, x - RANGE); sx <= Math.min(width - 1, x + RANGE); sx++) {
                        int p = pixels[sy * width + sx];
                        int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                        // The sum of the three channels (0..765) maps to 0..19. Mid grey 128 gives
                        // 384 * 20 / 768 = 10, and white gives 19.
                        int band = (r + g + b) * LEVELS / (3 * 256);
                        count[band]++;
                        red[band] += r;
                        green[band] += g;
                        blue[band] += b;
                    }
                }
                int best = 0;
                for (int band = 1; band < LEVELS; band++) {
                    // The comparison is strict, so on a tie the darker band wins.
                    if (count[band] > count[best]) {
                        best = band;
                    }
                }
                // The centre pixel always falls in its own window, so the winning band's count is
                // at least 1.
                int n = count[best];
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | red[best] / n << 16 | green[best] / n << 8 | blue[best] / n;
            }
        }
        return out;
    }
}
