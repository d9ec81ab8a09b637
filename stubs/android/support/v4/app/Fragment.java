/*
 * Stand-in for the support library's android.support.v4.app.Fragment. Glide 3.7's with(...)
 * overloads name it, so javac needs the type to choose the overload for the app's AndroidX
 * fragments and contexts; nothing in the app creates one.
 */
package android.support.v4.app;

public class Fragment {
}
