/*
 * Reacts to a contacts permission result by opening the system insert-or-edit contact screen
 * prefilled with a phone number and, when one is given, a name. A rejection shows a long toast
 * with the permission-denied message.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.material.R;

public final class InsertContactWithNameListener implements AppPermissionListener {
    public final String phone;
    public final String name;
    public final Activity activity;
    public InsertContactWithNameListener(String phone, String name, Activity activity) {this.phone = phone; this.name = name; this.activity = activity;}

    @Override
    public void onPermissionGranted() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Needed because the launch goes through the application context, not the Activity.
        contactPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contactPickerIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // A null name is left out, so the editor opens with only the phone filled in.
        if(name != null){
            contactPickerIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        activity.getApplicationContext().startActivity(contactPickerIntent);
    }
    @Override
    public void onPermissionRejected() {
        // make Toast
        Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
    }
}
