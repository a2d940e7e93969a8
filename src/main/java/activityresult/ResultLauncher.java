package activityresult;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Registers for an activity result once, from a field initialiser, and lets each launch name the
 * callback that gets the result. The callback runs for every result, whatever its code.
 */
public class ResultLauncher<I, O> {

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<I> launcher;
    private OnActivityResult<O> callback;

    /**
     * Registering must happen before the caller is started; AndroidX throws if it comes later,
     * hence the field initialiser.
     */
    private ResultLauncher(ActivityResultCaller caller, ActivityResultContract<I, O> contract) {
        launcher = caller.registerForActivityResult(contract, this::onResult);
    }

    public static ResultLauncher<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new ResultLauncher<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    /**
     * Only one callback is kept: a second launch before the first result replaces it, and both
     * results then go to the newer one.
     */
    public void launch(I input, OnActivityResult<O> callback) {
        this.callback = callback;
        launcher.launch(input);
    }

    private void onResult(O result) {
        // A result that arrives before any launch on this instance is dropped.
        if (callback != null) {
            callback.onActivityResult(result);
        }
    }
}
