package com.elvalio.itelmobiledialer.chat.chatWindow.supportiveActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import app.chat.contactshare.ContactPhotoTarget;
import app.download.model.Attachment;
import app.ui.DialerActivity;
import app.vcard.MessageSender;

import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;

import java.io.File;

import ezvcard.Ezvcard;
import ezvcard.VCard;

/**
 * Shares a device contact into the open chat: the user picks one, its name, numbers and photo go
 * into a vCard, and the .vcf file is sent.
 */
public class ContactShareActivity extends DialerActivity {
    public static final int REQUEST_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DangerousPermission.ContactsPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
            }

            @Override
            public void onPermissionRejected() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        VCard card = new VCard();
        String photoUri = null;
        String contactId = null;
        try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                card.setFormattedName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
                photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));
            }
        }
        if (contactId == null) {
            finish();
            return;
        }
        try (Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            while (phones != null && phones.moveToNext()) {
                card.addTelephoneNumber(phones.getString(0));
            }
        }
        Attachment attachment = new Attachment();
        attachment.fileName = card.getFormattedName() == null ? contactId : card.getFormattedName().getValue();
        if (photoUri == null) {
            sendContact(this, false, card, attachment);
        } else {
            ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.sharing_contact));
            Glide.with(this).load(Uri.parse(photoUri)).asBitmap().into(new ContactPhotoTarget(this, dialog, true, card, attachment));
        }
    }

    /**
     * Writes the card to a .vcf file named after the contact and sends it to the open chat.
     */
    public static void sendContact(ContactShareActivity activity, boolean withPhoto, VCard contact, Attachment attachment) {
        try {
            File file = new File(activity.getFilesDir(), attachment.fileName.replaceAll("[^A-Za-z0-9_ -]", "_") + ".vcf");
            Ezvcard.write(contact).go(file);
            attachment.filePath = file.getAbsolutePath();
            MessageSender.getInstance().sendFile(attachment.filePath);
        } catch (Exception e) {
            DebugLog.show(activity.getString(R.string.sorry_file_sending_failed));
        }
        activity.finish();
    }
}
