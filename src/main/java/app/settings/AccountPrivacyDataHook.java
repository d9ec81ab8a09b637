/*
 * Supplies the privacy helper with the current user's name and password from UserSession, and with
 * subscriber numbers taken from the keys of ContactCache.memberNames. The activity passed to the
 * constructor is not kept.
 */
package app.settings;

import app.cache.ContactCache;
import app.cache.UserSession;

import com.elvalio.itelmobiledialer.account.AccountPrivacyActivity;
import com.elvalio.itelmobiledialer.privacy.PrivacyHelperDataHook;

import java.util.ArrayList;

public class AccountPrivacyDataHook implements PrivacyHelperDataHook {

    public AccountPrivacyDataHook(AccountPrivacyActivity accountPrivacyActivity) {
    }

    @Override
    public ArrayList<String> getSubscriberNumbers (){
        // Copies the key set into a new list, so adding or removing cache entries later does not
        // change the returned list.
        ArrayList<String> uses = new ArrayList<>(ContactCache.memberNames.keySet());
        return uses;
    }

    @Override
    public String getUserName() {
        return UserSession.getUserName();
    }

    @Override
    public String getUserPassword() {
        return UserSession.getPassword();
    }
}
