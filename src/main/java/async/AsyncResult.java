package async;

/** Result of work that completes asynchronously, as returned by the work enqueuers. */
public interface AsyncResult<T> {
}
