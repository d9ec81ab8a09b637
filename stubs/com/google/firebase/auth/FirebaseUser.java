// Stand-in for com.google.firebase:firebase-auth (not served where this build reaches), a sign-in
// service: it lets the sign-up code run without Google's servers.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String phoneNumber;
    private final String uid;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uid = UUID.nameUUIDFromBytes(String.valueOf(phoneNumber).getBytes()).toString().replace("-", "");
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String token = UUID.randomUUID().toString();
        GetTokenResult result = () -> token;
        return Tasks.forResult(result);
    }
}
