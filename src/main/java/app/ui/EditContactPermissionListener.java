/*
 * Contacts-permission callback that, once access is granted, looks up the local contact id for a
 * phone number on a background thread. It then switches to the main thread to open the system
 * contact editor on that id. If the lookup yields -1, it only logs a warning. If permission is
 * refused, it shows a long toast instead.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

public final class EditContactPermissionListener implements AppPermissionListener {

    public final String contactNumber;
    public final Activity activity;

    public EditContactPermissionListener(String contactNumber, Activity activity) {
        this.contactNumber = contactNumber;
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        final String number = contactNumber;
        final Activity a = activity;
        ChatUtils.runInBackground(() -> {
            long id;
            // The DAO returns the id as a string, and a null or non-numeric value makes parseLong
            // throw NumberFormatException inside the background task, so nothing is posted.
            id = Long.parseLong(AppDatabase.getInstance().contactDao().getContactIdByNumber(number));

            final long id2 = id;
            // Starting the activity is posted back to the main thread because the lookup above ran
            // off it.
            MainThreadPoster.getInstance().post(() -> {
                if (id2 != -1) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    // The id is appended to Contacts.CONTENT_URI, so ACTION_EDIT targets that
                    // single contact row.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id2);
                    intent.setData(uri);
                    a.startActivity(intent);
                } else {
                    DebugLog.logWarning(a.getString(R.string.somethingWentWrong));
                }
            });
        });
    }

    @Override
    public void onPermissionRejected() {
        Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
    }
}
