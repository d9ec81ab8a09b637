/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package app.contacts.picker;

public interface SelectionMarker {

}
