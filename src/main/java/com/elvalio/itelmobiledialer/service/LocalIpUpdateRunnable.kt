/*
 * Updates the SIP provider's local IP, but only while SIPProvider.running is set, first creating
 * the provider through the receiver's service if it has none. Any exception is printed and not
 * rethrown, so run never throws.
 */
package com.elvalio.itelmobiledialer.service

import com.elvalio.itelmobiledialer.signalling.SIPProvider

class LocalIpUpdateRunnable(val connectivityReceiver: ConnectivityReceiver) : Runnable {

    override fun run() {
        try {
            if (SIPProvider.running) {
                if (connectivityReceiver.service.getSipProvider() == null) {
                    connectivityReceiver.service.instantiateSIPProvider()
                }

                connectivityReceiver.service.getSipProvider()!!.updateLocalIp()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
