// Stand-in for the Android Support Library's Fragment, named by Glide 3.8.0 (Glide.with overloads). The app
// uses androidx fragments, so nothing creates one.
package android.support.v4.app;

public class Fragment {
}
