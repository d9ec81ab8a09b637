/*
 * Shows the full call history for one phone number. start chooses the screen. Under the Amber GUI
 * it looks up the contact id off the main thread, then opens AmberContactDetailsActivity from the
 * main thread. Otherwise it opens this activity with the number under "KEY_NUMBER". onCreate reads
 * that extra, normalizes it, and fills the title and avatar from it. It then binds a
 * CallLogViewModel's call logs to the adapter and replaces the whole list on every update.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import app.cache.ContactNames;
import app.calllog.detail.CallLogDetailAdapter;
import app.calllog.detail.CallLogViewModel;
import app.config.GuiConfig;
import app.database.MainThreadPoster;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;
import app.databinding.AvatarListBinding;
import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.contact.details.AmberContactDetailsActivity;
import com.elvalio.material.R;

public class UserWiseFullCallLogActivity extends DialerActivity {

    public AvatarListBinding binding;
    public CallLogDetailAdapter adapter;
    public String keyNumber=null;

    public static void start(Context context, String number) {
        if(GuiConfig.balanceGui== GuiType.Amber) {
            // getContactIdByNumber is a database query, so it runs in the background. The
            // startActivity call is posted back to the main thread.
            ChatUtils.runInBackground(() -> {
                String contactId = AppDatabase.getInstance().contactDao().getContactIdByNumber(number);
                MainThreadPoster.getInstance().post(() -> {
                    Intent intent = new Intent(context, AmberContactDetailsActivity.class);
                    // The Amber screen receives the number under "keyNumber", not the "KEY_NUMBER"
                    // key that onCreate reads.
                    intent.putExtra("contactId", contactId);
                    intent.putExtra("keyNumber", number);
                    context.startActivity(intent);
                });
            });
        }else {
            Intent intent = new Intent(context, UserWiseFullCallLogActivity.class);
            intent.putExtra("KEY_NUMBER", number);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_wise_full_call_log);

        // The number is only read when the extras exist and contain "KEY_NUMBER".
        if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("KEY_NUMBER"))
        keyNumber=getIntent().getExtras().getString("KEY_NUMBER");
        if(keyNumber==null){
            finish();
            return;
        }
        // From here on the normalized form is used for the display name, the avatar image, the
        // contact dialog and the call-log query.
        keyNumber=AppUtil.normalizeNumberForUser(keyNumber);
        ToolbarHelper.setupToolbar(this, getString(R.string.call_info), true);
        binding.titleText.setText(ContactNames.resolveDisplayName(keyNumber));
        ToolbarHelper.loadContactImage(this,keyNumber, binding.avatar);
        binding.avatar.setOnClickListener(view -> ChatUtils.openContactOrAddDialog(this,keyNumber));

        adapter = new CallLogDetailAdapter();
        binding.list.setAdapter(adapter);

        // The observer is tied to this activity's lifecycle. Each emission clears the adapter and
        // refills it with the complete list rather than merging.
        new CallLogViewModel(keyNumber).callLogs.observe(this, callLogs -> {
            adapter.items.clear();
            adapter.items.addAll(callLogs);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_log_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();

        if (menuItemId == android.R.id.home) {
            finish();
        }

        // The up arrow finishes the activity and still passes the item to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
