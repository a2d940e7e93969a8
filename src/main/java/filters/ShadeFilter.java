package filters;

/**
 * Shading: the image's brightness read as a bumpy surface lit from the top left at 30 degrees.
 * Each colour is scaled by how much its bit of surface faces the light compared with a flat one,
 * so flat areas keep their colour and edges get a lit and a shaded side; alpha is kept.
 */
public class ShadeFilter implements PixelFilter {
    private static final float BUMP_HEIGHT = 3f;
    /**
     * The light comes from the top left at 30 degrees elevation. cos 30 is split equally between
     * -x and -y, z = sin 30 = 0.5, and the vector has unit length.
     */
    private static final double[] LIGHT = {-Math.cos(Math.PI / 6) * Math.sqrt(0.5), -Math.cos(Math.PI / 6) * Math.sqrt(0.5), Math.sin(Math.PI / 6)};

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double nx = -BUMP_HEIGHT * (EmbossFilter.brightness(pixels, width, height, x + 1, y) - EmbossFilter.brightness(pixels, width, height, x - 1, y)) / 255.0;
                double ny = -BUMP_HEIGHT * (EmbossFilter.brightness(pixels, width, height, x, y + 1) - EmbossFilter.brightness(pixels, width, height, x, y - 1)) / 255.0;
                double lit = (nx * LIGHT[0] + ny * LIGHT[1] + LIGHT[2]) / Math.sqrt(nx * nx + ny * ny + 1);
                // Dividing by LIGHT[2] makes flat areas (lit 0.5) give factor 1. Surfaces facing
                // away give 0, which is black.
                double factor = Math.max(0, lit) / LIGHT[2];
                int p = pixels[y * width + x];
                int argb = p & 0xff000000;
                for (int shift = 0; shift < 24; shift += 8) {
                    // The factor reaches up to 2 (1 / 0.5), so only the upper clamp is needed.
                    argb |= (int) Math.min(255, Math.round(((p >> shift) & 0xff) * factor)) << shift;
                }
                out[y * width + x] = argb;
            }
        }
        return out;
    }
}
