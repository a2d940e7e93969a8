/*
 * showLoading makes a new dialog unless the activity is finishing or a dialog is already showing.
 * hideLoading dismisses it and drops the reference, so the next show builds a fresh one.
 */
package loading;

import android.app.Activity;
import android.app.ProgressDialog;

/** A modal "Loading..." spinner shown over an activity while it works. */
public class LoadingHelper {

    private final Activity activity;
    private ProgressDialog dialog;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        dialog = null;
    }
}
