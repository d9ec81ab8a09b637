package app.dialer.core.contact.list;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blocked.ContactBlocker;
import app.chat.util.ChatUtils;
import app.contacts.adapter.ContactsAdapter;
import app.contacts.list.ContactInfo;
import app.contacts.picker.ContactSelection;
import app.database.MainThreadPoster;
import app.events.BaseEvent;
import app.events.EventBus;
import app.paging.SearchListener;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of the app's contacts of one ContactType. In selection mode a tap picks or drops a
 * contact through ContactSelection; otherwise it opens the contact, or unblocks it in the blocked
 * list. Numbers put in selectedContacts are blocked by refreshList when the list shows blocked
 * contacts.
 */
public class ContactListFragment extends Fragment implements SearchListener {

    public static final String KEY_SELECTION_MODE = "KEY_SELECTION_MODE";
    public static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";

    public boolean selectionMode;
    public int maxSelection = Integer.MAX_VALUE;
    public ContactType contactType = ContactType.ALL;
    public List<String> excludedNumbers = new ArrayList<>();
    public LinkedList<String> selectedContacts = new LinkedList<>();
    public String query = "";
    public ListAdapter adapter;
    public TextView emptyView;

    public static ContactListFragment newInstance(boolean selectionMode, ContactType contactType) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_SELECTION_MODE, selectionMode);
        arguments.putSerializable(KEY_CONTACT_TYPE, contactType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectionMode = getArguments().getBoolean(KEY_SELECTION_MODE);
            contactType = (ContactType) getArguments().getSerializable(KEY_CONTACT_TYPE);
        }
        View root = inflater.inflate(R.layout.contact_list_fragment, container, false);
        RecyclerView list = root.findViewById(R.id.contactList);
        emptyView = root.findViewById(R.id.emptyContacts);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListAdapter(this::onContactClicked);
        adapter.showSelection = selectionMode;
        adapter.blockStatusHandler = this::refreshList;
        list.setAdapter(adapter);
        EventBus.getInstance().addListener(adapter);
        refreshList();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.blockStatusHandler = null;
        adapter = null;
    }

    @Override
    public void handle(String text) {
        query = text == null ? "" : text;
        refreshList();
    }

    /**
     * Blocks the numbers waiting in selectedContacts when this is the blocked list, then reloads
     * the rows.
     */
    public void refreshList() {
        if (contactType == ContactType.BLOCKED && getActivity() != null) {
            while (!selectedContacts.isEmpty()) {
                ContactBlocker.instance.toggleBlock(getActivity(), selectedContacts.removeFirst());
            }
        }
        ChatUtils.runInBackground(() -> {
            List<ContactInfo> contacts = loadContacts(contactType, query, excludedNumbers);
            MainThreadPoster.getInstance().post(() -> {
                if (adapter == null) {
                    return;
                }
                adapter.contacts = contacts;
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    /**
     * The contacts of the given type whose name or number contains the query, by name.
     */
    public static List<ContactInfo> loadContacts(ContactType type, String query, List<String> excluded) {
        String select = "SELECT c.processed_number, c.number, c.name, c.contact_id, c.officeName, c.photo_uri,"
                + " c.is_favourite, c.isSignedUp, EXISTS (SELECT 1 FROM block b WHERE b.number = c.processed_number) AS blocked"
                + " FROM contacts c WHERE c.isDeleted = 0";
        if (type == ContactType.BLOCKED) {
            select = "SELECT b.number AS processed_number, COALESCE(c.number, b.number) AS number, c.name AS name,"
                    + " c.contact_id AS contact_id, c.officeName AS officeName, c.photo_uri AS photo_uri,"
                    + " COALESCE(c.is_favourite, 0) AS is_favourite, COALESCE(c.isSignedUp, 0) AS isSignedUp, 1 AS blocked"
                    + " FROM block b LEFT JOIN contacts c ON c.processed_number = b.number WHERE 1";
        } else if (type == ContactType.APP) {
            select += " AND c.isSignedUp = 1";
        } else if (type == ContactType.FAVORITE) {
            select += " AND c.is_favourite = 1";
        } else if (type == ContactType.NOT_BLOCKED) {
            select += " AND NOT EXISTS (SELECT 1 FROM block b WHERE b.number = c.processed_number)";
        }
        String like = "%" + query + "%";
        String sql = "SELECT * FROM (" + select + ") WHERE (name LIKE ? OR number LIKE ?) ORDER BY name COLLATE NOCASE";
        List<ContactInfo> contacts = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getInstance().query(sql, new Object[]{like, like})) {
            while (cursor.moveToNext()) {
                ContactInfo info = ContactInfo.fromCursor(cursor);
                if (excluded == null || !excluded.contains(info.number)) {
                    contacts.add(info);
                }
            }
        }
        return contacts;
    }

    public void onContactClicked(ContactInfo info) {
        if (selectionMode) {
            if (!ContactSelection.deselect(info) && ContactSelection.selectedContacts.size() < maxSelection) {
                ContactSelection.selectedContacts.add(info);
                if (ContactSelection.listener != null) {
                    ContactSelection.listener.refreshContacts();
                }
            }
            adapter.notifyDataSetChanged();
        } else if (contactType == ContactType.BLOCKED) {
            ContactBlocker.instance.toggleBlock(getActivity(), info.number);
        } else {
            ContactDetailsActivity.open(getContext(), info.contactId, info.number);
        }
    }

    /**
     * The rows of a contact list; a tap goes to the given handler.
     */
    public static class ListAdapter extends ContactsAdapter {

        public List<ContactInfo> contacts = new ArrayList<>();
        public boolean showSelection;
        public final Consumer<ContactInfo> clickHandler;
        public Runnable blockStatusHandler;

        public ListAdapter(Consumer<ContactInfo> clickHandler) {
            this.clickHandler = clickHandler;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ContactInfo info = contacts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.contactName)).setText(info.name);
            ((TextView) holder.itemView.findViewById(R.id.contactNumber)).setText(info.phoneNumber);
            TextView initial = holder.itemView.findViewById(R.id.contactInitial);
            initial.setText(TextUtils.isEmpty(info.name) ? "" : info.name.substring(0, 1).toUpperCase());
            ImageView tick = holder.itemView.findViewById(R.id.contactSelected);
            tick.setVisibility(showSelection && ContactSelection.selectedContacts.contains(info) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> clickHandler.accept(info));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public boolean handle(DialerEvent type, BaseEvent event) {
            // Leaves the bus once the list's view is gone.
            if (blockStatusHandler == null) {
                return true;
            }
            if (type == DialerEvent.BlockStatusChangeEvent) {
                blockStatusHandler.run();
            }
            return false;
        }
    }
}
