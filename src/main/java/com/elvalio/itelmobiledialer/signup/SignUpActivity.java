/*
 * Drives phone-number sign-up for the dialer: the user picks a country, enters a number and
 * accepts the terms, and then either Firebase phone auth or the dialer's own sign-up exchange
 * verifies a one-time code. sendPassword checks the number with libphonenumber and posts
 * SendRequestRunnable. That runnable either starts Firebase verification or runs a CountDownTimer
 * that keeps broadcasting requests to the dialer GUI intent until smsReceiver reports a reply. The
 * code comes from an incoming SMS, the SMS User Consent flow or manual entry, and
 * OnActivateRunnable checks it through Firebase or a pin-verification broadcast. A success
 * reported by onSignupResult or by a "success" broadcast opens the profile screen. The shared
 * flags signUpDone, responseReceived and errorShown, together with timeoutTimer, coordinate these
 * asynchronous paths.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.AnalyticsTracker;
import app.analytics.EventData;
import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.config.CountryPickerConfig;
import app.config.DialerConfig;
import app.config.GuiConfig;
import app.config.ServerConfig;
import app.config.SettingsMarker;
import app.messaging.DialerServiceBinder;
import app.signup.CountdownTask;
import app.signup.ExitOnRejectPermissionListener;
import app.signup.LoginViewHolder;
import app.signup.SignUpPermissionListener;
import app.signup.SignUpVerificationCallbacks;
import app.signup.SignupCallback;
import app.signup.SignupRequestTask;
import app.signup.TermsSpan;
import app.util.StringUtils;
import app.ui.AppUtil;
import app.ui.CountryRegistry;
import app.ui.TagLogger;
import app.util.DialerUtils;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.hbb20.CountryCodePicker;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.customview.editcodeview.EditCodeView;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.NumberProcessingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class SignUpActivity extends AppCompatActivity implements SignupCallback, SettingsMarker {
    public static final TagLogger log = new TagLogger("signUp");
    /**
     * Static, so it outlives this activity instance. goToProfileUpdate sets it so the profile
     * screen is launched once, and the non-Firebase OnActivateRunnable path clears it again for
     * each new code check.
     */
    public static boolean profileOpened = false;
    public DialerServiceBinder helper = null;

    public TextView countryCodeView;
    public EditText phoneNumberField;
    public EditCodeView otpView;
    public EditText otpField;
    public Button verifyButton;
    public View resendView;
    public View callView;
    public TextView counterView;
    public Dialog progressDialog;
    public String countryIso = null;
    /**
     * Set once a success arrives. It keeps the first-time flag from being written twice, and it
     * stops the pin-verification timeout from sending the user back to the number page.
     */
    public boolean signUpDone = false;
    /**
     * While true, an "unsuccessful" reply shows no invalid-password dialog. It is set after the
     * first such dialog and on success, and OnActivateRunnable clears it for each new non-Firebase
     * code check.
     */
    public boolean errorShown = false;
    public String phoneNumber;
    public String enteredCode;
    public CountryCodePicker countryPicker;
    /**
     * Written by smsReceiver on the main thread and polled by the countdown ticks.
     * SendRequestRunnable and resend_password reset it before a new request.
     */
    public volatile boolean responseReceived = false;
    public View signupPage = null;
    public View waitingView = null;
    public View welcomeView = null;
    /**
     * Only one reference is kept for the sign-up, call and pin-verification countdowns. Starting a
     * new one replaces the reference, and success, failure or showSignUpPage cancel whichever one
     * is current.
     */
    public CountDownTimer timeoutTimer;
    public Timer resendTimer = null;
    public View phoneContainer;
    public Handler handler = null;
    public Country selectedCountry;
    /**
     * Incremented each time a sign-up or call countdown starts.
     */
    public int attemptCount = 0;
    /**
     * Counts presses of the verify button and is reset when a new code request is sent.
     */
    public int pinAttempts = 0;
    public CheckBox termsCheckBox;
    public View confirmButton;
    public FirebaseAuth firebaseAuth;
    /**
     * Set by startPhoneNumberVerification and checked in onStart.
     */
    public boolean verificationRequested = false;
    /**
     * Passed with the entered code to verifyPhoneNumberWithCode on the Firebase path.
     */
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Overwritten from DialerConfig in onCreate before any branch reads it.
     */
    public SignUpType signUpType = SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER;
    public boolean hasPhonePermission = false;
    public TextView termsView;
    /**
     * Reset to 60 each time showCodeEntryScreenUi schedules the resend countdown. The flag below
     * stops a second Timer from being scheduled while one is running.
     */
    public int resendCountdownSeconds = 60;
    public boolean resendTimerRunning = false;
    public LoginViewHolder viewStates;
    public Dialog pendingDialog = null;
    public AlertDialog alertDialog = null;

    /**
     * Receives the SMS User Consent broadcast after startListeningForSms. On a SUCCESS status it
     * launches the consent screen with request code 2, and onActivityResult then reads the message
     * text. Any other status is ignored.
     */
    public final BroadcastReceiver smsRetrieverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                int statusCode = status.getStatusCode();
                if (statusCode == CommonStatusCodes.SUCCESS) {
                    log.info("got sms. asking for consent");
                    Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    try {
                        startActivityForResult(messageIntent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Chooses which activity class to open from the configured sign-up type. The three flags start
     * a new task and clear any existing one, so the sign-up screen is left alone in its task.
     */
    public static void start(Context context) {
        Intent intent;
        if (DialerConfig.signUpType == SignUpType.ITEL_SMS_FROM_PHONE___NUMBER) {
            intent = new Intent(context, AutoSignUpActivity.class);
        } else {
            intent = new Intent(context, SignUpActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // XORs each character with the salt, repeating the salt as needed
    public static String xorDecode(String enc_pass, String salt) {
        StringBuilder ret_pass = new StringBuilder();
        // The result has the same length as enc_pass. The salt must not be empty, because i % 0
        // throws ArithmeticException. With a three-character salt, index 5 is XORed with salt
        // character 2.
        for (int i = 0; i < enc_pass.length(); i++) {
            ret_pass.append(
                    (char) (enc_pass.charAt(i) ^ salt.charAt(i % salt.length()))
            );
        }
        return ret_pass.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        signUpType = DialerConfig.signUpType;
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DialerUtils.applyLanguageSetting(getApplicationContext());

        int layoutId = getLayoutId();
        setContentView(layoutId);

        // Built after setContentView, so the layout it is given the activity for is already in
        // place.
        viewStates = new LoginViewHolder(this);

        UserSession.setSignUpInProgress(false);

        // Switches on the enum ordinal, so the cases depend on the order in which SignUpType is
        // declared. Type 0 requires the phone permission and passes a mandatory-permission
        // explanation. Type 2 asks through SignUpPermissionListener. Types 3, 6 and 7 show a
        // dialog that ends the activity.
        switch (signUpType.ordinal()) {
            case 0: {
                DangerousPermission.PhonePermission phonePermission = DangerousPermission.PhonePermission.getAccess(this);
                if (phonePermission.hasPermission()) {
                    hasPhonePermission = true;
                } else {
                    phonePermission.requestPermission(this, new ExitOnRejectPermissionListener(this), getString(R.string.mandatoryPhonePermissionExplanation));
                }
                break;
            }
            case 2: {
                DangerousPermission.PhonePermission phonePermission = DangerousPermission.PhonePermission.getAccess(this);
                if (phonePermission.hasPermission()) {
                    hasPhonePermission = true;
                } else {
                    phonePermission.requestPermission(this, new SignUpPermissionListener(this));
                }
                break;
            }
            case 3:
            case 6:
            case 7: {
                showNotImplementedDialog();
                break;
            }
            default:
                break;
        }


        termsView = findViewById(R.id.terms);
        // The whole terms string is covered by one TermsSpan, from index 0 to its length.
        SpannableString termsSpan = new SpannableString(getString(R.string.term_and_conditions));
        TermsSpan termsAndConditionsSpan = new TermsSpan(this);
        String displayLanguage = Locale.getDefault().getLanguage();
        Log.e("lann", displayLanguage);
        if (displayLanguage.equalsIgnoreCase("")) {
            termsSpan.setSpan(termsAndConditionsSpan, 0, getString(R.string.term_and_conditions).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (displayLanguage.equalsIgnoreCase("")) {
            termsSpan.setSpan(termsAndConditionsSpan, 0, getString(R.string.term_and_conditions).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            termsSpan.setSpan(termsAndConditionsSpan, 0, getString(R.string.term_and_conditions).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        termsView.setText(termsSpan);
        // Without a movement method, spans in a TextView do not react to taps.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

        // Bound here and unbound in onDestroy.
        helper = new DialerServiceBinder(this).bind();
        // Runnables posted here run on the main thread, so the CountDownTimers they create tick on
        // the main thread as well.
        handler = new Handler(getMainLooper());
        try {
            // One receiver serves two sources: the app-local sign-up reply broadcast and the
            // system SMS_RECEIVED broadcast. onReceive tells them apart by the action.
            LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // setInitialInfo writes countryCodeView, so initViews has to run first. setupCountryPicker
        // then reads the selectedCountry that setInitialInfo chose, so that order matters too.
        countryIso = "";
        initViews();
        setInitialInfo(null);
        setupCountryPicker();
        firebaseAuth = FirebaseAuth.getInstance();
        // Must exist before startPhoneNumberVerification runs, because the callbacks are handed to
        // Firebase there.
        verificationCallbacks = new SignUpVerificationCallbacks(this);
        log.info("initSmsRetrieverBroadCast");
        IntentFilter smsRetrieveFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        try {
            registerReceiver(smsRetrieverReceiver, smsRetrieveFilter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        termsCheckBox = findViewById(R.id.checkBox);
        confirmButton = findViewById(R.id.confirmButton);
        // The confirm button mirrors the terms checkbox, both at start and on every click.
        confirmButton.setEnabled(termsCheckBox.isChecked());
        termsCheckBox.setOnClickListener(v -> confirmButton.setEnabled(termsCheckBox.isChecked()));

        resendView = findViewById(R.id.cvResendSMS);
        resendView.setOnClickListener(v -> resendCode());

        counterView = findViewById(R.id.tvCounter);

        callView = findViewById(R.id.cvGetACall);
        // Asks the dialer, by broadcast, for the code to be delivered by voice call.
        callView.setOnClickListener(v -> {
            sendDialerGuiIntentWith("requesttype", "voicecall");
            Toast.makeText(this, R.string.you_shall_get_an_ivr_call_please_wait, Toast.LENGTH_LONG).show();
        });

        otpView = findViewById(R.id.ecvOtp);
        // The code view calls verifyOtp with its contents when its listener fires.
        otpView.setEditCodeListener(this::verifyOtp);

        otpField = findViewById(R.id.etOtp);

        verifyButton = findViewById(R.id.buttonVerifyOTP);
        // Verifies whatever the code view holds and counts the press in pinAttempts.
        verifyButton.setOnClickListener(v -> {
            verifyOtp(otpView.getCode());
            pinAttempts++;
        });

        countryCodeView = findViewById(R.id.signup_country_code);
        // Request code 110 is handled in onActivityResult, which writes the chosen calling code
        // into countryCodeView.
        countryCodeView.setOnClickListener(v -> startActivityForResult(new Intent(this, CountrySelectionActivity.class), 110));

        phoneNumberField = findViewById(R.id.signup_phone_number);
        // Caps input at 20 characters.
        phoneNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Any editor action submits the number, and returning true consumes the event. Because
        // this bypasses the confirm button, sendPassword checks the terms box again itself.
        phoneNumberField.setOnEditorActionListener((v, actionId, event) -> {
            sendPassword(v);
            return true;
        });
        phoneContainer = findViewById(R.id.signup_phone_number_container);
        phoneContainer.setBackgroundResource(R.drawable.input_area_background_design);
        // Re-normalises the number on every edit the way sendPassword does: it drops a leading
        // '+', then the country code text, then one leading zero (for example "0712" becomes
        // "712"). It then tints the input background by validity. Each non-empty edit also
        // overwrites phoneNumber and countryIso.
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cc = countryCodeView.getText().toString();
                String number = phoneNumberField.getText().toString();
                if (number.startsWith("+")) {
                    number = number.substring(1);
                }
                if (number.startsWith(cc.replaceAll("", ""))) {
                    number = number.substring(cc.replaceAll("", "").length());
                }
                if (number.startsWith("0")) {
                    number = number.substring(1);  // remove leading 0 of local numbers
                }

                // An emptied field gets the normal background back, and phoneNumber keeps its last
                // value.
                if (number.length() == 0) {
                    phoneContainer.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    phoneNumber = cc + number;
                    countryIso = cc.replaceAll("", "");
                    boolean valid = isValidNumber(phoneNumber, cc);
                    if (valid) {
                        phoneContainer.setBackgroundResource(R.drawable.input_area_background_design);
                    } else {
                        phoneContainer.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                    }
                }
            }
        });

        signUpDone = false;

        signupPage = findViewById(R.id.signup_page);
        waitingView = findViewById(R.id.waiting_for_password);
        welcomeView = findViewById(R.id.welcomeScreen);

        // Layouts without a welcome screen go straight to the number page, which also opens the
        // phone-number hint picker.
        if (welcomeView == null) {
            showSignUpPage();
        } else {
            welcomeView.setVisibility(View.VISIBLE);
            signupPage.setVisibility(View.GONE);
            waitingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (verificationRequested) {
            if (phoneNumber == null || phoneNumber.length() == 0) {
                startPhoneNumberVerification(phoneNumber);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The app-local registration is undone first. The two system registrations share the try,
        // so an IllegalArgumentException from an unregistered receiver is caught there.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        try {
            unregisterReceiver(smsRetrieverReceiver);
            unregisterReceiver(smsReceiver);
            if (helper != null) {
                helper.unbind();
            }
        } catch (IllegalArgumentException arg) {
            arg.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes a View so it can be wired as a click handler.
     */
    public void toSignUpPage(View view) {
        showSignUpPage();
    }

    /**
     * Takes the result with three strings, decodes the password, stores it in the session and
     * restarts the SIP provider. It then runs the same success steps as the "success" branch of
     * smsReceiver before opening the profile screen.
     */
    @Override
    public void onSignupResult(String encPassword, String value, String password) {
        Log.d("PhoneAuthActivity", "onVerifySuccess: password received");
        // Each XOR pass works on positions independently, so the two passes commute. Character i
        // becomes encPassword[i] ^ value[i % value length] ^ password[i % password length].
        String pass = xorDecode(xorDecode(encPassword, value), password);
        Log.d("PhoneAuthActivity", "onVerifySuccess: password decoded");
        UserSession.setPassword(pass);
        Log.d("PhoneAuthActivity", "onVerifySuccess: number->" + UserSession.getPhoneNumber());

        Toast.makeText(this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
        restartSipProvider();
        // The first-time flag is written only for the first success handled by this instance.
        if (!signUpDone) {
            Preferences.init(getApplicationContext());
            Preferences.putBoolean2("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
        }
        // Marking the error as already shown keeps a late "unsuccessful" reply from showing the
        // invalid-password dialog after success.
        errorShown = true;
        signUpDone = true;
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        if (progressDialog != null) progressDialog.hide();

        // Reset on every successful sign-up so the SIP layer treats its subscription as not yet
        // sent.
        SIPProvider.subsciptionSent = false;

        if (DialerService.getLastContacts() != null) {
            DialerService.getLastContacts().clear();
        }

        // Contact directory creation is requested only when the contact map is missing or empty.
        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
            sendDialerGuiIntentWith("create_contact_directory", "");
        }

        Preferences.putString("user_country_code", AppUtil.getCountryCode2(UserSession.getPhoneNumber()));

        AnalyticsTracker serverInteractor = AnalyticsTracker.getInstance();
        EventData eventData = new EventData();
        eventData.method = "iTelSignup";
        eventData.success = true;
        // The phone number is sent to analytics only as its md5 hash.
        eventData.params.put("User Identifier Hash", AppUtil.md5(UserSession.getPhoneNumber()));
        eventData.params.put("From CountryCode", UserSession.getCountryCode() + "");
        serverInteractor.logSignUp(eventData);
        goToProfileUpdate();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Layout choice follows the contact-detail GUI ordinal. Ordinal 2 gets the amber layout, and
     * 0, 1 and every other value get the base layout.
     */
    public int getLayoutId() {
        int contactGui = GuiConfig.contactDetailGui.ordinal();
        int layoutId;
        switch (contactGui) {
            case 0:
            case 1: {
                layoutId = R.layout.activity_signup_base;
                break;
            }
            case 2: {
                layoutId = R.layout.activity_signup_amber;
                break;
            }
            default:
                layoutId = R.layout.activity_signup_base;
        }
        return layoutId;
    }

    public void sendPassword(View view) {
        // Returns silently when the terms are not accepted. This matters for the keyboard-action
        // path, which does not go through the disabled confirm button.
        if (!termsCheckBox.isChecked()) return;
        if (!AppUtil.isNetworkAvailable(this)) {
            AppUtil.showNoInternetDialog(this);
            return;
        }

        phoneNumberField = findViewById(R.id.signup_phone_number);

        String cc = countryCodeView.getText().toString();
        String number = phoneNumberField.getText().toString();

        // Any running number-processing service is stopped before a new number is handled.
        stopService(new Intent(this, NumberProcessingService.class));

        // Blank or whitespace-only input stops here with a toast.
        if (number.trim().length() == 0) {
            Toast.makeText(this, R.string.please_enter_number_first, Toast.LENGTH_SHORT).show();
            return;
        }
        countryIso = cc.replaceAll("", "");
        Intent service = new Intent(this, NumberProcessingService.class).putExtra("country_code", Integer.parseInt(cc.replaceAll("", "")));

        // Same normalisation as the text watcher: a leading '+', the country code text and one
        // leading zero are removed before the code is rejoined.
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (number.startsWith(cc.replaceAll("", ""))) {
            number = number.substring(cc.replaceAll("", "").length());
        }

        if (number.startsWith("0")) {
            number = number.substring(1);  // remove leading 0 of local numbers
        }

        phoneNumber = StringUtils.joinCodeAndNumber(cc, number);

        Preferences.putString("user_country_code", cc.replaceAll("", ""));

        // The session number is stored before validation, so it holds the latest entry even when
        // the request is not sent.
        UserSession.setPhoneNumber(phoneNumber.replaceAll("", ""));
        if (phoneNumberField.getText().length() == 0) {
            showAlertDialog(getString(R.string.empty_number_alert));
        }
        else if (!isPossibleNumber(phoneNumber, cc)) {
            DebugLog.message(getString(R.string.invalidNumber));
        } else if (isValidNumber(phoneNumber, cc)) {
            // Call-delivery sign-up needs the phone permission. Without it the activity finishes
            // instead of sending.
            if (signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                DangerousPermission.PhonePermission phonePermission = DangerousPermission.PhonePermission.getAccess(this);
                if (phonePermission.hasPermission()) {
                    if (AppUtil.isNetworkConnected(this)) {
                        handler.post(new SendRequestRunnable());
                    } else {
                        AppUtil.showNoInternetDialog(this);
                    }
                }else {
                    finish();
                }
            }
            else if (signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER
                    && DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                if (AppUtil.isNetworkConnected(this)) {
                    startListeningForSms();
                    handler.post(new SendRequestRunnable());
                } else {
                    AppUtil.showNoInternetDialog(this);
                }
            }
            else {
                // Every other type first asks the user to confirm the number the message will go
                // to. Confirming starts the consent listener and the request.
                String message = getString(R.string.appWillSendYouAMessageWith) + " " + phoneNumber;
                AlertDialog.Builder alertDialog = ChatUtils.createDefaultDialogBuilder(this);

                alertDialog.setTitle(getString(R.string.app_name));
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    if (AppUtil.isNetworkConnected(SignUpActivity.this)) {
                        startListeningForSms();
                        handler.post(new SendRequestRunnable());
                    } else AppUtil.showNoInternetDialog(SignUpActivity.this);
                    dialog.dismiss();
                });
                alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });

                alertDialog.create().show();
            }
        } else {

            // A number that is possible but not valid gets a warning. Edit just closes it.
            // Continue sends only while a network is connected, and does nothing otherwise.
            AlertDialog.Builder builder;
            builder = ChatUtils.createDefaultDialogBuilder(this);
            String message = getString(R.string.invalid_phone_number);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.edit, null);
            builder.setPositiveButton(R.string.continue_button, (dialog, whichButton) -> {
                if (AppUtil.isNetworkConnected(SignUpActivity.this)) {
                    startListeningForSms();
                    handler.post(new SendRequestRunnable());
                    if (pendingDialog != null) {
                        pendingDialog.dismiss();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Parses with a default region taken from the calling code, so a national number is read in
     * that country's scheme. A number that starts with '+' is read by its own country code. Any
     * failure, including a non-numeric code or a parse error, returns false.
     */
    public boolean isValidNumber(String phnNmbr, String code) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        try {
            if (!phnNmbr.startsWith("+"))
                phnNmbr = "" + phnNmbr;
            PhoneNumber phoneNumber = phoneNumberUtil.parse(phnNmbr, phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(code.replaceAll("", ""))));

            // isValidNumber checks the number against the region's assigned ranges, which is
            // stricter than the length-only check in isPossibleNumber.
            return phoneNumberUtil.isValidNumber(phoneNumber);
        } catch (Exception e) {
            System.err.println(StringUtils.startBuilder("NumberParseException was thrown: ").append(e.toString()).toString());
            return false;
        }

    }

    /**
     * Same parsing as isValidNumber, but it only checks that the length is plausible for the
     * region. sendPassword uses it to reject numbers outright before the stricter check.
     */
    public boolean isPossibleNumber(String phnNmbr, String code) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        try {
            if (!phnNmbr.startsWith("+"))
                phnNmbr = "" + phnNmbr;
            PhoneNumber phoneNumber = phoneNumberUtil.parse(phnNmbr, phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(code.replaceAll("", ""))));

            return phoneNumberUtil.isPossibleNumber(phoneNumber);
        } catch (Exception e) {
            System.err.println(StringUtils.startBuilder("NumberParseException was thrown: ").append(e.toString()).toString());
            return false;
        }

    }

    /**
     * Does nothing when the layout has no separate code field.
     */
    public void manualVerify(View view) {
        if (otpField != null) {
            String code = otpField.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                verifyOtp(code);
            } else {
                DebugLog.message(getString(R.string.enterAOtp));
            }
        }
    }

    /**
     * Accepts only a six-character code. For example, "12345" shows the check-your-SMS dialog and
     * toast. A six-character code is saved as TEMP_PIN, and OnActivateRunnable is posted only
     * while a network is connected.
     */
    public void verifyOtp(String code) {
        enteredCode = code;
        if (enteredCode.length() == 0) {
            Toast.makeText(this, getString(R.string.empty_password_alert), Toast.LENGTH_SHORT).show();
        } else if (enteredCode.length() != 6) {
            String error = getString(R.string.check_your_SMS_for_valid_pincode);
            showAlertDialog(error);
            Toast.makeText(SignUpActivity.this, getString(R.string.check_your_SMS_for_valid_pincode), Toast.LENGTH_SHORT).show();
        } else if (AppUtil.isNetworkConnected(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Preferences.putString("TEMP_PIN", enteredCode);
            handler.post(new OnActivateRunnable());
        } else {
            showAlertDialog(getString(R.string.error_no_data_connection));
        }
    }

    /**
     * Returns to the number page and forgets any earlier server reply, so the next countdown waits
     * for a fresh one.
     */
    public void resend_password(View view) {
        progressDialog.hide();
        responseReceived = false;
        showSignUpPage();
    }

    public void goToProfileUpdate() {
        // countryIso holds the calling code the number was entered with; the registry is keyed by ISO code
        String countryName = CountryRegistry.countriesByIso.get(PhoneNumberUtil.getInstance()
                .getRegionCodeForCountryCode(Integer.parseInt(countryIso)).toLowerCase(Locale.ROOT)).name;
        // The country name is stored before the guard below, so repeated calls still refresh it.
        Preferences.putString("country_name", countryName);
        // Only the first call per attempt opens the profile screen.
        if (profileOpened) return;
        profileOpened = true;
        try {
            UserSession.setPhoneNumber(phoneNumber.replaceAll("", ""));
            Intent intent = new Intent(getApplicationContext(), ProfileInfoUpdateActivity.class);
            // Clearing the task leaves the profile screen as the only activity, and this activity
            // is finished right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Preferences.putBoolean2("SHOW_NOTIFICATION", false);
            startActivity(intent);
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the registration-not-allowed message in a separate DialogActivity, started in a new
     * task.
     */
    public void showRegistrationNotAllowed() {
        Intent intent = new Intent();
        intent.setClass(this, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_NOT_ALLOWED);
        startActivity(intent);
    }

    /**
     * Same as showRegistrationNotAllowed, but with the registration-failed dialog type.
     */
    public void showRegistrationFailed() {
        Intent intent = new Intent();
        intent.setClass(this, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_FAILED);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up from the code entry screen goes back to the number page instead of leaving the
            // activity.
            if (waitingView.getVisibility() == View.VISIBLE) {
                showSignUpPage();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from the code entry screen clears the code and returns to the number page. Anywhere
        // else it behaves normally.
        if (waitingView.getVisibility() == View.VISIBLE) {
            handler.post(() -> otpView.clearCode());
            showSignUpPage();
            return;
        }
        DebugLog.debug("onBackPressed >> ");
        super.onBackPressed();
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the phone-number hint picker from showSignUpPage, 2 is the SMS consent
        // screen from smsRetrieverReceiver, and 110 is CountrySelectionActivity.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    // The credential id is the number the user picked. setInitialInfo strips its
                    // country code and puts the rest into the number field.
                    Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);
                    String num = credential.getId();
                    if (!TextUtils.isEmpty(num)) {
                        log.info(num);
                        setInitialInfo(num);
                    }
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK) {
                    // Get SMS message contents
                    log.info("read sms : success");
                    // The full message text from the consent screen is turned into the code and
                    // put into the code view, which can then report it through its listener.
                    String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    log.info("message = " + message);
                    String oneTimeCode = message.replaceAll("", "");
                    log.info("oneTimeCode = " + oneTimeCode);
                    otpView.setCode(oneTimeCode);
                } else {
                    log.info("read sms : failed");
                }
                break;
            }
            case 110: {
                if (resultCode == RESULT_OK) {
                    Country country = intent.getParcelableExtra("KEY_COUNTRY");
                    if (country != null) {
                        // The country picker's listener writes this same view, so the last
                        // selection from either path wins.
                        countryCodeView.setText(StringUtils.startBuilder("+").append(country.dialingCode).toString());
                    }
                }
                break;
            }
        }
    }

    public final void onSignUpHook() {
    }

    /**
     * Checks the entered code. On the Firebase path it signs in with the stored verification id.
     * Otherwise it broadcasts pin-verification requests and waits up to 30 seconds for a success
     * or an "unsuccessful" reply to arrive through smsReceiver.
     */
    private class OnActivateRunnable implements Runnable {
        final SignUpActivity activity = SignUpActivity.this;

        @Override
        public void run() {
            if (activity.signUpType == SignUpType.FIREBASE___NUMBER) {
                Log.d("Signup", "OnActivateRunnable");
                activity.showStageState(activity.getString(R.string.please_wait_while_we_verify));
                activity.verifyPhoneNumberWithCode(activity.verificationId, activity.enteredCode);
            } else {
                // Each new check allows one invalid-password dialog and a fresh profile launch.
                errorShown = false;
                profileOpened = false;
                try {
                    activity.showStageState(activity.getString(R.string.please_wait_while_we_verify));

                    // Re-sends the pin-verification request every 3 seconds. If no success has
                    // arrived when 30 seconds are up, the user is sent back to the number page
                    // with a connectivity message.
                    activity.timeoutTimer = new CountDownTimer(30000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            SignUpActivity.this.sendDialerGuiIntentWith("requesttype", "pinverification");
                        }

                        @Override
                        public void onFinish() {
                            if (!signUpDone) {
                                Toast.makeText(SignUpActivity.this, R.string.could_not_verify_password_due_to_internet_connectivity, Toast.LENGTH_LONG).show();
                                hideStateViewsNow();
                                showSignUpPage();
                                signUpDone = false;
                            }
                        }
                    }.start();
                    // Sent right away in addition to the timer's own ticks.
                    activity.sendDialerGuiIntentWith("requesttype", "pinverification");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends the sign-up request for phoneNumber according to the sign-up type. Before branching it
     * clears the earlier reply and pin-attempt count and stores the number in the session.
     */
    private class SendRequestRunnable implements Runnable {
        final SignUpActivity activity = SignUpActivity.this;

        @Override
        public void run() {
            activity.responseReceived = false;
            activity.pinAttempts = 0;
            UserSession.setPhoneNumber(phoneNumber.replaceAll("", ""));
            if (!AppUtil.isNetworkConnected(activity)) {
                activity.showAlertDialog(activity.getString(R.string.error_no_data_connection));
            } else if (activity.signUpType == SignUpType.FIREBASE___NUMBER) {
                activity.showStageState(activity.getString(R.string.pleaseWaitAMoment));
                // Firebase needs the number in international form, so a '+' is prefixed when it is
                // missing.
                if (!phoneNumber.startsWith("+")) {
                    phoneNumber = StringUtils.startBuilder("+").append(phoneNumber).toString();
                }
                activity.startPhoneNumberVerification(phoneNumber);
            } else if (activity.signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER) {
                // Uses the permission flag recorded in onCreate rather than checking the
                // permission again.
                if (hasPhonePermission) {
                    startCallCountdown();
                } else {
                    startSignUpCountdown();
                }
            } else if (activity.signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                startCallCountdown();
            } else {
                startSignUpCountdown();
            }

        }

        /**
         * Re-broadcasts the sign-up request every 3 seconds for up to 45 seconds until
         * responseReceived is set. Once it is set, each tick switches to the code entry screen. At
         * the end, a missing reply shows a server-failure dialog and returns to the number page.
         */
        public void startSignUpCountdown() {
            try {
                activity.attemptCount++;
                activity.timeoutTimer = new CountDownTimer(45000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!responseReceived) {
                            SignUpActivity.this.sendDialerGuiIntentWith("requesttype", "signup");
                        } else {
                            SignUpActivity.this.hideStateViewsNow();
                            // The timer is not cancelled here, so this runs on every remaining
                            // tick. The resendTimerRunning flag keeps the repeated calls from
                            // starting more than one resend countdown.
                            SignUpActivity.this.showCodeEntryScreenUi();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SignUpActivity.this.hideStateViewsNow();
                        if (!responseReceived) {
                            activity.showAlertDialog(activity.getString(R.string.error_connection_to_signup_server_failed));
                            activity.showSignUpPage();
                        } else {
                            SignUpActivity.this.showCodeEntryScreenUi();
                        }

                    }
                }.start();
                activity.showStageState(activity.getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same 45-second, 3-second-tick structure as startSignUpCountdown. It differs only in the
         * request-type value it broadcasts to the dialer.
         */
        public final void startCallCountdown() {
            try {
                activity.attemptCount++;
                activity.timeoutTimer = new CountDownTimer(45000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!responseReceived) {
                            SignUpActivity.this.sendDialerGuiIntentWith("requesttype", "");
                        } else {
                            SignUpActivity.this.hideStateViewsNow();
                            SignUpActivity.this.showCodeEntryScreenUi();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SignUpActivity.this.hideStateViewsNow();
                        if (!responseReceived) {
                            activity.showAlertDialog(activity.getString(R.string.error_connection_to_signup_server_failed));
                            activity.showSignUpPage();
                        } else {
                            SignUpActivity.this.showCodeEntryScreenUi();
                        }
                    }
                }.start();
                activity.showStageState(activity.getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cannot be dismissed by back or an outside tap. Exit tells the splash screen to exit through
     * a local broadcast and then finishes this activity.
     */
    public final void showNotImplementedDialog() {
        AlertDialog.Builder alertDialog = ChatUtils.createDefaultDialogBuilder(this);
        alertDialog
                .setCancelable(false)
                .setMessage(StringUtils.startBuilder("sign up type ").append(signUpType.name()).append(" has not done yet.").toString())
                .setPositiveButton("exit", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent("splash_intent");
                    intent.putExtra("exit", "");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    finish();
                });

        alertDialog.create().show();
    }

    /**
     * Starts the picker on the country chosen by setInitialInfo, or on the server's default
     * country when none was chosen. Later picker changes write the "+code" text that sendPassword
     * and the text watcher read.
     */
    public final void setupCountryPicker() {
        countryPicker = findViewById(R.id.ccp);

        countryPicker.showFlag(CountryPickerConfig.showCountryFlag);
        countryPicker.setCcpDialogShowFlag(CountryPickerConfig.showCountryFlag);
        countryPicker.setCcpDialogShowNameCode(true);
        countryPicker.setCcpDialogShowPhoneCode(true);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.harmonia);
        countryPicker.getTextView_selectedCountry().setTypeface(typeface);
        if (selectedCountry == null) {
            countryPicker.setCountryForNameCode(ServerConfig.serverName);
            selectedCountry = CountryRegistry.defaultCountries.get(ServerConfig.serverName);
        }
        countryPicker.setCountryForNameCode(selectedCountry.isoCode);
        countryPicker.setOnCountryChangeListener(() -> countryCodeView.setText(countryPicker.getSelectedCountryCodeWithPlus()));
    }

    /**
     * Here countryIso holds the SIM's ISO country letters. The text watcher and sendPassword later
     * overwrite it with the calling-code text.
     */
    public final void setInitialInfo(String number) {
        TelephonyManager telephonyMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        countryIso = telephonyMngr.getSimCountryIso();

        selectedCountry = CountryRegistry.defaultCountries.get(countryIso);
        DebugLog.debug(StringUtils.startBuilder("setInitialInfo ").append(countryIso).toString());

        // An unknown or empty SIM country falls back to the server's default country.
        if (selectedCountry == null) {
            selectedCountry = CountryRegistry.defaultCountries.get(ServerConfig.serverName);
        }

        countryCodeView.setText(StringUtils.startBuilder("+").append(selectedCountry.dialingCode).toString());

        // For a hint-picked number, the normalised form is expected to begin with the dialing
        // code, and that many leading characters are cut off. With code "44", a normalised
        // "447700900123" becomes "7700900123".
        if (number != null) {
            int ccLength = selectedCountry.dialingCode.length();
            number = AppUtil.normalizeNumber(number, Integer.parseInt(selectedCountry.dialingCode)).substring(ccLength);

            phoneNumberField.setText(number);
            phoneNumberField.setSelection(phoneNumberField.length());
            DebugLog.debug(number);
        }
    }

    /**
     * Each call opens the Google phone-number hint picker with request code 1, including returns
     * from back, timeout or failure. The page switch and timer cancellation are posted to the main
     * thread.
     */
    public final void showSignUpPage() {
        log.info("requestHint");

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), 1, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        handler.post(() -> {
            signupPage.setVisibility(View.VISIBLE);
            if (welcomeView != null) welcomeView.setVisibility(View.GONE);
            waitingView.setVisibility(View.GONE);
            setTitle(getString(R.string.verify_phone_no));
            if (resendTimer != null) resendTimer.cancel();
            if (timeoutTimer != null) timeoutTimer.cancel();
        });
    }

    /**
     * Posted to the main thread because countdown ticks and receivers call it too. When the code
     * view is used without a separate field, it takes focus.
     */
    public final void showCodeEntryScreenUi() {
        handler.post(() -> {
            signupPage.setVisibility(View.GONE);
            if (welcomeView != null) welcomeView.setVisibility(View.GONE);
            waitingView.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.sms_verification));
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                String t = phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber;
                PhoneNumber phoneNumber = phoneNumberUtil.parse(t, phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countryIso.replaceAll("", ""))));
            } catch (Exception ignored) {
            }
            if (otpField == null) otpView.requestFocus();
            if (counterView != null) {
                resendView.setVisibility(View.GONE);
                counterView.setVisibility(View.VISIBLE);
                // Only one resend countdown runs at a time. It restarts from 60 and is scheduled
                // with a one-second period, starting at once.
                if (!resendTimerRunning) {
                    resendTimerRunning = true;
                    resendCountdownSeconds = 60;
                    Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new CountdownTask(this, timer), 0, 1000);
                }
            }
        });
    }

    /**
     * Asks the dialer, through the same local GUI broadcast, to restart its SIP provider.
     */
    public final synchronized void restartSipProvider() {
        Intent intent = StringUtils.newIntent("com.elvalio.itelmobiledialer.dialerguiintent", "restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Every request to the dialer goes out as an app-local broadcast on the dialer GUI action,
     * carrying the two given strings.
     */
    public final void sendDialerGuiIntentWith(String request, String requestType) {
        Intent intent = StringUtils.newIntent("com.elvalio.itelmobiledialer.dialerguiintent", request, requestType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Clears the code inputs on the main thread and posts a new request. That request resets
     * responseReceived and starts a fresh countdown.
     */
    public final void resendCode() {
        if (!AppUtil.isNetworkConnected(this)) {
            AppUtil.showNoInternetDialog(this);
        } else {
            handler.post(() -> otpView.clearCode());
            if (otpField != null) {
                handler.post(() -> otpField.setText(null));
            }
            handler.post(new SendRequestRunnable());
        }
    }

    /**
     * Handles two sources. System SMS_RECEIVED messages may carry the code. App-local sign-up
     * broadcasts carry the dialer's replies: success, unsuccessful, the reply that unblocks the
     * countdown, or a failure text.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    try {
                        Object[] pdusArray;
                        if ((pdusArray = (Object[]) bundle.get("pdus")) != null) {

                            // Only the first PDU is read, so a multi-part message is seen only as
                            // its first segment.
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdusArray[0]);
                            String messageBody = smsMessage.getMessageBody();
                            String address = smsMessage.getOriginatingAddress();


                            // A message is accepted when it comes from the sign-up sender or
                            // contains either known body marker. Otherwise it is accepted only if
                            // it contains the STUN-provided auto-sign-up text, compared
                            // case-insensitively.
                            if (!address.equalsIgnoreCase(getString(R.string.signup_sms_token_itel)) && (!messageBody.contains(getString(R.string.signup_sms_body_itel)) && !messageBody.contains(getString(R.string.firebase_sms_string)))) {
                                if (SIPProvider.getStunInfo().autoSignupSMSContent == null) {
                                    return;
                                } else if (!messageBody.toLowerCase().contains(SIPProvider.getStunInfo().autoSignupSMSContent.toString().toLowerCase())) {
                                    return;
                                }
                            }
                            // Unlike verifyOtp, this path does not check the code's length before
                            // activating.
                            final String pass = smsMessage.getMessageBody().replaceAll("", "");
                            enteredCode = pass;
                            if (otpView != null) {
                                otpView.setCode(pass);
                            }
                            // The sign-up countdown is stopped because the code has arrived.
                            if (timeoutTimer != null) timeoutTimer.cancel();
                            Preferences.putString("TEMP_PIN", pass);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            handler.post(new OnActivateRunnable());
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        Toast.makeText(SignUpActivity.this, R.string.could_not_read_pass_enter_manually, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (intent.getAction() == "com.elvalio.itelmobiledialer.signupintent") {
                Bundle extras = intent.getExtras();
                StringBuilder builder = new StringBuilder();
                if (extras != null) {
                    Set<String> keys = extras.keySet();
                    for (String key : keys) {
                        Object value = extras.get(key);
                        builder.append(String.format("", key, (value == null ? "null value in bundle" : value.toString())));
                    }
                    DebugLog.debug(builder.toString());
                } else {
                    DebugLog.debug("bundle is null");
                }

                if (extras != null && extras.containsKey("requesttype")) {
                    final String response = extras.getString("requesttype");
                    // Mirrors onSignupResult's success steps, but without the password decode and
                    // the SIP restart.
                    if (response.equalsIgnoreCase("success")) {
                        if (!signUpDone) {
                            Preferences.init(getApplicationContext());
                            Preferences.putBoolean2("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
                        }

                        errorShown = true;
                        signUpDone = true;
                        if (timeoutTimer != null) timeoutTimer.cancel();
                        if (progressDialog != null) progressDialog.dismiss();
                        if (progressDialog != null) progressDialog.hide();

                        SIPProvider.subsciptionSent = false;

                        if (DialerService.getLastContacts() != null) {
                            DialerService.getLastContacts().clear();
                        }

                        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
                            sendDialerGuiIntentWith("create_contact_directory", "");
                        }

                        Preferences.putString("user_country_code", AppUtil.getCountryCode2(UserSession.getPhoneNumber()));

                        AnalyticsTracker serverInteractor = AnalyticsTracker.getInstance();
                        EventData eventData = new EventData();
                        eventData.method = "iTelSignup";
                        eventData.success = true;
                        eventData.params.put("User Identifier Hash", AppUtil.md5(UserSession.getPhoneNumber()));
                        eventData.params.put("From CountryCode", UserSession.getCountryCode() + "");
                        serverInteractor.logSignUp(eventData);
                        goToProfileUpdate();
                    } else if (response.equalsIgnoreCase("unsuccessful")) {

                        // Only the first rejection in an attempt shows the dialog and clears the
                        // code. Later ones are silent until OnActivateRunnable resets errorShown.
                        if (!errorShown) {
                            showAlertDialog(getString(R.string.invalid_password));
                            otpView.clearCode();
                        }
                        errorShown = true;
                        // Progress views are reset and the pin-verification timer is stopped
                        // unless a success has already been recorded.
                        if (!signUpDone) {
                            hideStateViewsNow();
                            signUpDone = false;
                            if (timeoutTimer != null) timeoutTimer.cancel();
                        }
                    } else if (response.equalsIgnoreCase("")) {
                        // This reply is what the sign-up and call countdown ticks poll, to move on
                        // to the code entry screen.
                        responseReceived = true;
                    }
                }
                else if (extras != null && extras.containsKey("failed")) {
                    String exception = extras.getString("failed");
                    if (!TextUtils.isEmpty(exception)) {
                        // A failure text containing "registration not allowed", in any case, gets
                        // its own dialog, and any other non-empty text gets the generic failure
                        // dialog. Even an empty text returns the user to the number page and stops
                        // the timer.
                        String regNotAllowed = "Registration not allowed".toLowerCase();
                        if (exception.toLowerCase().contains(regNotAllowed)) {
                            showRegistrationNotAllowed();
                        } else {
                            showRegistrationFailed();
                        }
                    }

                    hideStateViewsNow();
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    hideStateViewsNow();
                    showSignUpPage();
                    signUpDone = false;
                    if (timeoutTimer != null) timeoutTimer.cancel();
                }
            }
        }
    };

    /**
     * Starts the SMS User Consent API with no sender filter, so a message from any sender can
     * trigger the consent broadcast handled by smsRetrieverReceiver. Only success is logged.
     */
    public final void startListeningForSms() {
        log.info("startListeningForSMS");
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsUserConsent(null);
        task.addOnSuccessListener(command -> log.info("SmsRetriever started successfully"));
    }

    /**
     * Errors while building or showing the dialog, for example when the activity is finishing, are
     * caught and printed.
     */
    public final void showAlertDialog(String message) {
        try {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this);
            builder.setMessage(message);
            builder.setPositiveButton("", null);

            Log.d("SignUpActivity", "Showing alert dialog: " + message);

            builder.create().show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Firebase is given a 45-second timeout, and this activity scopes the callbacks to its
     * lifecycle. Results arrive in verificationCallbacks.
     */
    public final void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider
                .getInstance(firebaseAuth)
                .verifyPhoneNumber(
                        phoneNumber,
                        45,
                        TimeUnit.SECONDS,
                        this,
                        verificationCallbacks
                );
        verificationRequested = true;
    }

    /**
     * On success it logs the Firebase user and requests an ID token for the dialer sign-up. An
     * invalid-credential failure shows a toast unless the message says the code has expired. Other
     * failures only hide the progress views.
     */
    public final void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        showStageState(getString(R.string.pleaseWaitAMoment));
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d("PhoneAuthActivity", "signInWithCredential:success");
                        hideStateViewsNow();
                        FirebaseUser fbUser = task.getResult().getUser();

                        Log.d("PhoneAuthActivity", "onComplete: " + fbUser.getDisplayName());
                        Log.d("PhoneAuthActivity", "onComplete: " + fbUser.getEmail());
                        Log.d("PhoneAuthActivity", "onComplete: " + fbUser.getPhoneNumber());
                        Log.d("PhoneAuthActivity", "onComplete: uid " + fbUser.getUid());

                        showStageState(getString(R.string.please_wait_while_we_verify));

                        requestIdTokenAndSignUp();
                    } else {
                        Log.w("PhoneAuthActivity", "signInWithCredential:failure", task.getException());
                        hideStateViewsNow();
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            // The verification code entered was invalid
                            if (!task.getException().toString().contains("sms code has expired")) {
                                Toast.makeText(getApplicationContext(), R.string.invalid_password_alert, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    /**
     * Forces a fresh ID token. On success, SignupRequestTask runs on the thread pool with the
     * token and the user's phone number and uid. With no signed-in user, nothing happens.
     */
    public final void requestIdTokenAndSignUp() {
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
        if (fbUser != null) {
            fbUser.getIdToken(true).addOnCompleteListener(task -> {
                hideStateViewsNow();
                if (task.isSuccessful()) {
                    String token = task.getResult().getToken();
                    Log.d("PhoneAuthActivity", "onComplete: token received");
                    Log.d("PhoneAuthActivity", "onComplete: uid: " + fbUser.getUid());
                    SignupRequestTask signupRequestTask = new SignupRequestTask(SignUpActivity.this, token, fbUser.getPhoneNumber(), fbUser.getUid(), this, SignUpActivity.this);
                    signupRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                    Log.d("PhoneAuthActivity", "onComplete: error " + task.getException().getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Pairs the verification id from Firebase with the entered code into a credential and signs in
     * with it.
     */
    public final void verifyPhoneNumberWithCode(String id, String code) {
        Log.d("PhoneAuthActivity", "verifyPhoneNumberWithCode: vid " + id);
        Log.d("PhoneAuthActivity", "verifyPhoneNumberWithCode: code received");
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(id, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Calls LoginViewHolder's two page resets in this order. showStageState falls back to the same
     * pair when neither page is visible.
     */
    public final void hideStateViewsNow() {
        viewStates.showPasswordPage();
        viewStates.showNumberPage();
    }

    /**
     * Shows the progress layout of whichever page is visible. On the number page the confirm
     * button is hidden. On the code page the code buttons are hidden.
     */
    public final void showStageState(String msg) {
        if (viewStates.signupPage != null && viewStates.signupPage.getVisibility() == View.VISIBLE) {
            viewStates.showPasswordPage();
            if (viewStates.confirmButton != null)
                viewStates.confirmButton.setVisibility(View.GONE);
            if (viewStates.numberProgressLayout != null)
                viewStates.numberProgressLayout.setVisibility(View.VISIBLE);
        } else if (viewStates.waitingForPassword != null && viewStates.waitingForPassword.getVisibility() == View.VISIBLE) {
            viewStates.showNumberPage();
            if (viewStates.passwordButtonLayout != null)
                viewStates.passwordButtonLayout.setVisibility(View.GONE);
            if (viewStates.passwordProgressLayout != null)
                viewStates.passwordProgressLayout.setVisibility(View.VISIBLE);
        } else {
            viewStates.showPasswordPage();
            viewStates.showNumberPage();
        }
    }
}
