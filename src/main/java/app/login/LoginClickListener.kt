/*
 * Handles a tap on the login button. It hides the keyboard, then checks the phone number and then
 * the password through static checks on LoginActivity. On the first failed check it shows a short
 * snackbar and returns. When both checks pass it shows the loading state, saves the typed name and
 * PIN in UserSession, and registers the login listener before it requests the login.
 */
package app.login

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import app.cache.UserSession
import app.ui.KeyboardUtils

import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.login.LoginActivity
import com.elvalio.material.R

class LoginClickListener(private val activity: LoginActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyBoard(v)

        if (!LoginActivity.isPhoneNumberValid(activity)) {
            Snackbar.make(
                activity.findViewById<FrameLayout>(R.id.container),
                activity.getString(R.string.invalidUserName),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        if (!LoginActivity.isPasswordValid(activity)) {
            Snackbar.make(
                activity.findViewById<FrameLayout>(R.id.container),
                activity.getString(R.string.passwordLengthInvalid),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        LoginActivity.showLoadingState(activity)

        UserSession.setUserName(activity.findViewById<EditText>(R.id.etPhoneNumber).text?.toString())
        // The password text is saved under the TEMP_PIN key. If the field's text is null, the safe
        // call passes null on.
        UserSession.putString("TEMP_PIN",activity.findViewById<EditText>(R.id.etPassword).text?.toString())

        // Keep this order, so that the listener is registered before the request is made.
        LoginActivity.registerLoginListener(activity)
        LoginActivity.requestLogin(activity)
    }
}
