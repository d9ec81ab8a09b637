/*
 * Configures the dialer from a ReveAppConfig, then gates calling, chat and dashboard actions on
 * that configuration. configure validates the config, writes server, session and preference
 * values, and sets the static isSuccessfullyConfigured flag. Every other method except
 * verifyConfig does nothing unless that flag is true, so configure must be called first, and a
 * failed call silently disables all of them.
 */
package com.elvalio.itelmobiledialer.saas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.chat.util.ChatUtils;
import app.cache.Preferences;
import app.cache.UserSession;
import app.config.ChatSettingsConfig;
import app.config.ServerConfig;
import app.ui.AppUtil;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.service.DialerService;

public class ReveSaaS {
    /**
     * Shared static flag. A later failing configure sets it back to false, but values stored by an
     * earlier success stay in place.
     */
    public static boolean isSuccessfullyConfigured = false;

    public static void configure(ReveAppConfig reveAppConfig) {
        // The country code is derived from the user name, and an empty result fails configuration
        // just as a missing credential does.
        String countryCode = AppUtil.getCountryCode2(reveAppConfig.getUserName());
        if (ReveSaaS.verifyConfig(reveAppConfig) && !TextUtils.isEmpty(countryCode)) {
            ServerConfig.updateServer(reveAppConfig.getOpCode(),
                    reveAppConfig.getDefaultCountry());

            UserSession.setUserName(reveAppConfig.getUserName());
            UserSession.setPassword(reveAppConfig.getPassword());
            UserSession.putString("user_country_code", countryCode);

            Preferences.putString2("op_code", reveAppConfig.getOpCode());

            // Marked last, after the server and credentials are stored.
            Preferences.markReadyToCreateDb();

            isSuccessfullyConfigured = true;
        } else {
            isSuccessfullyConfigured = false;
        }
    }

    public static boolean verifyConfig(ReveAppConfig reveAppConfig) {
        // Requires operator code, user name and password to be non-empty, and TextUtils.isEmpty
        // treats null as empty. The default country is not checked.
        return (!TextUtils.isEmpty(reveAppConfig.getOpCode())) &&
                (!TextUtils.isEmpty(reveAppConfig.getUserName())) &&
                (!TextUtils.isEmpty(reveAppConfig.getPassword()));
    }

    public static void launchDashboard(Context context) {
        if (isSuccessfullyConfigured) {
            DashboardLauncher.startDashboard(context);
        }
    }

    public static void makeAudioCall(Activity activity, String dialableNumber) {
        if (isSuccessfullyConfigured) {
            DialerUtils.startAudioCall(activity, dialableNumber);
        }
    }

    public static void makeVideoCall(Activity activity, String dialableNumber) {
        if (isSuccessfullyConfigured) {
            DialerUtils.startVideoCall(activity, dialableNumber);
        }
    }

    public static void makePaidCall(Activity activity, String dialableNumber) {
        if (isSuccessfullyConfigured) {
            DialerUtils.startCallWithRateCheck(activity, dialableNumber);
        }
    }

    public static void start(Context context) {
        if (isSuccessfullyConfigured) {
            // Queues deletion of every call log row on a background thread and starts the service
            // without waiting for that deletion.
            ChatUtils.runInBackground(() -> AppDatabase.getInstance().callLogDao().deleteAll());

            DialerService.start2(context);
        }
    }

    public static void openSingleChat(Activity activity, String peerId) {
        if (isSuccessfullyConfigured) {
            // Normalizes the peer id before opening a one-to-one window; the group id argument is
            // null.
            peerId = AppUtil.normalizeNumberForUser(peerId);
            ChatWindowActivity.start(activity, peerId, null, false, false, false, null);
        }
    }

    public static void createSingleChat(Activity activity) {
        if (isSuccessfullyConfigured) {
            // The picker is limited to one contact, and its callback opens a chat with the first
            // picked identifier.
            ContactPickerActivity.start(activity, ContactType.APP, null, 1, true, false,
                    (identifierList, identifierToDisplayNameMap) -> ChatUtils.openChat(activity, identifierList.get(0), false, false, false, false));
        }
    }

    public static void createGroupChat(Activity activity) {
        if (isSuccessfullyConfigured) {
            // Allows up to ChatSettingsConfig.groupPickLimit contacts, and all picked identifiers
            // are passed together to startChatWithContacts.
            ContactPickerActivity.start(activity, ContactType.APP, null, ChatSettingsConfig.groupPickLimit, true, false,
                    (identifierList, identifierToDisplayNameMap) -> ChatUtils.startChatWithContacts(activity, identifierList));
        }
    }

    public static void openGroupChat(Activity activity, String groupID) {
        if (isSuccessfullyConfigured) {
            // Opens the same window as openSingleChat, but with a null peer and the group id set.
            ChatWindowActivity.start(activity, null, groupID, false, false, false, null);
        }
    }
}
