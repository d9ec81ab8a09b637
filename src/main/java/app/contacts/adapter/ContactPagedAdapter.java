/*
 * Abstract base for paged contact lists. It passes a shared DiffUtil callback to PagedListAdapter,
 * so paging updates match rows by contact id and rebind a row only when a displayed field changes.
 * Subclasses supply the view holders, the binding and the EventHandler and SettingsMarker members.
 */
package app.contacts.adapter;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SettingsMarker;
import app.contacts.list.ContactInfo;
import app.events.EventHandler;

import java.util.HashMap;

public abstract class ContactPagedAdapter extends PagedListAdapter<ContactInfo,RecyclerView.ViewHolder>
        implements EventHandler, SettingsMarker {

    /**
     * indexMap and alphabetIndexView are public and not initialised here, so they stay null until
     * something outside assigns them.
     */
    public HashMap<String, Integer> indexMap;
    public AlphabetIndexView alphabetIndexView;

    /**
     * Static and shared by every instance. The constructor hands it to the superclass, and static
     * initialisation runs before any adapter is built.
     */
    public static DiffUtil.ItemCallback<ContactInfo> diffCallback= new DiffUtil.ItemCallback<ContactInfo>() {
        @Override
        public boolean areItemsTheSame(ContactInfo oldItem, ContactInfo newItem) {
            // Identity is the id field alone, so the old item's id must be non-null or this
            // throws.
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContactInfo oldItem, @NonNull ContactInfo newItem) {

            ContactInfo oldContact= oldItem;
            ContactInfo newContact= newItem;

            // A null on either side counts as a change, so two contacts that both have null names
            // compare unequal and the row rebinds. roomNo and number follow the same rule.
            boolean nameEqual = oldContact.name != null && newContact.name != null
                    && oldContact.name.equals(newContact.name);

            boolean roomNoEqual = oldContact.roomNo != null && newContact.roomNo != null
                    && oldContact.roomNo.equals(newContact.roomNo);

            boolean numberEqual = oldContact.number != null && newContact.number != null
                    && oldContact.number.equals(newContact.number);

            boolean blockedEqual = oldContact.blocked == newContact.blocked;

            // Unlike the fields above, two null image URLs count as equal. For example, null
            // against "a" is unequal, and "a" against null is unequal.
            boolean imageUrlEqual = oldContact.imageUrl == null && newContact.imageUrl == null
                    || oldContact.imageUrl != null && oldContact.imageUrl.equals(newContact.imageUrl);

            return nameEqual && roomNoEqual && numberEqual
                    && blockedEqual && imageUrlEqual;
        }
    };

    public ContactPagedAdapter() {
        super(diffCallback);
    }

}
