/*
 * Receives text or files that another app shares through ACTION_SEND or ACTION_SEND_MULTIPLE, lets
 * the user pick recipients from two paged lists, and sends the shared content to each pick. Text
 * is kept in sharedText, and non-text shares go to ExternalSingleShareHandler or
 * ExternalMultiShareHandler through a storage permission request. Picks live in the shared
 * ForwardSelection.instance.items list: onCreate clears it, and onItemSelected keeps the name
 * summary and forwarding panel in step with it. forwardToSelected sends one local broadcast per
 * recipient for text, then sends every file to every recipient after another permission request,
 * and finishes the activity.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.broadcast.BroadcastSender;
import app.broadcast.DialerGuiBroadcaster;
import app.chat.forward.ExternalMultiShareHandler;
import app.chat.forward.ExternalSingleShareHandler;
import app.chat.forward.ForwardAdapter;
import app.chat.forward.ForwardItem;
import app.chat.forward.ForwardItemListener;
import app.chat.forward.ForwardSelection;
import app.chat.forward.GroupMessagesViewModel;
import app.chat.forward.RecentMessagesViewModel;
import app.chat.state.AppState;
import app.chat.data.MessageRepository;
import app.paging.SearchListener;
import app.util.DialerUtils;
import app.ui.AppUtil;
import app.ui.DialerActivity;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.material.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShareFromExternalAppActivity extends DialerActivity implements ForwardItemListener, SearchListener {
    /**
     * Shows the display names of all selected items, joined with ", ".
     */
    public TextView selectionNameView;

    /**
     * Supplies the paged list shown in otherList, and is filtered by the search query.
     */
    public GroupMessagesViewModel otherListViewModel;
    /**
     * Supplies the paged list shown in recentList, and is filtered by the same query as
     * otherListViewModel.
     */
    public RecentMessagesViewModel recentListViewModel;

    /**
     * Both adapters are built with this activity, so row selections come back through
     * onItemSelected.
     */
    public ForwardAdapter recentListAdapter, otherListAdapter;
    /**
     * Set only for ACTION_SEND with a text/ MIME type; otherwise null, and forwardToSelected then
     * sends no text.
     */
    public String sharedText;
    /**
     * Files are sent only when this list is non-empty.
     */
    public ArrayList<String> sharedFilePaths;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_forward_activity_layout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Created before any share handler receives this activity, so the list exists whatever
        // action arrived.
        sharedFilePaths = new ArrayList<String>();

        Log.w("ShareExternalData", "handleDataFromOtherApps: Type :"+type );
        // With any other action or a null type nothing is captured, but the recipient lists are
        // still shown.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("text/")) {
                Log.w("ShareExternalData", "handleDataFromOtherApps: Text: "+intent.getStringExtra(Intent.EXTRA_TEXT) );
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else {
                // A single non-text share, for example an image, is handed with its intent to the
                // handler once storage access is requested.
                DangerousPermission.StoragePermission.getAccess(this)
                        .requestPermission(this, new ExternalSingleShareHandler(this, intent));
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            DangerousPermission.StoragePermission.getAccess(this)
                    .requestPermission(this, new ExternalMultiShareHandler(this, intent));
        }

        selectionNameView = findViewById(R.id.selectionName);

        otherListAdapter = new ForwardAdapter(this);
        recentListAdapter = new ForwardAdapter(this);

        RecyclerView otherList = findViewById(R.id.otherList);
        otherList.setAdapter(otherListAdapter);

        RecyclerView recentList = findViewById(R.id.recentList);
        recentList.setAdapter(recentListAdapter);

        // Panel and button stay hidden until onItemSelected finds at least one selection.
        findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
        findViewById(R.id.fabForward).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.forward_to));
        }

        // ViewModelProviders.of(this) keeps the same view model instances across configuration
        // changes of this activity.
        otherListViewModel = ViewModelProviders.of(this).get(GroupMessagesViewModel.class);
        recentListViewModel = ViewModelProviders.of(this).get(RecentMessagesViewModel.class);

        observeLists();

        // The selection list is a shared singleton that may still hold picks from an earlier use,
        // so it is emptied before the preselection below.
        ForwardSelection.instance.items.clear();
        // preselect the currently open chat, if any; sending happens on the forward button
        if (AppState.isDialerAlive){
            ForwardItem item = new ForwardItem();
            // In a group window the current number is treated as a group id and phoneNumber stays
            // null; otherwise it is the phone number and groupId stays null.
            item.groupId = AppState.isGroupChatWindow ? ChatUtils.currentNumber : null;
            item.phoneNumber = AppState.isGroupChatWindow ? null : ChatUtils.currentNumber;
            item.name = ChatUtils.currentNumber;
            item.selected = true;
            // Routed through onItemSelected so the item is added and the panel, button and name
            // text are updated as for a tap.
            onItemSelected(item);
        }
    }

    public void observeLists(){

        // Each new paged list replaces the adapter contents.
        otherListViewModel.getPagedList().observe(this, pagedList -> {
            // update list
            otherListAdapter.submitList(pagedList);
        });

        recentListViewModel.getPagedList().observe(this, messageEntry -> {
            // update list
            recentListAdapter.submitList(messageEntry);
        });
    }

    @Override
    public void handle(String query) {
        // Both lists are filtered by the same query, then observed again.
        otherListViewModel.setQuery(this, query);
        recentListViewModel.setQuery(this, query);
        observeLists();
    }

    // search menu
    public SearchView searchView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items to action bar
        getMenuInflater().inflate(R.menu.dashboard, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null)
        {
            searchView = (SearchView) searchItem.getActionView();

            // Cursor color customization
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            try {
                // Sets TextView's private mCursorDrawableRes field by reflection to use
                // R.drawable.cursor; if the field can't be found or set, the stack trace is
                // printed and the default cursor stays.
                Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableRes.setAccessible(true);
                cursorDrawableRes.set(searchTextView, R.drawable.cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (searchView != null)
        {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke, while returning false on submit leaves
                    // submission to SearchView's default handling.
                    handle(newText);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public void onItemSelected(ForwardItem item) {
        // A selected item is appended and a deselected one is removed from the shared list.
        if (item.selected)
            ForwardSelection.instance.items.add(item);
        else
            ForwardSelection.instance.items.remove(item);

        StringBuilder nameBuilder = new StringBuilder();
        List<ForwardItem> items = ForwardSelection.instance.items;
        if (items.size() > 0){
            findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
            findViewById(R.id.fabForward).setVisibility(View.GONE);
        }

        // Joins names with commas: items A, B and C give "A, B, C", and an empty list gives an
        // empty string.
        for (int i=0; i<items.size(); i++){
            nameBuilder.append(items.get(i).name);
            if (i<items.size()-1)
                nameBuilder.append(", ");
        }
        selectionNameView.setText(nameBuilder.toString());
    }

    public void closeActivity(){
        // When this activity is alone in its task, a GUI broadcast is sent before finishing.
        if (isOnlyActivityInTask()){
            // send to dialer activity
            DialerGuiBroadcaster.sendGuiIntent("last_activity_share");
        }
        finish();
    }

    public boolean isOnlyActivityInTask(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        // Looks only at the first returned task: true when it holds exactly one activity and that
        // top activity is this class.
        return (taskInfo.get(0).numActivities == 1) &&
                (taskInfo.get(0).topActivity.getClassName().equals(ShareFromExternalAppActivity.class.getName()));
    }

    public void forwardMessage(View view) {
        forwardToSelected();
    }

    public void forwardToSelected(){
        List<ForwardItem> items = ForwardSelection.instance.items;
        // With no selection nothing is sent and the activity just finishes.
        if (items.size() > 0) {
            for (ForwardItem fwdItem : items){
                // Empty or null text is skipped, so a file-only share sends no text message.
                if (sharedText != null && sharedText.length() > 0) {
                    if (fwdItem.groupId != null) {
                        Intent intentMessage = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        MessageBag.Builder builder = MessageBag.builder();
                        builder.body = sharedText;
                        builder.groupId = fwdItem.groupId;
                        builder.type = 0;
                        builder.outgoing = true;
                        intentMessage.putExtra("outgoinggroupmessage", builder.build());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intentMessage);
                        // Skips the direct-message branch, so a group recipient gets only the
                        // "outgoinggroupmessage" broadcast.
                        continue;
                    }
                    Intent intentMessage = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                    MessageBag.Builder builder = MessageBag.builder();
                    builder.body = sharedText;
                    builder.number = fwdItem.phoneNumber;
                    builder.type = 0;
                    builder.outgoing = true;
                    intentMessage.putExtra("outgoingmessage", builder.build());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentMessage);
                }
            }

            //send files
            if (sharedFilePaths != null && sharedFilePaths.size() > 0){
                // request the permission
                DangerousPermission.StoragePermission.getAccess(this)
                        .requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The GUI broadcast goes out first, then each file goes to each recipient:
                        // 2 files and 3 recipients give 6 sends, with groups using sendFileMessage
                        // and others DialerUtils.sendFileMessage.
                        notifyStoragePermissionLacking();
                        for (String sharedFilePath : sharedFilePaths) {
                            // Reads the shared selection when the callback runs, not a copy taken
                            // when forwardToSelected started.
                            for (ForwardItem fwdItem : ForwardSelection.instance.items) {
                                if (fwdItem.groupId != null)
                                    sendFileMessage(sharedFilePath, fwdItem.groupId, "");
                                else
                                    DialerUtils.sendFileMessage(ShareFromExternalAppActivity.this, fwdItem.phoneNumber, sharedFilePath, "");
                            }
                        }
                    }

                    @Override
                    public void onPermissionRejected() {
                    }
                });
            }
        }
        // Runs whether or not anything was selected; file sending happens in the permission
        // callback above, not here.
        ShareFromExternalAppActivity.this.finish();
    }

    /**
     * notify dialer activity class to download the approved files which were lack of storage permission
     */
    public void notifyStoragePermissionLacking() {
        // Carries only a boolean flag; the receiver decides which files to process.
        Intent guiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        guiIntent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(guiIntent);
    }

    public static String getFilePath(ShareFromExternalAppActivity activity, Uri contentUri) {
        return activity.getFilePath(contentUri);
    }

    public final String getFilePath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the DATA column for the URI and returns the value in the first row.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);

        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    public final void sendFileMessage(String filePath, String id, String extra) {
        MessageEntry entry = new MessageEntry();
        // The body is literal markers around the file path and extra; with the empty extra used
        // here it ends in ":::::}}}".
        String content = ("senderSend" +
                "FILE" +
                "Sender:{{{" + filePath + ":::::"
                + extra
                + "}}}");
        entry.content = content;
        // Because number is empty, callerId is the current time in milliseconds followed directly
        // by a random int, for example 1000 and 7 give "10007".
        entry.number = "";
        entry.time = System.currentTimeMillis();
        entry.type = 0;
        entry.status = 0;
        entry.delivery_status = -1;
        entry.callerId = System.currentTimeMillis() + entry.number + AppUtil.randomInt();
        entry.filePath = filePath;
        entry.groupId = id;
        entry.isEncrypted = 0;
        // The entry is stored on a background thread, and the upload broadcast below is sent
        // without waiting for the insert.
        ChatUtils.runInBackground(()-> MessageRepository.instance.insert(entry));
        String callerId = entry.callerId;
        final int messageType = 0;
        Log.d("Robin", "File Transfer" + "send" + "Intent" + "Message" + "File" + "Upload" + "To" + "Dialer");
        Intent intentMessage = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        MessageBag.Builder builder = MessageBag.builder();
        builder.groupId = id;
        builder.filePath = filePath;
        builder.callerId = callerId;
        builder.extra = extra;
        builder.type = messageType;
        builder.outgoing = true;
        // The upload request carries the same callerId as the stored entry, so both refer to one
        // message.
        intentMessage.putExtra("fileupload", builder.build());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentMessage);
    }
}
