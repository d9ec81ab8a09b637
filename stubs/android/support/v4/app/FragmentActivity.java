/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, named by Glide
 * 3.7's with(...) overloads; the app's activities are AndroidX ones, so none is this type.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
