/*
 * Clears saved drafts for the UserSession user name by emptying the preferences file named by the
 * key plus that name.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;

import app.cache.UserSession;

public class DraftPreferences {
    private static final String DRAFT_MESSAGE_PREFERENCE_KEY = "DRAFT_MESSAGE_PREFERENCE_KEY";

    public static void clearDrafts(Context context){
        String buddyNumber = UserSession.getUserName();
        // A null, empty or whitespace-only name skips the clear; apply writes in the background.
        if (!TextUtils.isEmpty(buddyNumber) && buddyNumber.trim().length() >= 1) {
            context.getSharedPreferences(DRAFT_MESSAGE_PREFERENCE_KEY + buddyNumber, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
