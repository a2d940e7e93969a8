/*
 * Exposes a static cancel that passes a scope and its cancellation cause straight to
 * CancellationSupport.cancel.
 */
package coroutine;

import java.util.concurrent.CancellationException;

/** Short alias for {@link CancellationSupport#cancel}. */
public final class CoroutineCancelKt {

    public static final void cancel(coroutinecontext.CoroutineScopeContext scope, CancellationException cause) {
        CancellationSupport.cancel(scope, cause);
    }
}
