/*
 * Shows a long login-successful snackbar, then runs LoginActivity's success handling, which does
 * its work only once per activity and opens the profile screen.
 */
package com.elvalio.itelmobiledialer.login

import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.elvalio.material.R

class LoginSuccessRunnable(private val handler: LoginStateHandler) : Runnable {
    override fun run() {
        Snackbar.make(handler.activity.findViewById<FrameLayout>(R.id.container), handler.activity.getString(R.string.loginSuccessful), Snackbar.LENGTH_LONG).show()
        LoginActivity.handleLoginSuccess(handler.activity)
    }
}
