/*
 * Empty marker type that fetchCallerIds accepts; both of its callbacks cast the listener to
 * AccessNumberLoadCallback before reporting.
 */
package app.callerid;

public interface CallerIdListener {
}
