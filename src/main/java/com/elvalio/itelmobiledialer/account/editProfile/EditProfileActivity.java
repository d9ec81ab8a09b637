/*
 * Shows the standard profile editing screen and works through an EditProfileHelper that holds
 * profile values and dialogs. launch picks the data-bound variant when the GUI type is Amber. In
 * PBX mode, onCreate takes an MD5 hash of the session's presence note, default image path,
 * designation, office name and NID. Submitting checks the network, then sends the name, and
 * outside PBX the typed status as well, through the helper. When the ChangeListener reports that
 * all changes are done, or a profile picture download completes, the hash is recomputed. If it
 * differs from the starting hash, it is sent as the presence note.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.chat.util.ChatUtils;
import app.cache.UserSession;
import app.config.ChatSettingsConfig;
import app.config.DialerConfig;
import app.config.GuiState;
import app.profile.api.ProfilePicDownloader;
import app.settings.listener.ChangeListener;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.ui.KeyboardUtils;
import app.ui.TagLogger;
import app.ui.ToolbarHelper;
import app.util.DialerUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

public class EditProfileActivity extends DialerActivity implements View.OnClickListener, ChangeListener {
    /**
     * This is evaluated once, when the class is initialized, so a later change to
     * DialerConfig.dialerType does not affect it. bindViews reads dialerType directly instead.
     */
    public static final boolean isPbx = DialerConfig.dialerType == DialerType.Pbx;

    public TextView designationView;
    public TextView officeNameView;

    public EditProfileHelper helper;
    public EditText statusEdit;
    public TextView phoneNumberView;
    public EditText profileNameEdit;

    public TextView mailView;
    public FloatingActionButton submitButton;

    /**
     * Stays empty unless in PBX mode, where computeCurrentPresenceHash refreshes it from
     * UserSession.
     */
    public String currentPresenceHash = "";

    public String initialPresenceHash = "";
    public ImageView profileImageView;

    public TagLogger hashLogger = new TagLogger("profileHashLogger");

    /**
     * Chooses the activity class from the GUI type at call time: Amber opens
     * AmberEditProfileActivity, and any other type opens this class.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        if (GuiState.guiType == GuiType.Amber) {
            intent = new Intent(context, AmberEditProfileActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);

        helper = new EditProfileHelper(this);

        ToolbarHelper.setupToolbar(this, getString(R.string.editProfile), true);

        // bindViews must run after setContentView and after the helper exists, because it looks up
        // views and sets profileImageView and emailView on the helper.
        bindViews();

        phoneNumberView.setText(helper.phoneNumber);

        ImageUtil.loadImage(this, helper.sipUser, profileImageView, R.drawable.person);

        profileNameEdit.setText(helper.name);
        profileNameEdit.setSelection(profileNameEdit.getText().length());

        statusEdit.setText(helper.presenceNote);

        mailView.setText(helper.email);

        submitButton.setOnClickListener(this);

        if (isPbx) {
            // The parts are joined with no separator, and Java concatenation turns a null into the
            // text null. For example, note "ab" with designation "c" hashes the same as note "a"
            // with designation "bc" when the other parts match.
            initialPresenceHash = AppUtil.md5(UserSession.getPresenceNote() +
                    DialerUtils.getDefaultImagePath() +
                    UserSession.getDesignation() +
                    UserSession.getOfficeName() +
                    UserSession.getNid());
            hashLogger.info("initialPresenceNoteAsInfoHash = " + initialPresenceHash);
        }
        // This is computed from the same session values right away, so in PBX mode the current and
        // initial hashes start out equal.
        computeCurrentPresenceHash();
    }

    public void changeImage(View ignored) {
        helper.showImageSourceDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Designation and office are refreshed from UserSession on every resume, including a
        // return from the designation screen that bindViews opens.
        updateDesignationAndOffice();
        // A listener is registered on each resume. When a download completes, it recomputes the
        // hash, refreshes the designation and office views, and may send the hash as the presence
        // note.
        ProfilePicDownloader.addCompletionListener(result -> {
            computeCurrentPresenceHash();
            updateDesignationAndOffice();
            syncPresenceNote();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // R.id.button is the submit button wired in bindViews. The mail row is the only other view
        // that uses this listener.
        if (id == R.id.button) {
            KeyboardUtils.hideKeyBoard(view);

            if (!AppUtil.isNetworkConnected(this)) {
                AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this);
                AlertDialog.Builder manager = builder;
                manager.setTitle(getString(R.string.no_internet_title));
                manager.setMessage(getString(R.string.no_internet_message));
                builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {

                // The progress dialog belongs to the helper and the user cannot cancel it. This
                // class never dismisses it.
                helper.progressDialog = new ProgressDialog(this);
                helper.progressDialog.setMessage(getString(R.string.updating));
                helper.progressDialog.setCancelable(false);
                helper.progressDialog.show();

                // In PBX mode the presence note carries the profile hash that syncPresenceNote
                // sends, so the typed status is not sent.
                if (!isPbx) {
                    helper.updatePresenceNote(statusEdit.getText().toString().trim());
                }

                // The trimmed name is sent last, after any status update.
                helper.saveName(profileNameEdit.getText().toString().trim());
            }
        }
        else if (id == R.id.mail_layout) {
            helper.showEmailDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns false for every item, home included.
        return false;
    }

    @Override
    public void onAllChangesDone() {
        // The hash is synced first. finish is then posted to run 200 ms later on the main looper
        // instead of being called here.
        syncPresenceNote();

        DialerUtils.getMainLooperHandler().postDelayed(this::finish, 200);
    }

    public void syncPresenceNote() {
        if (isPbx) {
            // The hash covers presence note, image path, designation, office name and NID;
            // when it differs from the one taken at start, it is sent as the new presence note.
            hashLogger.info("onAllChangeDone called");
            computeCurrentPresenceHash();
            // initialPresenceHash is never reassigned after onCreate. Every later call therefore
            // compares against the starting value and sends the hash again whenever it still
            // differs.
            if (!initialPresenceHash.equals(currentPresenceHash)) {
                hashLogger.info("hash does not match");
                hashLogger.info("sending update over presence note");
                helper.updatePresenceNote(currentPresenceHash);
            }
            else {
                hashLogger.info("hash is same");
            }
        }
    }

    public final void computeCurrentPresenceHash() {
        if (isPbx) {
            currentPresenceHash = AppUtil.md5(UserSession.getPresenceNote() +
                    DialerUtils.getDefaultImagePath() +
                    UserSession.getDesignation() +
                    UserSession.getOfficeName() +
                    UserSession.getNid());
            hashLogger.info("currentPresenceNoteAsInfoHash = " + currentPresenceHash);
        }
    }

    public final void bindViews() {
        this.statusEdit = findViewById(R.id.etStatus);
        this.phoneNumberView = findViewById(R.id.phoneNumber);
        this.profileImageView = findViewById(R.id.ivProfileImage);
        helper.profileImageView = this.profileImageView;
        this.profileNameEdit = findViewById(R.id.tvProfileName);
        this.mailView = findViewById(R.id.mail);
        helper.emailView = this.mailView;
        this.submitButton = findViewById(R.id.button);

        View mailLayout = findViewById(R.id.mail_layout);
        TextView virtualNbr = findViewById(R.id.virtualphoneNumber);
        TextView textActive = findViewById(R.id.activeSalamOut);
        TextView textActvRequest = findViewById(R.id.activationText);

        mailLayout.setOnClickListener(this);

        View designationLayout = findViewById(R.id.designationLayout);

        // The status field is hidden when statuses are disabled, though onClick still reads its
        // text outside PBX mode.
        if (!ChatSettingsConfig.statusEnabled) {
            this.statusEdit.setVisibility(View.GONE);
        }

        // Outside PBX, the designation row is hidden if the layout has one. In PBX mode the layout
        // must contain it, because it is used without a null check. Tapping it opens the
        // designation search screen with true as its flag.
        if (DialerConfig.dialerType != DialerType.Pbx) {
            if (designationLayout != null) {
                designationLayout.setVisibility(View.GONE);
            }
        }
        else {
            designationLayout.setOnClickListener(view1 -> AdvancedSearchAndUpdateDesignationActivity.start(EditProfileActivity.this, true));
        }
        // Either of these views may be missing from the layout, which is why
        // updateDesignationAndOffice checks each for null.
        designationView = findViewById(R.id.tvDesignation);
        officeNameView = findViewById(R.id.tvOfficeName);

    }

    public final void updateDesignationAndOffice() {
        if (designationView != null) {
            designationView.setText(UserSession.getDesignation());
        }

        if (officeNameView != null) {
            officeNameView.setText(UserSession.getOfficeName());
        }
    }
}
