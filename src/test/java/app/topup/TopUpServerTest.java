package app.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/** Mobile top-up: the engine logs in over the top-up protocol, then lists and quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpServerTest {
    private TopUpEngine engine;

    private TopUpEngine connect(String user, String password) throws Exception {
        OperatorServer.startDefault();
        URI server = URI.create(System.getProperty(OperatorServer.SETTING));
        TopUpEngine.instance = null;
        TopUpEngine.host = "127.0.0.1";
        TopUpEngine.port = server.getPort() + 2;
        TopUpEngine.sessionId = user;
        TopUpEngine.secret = password;
        engine = TopUpEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.connect();
        TopUpProtocol.sendLoginRequest(engine.socket, user);
        return engine;
    }

    @After
    public void close() {
        if (engine != null) {
            engine.disconnect();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void logsInThenListsOperatorsAndQuotes() throws Exception {
        TopUpEngine engine = connect("8801711000001", "1234");
        await(() -> engine.countryInfo != null);
        assertTrue(engine.countryInfo.password.length() > 0);
        IdLabel bangladesh = null;
        for (IdLabel country : engine.countryInfo.countries) {
            if (country.text.equals("Bangladesh")) {
                bangladesh = country;
            }
        }
        assertEquals(880, bangladesh.id);

        TopUpProtocol.sendOperatorListRequest(engine.socket, bangladesh.id);
        await(() -> engine.operatorList != null);
        assertEquals("Grameenphone", engine.operatorList.items.get(0).text);
        assertEquals("Postpaid", engine.operatorList.rows.get(0).get(1).text);

        TopUpProtocol.sendAmountRequest(engine.socket, engine.operatorList.items.get(0).id, 1, "8801999000000", "100");
        await(() -> engine.amountResult != null);
        assertEquals("100", engine.amountResult.topUpAmount);
        assertEquals("1.25", engine.amountResult.origCost);
        assertNotNull(engine.amountResult.systemCurrency);
    }

    @Test
    public void wrongSecretEndsTheSession() throws Exception {
        TopUpEngine engine = connect("8801711000001", "wrong");
        await(() -> !engine.isConnected());
        assertEquals(null, engine.countryInfo);
    }
}
