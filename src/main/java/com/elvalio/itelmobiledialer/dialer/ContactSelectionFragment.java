package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.callback.ContactSelectionListener;
import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact list of the contact selection screen: the app's signed-up contacts, minus the
 * excepted numbers. A tap adds the contact to the host's selection or takes it out again.
 */
public class ContactSelectionFragment extends Fragment {

    public enum ContactType {
        APP
    }

    public static ContactSelectionFragment instance;

    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public List<Contact> contacts = new ArrayList<>();
    public boolean hideTickMark;

    public static String getFragmentTag() {
        return "ContactSelectionFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_list_fragment, container, false);
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        hideTickMark = arguments.getBoolean("KEY_HIDE_TICK_MARK");
        String[] exceptions = arguments.getStringArray("KEY_EXCEPTION_CONTACTS");
        List<String> excepted = exceptions == null ? new ArrayList<>() : Arrays.asList(exceptions);
        RecyclerView list = root.findViewById(R.id.contactList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_list_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Contact contact = contacts.get(position);
                ContactSelectionListener listener = (ContactSelectionListener) getActivity();
                boolean selected = listener != null && listener.getContacts().contains(contact);
                ((TextView) holder.itemView.findViewById(R.id.contactName)).setText(contact.name);
                ((TextView) holder.itemView.findViewById(R.id.contactNumber)).setText(contact.phoneNumber);
                ((TextView) holder.itemView.findViewById(R.id.contactInitial))
                        .setText(TextUtils.isEmpty(contact.name) ? "" : contact.name.substring(0, 1).toUpperCase());
                holder.itemView.findViewById(R.id.contactSelected).setVisibility(selected && !hideTickMark ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (listener == null) {
                        return;
                    }
                    if (listener.getContacts().contains(contact)) {
                        listener.removeContact(contact);
                    } else {
                        listener.addContact(contact);
                    }
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        };
        list.setAdapter(adapter);
        ChatUtils.runInBackground(() -> {
            List<Contact> loaded = new ArrayList<>();
            try (Cursor cursor = AppDatabase.getInstance().query("SELECT processed_number, name, photo_uri, lookup_key FROM contacts"
                    + " WHERE isSignedUp = 1 AND isDeleted = 0 ORDER BY name COLLATE NOCASE", new Object[0])) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact(Contact.ContactType.DATABASE_CONTACT_APP, cursor);
                    if (!excepted.contains(contact.processedNumber)) {
                        loaded.add(contact);
                    }
                }
            }
            MainThreadPoster.getInstance().post(() -> {
                contacts = loaded;
                adapter.notifyDataSetChanged();
            });
        });
        return root;
    }
}
