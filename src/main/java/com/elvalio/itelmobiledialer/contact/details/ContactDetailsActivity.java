package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.blocked.ContactBlocker;
import app.chat.data.BlockRepository;
import app.chat.util.ChatUtils;
import app.data.dao.ContactDaoImpl;
import app.database.MainThreadPoster;
import app.databinding.SettingsBinding;
import app.events.BaseEvent;
import app.events.EventBus;
import app.events.EventHandler;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.material.R;

import contact.details.AppBarOffsetListener;
import contact.details.ContactSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact's page: picture, name and numbers under a collapsing bar. A number opens the call
 * options; the switch marks the contact a favourite and the footer blocks or unblocks the first
 * number.
 */
public class ContactDetailsActivity extends DialerActivity implements EventHandler {

    public SettingsBinding binding;
    public String contactId;
    public String number;
    public String name;
    public int titleOffset;
    public ContactSummary contact;
    public List<String> numbers = new ArrayList<>();
    public boolean blocked;
    public boolean favorite;

    public static void open(Context context, String contactId, String number) {
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.putExtra("contactId", contactId);
        intent.putExtra("keyNumber", number);
        context.startActivity(intent);
    }

    public static void start(Context context, String name, String number) {
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("keyNumber", number);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactId = getIntent().getStringExtra("contactId");
        number = AppUtil.normalizeNumberForUser(getIntent().getStringExtra("keyNumber"));
        name = getIntent().getStringExtra("name");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details);
        ToolbarHelper.setupToolbar(this, "", true);
        binding.appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this, binding));
        binding.settingsList.setOnItemClickListener((parent, view, position, id) ->
                DialerUtils.showCallOptionsDialog(this, numbers.get(position)));
        binding.footerLayout.setOnClickListener(v -> ContactBlocker.instance.toggleBlock(this, number));
        binding.switchControl.setOnClickListener(v -> setFavorite(binding.switchControl.isChecked()));
        EventBus.getInstance().addListener(this);
    }

    @Override
    public boolean handle(DialerEvent type, BaseEvent event) {
        if (isDestroyed()) {
            return true;
        }
        if (type == DialerEvent.BlockStatusChangeEvent) {
            MainThreadPoster.getInstance().post(this::onResume);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatUtils.runInBackground(() -> {
            ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();
            if (TextUtils.isEmpty(contactId)) {
                contactId = contactDao.getContactIdByNumber(number);
            }
            contact = TextUtils.isEmpty(contactId) ? null : ContactSummary.fromContacts(contactDao.getContactsById(contactId));
            blocked = BlockRepository.getInstance().isBlocked(number);
            try (Cursor cursor = AppDatabase.getInstance().query(
                    "SELECT MAX(is_favourite) FROM contacts WHERE contact_id = ?", new Object[]{contactId})) {
                favorite = cursor.moveToFirst() && cursor.getInt(0) == 1;
            }
            MainThreadPoster.getInstance().post(this::updateViews);
        });
    }

    public void updateViews() {
        numbers.clear();
        if (contact != null) {
            numbers.addAll(contact.phoneNumbers);
            if (!TextUtils.isEmpty(contact.name)) {
                name = contact.name;
            }
        }
        if (numbers.isEmpty()) {
            numbers.add(number);
        }
        binding.titleText.setText(TextUtils.isEmpty(name) ? number : name);
        binding.subtitleText.setText(number);
        binding.collapsingToolbar.setTitle(TextUtils.isEmpty(name) ? number : name);
        ToolbarHelper.loadContactImage(this, number, binding.headerImage);
        binding.settingsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers));
        binding.switchControl.setEnabled(contact != null);
        binding.switchControl.setChecked(favorite);
        binding.footerText.setText(blocked ? R.string.unblockContact : R.string.blockContact);
    }

    public void setFavorite(boolean favorite) {
        ChatUtils.runInBackground(() -> {
            if (favorite) {
                AppDatabase.getInstance().contactDao().markFavorite(contactId);
            } else {
                AppDatabase.getInstance().contactDao().unmarkFavorite(contactId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static int getTitleOffset(ContactDetailsActivity activity) {
        return activity.titleOffset;
    }

    public static void changeTitleOffset(ContactDetailsActivity activity, int offset) {
        activity.titleOffset = offset;
    }
}
