package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import app.cache.UserSession;
import app.chat.storage.Message2;
import app.config.ServerConfig;
import app.events.EventBus;
import app.events.PresenceEvent;
import app.ui.AppContext;
import app.ui.AppSetUp;
import app.ui.BalanceResponseListener;
import app.vcard.MessageSender;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.OperatorServer;

/** The dialer service against the stand-in operator server: log-in, balance and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialerServiceTest {
    private Application app;
    private ServiceController<DialerService> controller;
    private SIPProvider farSide;
    private final AtomicReference<MessageEntry> farSideReceived = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        OperatorServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        UserSession.init(app);
        AppContext.getInstance().context = app;
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        if (farSide != null) farSide.stop();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /** Another account signed in on its own connection; it keeps the last message it is sent. */
    private SIPProvider signInFarSide(String user, String password) throws InterruptedException {
        AtomicReference<Boolean> registered = new AtomicReference<>();
        SignalListener listener = (SignalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SignalListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) registered.set((Boolean) args[0]);
                    if (method.getName().equals("onMessage")) farSideReceived.set((MessageEntry) args[1]);
                    return null;
                });
        Uri server = Uri.parse(ServerConfig.serverUrl);
        farSide = new SIPProvider(app, server.getHost(), server.getPort() + 1, user, password, listener);
        farSide.registration(60);
        AppSetUp.waitFor(() -> registered.get() != null);
        assertEquals(true, registered.get());
        return farSide;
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
        AppSetUp.waitFor(() -> result.get() != null);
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
        AppSetUp.waitFor(() -> !"0".equals(UserSession.balance));
        assertEquals("25.50", UserSession.balance);
    }

    @Test
    public void aTextToAnotherAccountIsRelayedAndComesBackDelivered() throws Exception {
        signInFarSide("8801711000001", "1234").publish("online", "");
        assertEquals("success", logIn("8801711000002", "5678"));

        AtomicReference<PresenceEvent> presence = new AtomicReference<>();
        EventBus.getInstance().addListener((type, event) -> {
            if (type == DialerEvent.SubscriberUpdatedEvent) presence.set((PresenceEvent) event);
            return presence.get() != null;
        });
        IntentUtil.sendSubscribeForNumber(app, "8801711000001");
        AppSetUp.waitFor(() -> presence.get() != null);
        assertEquals("8801711000001", presence.get().name);
        assertEquals(PresenceState.Online, presence.get().clientName);

        MessageSender.getInstance().createSubscription().setRecipient("8801711000001").start();
        MessageSender.getInstance().sendText("Hello Alice");
        AppSetUp.waitFor(() -> farSideReceived.get() != null
                && AppDatabase.getInstance().messageDao().getStatus(farSideReceived.get().callerId) == 200);
        assertEquals("Hello Alice", farSideReceived.get().content);
        assertEquals("8801711000002", farSideReceived.get().number);
        assertEquals(200, AppDatabase.getInstance().messageDao().getStatus(farSideReceived.get().callerId));
    }

    @Test
    public void aTextFromAnotherAccountArrivesAndIsStored() throws Exception {
        assertEquals("success", logIn("8801711000002", "5678"));
        signInFarSide("8801711000001", "1234").message("8801711000002", "Hello Bob", false, 0, "from-alice-1");
        AppSetUp.waitFor(() -> AppDatabase.getInstance().messageDao().getMessage("from-alice-1") != null);
        Message2 stored = AppDatabase.getInstance().messageDao().getMessage("from-alice-1");
        assertNotNull(stored);
        assertEquals("Hello Bob", stored.content);
        assertEquals("8801711000001", stored.number);
    }
}
