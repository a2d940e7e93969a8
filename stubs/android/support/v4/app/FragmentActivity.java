// Stand-in for the Android Support Library's FragmentActivity, named by Glide 3.8.0 (Glide.with overloads
// and its request-manager lookup). The app uses androidx, so nothing creates one: Glide then takes its
// Context and Activity paths.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
