/*
 * Builds and starts system intents for email, dialling and SMS from any Context. All three are
 * stateless functions on the companion object, and dial and SMS first normalise the number with a
 * leading plus.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony

import app.chat.util.ChatUtils
import com.elvalio.itelmobiledialer.util.DebugLog
import com.elvalio.material.R

class IntentLauncher {

    /**
     * Launches system intents (email, dial, SMS) for a given [Context].
     * Access: IntentLauncher.sendEmail(...)
     */
    companion object Launcher {

        /** Open a chooser to send an email to [recipient]; does nothing if it is null. */
        fun sendEmail(context: Context, recipient: String?) {
            if (recipient == null) return
            // Uri.fromParts puts the address in as the mailto scheme-specific part, and the
            // chooser lets the user pick the mail app.
            val selectorIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null))
            context.startActivity(
                Intent.createChooser(selectorIntent, ChatUtils.getString2(R.string.email))
            )
        }

        /** Open a chooser to dial [number], prefixing "+" if missing. */
        fun dialNumber(context: Context, number: String) {
            var phoneNumber = number
            // A number such as 12345 becomes +12345; one that already starts with + is left
            // unchanged.
            if (!phoneNumber.startsWith("+")) phoneNumber = "+$phoneNumber"

            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            context.startActivity(
                Intent.createChooser(intent, ChatUtils.getString2(R.string.call))
            )
        }

        /** Open compose SMS to [number], using the default SMS app when one is set. */
        @SuppressLint("ObsoleteSdkInt")
        fun sendSms(context: Context, number: String) {
            var phoneNumber = number
            if (!phoneNumber.startsWith("+")) phoneNumber = "+$phoneNumber"

            // The default SMS package lookup exists only from KitKat onward, so older devices fall
            // back to the mms-sms view intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val uri = Uri.parse(String.format("smsto:%s", phoneNumber))
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.data = uri
                // The number is also placed in the address extra.
                shareIntent.putExtra("address", phoneNumber)
                shareIntent.type = "text/plain"

                // With a default SMS app the intent is pinned to that package; without one the
                // case is only logged, and the intent starts unpinned so the system resolves it.
                if (defaultSmsPackageName != null) {
                    shareIntent.setPackage(defaultSmsPackageName)
                } else {
                    DebugLog.log(ChatUtils.getString2(R.string.error_no_sms_service))
                }
                context.startActivity(shareIntent)
            } else {
                val sendIntent = Intent(Intent.ACTION_VIEW)
                sendIntent.type = "vnd.android-dir/mms-sms"
                sendIntent.putExtra("address", phoneNumber)
                context.startActivity(sendIntent)
            }
        }
    }
}
