/*
 * Same contract as RateCallback. RateApi uses it for the overload that prefixes "SMS" to the
 * number.
 */
package app.rate;

public interface RateResultListener {
    void deliver(Exception exception, String rateString);
}
