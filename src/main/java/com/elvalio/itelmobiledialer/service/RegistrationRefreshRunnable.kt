/*
 * Sends SIP registration with the value 60 through the rate-check runnable's service, doing
 * nothing when that service has no SIP provider.
 */
package com.elvalio.itelmobiledialer.service

class RegistrationRefreshRunnable(val rateCheckRunnable: RateAppCheckRunnable) : Runnable {

    override fun run() {
        if (rateCheckRunnable.service.getSipProvider() != null) {
            rateCheckRunnable.service.getSipProvider()!!.registration(60)
        }
    }
}
