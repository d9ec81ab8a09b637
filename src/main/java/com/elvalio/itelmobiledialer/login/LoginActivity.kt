/*
 * Runs the login screen: text watchers and a click listener, each given this activity, drive field
 * checks and login attempts through the companion's internal functions. A login request goes out
 * as a local broadcast to the dialer GUI action, and results return through a LoginStateHandler
 * installed as DialerService.externalLoginListener, which posts runnables to the UI thread. On
 * success it stores the password and country code, clears cached contacts, asks for a contact
 * directory if none is loaded, logs an analytics event, and replaces the task with the profile
 * screen. showLoadingState and hideLoadingState switch the button and progress bar as a pair.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.login.LoginClickListener
import app.login.PasswordWatcher
import app.login.UsernameWatcher
import app.analytics.AnalyticsTracker
import app.analytics.EventData
import app.ui.AppUtil
import app.ui.TagLogger
import app.ui.ToolbarHelper
import app.config.GuiConfig
import app.config.SettingsMarker
import app.util.DialerUtils
import app.cache.Preferences
import app.cache.UserSession
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.service.DialerService
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity
import com.elvalio.material.R

class LoginActivity : AppCompatActivity(), SettingsMarker {

    /**
     * Assigned in onCreate, so companion functions that touch it must not run before onCreate.
     */
    private lateinit var bLogin: View
    /**
     * Set true on the first success and never reset here, so handleLoginSuccess does its work at
     * most once per activity instance.
     */
    private var loginInProgress = false


    private val logger = TagLogger("loginLog")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToolbarHelper.setFullScreen(this)
        DialerUtils.applyLanguageSetting(applicationContext)
        // The chosen layout must contain bLogin, etPhoneNumber, etPassword, progress,
        // inputPasswordContainer, userNameContainer and container, since this class and the
        // runnables look them up by id.
        setContentView(getLoginLayoutId())

        bLogin = findViewById(R.id.bLogin)

        findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(UsernameWatcher(this))

        findViewById<EditText>(R.id.etPassword).addTextChangedListener(PasswordWatcher(this))

        bLogin.setOnClickListener(LoginClickListener(this))
    }

    private fun isPasswordLongEnough(): Boolean {
        val etPassword = findViewById<EditText>(R.id.etPassword)
        // Four or more characters pass: "abc" gives false and "abcd" gives true.
        return etPassword.text.length >= 4
    }

    fun updatePasswordBackground() {
        // The password container gets the normal background when the check passes and the invalid
        // background otherwise.
        if (isPasswordLongEnough()) {
            findViewById<FrameLayout>(R.id.inputPasswordContainer)
                    .setBackgroundResource(R.drawable.input_area_background_design)
        } else {
            findViewById<FrameLayout>(R.id.inputPasswordContainer)
                    .setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }
    }

    private fun isPhoneNumberLongEnough(): Boolean {

        val etPhoneNumber = findViewById<EditText>(R.id.etPhoneNumber)
        // Strictly more than three, so this is also a four-character minimum: "123" fails and
        // "1234" passes.
        return etPhoneNumber.text.length > 3
    }

    fun updateUsernameBackground(): Boolean {

        if (isPhoneNumberLongEnough()) {

            findViewById<LinearLayout>(R.id.userNameContainer)
                    .setBackgroundResource(R.drawable.input_area_background_design)
        } else {

            findViewById<LinearLayout>(R.id.userNameContainer)
                    .setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }

        return false
    }

    private fun getLoginLayoutId(): Int {
        return when (GuiConfig.planGui) {
            // The Army plan has its own layout, and every other GuiType falls back to the base
            // layout.
            GuiType.Army -> R.layout.activity_login_army
            else -> R.layout.activity_login_base
        }
    }

    private fun installLoginStateListener() {
        // This replaces any listener the service held before, and the handler keeps a reference to
        // this activity.
        DialerService.externalLoginListener = LoginStateHandler(this)
    }

    companion object {

        @JvmStatic
        fun startLoginActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * These wrappers give code elsewhere in the module access to this activity's private
         * checks and state changes.
         */
        internal fun isPhoneNumberValid(loginActivity: LoginActivity) = loginActivity.isPhoneNumberLongEnough()

        internal fun isPasswordValid(loginActivity: LoginActivity) = loginActivity.isPasswordLongEnough()

        internal fun registerLoginListener(loginActivity: LoginActivity) {
            loginActivity.installLoginStateListener()
        }

        internal fun restoreLoginState(loginActivity: LoginActivity) {
            loginActivity.hideLoadingState()
        }

        internal fun showLoadingState(loginActivity: LoginActivity) {
            // With the button disabled, no further taps can send requests until hideLoadingState
            // enables it again.
            loginActivity.bLogin.isEnabled = false
            loginActivity.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        }

        internal fun requestLogin(loginActivity: LoginActivity) { loginActivity.requestLoginFromService() }

        internal fun handleLoginSuccess(activity: LoginActivity) {

            if (!activity.loginInProgress) {

                activity.loginInProgress = true

                val etPassword = activity.findViewById<EditText>(R.id.etPassword)

                // The password is read from the field when success arrives, not when the request
                // was sent.
                UserSession.setPassword(etPassword.text?.toString())

                Preferences.init(activity.applicationContext)
                Preferences.putBoolean("KEY_FIRST_TIME_SIGN_UP_FLAG", true)
                SIPProvider.subsciptionSent = false

                // The service may return null here, so the list is cleared only when it exists.
                if (DialerService.getLastContacts() != null)
                    DialerService.getLastContacts().clear()

                if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size == 0) {
                    //build the contact directory if it hasn't been loaded yet
                    val syncContacts = Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("create_contact_directory", "")
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(syncContacts)
                }

                // The country code is derived from the stored username, and the analytics step
                // below reads it back from UserSession.
                val loggedInCC = AppUtil.getCountryCode(UserSession.getUsername())

                UserSession.setCountryCode(loggedInCC)

                val analyticsTracker = AnalyticsTracker.getInstance()

                val eventData = EventData()

                eventData.method = "iTelSignup"

                eventData.success = true

                // Analytics receives only the MD5 of the username, not the username itself.
                val hashUserIdentifier = AppUtil.md5(UserSession.getUsername())

                eventData.params["User Identifier Hash"] = hashUserIdentifier

                val countryCode = UserSession.getCountryCode().toString() + ""

                eventData.params["From CountryCode"] = countryCode

                analyticsTracker.logSignUp(eventData)

                // Hiding the loading state before navigating means the button is usable again even
                // if the block below throws.
                activity.hideLoadingState()

                try {

                    UserSession.getGender()

                    val profileInfoIntent = Intent(activity, ProfileInfoUpdateActivity::class.java)
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it.
                    // NO_ANIMATION and the zero transition make the switch appear instantly.
                    profileInfoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    profileInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    profileInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    activity.startActivityForResult(profileInfoIntent, 0)
                    activity.overridePendingTransition(0, 0)

                    activity.finish()

                } catch (e: Exception) {
                    // If anything in the block throws, the exception is logged and printed and
                    // this activity is not finished.
                    activity.logger.error(e)

                    e.printStackTrace()
                }
            }
        }
    }

    private fun hideLoadingState() {
        bLogin.isEnabled = true
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    private fun requestLoginFromService() {
        // The extra login_request=true asks the service to log in. The outcome arrives only
        // through the listener set by installLoginStateListener.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("login_request", true))
    }
}
