/*
 * Declares no methods, so implementing it only tags a type.
 */
package app.signup;

public interface SignUpMarker {
}
