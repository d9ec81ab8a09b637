/*
 * Shows the important messages of one contact or group in a list and opens the chat window when
 * one is picked. onCreate reads the contact number, name and group flag from the extras that
 * start() writes. It then connects a JetPackChatAdapter to the list, registers with
 * SelectionManager and calls loadMessages, which observes the view model's LiveData and passes
 * each emitted list to the adapter. SelectionManager's static suspended flag is set true on create
 * and resume and false on pause and destroy. A selection change opens ChatWindowActivity for the
 * first selected message and closes this screen.
 */
package com.elvalio.itelmobiledialer.chat.importantMessages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import app.ui.DialerActivity;
import app.chat.selection.SelectionManager;
import app.databinding.ListStatusBinding;
import app.chat.ChatMessage;
import app.util.callback.SelectionListener;
import app.chat.window.viewmodel.MessageViewModel;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.material.R;

public class ImportantMessageActivity extends DialerActivity implements LifecycleOwner, SelectionListener {
    public ListStatusBinding binding;

    /**
     * When true, contactNumber holds a group id rather than a phone number, and onSelectionChanged
     * passes it on in that role.
     */
    public boolean isGroup;
    public String contactNumber;
    public String contactName;

    public JetPackChatAdapter chatAdapter;

    public MessageViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_important_message);

        // Precondition: the intent must carry extras, as start() always provides; the keys read
        // here must match the ones start() writes.
        contactNumber = getIntent().getExtras().getString("CONTACT_NUMBER");
        contactName = getIntent().getExtras().getString("CONTACT_NAME");
        isGroup = getIntent().getExtras().getBoolean("is_group", false);

        chatAdapter = new JetPackChatAdapter(
                false,
                JetPackChatAdapter.MessageType.REGULAR);
        binding.list.setAdapter(chatAdapter);
        SelectionManager.setListener(this);
        // Set after the listener is registered; onResume sets it again and onPause clears it, so
        // the flag is true only while this screen is in the foreground.
        SelectionManager.suspended = true;


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(contactName);
            actionBar.setSubtitle(getString(R.string.important_message));
        }


        loadMessages();
    }

    @Override
    public void onDestroy() {
        SelectionManager.suspended = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SelectionManager.suspended = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        SelectionManager.suspended = true;
        super.onResume();
    }

    // Opens the conversation of the first selected message
    @Override
    public void onSelectionChanged() {
        if(SelectionManager.selected.size() > 0) {
            ChatMessage message = SelectionManager.selected.get(0);
            boolean starred = message.starred;
            // Message type code 3 is passed on as the SMS flag; no other type code is checked.
            boolean isSms = message.messageType == 3;
            String filePath = message.filePath;

            // For a group, contactNumber goes out as the group id and the contact is empty; e.g.
            // isGroup true with "g1" gives contact "" and groupId "g1", and the reverse for a
            // single contact.
            String contact = isGroup?"":contactNumber;
            String groupId = isGroup?contactNumber:"";
            ChatWindowActivity.start(
                    this,
                    contact,
                    groupId,
                    isSms,
                    false,
                    starred,
                    filePath);

            // Finishing here leaves the chat window in place of this list.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Home still falls through to the superclass after finish() has been requested.
        return super.onOptionsItemSelected(item);
    }
    public static void start(Activity activity, String contactNumber, String contactName, boolean isGroup) {
        Intent intent = new Intent(activity, ImportantMessageActivity.class);
        intent.putExtra("CONTACT_NUMBER", contactNumber);
        intent.putExtra("CONTACT_NAME", contactName);
        intent.putExtra("is_group", isGroup);
        activity.startActivity(intent);
    }
    public final void loadMessages() {
        viewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        // The observer is bound to this activity's lifecycle, so it runs on each emission while
        // the activity is started and is removed on destroy.
        viewModel.getImportantMessages(contactNumber, isGroup).observe(this, messages -> {
            binding.progressBar.setVisibility(View.GONE);
            // The empty-state text is shown only while the list is empty.
            if (messages.size()==0){
                binding.statusText.setVisibility(View.VISIBLE);
            } else {
                binding.statusText.setVisibility(View.GONE);
            }
            chatAdapter.submitList(messages);
            // Clears the shared selection after each refresh, which drops any selection carried
            // over from an earlier list.
            SelectionManager.selected.clear();
        });

    }
}
