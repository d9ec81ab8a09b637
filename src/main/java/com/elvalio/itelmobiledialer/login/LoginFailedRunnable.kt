/*
 * Shows a long login-failed snackbar in the activity's container view, then enables the login
 * button again and hides the progress bar.
 */
package com.elvalio.itelmobiledialer.login

import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.elvalio.material.R

class LoginFailedRunnable(private val handler: LoginStateHandler) : Runnable {
    override fun run() {
        Snackbar.make(handler.activity.findViewById<FrameLayout>(R.id.container), handler.activity.getString(R.string.login_failed), Snackbar.LENGTH_LONG).show()
        LoginActivity.restoreLoginState(handler.activity)
    }
}
