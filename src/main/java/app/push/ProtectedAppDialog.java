/*
 * Shows a dialog that can't be dismissed without its button, asking the user to enable the app in
 * a vendor's settings screen, with text taken from that vendor's OemSettingsHelper entry. Pressing
 * the button clears a first-run preference flag and then opens the vendor's settings activity
 * through an explicit component.
 */
package app.push;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.chat.util.ChatUtils;
import app.cache.Preferences;

import com.elvalio.material.R;

public class ProtectedAppDialog {

    public final void showOemDialog(final Context context, final String brand){

        // brand must be an exact key of vendorSettings, such as "HUAWEI". Any other value gives
        // null here, and the builder calls below then throw.
        final OemSettingsEntry vendorSetting = OemSettingsHelper.vendorSettings.get(brand);
        Log.e("push"," mobile type: "+brand);

        AlertDialog.Builder dialog = ChatUtils.createDefaultDialogBuilder(context);

            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // only the positive button closes it.
            dialog.setTitle(vendorSetting.title)
                    .setMessage(String.format(vendorSetting.messageFormat, context.getString(R.string.app_name)))
                    .setPositiveButton(vendorSetting.buttonLabel, (dialog1, which) -> {
                        // The flag is cleared before the launch is tried, so it stays false even
                        // when the settings activity is missing.
                        Preferences.putBoolean2("key_is_first_run_protected", false);
                        String model = Build.MODEL;

                        try {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(vendorSetting.packageName, vendorSetting.activityName));
                            context.startActivity(intent);


                        } catch (ActivityNotFoundException e) {
                            // A missing vendor activity is only logged; the user gets no other
                            // feedback.
                            e.printStackTrace();
                        }

                    })
                    .setCancelable(false)
                    .show();
        }
}
