package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.DialerActivity;

import com.elvalio.itelmobiledialer.chat.broadCastChat.BroadCastChatCreationActivity;
import com.elvalio.material.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks the members of a broadcast chat among the device's numbers; those picked before
 * (ALREADY_PICKED_MEMBER_BEFORE_CREATION) start checked. Done reopens the broadcast creation with
 * the whole choice.
 */
public class ChatMemberSelectionActivity extends DialerActivity {
    /** Numbers whose profile picture was fetched again, so their rows show the new one. */
    public static final Set<String> imageUpdatedNumbers = new HashSet<>();

    public final ArrayList<String> numbers = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_creation);
        findViewById(R.id.etGroupName).setVisibility(android.view.View.GONE);
        listView = findViewById(R.id.lvGroupMembers);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btnCreateGroup).setOnClickListener(v -> done());
        DangerousPermission.ContactsPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadNumbers();
            }

            @Override
            public void onPermissionRejected() {
                loadNumbers();
            }
        });
    }

    public final void loadNumbers() {
        String[] picked = getIntent().getStringArrayExtra("ALREADY_PICKED_MEMBER_BEFORE_CREATION");
        LinkedHashSet<String> all = new LinkedHashSet<>(picked == null ? new ArrayList<>() : Arrays.asList(picked));
        if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
            try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    all.add(cursor.getString(0));
                }
            }
        }
        numbers.clear();
        numbers.addAll(all);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, numbers));
        for (int i = 0; picked != null && i < picked.length; i++) {
            listView.setItemChecked(i, true);
        }
    }

    public final void done() {
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            if (listView.isItemChecked(i)) chosen.add(numbers.get(i));
        }
        Intent intent = new Intent(this, BroadCastChatCreationActivity.class);
        intent.putExtra("KEY_SELECTED_MEMBERS", chosen.toArray(new String[0]));
        startActivity(intent);
        finish();
    }
}
