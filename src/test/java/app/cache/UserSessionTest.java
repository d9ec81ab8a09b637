package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The session the login gate and the server calls read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedInOnlyWithBothAccountKeyAndToken() {
        assertFalse(UserSession.isLoggedIn());

        UserSession.setUserName("8801711000000");
        assertFalse(UserSession.isLoggedIn());

        UserSession.setPassword("secret");
        assertTrue(UserSession.isLoggedIn());
        assertEquals("8801711000000", UserSession.getAccountKey());
        assertEquals("secret", UserSession.getAccountToken());

        UserSession.setUserName("");
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void signUpNumberBecomesTheAccountAndOwnNumberAcrossRestarts() {
        UserSession.setPhoneNumber("+8801711000000");
        UserSession.putString("user_country_code", "+880");

        UserSession.init(RuntimeEnvironment.getApplication());

        assertEquals("+8801711000000", UserSession.getUserName());
        assertEquals("+8801711000000", UserSession.ownNumber);
        assertEquals(880, UserSession.getCountryCode());
    }
}
