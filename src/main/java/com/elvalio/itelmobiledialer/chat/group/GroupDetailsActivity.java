package com.elvalio.itelmobiledialer.chat.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.group.info.GroupInfoApi;
import app.ui.DialerActivity;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * A group's details from the server (/api/v2/groupInfo.jsp): its name, owner and description; the
 * name can be changed.
 */
public class GroupDetailsActivity extends DialerActivity {
    public String groupId;
    public TextView nameView, ownerView, descriptionView;
    public EditText renameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        groupId = getIntent().getStringExtra("GROUP_ID");
        nameView = findViewById(R.id.tvGroupName);
        ownerView = findViewById(R.id.tvGroupOwner);
        descriptionView = findViewById(R.id.tvGroupDescription);
        renameInput = findViewById(R.id.etGroupName);
        findViewById(R.id.btnRenameGroup).setOnClickListener(v -> {
            String name = renameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) return;
            DialerUtils.sendIntentBroadcast(IntentUtil.IntentType.CHANGE_GROUP_NAME, groupId, name);
            nameView.setText(name);
            renameInput.setText("");
        });
        GroupInfoApi.getInstance().loadGroupInfo(groupId, (e, info) -> runOnUiThread(() -> {
            if (info == null) {
                nameView.setText(groupId);
                descriptionView.setText(R.string.noResponseFromServer);
                return;
            }
            nameView.setText(info.groupName);
            ownerView.setText(info.groupOwner);
            descriptionView.setText(info.groupDescription);
        }));
    }
}
