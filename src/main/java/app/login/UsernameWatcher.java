/*
 * Calls the login activity's updateUsernameBackground after each edit of the username text; the
 * other two TextWatcher callbacks do nothing.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalio.itelmobiledialer.login.LoginActivity;

import org.jetbrains.annotations.Nullable;

public final class UsernameWatcher implements TextWatcher {
    public final LoginActivity activity;

    public UsernameWatcher(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    /**
     * Runs once the edit has been applied, so the activity sees the field's final text.
     */
    public final void afterTextChanged(@Nullable Editable s)
    {
        activity.updateUsernameBackground();
    }

    public final void beforeTextChanged(@Nullable CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(@Nullable CharSequence charsequence, int i, int j, int k)
    {
    }
}
