package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.cache.UserSession;
import app.chat.data.MessageRepository;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * Creates a group of the chosen members (KEY_SELECTED_MEMBERS) under a name: the group is stored
 * as created by this user, the dialer service adds the members and names it, and the group's chat
 * opens.
 */
public class GroupChatCreationActivity extends DialerActivity {
    public String[] members;
    public EditText nameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_creation);
        members = getIntent().getStringArrayExtra("KEY_SELECTED_MEMBERS");
        if (members == null) members = new String[0];
        nameInput = findViewById(R.id.etGroupName);
        ((ListView) findViewById(R.id.lvGroupMembers)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
        findViewById(R.id.btnCreateGroup).setOnClickListener(v -> createGroup());
    }

    public final void createGroup() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.group_name_needed));
            return;
        }
        String groupId = "group-" + UserSession.getUserId() + "-" + System.currentTimeMillis();
        String memberList = AppUtil.joinWithSeparator(";", members);

        GroupTable.GroupTableBuilder builder = new GroupTable.GroupTableBuilder();
        builder.groupId = groupId;
        builder.groupName = name;
        builder.note = UserSession.getUserId();
        builder.isEncryptedGroup = false;
        builder.groupType = 1;
        builder.creator = true;
        builder.member = true;
        builder.description = memberList;
        GroupTable groupTable = builder.build();

        ChatUtils.runInBackground(() -> {
            AppDatabase.getInstance().groupDao().insert(groupTable);
            String messageId = System.currentTimeMillis() + AppUtil.randomInt() + "";
            MessageRepository.MessageDeleter.insertSystemMessage(messageId, groupId, getString(R.string.group_created), 0, System.currentTimeMillis());
            runOnUiThread(() -> {
                DialerUtils.sendIntentBroadcast(IntentUtil.IntentType.ADD_MEMBER_TO_GROUP, groupId, memberList);
                DialerUtils.sendIntentBroadcast(IntentUtil.IntentType.CHANGE_GROUP_NAME, groupId, name);
                ChatWindowActivity.start(this, null, groupId, false, true, false, null);
                finish();
            });
        });
    }
}
