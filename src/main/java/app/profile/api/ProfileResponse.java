/*
 * Gson target for the profile-info reply; validate's body is empty.
 */
package app.profile.api;

public class ProfileResponse {
    public void validate() {
    }
}
