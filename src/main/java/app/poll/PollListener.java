/*
 * Empty interface in the poll package; it declares no methods.
 */
package app.poll;

public interface PollListener {
}
