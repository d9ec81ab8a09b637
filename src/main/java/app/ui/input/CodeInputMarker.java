/*
 * Declares no methods, so implementing it only tags a type.
 */
package app.ui.input;

public interface CodeInputMarker {

}
