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
        SignUpActivity.setVerificationRequested(activity, false);
        SignUpActivity.hideStateViews(activity);
        SignUpActivity.signInWith(activity, credential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        Log.w("PhoneAuthActivity", "onVerificationFailed", e);
        SignUpActivity.setVerificationRequested(activity, false);

        if (e instanceof FirebaseAuthInvalidCredentialsException) {

            Toast.makeText(activity.getApplicationContext(), R.string.invalidNumber, Toast.LENGTH_LONG).show();

            SignUpActivity.hideStateViews(activity);

        } else if (e instanceof FirebaseTooManyRequestsException) {
            Toast.makeText(activity, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_SHORT).show();
        }

        SignUpActivity.hideStateViews(activity);
    }

    @Override
    public void onCodeSent(String _verificationId,
                           PhoneAuthProvider.ForceResendingToken token) {
        StringUtils.logConcat("onCodeSent:", _verificationId, "PhoneAuthActivity");
        SignUpActivity.setVerificationId(activity, _verificationId);
        SignUpActivity.keepResendToken(activity, token);
        SignUpActivity.showCodeEntryScreen(activity);
        SignUpActivity.hideStateViews(activity);
    }
}
