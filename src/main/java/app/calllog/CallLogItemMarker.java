/*
 * Marker type with no members, implemented by values passed to row bindings.
 */
package app.calllog;

public interface CallLogItemMarker{
}
