// Stand-in for com.google.firebase:firebase-auth (not served where this build reaches), a sign-in
// service: it lets the sign-up code run without Google's servers.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
