/*
 * Shows a searchable list of contacts for starting a chat or picking group members, configured by
 * intent extras. onCreate reads the extras, builds a ContactAdapter with the preselected ids and
 * starts loader 0. Each edit in the search field stores the trimmed text in searchText and
 * restarts the same loader, whose background query reads that field. The Done handler branches on
 * how many ids are in the adapter's selectedContacts map. Cancel and back both empty that map.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.ui.DialerActivity;
import app.data.dao.MessageDao;
import app.core.base.contacts.adapter.ContactAdapter;
import app.loader.AsyncCursorLoader;
import app.cache.UserSession;
import app.provider.uri.ProviderUris;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Set;

public class CreateGroupActivity extends DialerActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    
    /**
     * Ids preselected through the SELECTED_LIST extra and handed to the adapter; a background task
     * may append the current user's id.
     */
    public ArrayList<String> selectedList;
    
    /**
     * Keeps "-1" only when the intent has no extras; otherwise it is replaced by GROUP_ID, which
     * may be null.
     */
    public String groupId = "-1";
    public boolean isSecretChat;
    public boolean isGroupChatCreator;
    public boolean isSmsChat = false;
    /**
     * The value 1 shows the secret-chat icon and selects the encrypted branch of the loader; any
     * other value does neither.
     */
    public int isEncrypted = 0;
    public ImageView secretChatIcon;
    
    public ContactAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public EditText searchField;
    public Button doneButton;
    public Button cancelButton;
    
    /**
     * Written on the UI thread by SearchWatcher and read by loadInBackground on the loader's
     * thread.
     */
    public String searchText = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.group_add_contacts_activity);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	selectedList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_LIST");
        	ArrayList<String> previousList = (ArrayList<String>) getIntent().getSerializableExtra("PREVIOUS_LIST");
            String groupname = getIntent().getStringExtra("GROUP_NAME");
            int create = getIntent().getIntExtra("CREATE", 1);
            groupId = getIntent().getStringExtra("GROUP_ID");
            isSecretChat = getIntent().getBooleanExtra("SECRET_CHAT", false);
            isGroupChatCreator = getIntent().getBooleanExtra("IS_GROUP_CHAT_CREATOR", true);
            int roomType = getIntent().getIntExtra("group_type", 1);
            isSmsChat = getIntent().getBooleanExtra("IS_SMS_CHAT", false);
            isEncrypted = getIntent().getIntExtra("is_encrypted", 0);
            
            // TextUtils.isEmpty covers both a null and an empty GROUP_ID, so the count lookup only
            // runs for a real id.
            if (!TextUtils.isEmpty(groupId)) {
				ChatUtils.runInBackground(() -> {
					// The row count is read off the main thread; for example, a count of 1 marks a
					// one-to-one chat, so the current user's id is added once and never
					// duplicated.
					int newCount = AppDatabase.getInstance().groupDao().countByGroupId(groupId);
					boolean isOneOnOne = newCount == 1;
					if (isOneOnOne && !selectedList.contains(UserSession.getCurrentUserId())) {
						selectedList.add(UserSession.getCurrentUserId());
					}
				});
			}
        }
   
        secretChatIcon = findViewById(R.id.iv_secret_chat);
        if(isEncrypted == 1) {
        	secretChatIcon.setVisibility(View.VISIBLE);
        }else {
        	secretChatIcon.setVisibility(View.GONE);
        }
        
        recyclerView = findViewById(R.id.group_recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no cursor; rows arrive later through onLoadFinished.
        adapter = new ContactAdapter (
                null,
                        this,
                        selectedList,
                        isSmsChat,
                        isGroupChatCreator);
        recyclerView.setAdapter(adapter);
        
        // Uses loader id 0, the same id SearchWatcher restarts, so each new result replaces the
        // previous one.
        CreateGroupActivity.this.getSupportLoaderManager().initLoader(0, null, CreateGroupActivity.this);  
        
        searchField = findViewById(R.id.group_search_field);
        searchField.addTextChangedListener(new SearchWatcher());
        
        doneButton = findViewById(R.id.group_done_field);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The map is keyed by user id; no keys only logs a prompt and keeps the screen
                // open.
                if(getAdapter().selectedContacts.size()< 1){
                    DebugLog.log(ChatUtils.getString(R.string.please_select_at_least_one_contact), true);
                }
                else if(getAdapter().selectedContacts.size() == 1) {
                	Intent intent = new Intent();
                	intent.setAction("finish");
                    sendBroadcast(intent);
                    
                    final Set<String> keySet = getAdapter().selectedContacts.keySet();

					// A Set has no index, so the single key is copied into a list to read it as
					// element 0.
					final String userId = new ArrayList<String>(keySet).get(0);
                    
                    ChatUtils.openChat(CreateGroupActivity.this, userId, false, false, isSmsChat, isSecretChat);
					// Within this one task, the messages stored under the user id are deleted
					// before the chat-info record is inserted with the current time in
					// milliseconds and a fixed marker string.
					ChatUtils.runInBackground(() -> {
						MessageDao messageDao = AppDatabase.getInstance().messageDao();
						messageDao.deleteMessagesByGroup(userId);
						AppDatabase.getInstance().messageDao().insertChatInfo(System.currentTimeMillis(), userId, "sendFILE:{{{%");
					});
                    
                    // Empties the adapter's selection map before the activity closes.
                    getAdapter().selectedContacts.clear();
                    finish();
                }
                else {
                    final Set<String> keySet = getAdapter().selectedContacts.keySet();
                    final ArrayList<String> selectedContacts = new ArrayList<String>(keySet);
                
                    // Passing 0 for both animations suppresses the transition for the finish that
                    // follows.
                    CreateGroupActivity.this.overridePendingTransition(0,0);
                    
                    getAdapter().selectedContacts.clear();
                    CreateGroupActivity.this.finish();
                }
                
            }
        });
        
        cancelButton = findViewById(R.id.group_cancel_field);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    private class SearchWatcher implements TextWatcher{

        @Override
        public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            // Reads the whole field rather than the changed range; trimming makes a spaces-only
            // entry count as empty, which loads the full list in the plain-chat branch.
            searchText = searchField.getText().toString().trim();
            CreateGroupActivity.this.getSupportLoaderManager().restartLoader(0, null, CreateGroupActivity.this);
        }


        @Override
        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
    private ContactAdapter getAdapter() {
        return adapter;
    }
    @Override
    public void onBackPressed() {
        // The selection map is cleared after the default back handling, so backing out never keeps
        // picked contacts.
        super.onBackPressed();
        adapter.selectedContacts.clear();
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AsyncCursorLoader cursorLoader = new AsyncCursorLoader(this) {
			@Override
			public Cursor loadInBackground() {
				Cursor cursor = null;
				
				if (isSmsChat) {
					// SMS chats load no contacts here
				} else {
					if (isEncrypted == 1) {
						// encrypted chats query no contacts, with or without a search text
						try {
							if ((searchText == null) || (searchText.length() == 0) || (searchText == null)) {
							} else {
								if (searchText != null) {
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}else {
						// Plain chats get a cursor only with a null or empty search text, from
						// presenceDao().getAll(); otherwise cursor stays null.
						try {
							if ((searchText == null) || (searchText.length() == 0)) {
								cursor = AppDatabase.getInstance().presenceDao().getAll();
							} else {
								if (searchText != null) {
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

				// A null cursor skips processCursor and reaches onLoadFinished as null.
				if (cursor != null) {
					processCursor(cursor, ProviderUris.rateTableUri);
				}

				return cursor;
			}
		};
        return cursorLoader;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The delivered cursor may be null for SMS, encrypted or searched views.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null drops the adapter's reference to the cursor the loader is about to release.
        adapter.swapCursor(null);
    }
}
