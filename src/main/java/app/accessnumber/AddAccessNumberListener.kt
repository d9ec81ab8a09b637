/*
 * Handles the add button on the caller-ID settings screen. It checks that the current list has
 * loaded and is under the configured maximum, then asks the user to confirm the typed number. On
 * confirmation the field is cleared, a progress indicator is shown and CallerIdManager adds the
 * number asynchronously. Its callback reports success or the error, and on success it reloads the
 * list one second later. Each nested listener and callback keeps a reference to its creator so it
 * can reach the activity.
 */
package app.accessnumber

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import app.callerid.CallerIdManager
import app.callerid.ErrorCallback
import app.chat.util.ChatUtils
import app.config.AppFlags
import app.ui.KeyboardUtils

import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity
import com.elvalio.itelmobiledialer.customview.NonScrollListView
import com.elvalio.material.R

import java.util.Locale

class AddAccessNumberListener(private val activity: AccessNumberWithCallerIdSettingsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val callerIdListAdapter = activity.findViewById<NonScrollListView>(R.id.lvCallerId).adapter

        // A null adapter means the current caller IDs have not loaded yet, so adding is refused
        // with a snackbar.
        if (callerIdListAdapter == null) {
            Snackbar.make(activity.findViewById<LinearLayout>(R.id.root), activity.getString(R.string.waitingToLoadCurrentCallerIds), Snackbar.LENGTH_LONG).show()
            return
        }

        val accessNumbers = activity.callerIds
        // The count covers existing entries: with a maximum of 3 and three stored, the limit
        // dialog is shown and nothing is added.
        if (accessNumbers.size >= AppFlags.maxAccessNumbers) {
            val alertDialogBuilder = ChatUtils.createDefaultDialogBuilder(activity)
            alertDialogBuilder.setTitle(activity.getString(R.string.voip))
            alertDialogBuilder.setMessage(activity.getString(R.string.accountHasExceededTheMaxNumberOfPinLessSetup))
            alertDialogBuilder.setPositiveButton(R.string.ok, DismissClickListener)
            alertDialogBuilder.create().show()
            return
        }

        val callerIdToBeSaved = activity.findViewById<EditText>(R.id.etCallerId).text?.toString()
        // An empty field does nothing at all; TextUtils.isEmpty also returns true for null, so the
        // value is non-null inside this branch.
        if (!TextUtils.isEmpty(callerIdToBeSaved)) {
            val alertDialogBuilder = ChatUtils.createDefaultDialogBuilder(activity)
            alertDialogBuilder.setTitle(activity.getString(R.string.addCallerId))
            val message = activity.getString(R.string.areYouSureToAddCallerId)
            // The confirmation text is a format string with the number filled in; Locale.ENGLISH
            // makes the formatting independent of the device locale.
            alertDialogBuilder.setMessage(String.format(Locale.ENGLISH, message, callerIdToBeSaved))
            alertDialogBuilder.setPositiveButton(R.string.yes, SaveClickListener(this, v, callerIdToBeSaved!!))
            alertDialogBuilder.setNegativeButton(R.string.no, CancelClickListener)
            alertDialogBuilder.create().show()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private class SaveClickListener(
        private val listener: AddAccessNumberListener,
        private val v: View,
        private val textToSave: String
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            KeyboardUtils.hideKeyBoard(v)
            listener.activity.findViewById<EditText>(R.id.etCallerId).setText("")
            // After clearing, the text length is 0, so the cursor is placed at the start.
            listener.activity.findViewById<EditText>(R.id.etCallerId).setSelection(listener.activity.findViewById<EditText>(R.id.etCallerId).length())
            listener.activity.showProgress()
            CallerIdManager.getInstance().addCallerId(textToSave, CallerIdSaveCallback(this))
            dialog.dismiss()
        }

        private class CallerIdSaveCallback(private val saveListener: SaveClickListener) : ErrorCallback {

            override fun onError(e: Exception?) {
                // The callback signals success by calling onError with null. This path leaves the
                // progress indicator up and reloads the list 1000 ms later on the activity's
                // handler.
                if (e == null) {
                    Snackbar.make(saveListener.listener.activity.findViewById<LinearLayout>(R.id.root), saveListener.listener.activity.getString(R.string.successful), Snackbar.LENGTH_LONG).show()
                    saveListener.listener.activity.handler.postDelayed(RefreshTask(this), 1000)
                } else {
                    // On failure the progress indicator is hidden here and the exception's
                    // localized message is shown.
                    saveListener.listener.activity.hideProgress()
                    Snackbar.make(saveListener.listener.activity.findViewById<LinearLayout>(R.id.root), e.localizedMessage, Snackbar.LENGTH_LONG).show()
                }
            }

            private class RefreshTask(private val callback: CallerIdSaveCallback) : Runnable {
                override fun run() {
                    callback.saveListener.listener.activity.refreshCallerIds()
                }
            }
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
