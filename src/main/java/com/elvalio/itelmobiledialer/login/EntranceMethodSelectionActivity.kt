/*
 * Shows a full-screen screen with two cards, one opening the login screen and one opening the
 * sign-up screen. The launch function starts this screen as the only activity in a new task, with
 * nothing else on the back stack.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.util.DialerUtils
import com.elvalio.itelmobiledialer.signup.SignUpActivity
import com.elvalio.material.R
import kotlinx.android.synthetic.main.activity_entrance_method_selection.*

class EntranceMethodSelectionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        DialerUtils.applyLanguageSetting(applicationContext)

        setContentView(R.layout.activity_entrance_method_selection)

        cvLogin.setOnClickListener {
            LoginActivity.startLoginActivity(this)
        }

        cvSignUp.setOnClickListener {
            SignUpActivity.start(this)
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, EntranceMethodSelectionActivity::class.java)
            // NEW_TASK lets callers without an activity context start this screen, and CLEAR_TASK
            // empties the task so Back cannot return to earlier screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
