/*
 * Turns contacts into vCard files in the app's files directory and sends them. exportContacts
 * builds each card and writes it at once, unless the contact has an image URL; in that case
 * VCardPhotoTarget writes the card when the photo load ends. writeCardFile saves the .vcf file and
 * sends it, either directly or through an expiry dialog.
 */
package app.vcard;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.util.ChatUtils;
import app.util.callback.ExpiryCallback;
import app.contacts.list.ContactInfo;
import app.ui.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.util.List;

public class VCardExporter {

    public Context context;

    public static VCardExporter instance;

    public VCardExporter(Context context) {
        this.context = context;
    }

    public static void writeCard(VCardExporter vCardExporter, boolean scheduleDeletion, VCard card, ContactInfo contact) {
        vCardExporter.writeCardFile(scheduleDeletion, card, contact);
    }

    public void exportContacts(List<ContactInfo> contacts) {
        for (ContactInfo ci : contacts) {
            VCard card = new VCard();

            card.setFormattedName(ci.name);

            // The converted number is added as an email when it is a valid address, and as a
            // telephone number otherwise.
            if (AppUtil.isValidEmail(AppUtil.underscoreToAt(ci.number))) {
                card.addEmail(AppUtil.underscoreToAt(ci.number));
            } else {
                card.addTelephoneNumber(AppUtil.underscoreToAt(ci.number));
            }

            if (!TextUtils.isEmpty(ci.imageUrl) && context != null) {
                // Loading is asynchronous with caching off, so cards with photos are written and
                // sent after cards without them rather than in list order.
                Glide.with(context)
                        .load(ci.imageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .into(new VCardPhotoTarget(this, card, ci));
            } else {
                writeCardFile(false, card, ci);
            }
        }
    }

    public final void writeCardFile(boolean scheduleDeletion, VCard card, ContactInfo contactInfo) {
        try {
            // The file is named after the raw number, so two contacts with the same number write
            // to the same file.
            File vcfFile = new File(context.getFilesDir(), contactInfo.number + ".vcf");
            Ezvcard.write(card).go(vcfFile);

            if (scheduleDeletion) {
                ExpiryCallback callback = (expiryDate, keepOnServer) -> MessageSender.getInstance().sendExpiringFile(
                        vcfFile.getAbsolutePath(), expiryDate.getTime(), keepOnServer
                );
                // The context must be an AppCompatActivity here, and the file is sent only after
                // the user picks an expiry in the dialog.
                ChatUtils.showFutureMessageDialog((AppCompatActivity) context, callback);
            } else {
                MessageSender.getInstance().sendFile(vcfFile.getAbsolutePath());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
