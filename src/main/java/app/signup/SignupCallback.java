/*
 * Receives the server-issued password along with the digits-only mobile number and uid after a
 * sign-up succeeds.
 */
package app.signup;

public interface SignupCallback {
    void onSignupResult(String password, String mobileNumber, String uid);
}
