/*
 * put ignores both arguments and returns the same instance, so calls can be chained.
 */
package app.analytics;

public class EventParams {
    public EventParams put(String key, String value) {
        return this;
    }

}
