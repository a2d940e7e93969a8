/*
 * The image is blurred with two passes of BlurFilter, then each of the four channels, alpha
 * included, is mixed with the original.
 */
package filters;

/**
 * Soft focus: the image mixed with a blurred copy of itself, amount (0..1) being the blurred
 * copy's share.
 */
public class SoftenFilter implements PixelFilter {
    private float amount = 0.5f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        BlurFilter blur = new BlurFilter();
        // Running the blur twice spreads it over a 5x5 area.
        int[] blurred = blur.filter(blur.filter(pixels, width, height), width, height);
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int mixed = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int own = (pixels[i] >>> shift) & 0xff;
                int soft = (blurred[i] >>> shift) & 0xff;
                // With amount 0.25, own 200 and soft 100 the result is 200 - 25 = 175.
                mixed |= Math.round(own + (soft - own) * amount) << shift;
            }
            out[i] = mixed;
        }
        return out;
    }
}
