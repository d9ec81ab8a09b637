/*
 * Reacts to the result of a contacts permission request. A grant opens the system screen for
 * inserting or editing a contact, with no data prefilled. A rejection shows a long toast with the
 * permission-denied message.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.material.R;

public final class ContactPermissionCallback implements AppPermissionListener {
    public final Activity activity;
    public ContactPermissionCallback(Activity activity) {this.activity = activity;}

    @Override
    public void onPermissionGranted() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Required because the screen is started from the application context rather than from an
        // Activity, and Android allows such launches only as a new task.
        contactPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(contactPickerIntent);
    }
    @Override
    public void onPermissionRejected() {
        // make Toast
        Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
    }
}
