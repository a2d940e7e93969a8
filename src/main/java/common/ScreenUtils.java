/*
 * Reads the default display's metrics into a new DisplayMetrics and returns its width in pixels.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
