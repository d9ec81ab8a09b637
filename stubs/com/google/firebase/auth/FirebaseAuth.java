// Stand-in for com.google.firebase:firebase-auth (not served where this build reaches), a sign-in
// service: it lets the sign-up code run without Google's servers. A phone number in international form
// gets a verification id at once; a credential with a code signs in as that number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        if (phone.getSmsCode() == null || phone.getSmsCode().isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The sms verification code is empty."));
        }
        currentUser = new FirebaseUser(phone.getPhoneNumber());
        AuthResult result = () -> currentUser;
        return Tasks.forResult(result);
    }
}
