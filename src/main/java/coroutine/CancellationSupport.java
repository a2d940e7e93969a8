package coroutine;

import java.util.concurrent.CancellationException;

import coroutinecontext.CoroutineScopeContext;

/** Cancels a scope with the given cause. */
final class CancellationSupport {
    private CancellationSupport() {
    }

    /**
     * Forwards the cause unchanged; what cancelling does is up to the scope.
     */
    static void cancel(CoroutineScopeContext scope, CancellationException cause) {
        scope.cancel(cause);
    }
}
