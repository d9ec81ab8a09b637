/*
 * Contact details screen, opened with a contact id or a phone number. It shows the name, avatar,
 * presence icon, favourite star, call history and per-call rate, plus actions for calls, chat,
 * chat shortcuts, credit, invites and group creation. onCreate reads the intent, binds the layout
 * and registers on EventBus. It also starts observing call history and asks RateApi for the rate.
 * onResume reloads the contact and registration state in the background, then posts updateViews to
 * the main thread. Presence events and the rate callback later change single views.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import app.rate.RateApi;
import app.rate.RateCallback;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;
import app.config.ChatSettingsConfig;
import app.data.dao.ContactDaoImpl;
import app.database.MainThreadPoster;
import app.events.BaseEvent;
import app.events.EventBus;
import app.events.EventHandler;
import app.events.PresenceEvent;
import app.cache.UserSession;
import app.chat.data.ChatStore;
import app.data.repository.ContactRemover;
import app.chat.util.ChatUtils;
import app.chat.storage.CallLog2;
import app.util.DialerUtils;
import app.databinding.HomeBinding;
import contact.details.CallHistoryAdapter;
import contact.details.ContactHistoryViewModel;
import contact.details.ContactSummary;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class AmberContactDetailsActivity extends DialerActivity implements EventHandler, LifecycleOwner, RateCallback {

    /**
     * Empty when only a number was supplied; that case sets unknownContact.
     */
    public String contactId;
    public HomeBinding binding;
    public String phoneNumber;
    /**
     * Written by refreshRegistered on the background thread and read by updateViews after the
     * post.
     */
    public boolean registered = false;
    /**
     * Must stay in step with container visibility and the iconThree drawable; every handler that
     * changes one changes all three.
     */
    public boolean boxMenuOpen = false;
    public boolean historyVisible = false;
    public ContactHistoryViewModel viewModel;
    public List<CallLog2> messages = new ArrayList<>();
    public CallHistoryAdapter adapter;
    /**
     * Stays null for unknown contacts, so updateViews reads it only when unknownContact is false.
     */
    public ContactSummary contact;
    public boolean favorite = false;
    public boolean unknownContact = false;

    /**
     * A chat with the user's own number is refused with a DebugLog message and no activity starts.
     * The identifier goes under KEY_GROUP_ID for groups and KEY_NUMBER otherwise.
     * openChatListActivity travels as KEY_IS_SMS_CHAT and force as KEY_IS_ENCRYPTED. initMessage
     * is read by ChatWindowActivity under key_chat_init_message.
     */
    public static void openChat(Context context, String identifier, boolean isGroup, boolean isBroadcast, boolean openChatListActivity, boolean force, String initMessage) {
        if (UserSession.getOwnNumber().equals(identifier)) {
            DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            return;
        }

        Class activityType = ChatWindowActivity.class;

        Intent intent = new Intent(context, activityType);
        if (isGroup) {
            intent.putExtra("KEY_GROUP_ID", identifier);
        } else {
            intent.putExtra("KEY_NUMBER", identifier);
        }
        intent.putExtra("KEY_IS_BROADCAST", isBroadcast);
        intent.putExtra("KEY_IS_SMS_CHAT", openChatListActivity);
        intent.putExtra("KEY_IS_ENCRYPTED", force);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("key_chat_init_message", initMessage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactId = getIntent().getStringExtra("contactId");
        phoneNumber = getIntent().getStringExtra("keyNumber");
        // The number is normalized before the emptiness checks, so those checks see the normalized
        // value.
        phoneNumber = AppUtil.normalizeNumberForUser(phoneNumber);
        if (TextUtils.isEmpty(contactId) && TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        } else if (TextUtils.isEmpty(contactId)) {
            unknownContact = true;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details_amber);
        // Registers for EventBus events so that handle receives SubscriberUpdatedEvent.
        registerEventListener();

        // The adapter starts on the empty list; observeMessages swaps in each loaded list.
        adapter = new CallHistoryAdapter(messages);
        binding.list.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(ContactHistoryViewModel.class);
        observeMessages();

        // The rate lookup is asynchronous, and its result arrives in deliver.
        RateApi.getInstance().checkRate(phoneNumber, this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so contact edits made elsewhere show on return. updateViews is
        // posted only after both contact and registered are set, so it sees both.
        ChatUtils.runInBackground((Runnable) () -> {
            if (!unknownContact) {
                ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();
                this.contact = ContactSummary.fromContacts(contactDao.getContactsById(contactId));
            } else {
                this.contact = null;
            }

            refreshRegistered();
            MainThreadPoster.getInstance().post(this::updateViews);
        });

        super.onResume();
    }

    public void refreshRegistered() {
        // True when ChatStore has a subscriber matching this number.
        registered = ChatStore.INSTANCE.hasSubscriberMatching(phoneNumber);
    }

    /**
     * The picker lists app contacts with this number preselected, capped at groupMemberLimit. The
     * picked contact URIs then start a chat through ChatUtils.startChatWithContacts.
     */
    public void createGroup(View view) {
        List<String> identifierList = new ArrayList<>();
        identifierList.add(phoneNumber);

        ContactPickerActivity.start(this, ContactType.APP, identifierList, ChatSettingsConfig.groupMemberLimit, true, false,
                (contactUris, contacts) -> ChatUtils.startChatWithContacts(AmberContactDetailsActivity.this, contactUris));
    }


    /**
     * This and the next three shortcuts open a one-to-one chat with a fixed marker string as the
     * initial message, one marker per action.
     */
    public void sendPicture(View view) {
        openChat(this, phoneNumber, false, false, false, false, ":::*:::action#send_picture");
    }

    public void sendVoiceNote(View view) {
        openChat(this, phoneNumber, false, false, false, false, ":::*:::action#send_audio");
    }

    public void requestLocation(View view) {
        openChat(this, phoneNumber, false, false, false, false, ":::*:::action#request_location");
    }

    public void sendMyLocation(View view) {
        openChat(this, phoneNumber, false, false, false, false, ":::*:::action#send_location");
    }

    public void sendCredit(View view) {
        BalanceTransferActivity.startWithNumber(this, phoneNumber);
    }

    public void requestCredit(View view) {
        // This and requestAReminder prefill the chat with plain text for the user to send.
        openChat(this, phoneNumber, false, false, false, false, "Please help !!! Send me some credit!!");
    }

    public void requestAReminder(View view) {
        openChat(this, phoneNumber, false, false, false, false, "Please call me ASAP !!");
    }

    /**
     * Sets the same closed state as the closed branch of showOrHideBoxItemsOptionMenu.
     */
    public void closeBoxItemsMenu(View view) {
        boxMenuOpen = false;
        binding.container.setVisibility(View.GONE);
        binding.iconThree.setImageResource(R.drawable.ic_add);
    }

    public void makeVideoCall(View view) {
        DialerUtils.callNumberFromApp(phoneNumber);
    }

    public void startChat(View view) {
        ChatUtils.openChat(this, phoneNumber, false, false, false, false);
    }

    public void makeAudioCall(View view) {
        DialerUtils.startAudioCall(this, phoneNumber);
    }

    public void showOrHideBoxItemsOptionMenu(View view) {
        if (boxMenuOpen) {
            boxMenuOpen = false;
            binding.container.setVisibility(View.GONE);
            binding.iconThree.setImageResource(R.drawable.ic_add);
        } else {
            boxMenuOpen = true;
            binding.container.setVisibility(View.VISIBLE);
            binding.iconThree.setImageResource(R.drawable.ic_remove);
        }
    }

    /**
     * The history list starts hidden, and updateViews hides it again on every refresh.
     */
    public void showOrHideHistory(View view) {
        if (historyVisible) {
            historyVisible = false;
            binding.iconFour.setImageResource(R.drawable.ic_dehaze);
            binding.list.setVisibility(View.GONE);
        } else {
            historyVisible = true;
            binding.iconFour.setImageResource(R.drawable.ic_three_down_arrows);
            binding.list.setVisibility(View.VISIBLE);
        }
    }


    public void registerEventListener() {
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean handle(DialerEvent dialerEvent, BaseEvent baseEvent) {
        if (dialerEvent == DialerEvent.SubscriberUpdatedEvent) {
            PresenceEvent presenceEvent = (PresenceEvent) baseEvent;
            if (phoneNumber.equals(presenceEvent.name)) {
                if (presenceEvent.clientName == PresenceState.Offline) {
                    MainThreadPoster.getInstance().post(() -> binding.iconTwo.setImageResource(R.drawable.ic_unregisterred));
                } else {
                    MainThreadPoster.getInstance().post(() -> binding.iconTwo.setImageResource(R.drawable.ic_registered));
                }
            }
        }
        return false;
    }

    public void invite(View view) {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("InviteFriendActivity.invite-friend-key-phone-number", phoneNumber);
        startActivity(intent);
    }

    public void makeOutCall(View view) {
        DialerUtils.startCallWithRateCheck(AmberContactDetailsActivity.this, phoneNumber);
    }

    public void toggleFav(View view) {
        // Taps are ignored for unknown contacts. For known ones the star drawable flips from the
        // current favorite value before the flag is toggled.
        if (!unknownContact) {
            if (favorite) {
                binding.iconOne.setImageResource(R.drawable.ic_star_outline);
            } else {
                binding.iconOne.setImageResource(R.drawable.ic_star_filled);
            }
            favorite = !favorite;
            // Uses the number and the first id from the contact's id set together with the new flag.
            ContactRemover.INSTANCE.updateFavorite(phoneNumber, (String) contact.getContactIds().iterator().next(), favorite ? 1 : 0);
        }
    }

    @Override
    public void deliver(Exception exception, String rate) {
        // Shows the rate only on success with a non-null rate, on the UI thread. For example, rate
        // "0.05" with currency "USD" gives "0.05 USD/min".
        if (exception == null && rate != null) {
            runOnUiThread(() -> {
                binding.footerText.setText(String.format("%s %s/min", rate, AppUtil.getCurrency()));
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return false;
    }

    public void addToContact(View view) {
        // Adding the number to contacts starts from DialerUtils' contacts-permission request.
        DialerUtils.requestContactsPermissionForNumber(this, phoneNumber);
    }

    public final void observeMessages() {
        // The observer is tied to this activity's lifecycle. Each emission replaces both messages
        // and the adapter's items, then redraws the whole list.
        viewModel.getCallHistory(phoneNumber).observe(this, val -> {
            this.messages = val;
            this.adapter.items = val;
            this.adapter.notifyDataSetChanged();
        });
    }

    /**
     * Must run on the main thread after onResume's background load, because known contacts need
     * contact to be non-null. Each call resets the box menu and history list to closed.
     */
    public final void updateViews() {
        binding.subtitleText.setText(phoneNumber);

        if (unknownContact) {
            binding.avatar.setVisibility(View.VISIBLE);
            binding.titleText.setText("Unknown");
            ToolbarHelper.setupToolbar(this, getString(R.string.app_name), true);
        } else {
            binding.avatar.setVisibility(View.GONE);
            binding.titleText.setText(contact.name);
            ImageUtil.loadImageFromActivity(this, contact.profileHash, binding.avatarTwo, contact.name);
            // Known contacts take favorite from contact.isFavourite; unknown ones keep the current
            // value.
            favorite = contact.isFavourite;
            ToolbarHelper.setupToolbar(this, contact.name, true);
        }

        // Registered numbers show sectionTwo, others sectionOne; only one of the two is visible at
        // a time.
        if (registered) {
            binding.sectionTwo.setVisibility(View.VISIBLE);
            binding.sectionOne.setVisibility(View.GONE);
        } else {
            binding.sectionOne.setVisibility(View.VISIBLE);
            binding.sectionTwo.setVisibility(View.GONE);
        }

        binding.container.setVisibility(View.GONE);
        binding.iconThree.setImageResource(R.drawable.ic_add);
        boxMenuOpen = false;

        // The online icon needs both a registered number and DialerUtils.isContactOnline;
        // otherwise the unregistered icon is shown.
        if (registered && DialerUtils.isContactOnline(phoneNumber)) {
            binding.iconTwo.setImageResource(R.drawable.ic_registered);
        } else {
            binding.iconTwo.setImageResource(R.drawable.ic_unregisterred);
        }

        binding.detailText.setText(phoneNumber);

        if (favorite) {
            binding.iconOne.setImageResource(R.drawable.ic_star_filled);
        } else {
            binding.iconOne.setImageResource(R.drawable.ic_star_outline);
        }

        historyVisible = false;
        binding.iconFour.setImageResource(R.drawable.ic_dehaze);
        binding.list.setVisibility(View.GONE);
    }
}
