package filters;

/**
 * A filter over the pixels of a width x height image, one ARGB int each, row by row. It returns
 * the filtered pixels in a new array and leaves the given one as it was.
 */
public interface PixelFilter {
    /**
     * pixels needs at least width * height entries.
     */
    int[] filter(int[] pixels, int width, int height);
}
