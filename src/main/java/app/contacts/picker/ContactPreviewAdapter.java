/*
 * Shows the currently selected contacts as a name-sorted strip of preview items. refreshContacts
 * diffs what is on screen against a sorted snapshot of the shared ContactSelection set, then
 * replaces the list and dispatches the changes. Each bound item plays a scale-in animation, and
 * tapping it deselects its contact, which in turn notifies the picker listener.
 */
package app.contacts.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.list.ContactInfo;
import app.databinding.FrameContainerBinding;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactPreviewAdapter extends RecyclerView.Adapter<ContactPreviewAdapter.ContactPreviewViewHolder> {

    /**
     * Mirrors ContactSelection.selectedContacts after each refresh and stays empty until the first
     * one.
     */
    public List<ContactInfo> contacts = new ArrayList<>();

    /**
     * Case-insensitive because both names are lowercased first. Every name must be non-null or
     * sorting throws.
     */
    public Comparator<ContactInfo> nameComparator = (o1, o2) -> o1.name.toLowerCase()
            .compareTo(o2.name.toLowerCase());

    public void refreshContacts() {
        // A copy, so sorting does not touch the shared set and the diff works on a stable
        // snapshot. Despite its name, it becomes the new side of the diff.
        List<ContactInfo> oldlist = new ArrayList<>(ContactSelection.selectedContacts);
        Collections.sort(oldlist, nameComparator);

        // The old side is the list still on screen and the new side is the sorted snapshot. The
        // diff must be computed before contacts is overwritten below.
        final ContactDiffCallback callback = new ContactDiffCallback(contacts,
                oldlist);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        // Rebuilt from the set and sorted with the same comparator so it matches the snapshot the
        // diff was computed against. Otherwise the dispatched positions would point at the wrong
        // rows.
        contacts.clear();
        contacts.addAll(ContactSelection.selectedContacts);

        Collections.sort(contacts, nameComparator);

        diffResult.dispatchUpdatesTo(this);
    }

    class ContactDiffCallback extends DiffUtil.Callback {

        public final List<ContactInfo> oldList;
        public final List<ContactInfo> newList;

        public ContactDiffCallback(List<ContactInfo> oldGroups, List<ContactInfo> newGroups) {
            this.oldList = oldGroups;
            this.newList = newGroups;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Matches by phone number, which must be non-null. The content check uses the same
            // test, so a contact whose other fields change keeps its row without a rebind.
            return oldList.get(oldItemPosition).number.equals(newList.get(newItemPosition).number);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).number.equals(newList.get(newItemPosition).number);

        }
    }

    @NonNull
    @Override
    public ContactPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameContainerBinding frameContainerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.picked_contact_preview_single_item, parent, false);
        return new ContactPreviewViewHolder(frameContainerBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactPreviewViewHolder holder, int position) {
        holder.bind(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    class ContactPreviewViewHolder extends RecyclerView.ViewHolder {

        public FrameContainerBinding binding;


        public ContactPreviewViewHolder(FrameContainerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final ContactInfo contactInfo) {
            binding.setPanelState(contactInfo);

            // A tap removes this contact from the shared selection. ContactSelection then calls
            // its listener, which may refresh this adapter.
            binding.container.setOnClickListener(v -> ContactSelection.deselect(contactInfo));

            playScaleAnimation(binding.getRoot());
        }

    }

    /**
     * Grows the view from zero to full size about its centre over 250 ms. It runs on every bind,
     * including rebinds of recycled views.
     */
    public final void playScaleAnimation(View view) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        view.startAnimation(scaleAnimation);

    }
}
