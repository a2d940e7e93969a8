/*
 * Unpacks each pixel into four float planes, with colours optionally premultiplied, and blurs each
 * plane with a row pass and then a column pass of a normalised Gaussian kernel. It then adds
 * amount times each blurred value onto the untouched source pixel. The four settings are read on
 * every call to filter, so changes apply from the next call on.
 */
package filters;

/**
 * Glow: a Gaussian blur of the given radius added onto the image, amount times, clamped; bright
 * parts light up their surroundings. With premultiplyAlpha the blur weighs colours by their
 * alpha; with useAlpha the alpha channel glows too, otherwise each pixel keeps its own alpha.
 */
public class GlowFilter implements PixelFilter {
    private float amount = 0.5f;
    private float radius = 2f;
    private boolean premultiplyAlpha = true;
    private boolean useAlpha = true;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setPremultiplyAlpha(boolean premultiplyAlpha) {
        this.premultiplyAlpha = premultiplyAlpha;
    }

    public void setUseAlpha(boolean useAlpha) {
        this.useAlpha = useAlpha;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int n = width * height;
        // Plane 0 holds alpha and planes 1 to 3 hold red, green and blue, matching the shift 24 -
        // 8 * c used both here and when packing.
        float[][] channels = new float[4][n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            float alpha = (p >>> 24) / 255f;
            for (int c = 0; c < 4; c++) {
                float value = (p >>> (24 - 8 * c)) & 0xff;
                // Only the colour planes are multiplied by alpha, so fully transparent pixels add
                // no colour to the glow.
                channels[c][i] = premultiplyAlpha && c > 0 ? value * alpha : value;
            }
        }
        float[] kernel = kernel();
        for (float[] channel : channels) {
            // The Gaussian is separable, so a row pass followed by a column pass gives the same
            // result as one square kernel.
            blur(channel, width, height, kernel, true);
            blur(channel, width, height, kernel, false);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            // The blurred alpha is used to divide the premultiplied colour back out.
            float alpha = channels[0][i] / 255f;
            int argb = useAlpha ? clamp((p >>> 24) + amount * channels[0][i]) << 24 : p & 0xff000000;
            for (int c = 1; c < 4; c++) {
                // Where the blurred alpha is 0 there is nothing to divide by, so that pixel gets
                // no colour glow.
                float glow = premultiplyAlpha ? (alpha > 0 ? channels[c][i] / alpha : 0) : channels[c][i];
                argb |= clamp(((p >>> (24 - 8 * c)) & 0xff) + amount * glow) << (24 - 8 * c);
            }
            out[i] = argb;
        }
        return out;
    }

    private float[] kernel() {
        // Radius 2 gives half 2, five taps and sigma max(0.67, 0.5) = 0.67, with weights of about
        // 0.60 at the centre, 0.19 next to it and 0.007 at the ends. Radius 0 gives a single tap
        // of 1, so there is no blur.
        int half = (int) Math.ceil(radius);
        float sigma = Math.max(radius / 3f, 0.5f);
        float[] kernel = new float[2 * half + 1];
        float sum = 0;
        for (int d = -half; d <= half; d++) {
            kernel[d + half] = (float) Math.exp(-d * d / (2 * sigma * sigma));
            sum += kernel[d + half];
        }
        for (int i = 0; i < kernel.length; i++) {
            // The weights sum to 1, so a flat area keeps its value after blurring.
            kernel[i] /= sum;
        }
        return kernel;
    }

    /** One pass of the separable blur, along rows or along columns; edges repeat. */
    private static void blur(float[] channel, int width, int height, float[] kernel, boolean alongRows) {
        // The pass reads from this copy, so values already written in the same pass are not
        // blurred again.
        float[] source = channel.clone();
        int half = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int d = -half; d <= half; d++) {
                    int sx = alongRows ? Math.min(width - 1, Math.max(0, x + d)) : x;
                    int sy = alongRows ? y : Math.min(height - 1, Math.max(0, y + d));
                    sum += kernel[d + half] * source[sy * width + sx];
                }
                channel[y * width + x] = sum;
            }
        }
    }

    private static int clamp(float value) {
        return Math.min(255, Math.max(0, Math.round(value)));
    }
}
