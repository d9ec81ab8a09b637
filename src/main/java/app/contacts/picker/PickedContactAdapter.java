/*
 * Abstract paged adapter base for the contact picker. Rows are matched by phone number through a
 * shared DiffUtil callback, and each view holder carries three avatar binding slots that
 * subclasses fill in.
 */
package app.contacts.picker;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SettingsMarker;
import app.contacts.list.ContactInfo;
import app.databinding.AvatarBadgeBinding;
import app.databinding.AvatarOnlyBinding;
import app.databinding.AvatarSingleBinding;

import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;

import java.util.HashMap;

public abstract class PickedContactAdapter extends PagedListAdapter<ContactInfo,PickedContactAdapter.PickedViewHolder>
        implements SettingsMarker {

    /**
     * indexMap, alphabetIndexView, selectionType and holderMap are public and not initialised
     * here.
     */
    public HashMap<String, Integer> indexMap;
    public AlphabetIndexView alphabetIndexView;
    public ContactPickerActivity.ContactSelectiontype selectionType;

    /**
     * Keyed by ContactInfo, so lookups rely on its equals and hashCode.
     */
    public HashMap<ContactInfo,PickedViewHolder> holderMap;

    public PickedContactAdapter() {
        super(diffCallback);
    }

    public final void loadImage(ImageView imageView,ContactInfo info){
        throw null;
    }

    public static DiffUtil.ItemCallback<ContactInfo> diffCallback= new DiffUtil.ItemCallback<ContactInfo>() {
        @Override
        public boolean areItemsTheSame(ContactInfo oldItem, ContactInfo newItem) {
            // Identity and content both compare only number, which must be non-null. A name or
            // image change under the same number produces no rebind.
            return oldItem.number.equals(newItem.number);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContactInfo oldItem, @NonNull ContactInfo newItem) {

            return sameContent(oldItem, newItem);
        }

        public boolean sameContent(ContactInfo old,ContactInfo newContact){
            return old.number.equals(newContact.number);
        }
    };

    /**
     * The constructor sets none of the three bindings, so subclasses must assign them before use.
     * Any left unassigned stay null.
     */
    class PickedViewHolder extends RecyclerView.ViewHolder{

        public AvatarSingleBinding headerBinding;
        public AvatarBadgeBinding itemBinding;
        public AvatarOnlyBinding rowBinding;

        PickedViewHolder(View itemView) {
            super(itemView);
        }

    }

}
