/*
 * Shows a profile editing screen on a data-bound layout and sends each tap to a shared
 * EditProfileHelper, which holds the profile values and opens the dialogs. onCreate creates the
 * helper, gives it the bound views, fills them from the helper's fields and loads the avatar and
 * ID images. The click handlers only open the helper's dialogs. save checks the network, shows a
 * progress dialog that is stored on the helper, and asks the helper to send the status and then
 * the name. Activity results reach the helper before the base class.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import app.chat.util.ChatUtils;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.ui.KeyboardUtils;
import app.ui.ToolbarHelper;
import app.databinding.ProfileDetailBinding;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

public class AmberEditProfileActivity extends DialerActivity {

    public ProfileDetailBinding binding;
    public EditProfileHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.edit_profile_layout_amber);

        helper = new EditProfileHelper(this);

        helper.setProfileImageView(binding.avatar);

        // The views are assigned to the helper here. nameView is the same noteText view whose
        // trimmed text save later sends as the name.
        helper.nameView = binding.noteText;
        helper.nidView = binding.emailText;
        helper.nidImageView = binding.icon;
        helper.statusView = binding.addressText;

        ToolbarHelper.setupToolbar(this, getString(R.string.editProfile), true);

        binding.noteText.setText(helper.name);
        binding.phoneText.setText(helper.phoneNumber);
        binding.nameText.setText(helper.accountId);
        binding.emailText.setText(helper.nid);
        binding.addressText.setText(helper.statusLabel);

        ImageUtil.loadImage(this, helper.sipUser, binding.avatar, R.drawable.person);

        ImageUtil.loadImage(this, helper.nationalityIdImagePath, binding.icon, R.drawable.nid);
    }

    public void editFullName(View ignored) {
        helper.showNameDialog();
    }

    public void changeImage(View ignored) {
        helper.showImageSourceDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    public void changePresenceStatus(View ignored) {
        helper.showStatusDialog();
    }

    public void changeNID(View view) {
        helper.showNidDialog();
    }

    public void changeNidImage(View view) {
        helper.showImageSourceDialog(EditProfileHelper.ImageUploadType.NID_IMAGE);
    }

    public void save(View view) {
        KeyboardUtils.hideKeyBoard(view);

        // When offline, the dialog offers only an OK button, and pressing it also closes this
        // activity, so nothing is sent.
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

            // The progress dialog lives on the helper and the user cannot cancel it. Nothing in
            // this class dismisses it.
            helper.progressDialog = new ProgressDialog(this);
            helper.progressDialog.setMessage(getString(R.string.updating));
            helper.progressDialog.setCancelable(false);
            helper.progressDialog.show();

            // The status is sent before the name. The status value comes from the helper's field
            // rather than from any view, while the name is read from noteText and trimmed.
            helper.updatePresenceStatus(helper.statusValue);
            helper.saveName(binding.noteText.getText().toString().trim());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Every item, home included, makes this return false.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return false;
    }
}
