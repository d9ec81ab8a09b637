/*
 * Receives the rate details API result for RateDetailsActivity. On success it splits a response
 * that contains line breaks into lines, adds them to the activity's rateLines, and then, on the UI
 * thread, hides the progress bar and fills the list. On failure it shows the reason in a snackbar
 * that stays until OK is tapped, and OK closes the activity.
 */
package app.rates

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.google.android.material.snackbar.Snackbar
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.rates.RateDetailsActivity
import com.elvalio.material.R

class RateDetailsResponseListener(private val activity: RateDetailsActivity) : ApiResponseListener {
    override fun onSuccess(response: String) {
        if (!TextUtils.isEmpty(response) && response.contains("</br>")) {
            // For example, "a</br>b</br>" splits into a, b and an empty string. dropLastWhile
            // removes the trailing empty string, so a and b are added. A response without a break
            // adds nothing, but the list is still refreshed.
            activity.logger.info(response)
            // Rate lines are separated by HTML line breaks
            response.split("</br>".toRegex()).dropLastWhile { it.isEmpty() }
                .forEach { line -> activity.rateLines.add(line.replace("</br>", "")) }
        }

        activity.runOnUiThread {
            activity.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            activity.populateList()
        }
    }

    override fun onFailed(reason: String) {
        activity.runOnUiThread {
            // The snackbar stays until the user taps OK, and OK finishes the activity.
            Snackbar.make(activity.findViewById<LinearLayout>(R.id.container), reason, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok) { activity.finish() }
                .show()
            activity.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
    }
}
