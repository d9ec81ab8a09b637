package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.AppSetUp;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.config.DialerConfig;

import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * Sign-up from the launcher's choice screen through the dialer service and the stand-in server: with the
 * one-time code the server sends, with the phone sign-in service (Firebase variant), and by an SMS from the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUpActivityTest {
    private OperatorServer server;
    private ServiceController<DialerService> service;
    private EntranceMethodSelectionActivity choice;
    private ActivityController<SignUpActivity> screen;
    private ActivityController<AutoSignUpActivity> auto;
    private SignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        server = OperatorServer.startDefault();
        Application app = AppSetUp.app();
        SignUpActivity.profileOpened = false; // as in a new process
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        service = Robolectric.buildService(DialerService.class, shadowOf(splash).getNextStartedService()).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class),
                service.get().onBind(null));
        choice = Robolectric.buildActivity(EntranceMethodSelectionActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The sign-up card of the choice screen, with the sign-up type the settings give. */
    private void openSignUp(SignUpType type) {
        DialerConfig.signUpType = type;
        choice.findViewById(R.id.cvSignUp).performClick();
        screen = Robolectric.buildActivity(SignUpActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        signUp = screen.get();
        signUp.findViewById(R.id.checkBox).performClick();
    }

    @After
    public void tearDown() {
        // the broadcast manager outlives a test: a screen left registered would take the next test's answers
        if (screen != null) screen.close();
        if (auto != null) auto.close();
        service.destroy();
    }

    /** Lets the screen's three-second timers tick, two seconds of theirs a second, until done or 20 s of theirs. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private AlertDialog enterNumber(String number) {
        ((EditText) signUp.findViewById(R.id.signup_phone_number)).setText(number);
        signUp.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void typeCode(String code) {
        InputConnection input = signUp.otpView.onCreateInputConnection(new EditorInfo());
        for (char digit : code.toCharArray()) input.commitText(String.valueOf(digit), 1);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyOrInvalidNumberIsRefused() {
        openSignUp(SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER);
        assertEquals(null, enterNumber(""));
        assertEquals(signUp.getString(R.string.please_enter_number_first), ShadowToast.getTextOfLatestToast());

        assertEquals(null, enterNumber("12"));
        assertEquals(signUp.getString(R.string.invalidNumber), ShadowToast.getTextOfLatestToast());

        AlertDialog invalid = enterNumber("1011111111");
        assertEquals(signUp.getString(R.string.invalid_phone_number), message(invalid));
        invalid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_page).getVisibility());
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void theCodeTheServerSendsMakesTheAccount() throws Exception {
        openSignUp(SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER);
        enterNumber("1711000009").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View codePage = signUp.findViewById(R.id.waiting_for_password);
        waitFor(() -> codePage.getVisibility() == View.VISIBLE);
        String code = server.codes.get("8801711000009");
        assertEquals(6, code.length());
        assertNull(server.account("8801711000009"));

        typeCode(code);
        waitFor(signUp::isFinishing);
        assertNotNull(server.account("8801711000009").get("password"));
        assertEquals(server.account("8801711000009").get("password"), UserSession.getPassword());
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ProfileInfoUpdateActivity.class.getName(), next.getComponent().getClassName());

        // the session names the number with its "+"; the new account's signed requests pass all the same
        ProfileInfoUpdateActivity profile = Robolectric.buildActivity(ProfileInfoUpdateActivity.class, next).setup().get();
        File nid = new File(profile.getCacheDir(), "nid.png");
        try (OutputStream out = new FileOutputStream(nid)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.nidImageUri = Uri.fromFile(nid);
        profile.nameField.setText("Dana Roy");
        profile.nidField.setText("1990123457");
        profile.confirmButton.performClick();
        waitFor(profile::isFinishing);
        assertEquals("Dana Roy", server.account("8801711000009").get("name"));
        assertNotNull(server.pictures.get("nid:8801711000009"));
    }

    @Test
    public void firebaseSignInGoesOnToTheSignUpRequest() throws Exception {
        openSignUp(SignUpType.FIREBASE___NUMBER);
        enterNumber("1711000010").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View codePage = signUp.findViewById(R.id.waiting_for_password);
        waitFor(() -> codePage.getVisibility() == View.VISIBLE);
        assertTrue(server.codes.isEmpty());

        typeCode("123456");
        waitFor(signUp::isFinishing);
        assertEquals(server.account("8801711000010").get("password"), UserSession.getPassword());
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ProfileInfoUpdateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignUpRequestTheServerRefusesTellsTheUserSo() throws Exception {
        String path = "/api/signupWithFirebase.jsp";
        OperatorServer.Handler signup = server.handle(path, request -> OperatorServer.Reply.json("{\"status\":\"0\",\"description\":\"refused\"}"));
        String failed = choice.getString(R.string.signup_attempt_failed_plz_try_later);
        try {
            openSignUp(SignUpType.FIREBASE___NUMBER);
            enterNumber("1711000011").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            View codePage = signUp.findViewById(R.id.waiting_for_password);
            waitFor(() -> codePage.getVisibility() == View.VISIBLE);
            typeCode("123456");
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.handle(path, signup);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
    }

    /** The auto sign-up's dialog sends the SMS through the phone's SMS app and, 30 s on, asks the server. */
    private Intent sendAutoSignUpSms() {
        // the sign-up type that ChatUtils.initSettings gives
        choice.findViewById(R.id.cvSignUp).performClick();
        auto = Robolectric.buildActivity(AutoSignUpActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        shadowOf(choice.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        auto.get().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(auto.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(AutoSignUpActivity.smsPrefix + SIPProvider.getDeviceId(choice), sms.getStringExtra("sms_body"));
        return sms;
    }

    @Test
    public void autoSignUpSendsItsSmsThenAsksTheServer() throws Exception {
        sendAutoSignUpSms();
        // no SMS reaches the server, which does not answer: the screen asks it for 40 s, then gives up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        String failed = auto.get().getString(R.string.your_registration_attempt_failed);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && failed.equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
        assertEquals(auto.get().getString(R.string.your_registration_attempt_failed),
                message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void autoSignUpGetsTheAccountOfTheNumberItsSmsCameFrom() throws Exception {
        Intent sms = sendAutoSignUpSms();
        // the phone network hands the SMS to the operator's gateway
        String form = "from=%2B8801711000011&body=" + URLEncoder.encode(sms.getStringExtra("sms_body"), StandardCharsets.UTF_8.name());
        HttpURLConnection gateway = (HttpURLConnection) new URL(System.getProperty(OperatorServer.SETTING) + "/gateway/sms").openConnection();
        gateway.setDoOutput(true);
        gateway.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, gateway.getResponseCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> auto.get().isFinishing());
        Intent next = shadowOf(auto.get()).getNextStartedActivity();
        assertEquals(ProfileInfoUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8801711000011", UserSession.getUserName());
        assertEquals(server.account("8801711000011").get("password"), UserSession.getPassword());
    }

    @Test
    public void countryCodeOpensTheCountryListWhoseSearchPicksTheCode() {
        openSignUp(SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER);
        signUp.findViewById(R.id.signup_country_code).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        CountrySelectionActivity countries = Robolectric.buildActivity(CountrySelectionActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        countries.searchView.setQuery("united kingdom", false);
        assertEquals(1, countries.countryList.getAdapter().getCount());
        countries.countryList.performItemClick(null, 0, 0);
        shadowOf(signUp).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+44", ((TextView) signUp.findViewById(R.id.signup_country_code)).getText().toString());
    }
}
