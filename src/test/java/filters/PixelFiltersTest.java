/*
 * Runs each pixel filter on small ARGB int arrays, 9 × 9 unless a test says otherwise. Results are
 * checked at chosen pixels, either against exact values or against simple orderings. Images are
 * built by squareImage and flat, and read with at and red. As called here, the filters take the
 * pixel array with its width and height and return the result, and ColorAdjustFilter is also
 * checked one pixel at a time through filterRGB.
 */
package filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PixelFiltersTest {
    private static final int W = 9;
    private static final int H = 9;
    /**
     * Grey with each channel at 0x20 (32); LIGHT's channels are 0xe0 (224), so red() of either
     * gives its level.
     */
    private static final int DARK = 0xff202020;
    private static final int LIGHT = 0xffe0e0e0;

    /** A dark 9x9 image with a light 3x3 square in the middle (x and y 3..5). */
    private static int[] squareImage() {
        int[] pixels = new int[W * H];
        Arrays.fill(pixels, DARK);
        for (int y = 3; y <= 5; y++) {
            for (int x = 3; x <= 5; x++) {
                pixels[y * W + x] = LIGHT;
            }
        }
        return pixels;
    }

    private static int[] flat(int argb) {
        int[] pixels = new int[W * H];
        Arrays.fill(pixels, argb);
        return pixels;
    }

    private static int red(int argb) {
        // Bits 16–23 of an ARGB int; the greys here have equal channels, so red stands for all
        // three.
        return (argb >> 16) & 0xff;
    }

    private static int at(int[] pixels, int x, int y) {
        // Row-major index, matching how squareImage fills the array.
        return pixels[y * W + x];
    }

    @Test
    public void blurSpreadsALonePointAndLeavesFlatAreas() {
        int[] point = flat(0xff000000);
        point[4 * W + 4] = 0xffffffff;
        int[] out = new BlurFilter().filter(point, W, H);
        // The values match 255 × 4/16, 2/16 and 1/16, rounded, for the centre, a side neighbour
        // and a diagonal neighbour; nothing reaches three pixels away.
        assertEquals(64, red(at(out, 4, 4)));
        assertEquals(32, red(at(out, 3, 4)));
        assertEquals(16, red(at(out, 3, 3)));
        assertEquals(0, red(at(out, 1, 1)));
        // A flat image must pass through unchanged.
        assertArrayEquals(flat(LIGHT), new BlurFilter().filter(flat(LIGHT), W, H));
    }

    @Test
    public void brightnessScalesColoursByItsPercentAndKeepsAlpha() {
        BrightnessFilter filter = new BrightnessFilter();
        filter.setBrightness(200f);
        int[] out = filter.filter(new int[]{0x80326446, 0xffc8c8c8}, 2, 1);
        // At 200 % each channel doubles (0x32 to 0x64, 0x64 to 0xc8, 0x46 to 0x8c) and alpha 0x80
        // is kept; 0xc8 doubled clamps to 0xff.
        assertEquals(0x8064c88c, out[0]);
        assertEquals(0xffffffff, out[1]);
    }

    @Test
    public void fogLightensAndFlattensTheImage() {
        FogFilter filter = new FogFilter();
        filter.setAmount(0.2f);
        int[] out = filter.filter(new int[]{0xff000000, 0x80ffffff}, 2, 1);
        // With amount 0.2, black rises to 0x2e and white falls to 0xfa, which narrows the range
        // while alpha stays.
        assertEquals(0xff2e2e2e, out[0]);
        assertEquals(0x80fafafa, out[1]);
    }

    @Test
    public void softenMixesInABlurredCopyByItsAmount() {
        SoftenFilter filter = new SoftenFilter();
        filter.setAmount(0.2f);
        int[] image = squareImage();
        int[] soft = filter.filter(image, W, H);
        // The expected blurred copy is two blur passes.
        int[] blurred = new BlurFilter().filter(new BlurFilter().filter(image, W, H), W, H);
        int corner = red(at(soft, 3, 3));
        // The corner pixel moves from LIGHT a fifth of the way toward the blurred value, rounded.
        assertEquals(Math.round(red(LIGHT) + (red(at(blurred, 3, 3)) - red(LIGHT)) * 0.2f), corner);
        assertTrue(red(at(blurred, 3, 3)) < corner && corner < red(LIGHT));
        // (0,0) lies far enough from the square to stay exactly DARK.
        assertEquals(DARK, at(soft, 0, 0));
    }

    @Test
    public void glowLightsUpTheSurroundingsOfBrightPartsOnly() {
        GlowFilter filter = new GlowFilter();
        filter.setPremultiplyAlpha(false);
        filter.setUseAlpha(true);
        filter.setAmount(0.5f);
        filter.setRadius(2f);
        int[] out = filter.filter(squareImage(), W, H);
        // (2,4) is one pixel left of the square, inside the radius of 2, and must gain more than
        // 20 levels.
        assertTrue(red(at(out, 2, 4)) > red(DARK) + 20);
        assertTrue(red(at(out, 4, 4)) > red(LIGHT));
        // The far corner ends near 32 × 3 / 2 = 48, within 1.
        assertEquals(red(DARK) * 3 / 2, red(at(out, 0, 8)), 1);
        // The centre's alpha stays at 0xff.
        assertEquals(0xff, at(out, 4, 4) >>> 24);
    }

    @Test
    public void oilPaintMergesSmallDetailsIntoTheSurroundingStroke() {
        int[] image = flat(0xff3366cc);
        // A single yellow pixel in flat blue.
        image[4 * W + 4] = 0xffffff00;
        int[] out = new OilPaintFilter().filter(image, W, H);
        // The whole output equals the flat blue, so the odd pixel is gone.
        assertArrayEquals(flat(0xff3366cc), out);
    }

    @Test
    public void embossTurnsFlatAreasGreyAndLightsTheEdgesFacingTheTopLeft() {
        int[] out = new EmbossFilter().filter(squareImage(), W, H);
        // Flat areas inside and outside the square both come out mid grey, 0x808080.
        assertEquals(0xff808080, at(out, 0, 0));
        assertEquals(0xff808080, at(out, 4, 4));
        // The square's top-left corner is lit above 128, and its bottom-right corner is shaded
        // below it.
        assertTrue(red(at(out, 3, 3)) > 128);
        assertTrue(red(at(out, 5, 5)) < 128);
    }

    @Test
    public void shadeKeepsFlatColoursAndShadesTheEdgesByTheLight() {
        int[] out = new ShadeFilter().filter(squareImage(), W, H);
        assertEquals(DARK, at(out, 0, 0));
        assertEquals(LIGHT, at(out, 4, 4));
        // The top edge must brighten, or already sit at 255, where it cannot.
        assertTrue(red(at(out, 4, 3)) > red(LIGHT) || red(at(out, 4, 3)) == 255);
        assertTrue(red(at(out, 4, 5)) < red(LIGHT));
    }

    @Test
    public void colorAdjustChangesNothingAtZeroAndRaisesBrightnessAndContrastByTheirValue() {
        ColorAdjustFilter none = new ColorAdjustFilter();
        for (int argb : new int[]{0xff000000, 0x80ff8000, 0xff123456, 0xffffffff}) {
            // At zero settings, filterRGB returns each sample unchanged, half alpha included.
            assertEquals(argb, none.filterRGB(0, 0, argb));
        }
        ColorAdjustFilter brighter = new ColorAdjustFilter();
        brighter.setBrightness(127);
        // Brightness 127 takes 0x64, 0x7d and 0xa6 (100, 125, 166) to 0x96, 0xbb and 0xf9 (150,
        // 187, 249).
        assertEquals(0xff96bbf9, brighter.filterRGB(0, 0, 0xff647da6));
        ColorAdjustFilter contrast = new ColorAdjustFilter();
        contrast.setContrast(127);
        // Contrast 127 stretches values around 128: 80 and 176, each 48 away, become 56 and 200,
        // each 72 away, while 128 stays.
        assertEquals(0xff38c880, contrast.filterRGB(0, 0, 0xff50b080));
    }
}
