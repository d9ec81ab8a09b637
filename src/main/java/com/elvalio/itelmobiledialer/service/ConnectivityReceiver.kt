/*
 * Reacts to connectivity-change broadcasts by starting two threads. One stores a fresh time offset
 * in UserSession when DialerService reports a network. The other runs LocalIpUpdateRunnable with
 * this receiver. The held service, not the broadcast context, is used for the network check.
 */
package com.elvalio.itelmobiledialer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.cache.UserSession
import app.ui.AppUtil
import app.ui.LogUtil

class ConnectivityReceiver(val service: DialerService) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only the setup and start of the threads is guarded here; exceptions thrown inside either
        // thread are not caught by this block.
        try {
            @Suppress("DEPRECATION")
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {

                val timeThread = Thread {
                    if (AppUtil.isNetworkConnected(service)) {
                        val timeDifference = AppUtil.getNtpTimeOffset()
                        // A zero offset is skipped, so the last saved difference stays.
                        if (timeDifference != 0L) {
                            UserSession.setTimeDifference(timeDifference)
                            LogUtil.debug("SntpClient", "Time difference: " + UserSession.getTimeDifference())
                        }
                    }
                }
                timeThread.start()

                val localInferThread = Thread(LocalIpUpdateRunnable(this))
                localInferThread.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
