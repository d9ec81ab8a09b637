package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gate of the screens built on DialerActivity: only a signed-in account may stay. */
@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    @Test
    public void signedOutUserIsSentAwayAndSignedInUserStays() {
        UserSession.setUserName("8801711000001");
        assertTrue(Robolectric.buildActivity(DialerActivity.class).setup().get().isFinishing());
        UserSession.setPassword("1234");
        assertFalse(Robolectric.buildActivity(DialerActivity.class).setup().get().isFinishing());
    }
}
