/*
 * Subscribes to one normalized number through the owner service's SIP provider, and does nothing
 * when there is no provider or hasNoWhitespace fails.
 */
package com.elvalio.itelmobiledialer.service

import app.ui.AppUtil

class NumberSubscribeRunnable(val owner: PresenceSubscribeRunnable, val number: String) : Runnable {

    override fun run() {
        if (owner.service.getSipProvider() != null) {
            if (AppUtil.hasNoWhitespace(number)) {
                owner.service.getSipProvider()!!.subscription(AppUtil.normalizeNumberForUser(number), 0)
            }
        }
    }
}
