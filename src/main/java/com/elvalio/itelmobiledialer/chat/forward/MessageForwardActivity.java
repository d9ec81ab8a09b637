/*
 * Lets the user pick one-to-one chats and groups from two paged lists, then forwards the messages
 * held by SelectionManager to each pick. Two view models feed two ForwardAdapters, and taps come
 * back through onItemSelected, which keeps the shared ForwardSelection singleton in step and
 * refreshes the panel that names the targets. Each search query change goes to both view models.
 * forwardMessage walks the selection on a background thread and picks plain or end-to-end
 * forwarding for each target; the end-to-end path first needs stored keys or fetches them. When
 * attachments are selected, storage permission must be granted before anything is sent.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessage;
import app.chat.util.ChatUtils;
import app.broadcast.BroadcastSender;
import app.chat.forward.ForwardAdapter;
import app.chat.forward.ForwardItem;
import app.chat.forward.ForwardItemListener;
import app.chat.forward.ForwardSelection;
import app.chat.forward.GroupMessagesViewModel;
import app.chat.forward.RecentMessagesViewModel;
import app.group.info.GroupInfoApi;
import app.chat.selection.SelectionManager;
import app.vcard.MessageSender;
import app.config.ChatSettingsConfig;
import app.dialer.core.contacts.sync.ContactResolver;
import app.data.dao.GroupTableDaoImpl;
import app.data.dao.PresenceDao;
import app.chat.storage.GroupTable;
import app.chat.storage.Subscriber;
import app.chat.data.ChatStore;
import app.chat.data.GroupRepository;
import app.paging.SearchListener;
import app.ui.DialerActivity;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both adapters and as the SearchListener, so selection and search events
 * from either list land in the same methods.
 */
public class MessageForwardActivity extends DialerActivity implements ForwardItemListener, SearchListener {
    /**
     * Supplies the paged list for the recentList RecyclerView; its query is set alongside
     * otherViewModel's so both lists always filter on the same text.
     */
    public RecentMessagesViewModel recentViewModel;
    /**
     * Supplies the paged list shown in otherList, the second of the two target lists.
     */
    public GroupMessagesViewModel otherViewModel;
    public ForwardAdapter recentAdapter;
    public ForwardAdapter otherAdapter;
    public SearchView mSearchView;
    /**
     * Shows the names of all chosen targets as one comma-separated line.
     */
    public TextView selectionName;

    /**
     * The item's selected flag already holds its new state when this runs, so the flag alone
     * decides whether it joins or leaves the shared selection.
     */
    @Override
    public void onItemSelected(ForwardItem item) {
        if (item.selected) {
            ForwardSelection.INSTANCE.items.add(item);
        } else {
            ForwardSelection.INSTANCE.items.remove(item);
        }

        StringBuilder builder = new StringBuilder();
        List<ForwardItem> items = ForwardSelection.INSTANCE.items;

        // The forwarding panel and the forward button are shown only while at least one target is
        // chosen, so deselecting the last one hides both again.
        if (items.size() > 0) {
            findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
            findViewById(R.id.fabForward).setVisibility(View.GONE);
        }

        // A separator follows every name except the last; with three picks A, B, C the indices 0
        // and 1 get ", ", giving "A, B, C". With no picks the text becomes empty.
        for (int i = 0; i < items.size(); i++) {
            ForwardItem forwardItem = items.get(i);
            builder.append(forwardItem.name);
            if (i < items.size() - 1)
                builder.append(", ");
        }

        selectionName.setText(builder.toString());
    }

    /**
     * NEW_TASK lets this be started from a non-activity context; CLEAR_TOP with SINGLE_TOP brings
     * back a running instance instead of stacking a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageForwardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Both adapters are created with this activity as their listener before the view models start
     * delivering pages to them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_forward_activity_layout);

        selectionName = findViewById(R.id.selectionName);

        otherAdapter = new ForwardAdapter(this);
        recentAdapter = new ForwardAdapter(this);
        RecyclerView otherList = findViewById(R.id.otherList);
        RecyclerView recentList = findViewById(R.id.recentList);
        otherList.setAdapter(otherAdapter);
        recentList.setAdapter(recentAdapter);
        // The panel and the forward button start hidden because the selection is emptied at the
        // end of this method.
        findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
        findViewById(R.id.fabForward).setVisibility(View.GONE);

        setSupportActionBar(findViewById(R.id.toolbar));

        final ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.forward_to));
        }

        // ViewModelProviders.of(this) scopes both view models to this activity, so they survive
        // configuration changes while the adapters are rebuilt.
        otherViewModel = ViewModelProviders.of(this).get(GroupMessagesViewModel.class);
        recentViewModel = ViewModelProviders.of(this).get(RecentMessagesViewModel.class);

        observeLists();

        // ForwardSelection is a singleton that outlives this activity, so targets left over from
        // an earlier visit are dropped here to match the hidden panel.
        ForwardSelection.INSTANCE.items.clear();
    }

    /**
     * Registers observers on whatever LiveData getPagedList returns right now, each tied to this
     * activity's lifecycle, and hands every new page list to the matching adapter.
     */
    public void observeLists() {
        otherViewModel.getPagedList().observe(MessageForwardActivity.this, groupItems -> {
            otherAdapter.submitList(groupItems);
        });
        recentViewModel.getPagedList().observe(MessageForwardActivity.this, recentItems -> {
            recentAdapter.submitList(recentItems);
        });
    }

