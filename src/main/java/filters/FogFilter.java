package filters;

/**
 * Lays a light grey haze over the image: every colour moves by amount (0..1) toward the fog's
 * grey, so the image gets lighter and flatter; alpha is kept.
 */
public class FogFilter implements PixelFilter {
    private static final int FOG = 0xE6;
    private float amount = 0.5f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xff000000) | toFog((p >> 16) & 0xff) << 16 | toFog((p >> 8) & 0xff) << 8 | toFog(p & 0xff);
        }
        return out;
    }

    private int toFog(int channel) {
        // Amount 0 keeps the channel and 1 gives FOG. Channel 0 at 0.5 gives round(0 + 230 * 0.5)
        // = 115.
        return Math.round(channel + (FOG - channel) * amount);
    }
}
