/*
 * Receives Firebase Auth phone-verification events and updates the sign-up activity. Completed
 * automatic verification signs in with the credential it is given. A failure clears the request
 * flag and shows a toast only for an invalid number or too many requests. A sent code stores the
 * verification id and resend token and then shows the code entry screen. Every path hides the
 * state views.
 */
package app.signup;

import android.util.Log;
import android.widget.Toast;

import app.util.StringUtils;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.material.R;

public class SignUpVerificationCallbacks
        extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final SignUpActivity activity;

    public SignUpVerificationCallbacks(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        // Clearing verificationRequested on both completion and failure lets the activity start a
        // new verification request.
        activity.verificationRequested = false;
        activity.hideStateViewsNow();
        activity.signInWithPhoneAuthCredential(credential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        Log.w("PhoneAuthActivity", "onVerificationFailed", e);
        activity.verificationRequested = false;

        // Exception types other than these two get no toast; they are only logged, and the state
        // views are hidden below.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {

            Toast.makeText(activity.getApplicationContext(), R.string.invalidNumber, Toast.LENGTH_LONG).show();

            activity.hideStateViewsNow();

        } else if (e instanceof FirebaseTooManyRequestsException) {
            Toast.makeText(activity, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_SHORT).show();
        }

        activity.hideStateViewsNow();
    }

    @Override
    public void onCodeSent(String _verificationId,
                           PhoneAuthProvider.ForceResendingToken token) {
        StringUtils.logConcat("onCodeSent:", _verificationId, "PhoneAuthActivity");
        activity.verificationId = _verificationId;
        // The token is kept so that a later resend can pass it to Firebase and force a new code
        // for the same number.
        activity.resendToken = token;
        activity.showCodeEntryScreenUi();
        activity.hideStateViewsNow();
    }
}
