package delivery;

/** Handed to {@link nordetor.NordeTor#deliver} together with the bitmap and its target. */
public interface CompletionCallback {
}
