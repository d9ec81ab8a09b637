/*
 * Declares an empty class with no fields or methods; AnalyticsTracker.logLogin takes it as its
 * parameter type.
 */
package app.analytics;

public class AnalyticsPayload {
}
