package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.UserSession;
import app.config.ServerConfig;
import app.ui.BalanceResponseListener;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/** The dialer service against the stand-in operator server: log-in, balance and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialerServiceTest {
    private Application app;
    private ServiceController<DialerService> controller;

    @Before
    public void setUp() throws Exception {
        OperatorServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        UserSession.init(app);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String logIn(String user, String pin) throws InterruptedException {
        UserSession.setUserName(user);
        UserSession.putString("TEMP_PIN", pin);
        controller = Robolectric.buildService(DialerService.class).create();
        AtomicReference<String> result = new AtomicReference<>();
        DialerService.externalLoginListener = new LoginStateListener() {
            public void onLoginSuccess() {
                result.set("success");
            }

            public void onLoginFailed() {
                result.set("failed");
            }
        };
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("login_request", true));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void logInSucceedsWithTheRightPasswordOnly() throws Exception {
        assertEquals("failed", logIn("8801711000002", "0000"));
        controller.destroy();
        assertEquals("success", logIn("8801711000002", "5678"));
        assertEquals("5678", UserSession.getPassword());
    }

    @Test
    public void signedBalanceRequestReturnsTheAccountsBalance() throws Exception {
        UserSession.balance = "0";
        API.configureWith(ApiConfig.newBuilder().withUrl(ServerConfig.serverUrl)
                .withUserName("8801711000001").withPassword("1234").build());
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("requesttype", "8");
        API.getAccess().makeRequest(parameters, new BalanceResponseListener());
        waitFor(() -> !"0".equals(UserSession.balance));
        assertEquals("25.50", UserSession.balance);
    }
}
