/*
 * Merges several contact rows belonging to one person into a single summary. The summary holds the
 * first non-empty name, picture and profile path, the union of phone numbers and contact ids, and
 * signed-up and favourite flags that are true if any row has them. A private builder gathers these
 * values in one pass over the list, and the private constructor copies them out.
 */
package contact.details;

import android.text.TextUtils;

import app.ui.AppContext;
import app.util.DialerUtils;
import app.util.StringUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSummary {
    public String name;
    public String profileHash;
    public Set<String> phoneNumbers;
    public Set<String> contactIds;
    public boolean isSignedUp;
    public boolean isFavourite;
    public String picture;

    /**
     * An empty list gives a summary with null name, picture and profile path, empty sets and both
     * flags false.
     */
    public static ContactSummary fromContacts(List<Contact> contacts) {
        ContactSummaryBuilder builder = new ContactSummaryBuilder();
        for (Contact contact : contacts) {
            // A row whose non-empty contact id was already seen is skipped entirely, so it adds no
            // numbers or flags; rows with empty ids are never skipped. For example, ids A, A, B:
            // the second A is ignored.
            if (!TextUtils.isEmpty(contact.contactId) && builder.contactIds.contains(contact.contactId)) {
                continue;
            }
            // The first non-empty name is kept; later rows never overwrite it. The picture below
            // follows the same rule.
            if (!TextUtils.isEmpty(contact.name) && TextUtils.isEmpty(builder.name)) {
                builder.name = contact.name;
            }
            if (!TextUtils.isEmpty(contact.phoneNumber)) {
                builder.phoneNumbers.add(contact.phoneNumber);
            }
            if (!TextUtils.isEmpty(contact.contactId)) {
                builder.contactIds.add(contact.contactId);
            }
            // These flags latch: once any row sets signed-up or favourite to true, later false
            // rows cannot clear it.
            if (!builder.signedUp) {
                builder.signedUp = contact.isSignedUp;
            }
            if (!builder.favourite) {
                builder.favourite = contact.isFavourite;
            }
            if (!TextUtils.isEmpty(contact.photoUri) && TextUtils.isEmpty(builder.picture)) {
                builder.picture = contact.photoUri;
            }
            // Status comes from the first row whose presence is not Offline; contacts missing from
            // the status map count as Offline. For an Offline row, a background task writes either
            // the last-online text or Offline into the builder later, on its own thread.
            if (TextUtils.isEmpty(builder.status)) {
                PresenceState presenceState;
                if (SIPProvider.statusMap.containsKey(contact.contactId)) {
                    presenceState = SIPProvider.statusMap.get(contact.contactId);
                } else {
                    presenceState = PresenceState.Offline;
                }
                if (presenceState != PresenceState.Offline) {
                    builder.status = presenceState.name();
                } else {
                    StringUtils.runInBackground(() -> {
                        String lastOnline;
                        if ((lastOnline = DialerUtils.getLastOnlineText(AppContext.getInstance().context, contact.contactId)) == null) {
                            builder.status = PresenceState.Offline.name();
                        } else {
                            builder.status = lastOnline;
                        }
                    });
                }
            }
            // The local image path is requested for each row until one returns a non-empty value.
            if (TextUtils.isEmpty(builder.profileHash)) {
                builder.profileHash = DialerUtils.getLocalImagePath(contact.contactId);
            }
        }
        return new ContactSummary(builder);
    }

    /**
     * Copies the builder's values. The two sets are assigned by reference, so they are the
     * builder's own sets.
     */
    private ContactSummary(ContactSummaryBuilder builder) {
        this.name = ContactSummaryBuilder.getName(builder);
        ContactSummaryBuilder.getStatus(builder);
        this.profileHash = ContactSummaryBuilder.getProfileHash(builder);
        this.phoneNumbers = ContactSummaryBuilder.getPhoneNumbers(builder);
        this.contactIds = builder.contactIds;
        this.isSignedUp = ContactSummaryBuilder.isSignedUp(builder);
        this.isFavourite = builder.favourite;
        this.picture = ContactSummaryBuilder.getPicture(builder);
    }

    public String getName() {
        return name;
    }

    public Set<String> getContactIds() {
        return contactIds;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Mutable accumulator used inside fromContacts. Its constructor is private, so only
     * ContactSummary can create one.
     */
    public static final class ContactSummaryBuilder {
        private String name;
        private Set<String> phoneNumbers = new HashSet<>();
        private Set<String> contactIds = new HashSet<>();
        private boolean signedUp;
        private boolean favourite;
        private String profileHash;
        private String status;
        private String picture;

        private ContactSummaryBuilder() {
        }

        private static String getName(ContactSummaryBuilder instance) {
            return instance.name;
        }

        private static Set getPhoneNumbers(ContactSummaryBuilder instance) {
            return instance.phoneNumbers;
        }

        private static boolean isSignedUp(ContactSummaryBuilder instance) {
            return instance.signedUp;
        }

        private static String getProfileHash(ContactSummaryBuilder instance) {
            return instance.profileHash;
        }

        private static String getStatus(ContactSummaryBuilder instance) {
            return instance.status;
        }

        private static String getPicture(ContactSummaryBuilder instance) {
            return instance.picture;
        }
    }
}
