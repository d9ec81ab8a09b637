/*
 * Shows an invite screen and sends one fixed invitation text by email, SMS or any app that accepts
 * plain text. onCreate reads an optional phone number and email address from the launching intent
 * and loads the text. The three invite handlers read those fields, so they depend on onCreate
 * having run first.
 */
package com.elvalio.itelmobiledialer.referral;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StringUtils;
import app.cache.UserSession;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

public class InviteFriendActivity extends AppCompatActivity {
    /**
     * Recipient fields are null when the launching intent lacks the matching extra; the handlers
     * then open the mail or SMS app with no recipient filled in.
     */
    public String phoneNumber, emailAddress, inviteText;

    public static void start(@NotNull Context context){
        StringUtils.startActivity(context, InviteFriendActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ToolbarHelper.setupToolbar(this, getString(R.string.menu_invite), true);

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("InviteFriendActivity.invite-friend-key-phone-number");
        emailAddress = intent.getStringExtra("InviteFriendActivity.invite-friend-key-e-mail-address");

        inviteText = getString(R.string.invitationText);
    }

    public void emailInvite(View view) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; with no address, the
        // user enters the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        if (emailAddress!= null) {
            intent.setData(Uri.parse("mailto:" + emailAddress));

        } else {
            intent.setData(Uri.parse("mailto:"));
        }
        // The subject combines the signed-in user name and the app name.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Invitation from " + UserSession.getUserName() + " to use " +
                getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, inviteText);
        startActivity(intent);
    }

    public void smsInvite(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        if (phoneNumber!= null) {
            intent.setData(Uri.parse("smsto:" + phoneNumber));
        } else {
            intent.setData(Uri.parse("smsto:"));
        }
        intent.putExtra("sms_body", inviteText);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No messaging app on this device; the screen stays open.
        }
    }

    /**
     * Plain ACTION_SEND with text/plain lets any app that accepts shared text receive the
     * invitation, with no recipient set.
     */
    public void otherAppInvite(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteText);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no item reaches the default handling; only the home
        // button closes the screen.
        return true;
    }
}
