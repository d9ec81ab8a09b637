/*
 * Receives the outcome of a Glide bitmap load for a contact being shared. On success it
 * PNG-encodes the bitmap, adds it to the VCard as a photo, dismisses the progress dialog and hands
 * the contact to ContactShareActivity.sendContact. On failure it dismisses the dialog and sends
 * the contact without adding a photo. Both paths end in the same send call with the same activity,
 * withPhoto flag, contact and attachment.
 */
package app.chat.contactshare;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.download.model.Attachment;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvalio.itelmobiledialer.chat.chatWindow.supportiveActivities.ContactShareActivity;

import ezvcard.VCard;
import ezvcard.parameter.ImageType;
import ezvcard.property.Photo;

import java.io.ByteArrayOutputStream;

public class ContactPhotoTarget extends SimpleTarget<Bitmap> {
    public final ContactShareActivity activity;
    public final ProgressDialog dialog;
    public final boolean withPhoto;
    public final VCard contact;
    public final Attachment shareCallback;

    public ContactPhotoTarget(ContactShareActivity activity, ProgressDialog dialog, boolean withPhoto, VCard contact, Attachment attachment) {
        this.activity = activity;
        this.dialog = dialog;
        this.withPhoto = withPhoto;
        this.contact = contact;
        shareCallback = attachment;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The dialog is dismissed before sending, so the contact goes out as it was passed in,
        // without any photo from this load.
        dialog.dismiss();
        ContactShareActivity.sendContact(activity, withPhoto, contact, shareCallback);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Bitmap bitmap = resource;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bytes are PNG-encoded and the photo is tagged as PNG below; quality 100
            // has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // The photo must be added before sendContact runs, because the same VCard object is
            // what gets sent.
            contact.addPhoto(new Photo(byteArray, ImageType.PNG));
            dialog.dismiss();
            ContactShareActivity.sendContact(activity, withPhoto, contact, shareCallback);
        }
    }
}
