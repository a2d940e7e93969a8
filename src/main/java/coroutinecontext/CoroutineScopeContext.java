package coroutinecontext;

import java.util.concurrent.CancellationException;

/** A scope whose running work can be cancelled as a whole. */
public interface CoroutineScopeContext {
    /**
     * The cause is the reason reported to the cancelled work.
     */
    void cancel(CancellationException cause);
}
