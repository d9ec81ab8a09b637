package com.elvalio.itelmobiledialer.privacy;

import java.util.ArrayList;

/**
 * What the account privacy screen needs from the app: the account's credentials and the numbers
 * of the contacts who use the app.
 */
public interface PrivacyHelperDataHook {
    ArrayList<String> getSubscriberNumbers();

    String getUserName();

    String getUserPassword();
}
