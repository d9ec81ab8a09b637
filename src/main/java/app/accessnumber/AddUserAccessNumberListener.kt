/*
 * Handles the button that applies an access number the user typed. An empty entry shows an error.
 * Otherwise the number is selected on the activity and saved as a preference, and 200 ms later the
 * list adapter and the input field are refreshed.
 */
package app.accessnumber

import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import app.cache.Preferences
import app.ui.KeyboardUtils

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity
import com.elvalio.material.R

class AddUserAccessNumberListener(private val activity: AccessNumberWithCallerIdSettingsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        KeyboardUtils.hideKeyBoard(v)
        val accessNumber = activity.findViewById<EditText>(R.id.etUserEnteredAccessNumber).text.toString()

        if (TextUtils.isEmpty(accessNumber)) {
            val message = activity.getString(R.string.invalidAccessNumber)
            activity.showMessage(message)
            return
        }

        activity.selectedAccessNumber = accessNumber
        // The number is stored under the raw key access.
        Preferences.putStringRaw("access", accessNumber)

        // The follow-up is posted to the clicked view with a 200 ms delay. It warns when the
        // number already appears in the list, but the selection and the saved preference stay as
        // set.
        v.postDelayed(object : Runnable {
            override fun run() {
                val alreadyContains = activity.isListedAccessNumber(accessNumber)
                if (alreadyContains) {
                    val message = activity.getString(R.string.youEnteredOneOfTheNumberFromListAbove)
                    activity.showMessage(message)
                }
                (activity.accessNumberAdapter as ArrayAdapter<*>).notifyDataSetChanged()
                activity.refreshInputField()
            }
        }, 200)
    }
}
