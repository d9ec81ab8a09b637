/*
 * Opens a contact picker from a tap and puts the chosen number into the balance-transfer receiver
 * field. It reaches that field and the root view through static accessors on
 * BalanceTransferActivity, using the stored activity.
 */
package app.balancetransfer

import android.view.View
import app.cache.UserSession
import app.contacts.list.ContactInfo
import app.contacts.picker.ContactPickerCallback
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity
import com.elvalio.material.R

class ContactPickerClickListener(activity: BalanceTransferActivity) : View.OnClickListener {

    /**
     * This one activity both launches the picker and supplies the views that the callback updates.
     */
    private val activity: BalanceTransferActivity = activity



    override fun onClick(view: View) {
        val contactPickerCallback : ContactPickerCallback = object : ContactPickerCallback {
            override fun onContactsLoaded(list: List<String>, list2: List<ContactInfo>) {
                // Only a single-number result is used; an empty list or several numbers leave the
                // field as it was.
                if (list.size == 1) {
                    val str : String = list[0]
                    // Picking the user's own number (UserSession.ownNumber) shows a short Snackbar
                    // and returns before the field is changed.
                    if (UserSession.ownNumber == str) {
                        Snackbar.make(BalanceTransferActivity.getRootView(activity), com.elvalio.material.R.string.cannotTransferToOwnAccount, Snackbar.LENGTH_SHORT).show()
                        return
                    }
                    BalanceTransferActivity.getReceiverInput(activity).setText(str)
                    // Move the cursor to the end once the new text is in place
                    BalanceTransferActivity.getReceiverInput(activity).postDelayed(object : Runnable {
                        override fun run() {

                            BalanceTransferActivity.getReceiverInput(activity).setSelection(BalanceTransferActivity.getReceiverInput(activity).length())


                        }
                    }, 200)


                }
            }
        }
        ContactPickerActivity.start(this.activity, ContactType.APP, null, 1, false, false, contactPickerCallback)
    }
}
