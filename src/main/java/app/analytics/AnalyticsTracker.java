/*
 * Sends sign-up events to Firebase Analytics through one shared tracker that is created on first
 * request. The Firebase handle is a public static field that nothing in this class assigns, so
 * until other code sets it, logSignUp is ignored.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    public static AnalyticsTracker instance;
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * The instance is built on the first call and the same object is returned after that.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        return instance;
    }

    public void logSignUp(EventData data) {
        // The null check turns the call into a no-op while no FirebaseAnalytics handle has been
        // assigned.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, data.toBundle());
        }
    }

    public void logLogin(AnalyticsPayload payload) {
        throw sneakyThrow(new Exception("not implemented yet"));
    }

    public void logCustomEvent(EventParams params) {
        throw sneakyThrow(new Exception("not implemented yet"));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original Throwable is
        // thrown as it is; the RuntimeException return type is never produced but lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
