/*
 * Receives a rate lookup: either an exception with a null rate, or a null exception with the rate
 * text.
 */
package app.rate;

public interface RateCallback {
    void deliver(Exception exception, String rateString);
}
