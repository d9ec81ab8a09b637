/*
 * Receives the contact's photo from Glide, adds it to the card as PNG bytes, and has the exporter
 * write and send the card. If loading fails, the card is written without a photo.
 */
package app.vcard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.contacts.list.ContactInfo;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ezvcard.VCard;
import ezvcard.parameter.ImageType;
import ezvcard.property.Photo;

import java.io.ByteArrayOutputStream;

public class VCardPhotoTarget extends SimpleTarget<Bitmap> {

    public final VCard card;
    public final ContactInfo contact;
    public final VCardExporter exporter;

    public VCardPhotoTarget(VCardExporter exporter, VCard card, ContactInfo contact) {
        this.exporter = exporter;
        this.card = card;
        this.contact = contact;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        exporter.writeCardFile(false, card, contact);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
        if (bitmap != null) {

            // Convert it to byte
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byte_array = stream.toByteArray();

            card.addPhoto(new Photo(byte_array, ImageType.PNG));

            // Uses the static writeCard with no scheduled deletion, the same path taken by a card
            // that has no photo.
            VCardExporter.writeCard(exporter, false, card, contact);
        }
    }
}
