package filters;

/**
 * Per-pixel colour adjustments, each on a -255..255 scale where 0 changes nothing: brightness
 * scales the colours (127 is about +50%), contrast spreads them from mid grey, saturation moves
 * them from or toward their grey, hue turns them round the colour wheel (in degrees), lightness
 * moves them toward white (or black when negative), and gamma raises the midtones.
 */
public class ColorAdjustFilter {
    private int brightness;
    private int contrast;
    private int saturation;
    private int hue;
    private int lightness;
    private int gamma;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public int filterRGB(int x, int y, int argb) {
        float r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        double angle = Math.toRadians(hue);
        // A hue rotation about the grey axis. Each row of the matrix sums to 1, so greys stay
        // grey. At hue 0, same = 1 and plus = minus = 0, which leaves the colour unchanged.
        float cos = (float) Math.cos(angle), sin = (float) (Math.sin(angle) / Math.sqrt(3));
        float same = cos + (1 - cos) / 3, plus = (1 - cos) / 3 + sin, minus = (1 - cos) / 3 - sin;
        float[] rgb = {same * r + minus * g + plus * b, plus * r + same * g + minus * b, minus * r + plus * g + same * b};
        for (int c = 0; c < 3; c++) {
            // Brightness scales first, then contrast spreads from 128. Both at 0 change nothing.
            // Brightness 127 gives a factor of about 1.5.
            rgb[c] = 128 + (rgb[c] * (1 + brightness / 255f) - 128) * (1 + contrast / 255f);
        }
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        int result = argb & 0xff000000;
        for (int c = 0; c < 3; c++) {
            float value = grey + (rgb[c] - grey) * (1 + saturation / 255f);
            // Positive lightness moves the value toward 255, negative toward 0. At 255 the result
            // is white, at -255 black.
            value += (lightness > 0 ? 255 - value : value) * lightness / 255f;
            // The value is clamped before pow, because a negative base would give NaN. Gamma 255
            // gives exponent 0.5, so 64 becomes 127.5.
            value = 255 * (float) Math.pow(Math.max(0, Math.min(255, value)) / 255f, 1 / (1 + gamma / 255f));
            // c = 0, 1, 2 shifts to 16, 8, 0 (red, green, blue).
            result |= Math.round(Math.max(0, Math.min(255, value))) << (16 - 8 * c);
        }
        return result;
    }
}
