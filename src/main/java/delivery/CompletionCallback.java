package delivery;

/** Handed to {@link BitmapDeliverer#deliver} together with the bitmap and its target. */
public interface CompletionCallback {
}
