/*
 * Holds the views of the signup screen and toggles their visibility. Each showX method shows that
 * page's button and hides its progress layout.
 */
package app.signup

import android.app.Activity
import android.view.View

import com.elvalio.material.R

class LoginViewHolder(activity: Activity) {
    /**
     * Every field is looked up once, at construction, so the activity's content view must already
     * be set. If an id is not found, the field stays null and the methods skip it.
     */
    @JvmField var confirmButton: View? = activity.findViewById(R.id.confirmButton)
    @JvmField var passwordButtonLayout: View? = activity.findViewById(R.id.buttonLayoutPasswordPage)
    @JvmField var numberProgressLayout: View? = activity.findViewById(R.id.progressLayoutNumberPage)
    @JvmField var passwordProgressLayout: View? = activity.findViewById(R.id.progressLayoutPasswordPage)
    @JvmField var signupPage: View? = activity.findViewById(R.id.signup_page)
    @JvmField var waitingForPassword: View? = activity.findViewById(R.id.waiting_for_password)

    fun showNumberPage() {
        confirmButton?.visibility = View.VISIBLE
        numberProgressLayout?.visibility = View.GONE
    }

    fun showPasswordPage() {
        passwordButtonLayout?.visibility = View.VISIBLE
        passwordProgressLayout?.visibility = View.GONE
    }
}
