/*
 * Click handler that opens ChatStorageListActivity through SettingsFragment.launchActivity, using
 * the fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageListActivity;

public final class ChatStorageNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public ChatStorageNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, ChatStorageListActivity.class);
    }
}