    /**
     * Called on every keystroke from the search view; both lists get the same query, then
     * observeLists runs again so the adapters follow the lists that getPagedList returns after the
     * change.
     */
    @Override
    public void handle(String query) {
        otherViewModel.setQuery(MessageForwardActivity.this, query);
        recentViewModel.setQuery(MessageForwardActivity.this, query);

        observeLists();
    }

    /**
     * Forwards to every chosen target; with nothing chosen it only shows a toast and sends
     * nothing.
     */
    public void forwardMessage(View view) {
        if (ForwardSelection.INSTANCE.items.size() > 0) {
            // Attachments require storage access, so that path asks for permission first; without
            // attachments the same per-target routing runs at once.
            boolean hasAttachments = SelectionManager.hasAttachments();

            if (hasAttachments) {
                // On grant, the rest of the app is told of the new permission before forwarding
                // starts; on rejection nothing is sent.
                DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        notifyStoragePermissionGranted();

                        ProgressDialog progressDialog = new ProgressDialog(MessageForwardActivity.this);
                        progressDialog.setTitle("Forwarding message...");
                        progressDialog.setCancelable(false);

                        // The sender's current bus subscription is read before any forwarding and
                        // put back once the loop has ended, so the sender finishes with the
                        // subscription it had at the start.
                        final MessageSender.BusSubscription subscription = MessageSender.getInstance().busSubscription;

                        // The loop runs off the UI thread because each target may need database
                        // lookups before its forward call.
                        ChatUtils.runInBackground(() -> {
                            List<ForwardItem> forwardItems = ForwardSelection.INSTANCE.items;
                            final List<ChatMessage> messages = new ArrayList<>(SelectionManager.selected);

                            for (ForwardItem item : forwardItems) {
                                // With end-to-end disabled or unsupported by the server, every
                                // target goes through the plain path in the else branch, where
                                // the third forwardTo argument is false.
                                if(ChatSettingsConfig.e2eEnabled && SIPProvider.getStunInfo().e2eSupport == 1) {

                                        // A contact needs both buddySeed and buddyPublicKey stored
                                        // locally; if both are there it is forwarded at once with
                                        // encryption on.
                                        if (item.groupId == null) {
                                            String contactNumber = item.phoneNumber;

                                            Subscriber subscriber =
                                                    AppDatabase.getInstance().presenceDao().getSubscriber(contactNumber);

                                            if (subscriber != null && !TextUtils.isEmpty(subscriber.buddySeed) && !TextUtils.isEmpty(subscriber.buddyPublicKey)) {
                                                SelectionManager.forwardTo(messages, item.phoneNumber, false, true);
                                            } else {

                                                // With keys missing, the contact is resolved
                                                // asynchronously. Only a result that carries both
                                                // values is stored through updateSubscriber and then
                                                // forwarded, so the keys are saved before forwardTo
                                                // runs. Any error or empty result is only logged,
                                                // and that target gets no message.
                                                ContactResolver.getInstance().resolve(contactNumber, (err, contact) -> {
                                                    if (err != null) {
                                                        DebugLog.error(getString(R.string.couldNotResolveKeys));
                                                    } else if (contact != null) {
                                                        if (!TextUtils.isEmpty(contact.buddySeed) && !TextUtils.isEmpty(contact.buddyPublicKey)) {
                                                            ChatUtils.runInBackground(() -> {

                                                                ChatStore.INSTANCE.updateSubscriber(contact.phoneNumber,
                                                                        contact.buddyPublicKey,
                                                                        contact.buddySeed);

                                                                SelectionManager.forwardTo(messages, item.phoneNumber, false, true);
                                                            });

                                                        } else {
                                                            DebugLog.error(getString(R.string.couldNotResolveKeys));
                                                        }
                                                    } else {
                                                        DebugLog.error(getString(R.string.couldNotResolveKeys));
                                                    }
                                                });
                                            }
                                            // Contacts are fully handled above, so the group
                                            // branch is skipped for them.
                                            continue;
                                        }

                                        if (item.groupId != null) {
                                            // A group can be forwarded to without a lookup only if
                                            // all three of buddyPublicKey, buddySeed and
                                            // groupPrivateKey are stored locally.
                                            GroupTable group = AppDatabase.getInstance().groupDao().getGroup(item.groupId);

                                            if (group == null ||
                                                    TextUtils.isEmpty(group.buddyPublicKey) ||
                                                    TextUtils.isEmpty(group.buddySeed) ||
                                                    TextUtils.isEmpty(group.groupPrivateKey)) {

                                                DebugLog.info(getString(R.string.resolvingEndToEndEncryptionKeys), true);

                                                // Group info is fetched from the server; all three
                                                // keys must come back non-empty, and they are saved
                                                // through KeyStoreWriter before the forward, in the
                                                // same order as for contacts.
                                                GroupInfoApi.getInstance().loadGroupInfo(item.groupId, (err, keys) -> {
                                                    if (err != null || keys == null || TextUtils.isEmpty(keys.groupPrivateKey) || TextUtils.isEmpty(keys.buddyPublicKey)
                                                            || TextUtils.isEmpty(keys.buddySeed)) {
                                                        DebugLog.error(getString(R.string.couldNotResolveKeys));
                                                    } else {
                                                        ChatUtils.runInBackground(() -> {
                                                            GroupRepository.KeyStoreWriter.saveKeys(
                                                                    item.groupId, keys.buddyPublicKey, keys.buddySeed, keys.groupPrivateKey);

                                                            SelectionManager.forwardTo(messages, item.groupId, true, true);
                                                        });

                                                    }
                                                });
                                            } else {
                                                SelectionManager.forwardTo(messages, item.groupId, true, true);
                                            }
                                        }
                                }else{
                                    if (item.groupId == null) {
                                        SelectionManager.forwardTo(messages, item.phoneNumber, false, false);
                                    } else {
                                        SelectionManager.forwardTo(messages, item.groupId, true, false);
                                    }
                                }
                            }

                            // Runs once the loop has issued its calls. Forwards that wait on
                            // contact resolution or group info callbacks may still finish after
                            // this point, after the activity has closed; they send the copy of
                            // the messages taken before the loop.
                            MessageForwardActivity.this.runOnUiThread(() -> {
                                progressDialog.dismiss();
                                Toast.makeText(MessageForwardActivity.this, "Message forwarded", Toast.LENGTH_LONG).show();
                                // Drops the messages chosen for forwarding now that every target
                                // has been dispatched; finish then closes the picker.
                                SelectionManager.clearSelection();
                                MessageSender.getInstance().setBusSubscription(subscription);
                                finish();
                            });
                        });

                    }

                    @Override
                    public void onPermissionRejected() {
                        // Without storage access the attachments cannot be sent, so the selection
                        // is dropped and the picker closes with nothing forwarded.
                        Toast.makeText(MessageForwardActivity.this, R.string.sorry_file_sending_failed,
                                Toast.LENGTH_LONG).show();
                        SelectionManager.clearSelection();
                        MessageForwardActivity.this.finish();

                    }
                });
            } else {
                // No attachments means no permission request; the routing below matches the
                // granted-permission path above.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Forwarding message...");
                progressDialog.setCancelable(false);

                final MessageSender.BusSubscription subscription = MessageSender.getInstance().busSubscription;

                // Also runs in the background, because the subscriber and group lookups below use
                // the database.
                ChatUtils.runInBackground(() -> {
                    List<ForwardItem> forwardItems = ForwardSelection.INSTANCE.items;
                    final List<ChatMessage> messages = new ArrayList<>(SelectionManager.selected);

                    for (ForwardItem item : forwardItems) {
                        // Encrypted forwarding is used only when the app enables it and the STUN
                        // info reports e2eSupport equal to 1.
                        if(ChatSettingsConfig.e2eEnabled && SIPProvider.getStunInfo().e2eSupport == 1) {
                                if (item.groupId == null) {
                                    String contactNumber = item.phoneNumber;

                                    Subscriber subscriber =
                                            AppDatabase.getInstance().presenceDao().getSubscriber(contactNumber);

                                    // Both stored values must be present; an empty seed or key
                                    // sends the contact through resolution instead.
                                    if (subscriber != null && !TextUtils.isEmpty(subscriber.buddySeed) && !TextUtils.isEmpty(subscriber.buddyPublicKey)) {
                                        SelectionManager.forwardTo(messages, item.phoneNumber, false, true);
                                    } else {

                                        // After resolution, the keys are written before forwardTo,
                                        // so the encrypted send finds them stored.
                                        ContactResolver.getInstance().resolve(contactNumber, (err, contact) -> {
                                            if (err != null) {
                                                DebugLog.error(getString(R.string.couldNotResolveKeys));
                                            } else if (contact != null) {
                                                if (!TextUtils.isEmpty(contact.buddySeed) && !TextUtils.isEmpty(contact.buddyPublicKey)) {
                                                    ChatUtils.runInBackground(() -> {

                                                        ChatStore.INSTANCE.updateSubscriber(contact.phoneNumber,
                                                                contact.buddyPublicKey,
                                                                contact.buddySeed);

                                                        SelectionManager.forwardTo(messages, item.phoneNumber, false, true);
                                                    });

                                                } else {
                                                    DebugLog.error(getString(R.string.couldNotResolveKeys));
                                                }
                                            } else {
                                                DebugLog.error(getString(R.string.couldNotResolveKeys));
                                            }
                                        });
                                    }
                                    continue;
                                }
                                // Groups follow the same rule as contacts, but need the group
                                // private key as well as the buddy key pair.
                                if (item.groupId != null) {
                                    GroupTable group = AppDatabase.getInstance().groupDao().getGroup(item.groupId);

                                    if (group == null ||
                                            TextUtils.isEmpty(group.buddyPublicKey) ||
                                            TextUtils.isEmpty(group.buddySeed) ||
                                            TextUtils.isEmpty(group.groupPrivateKey)) {

                                        DebugLog.info(getString(R.string.resolvingEndToEndEncryptionKeys), true);

                                        // The save and the forward run together in a fresh
                                        // background task because this callback's thread is not
                                        // known here.
                                        GroupInfoApi.getInstance().loadGroupInfo(item.groupId, (err, keys) -> {
                                            if (err != null || keys == null || TextUtils.isEmpty(keys.groupPrivateKey) || TextUtils.isEmpty(keys.buddyPublicKey)
                                                    || TextUtils.isEmpty(keys.buddySeed)) {
                                                DebugLog.error(getString(R.string.couldNotResolveKeys));
                                            } else {
                                                ChatUtils.runInBackground(() -> {
                                                    GroupRepository.KeyStoreWriter.saveKeys(
                                                            item.groupId, keys.buddyPublicKey, keys.buddySeed, keys.groupPrivateKey);

                                                    SelectionManager.forwardTo(messages, item.groupId, true, true);
                                                });

                                            }
                                        });
                                    } else {
                                        SelectionManager.forwardTo(messages, item.groupId, true, true);
                                    }
                                }
                        }else{
                            if (item.groupId == null) {
                                SelectionManager.forwardTo(messages, item.phoneNumber, false, false);
                            } else {
                                SelectionManager.forwardTo(messages, item.groupId, true, false);
                            }
                        }

                    }

                    // Same completion as the permission path: dismiss, toast, clear the selection,
                    // restore the subscription, close.
                    MessageForwardActivity.this.runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(MessageForwardActivity.this, "Message forwarded", Toast.LENGTH_LONG).show();
                        SelectionManager.clearSelection();
                        MessageSender.getInstance().setBusSubscription(subscription);
                        finish();
                    });
                });
            }
        } else {
            Toast.makeText(this, "No one is selected to forward this message", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a broadcast whose extra flag marks the storage grant, and posts
     * GrantedStoragePermission on the chat event channel, so other listeners can act on the grant.
     */
    public void notifyStoragePermissionGranted() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(intent);
        ChatUtils.postEvent(ChatWindowEvent.GrantedStoragePermission);
    }

    /**
     * Leaving the picker in any way, including back or up without forwarding, also drops the
     * message selection; after a forward the selection has already been cleared once. Turning the
     * device keeps it for the recreated picker.
     */
    @Override
    public void onDestroy() {
        if (!isChangingConfigurations()) SelectionManager.clearSelection();
        super.onDestroy();
    }

    /**
     * Reuses the dashboard menu only for its search item, whose action view becomes the search box
     * that drives filtering.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = null;
        if (searchItem != null) {
            mSearchView = (SearchView) searchItem.getActionView();
            AutoCompleteTextView edittext = mSearchView.findViewById(R.id.search_src_text);
            // Replaces the search field's cursor drawable through reflection
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(edittext, R.drawable.cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mSearchView != null) {
            mSearchView.findViewById(R.id.search_button);
            // The searchable configuration is looked up for this activity's own component.
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mSearchView.setIconifiedByDefault(true);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change, including clearing the field, is sent through
                    // handle to refilter both lists.
                    handle(newText);
                    return true;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow simply closes the picker, and onDestroy then clears the
        // selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }
}
