/*
 * Forwards login results from the signalling listener to the activity's UI thread, posting the
 * matching success or failure runnable.
 */
package com.elvalio.itelmobiledialer.login

import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener

class LoginStateHandler (internal val activity: LoginActivity) : LoginStateListener {
    override fun onLoginSuccess() {
        activity.runOnUiThread(LoginSuccessRunnable(this))
    }

    override fun onLoginFailed() {
        activity.runOnUiThread(LoginFailedRunnable(this))
    }
}
