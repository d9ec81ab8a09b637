/*
 * Starts a registration refresh on its own thread, then, without waiting for it, counts
 * consecutive failed calls in the background. If at least five failed and DialerService also
 * allows it, it shows the rate-app dialog on the main thread.
 */
package com.elvalio.itelmobiledialer.service

import app.chat.util.ChatUtils
import app.database.MainThreadPoster
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase

class RateAppCheckRunnable(val service: DialerService) : Runnable {

    override fun run() {
        //Try submitting a re-registration
        val refresher = Thread(RegistrationRefreshRunnable(this))
        refresher.start()

        ChatUtils.runInBackground {
            var shouldShowRateAppDialog = false
            val consecutiveFailedCalls = AppDatabase.getInstance().callLogDao()!!.getConsecutiveFailedCallCount(4500L)

            // A count of 4 shows nothing; 5 or more can.
            if (consecutiveFailedCalls >= 5
            ) {
                shouldShowRateAppDialog = true
            }

            if (shouldShowRateAppDialog && service.shouldShowRateAppDialog()) {

                MainThreadPoster.getInstance().post { service.showRateAppDialog() }
            }
        }
    }
}
