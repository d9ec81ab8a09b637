/*
 * Runs on the IntentService worker thread. It initializes Firebase, fetches the current
 * instance-id token, hands it to ReveChat.setDeviceTokenId and stores it under
 * "gcm_registration_id" when it differs from the saved one. Any exception along the way is logged
 * and swallowed, and nothing is stored in that case.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.cache.Preferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elvalio.revechatsdk.Utility.ReveChat;

public class FCMRegistrationIntentService extends IntentService {

    private static final String TAG = "FCM_PUSH";

    public FCMRegistrationIntentService() {
        // The name passed up labels the service's worker thread.
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            FirebaseApp.initializeApp(this);
            String token = FirebaseInstanceId.getInstance().getToken();

            // Log the token
            Log.e(TAG, "FirebaseInstanceIDService got refreshed token: " + token);
            Log.i(TAG, "FCM Registration Token: " + token);
            ReveChat.setDeviceTokenId(token);

            // A null token is handed to ReveChat but never stored. The comparison skips writing
            // when the saved value already matches.
            if (token != null && !token.equals(Preferences.getString("gcm_registration_id", ""))) {
                Preferences.putString("gcm_registration_id", token);
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}
