package com.elvalio.itelmobiledialer.service

// Asks the server for the presence of each number; the answers come back as presence events.
class PresenceSubscribeRunnable(val service: DialerService, val numbers: Collection<String>) : Runnable {

    override fun run() {
        for (number in numbers) {
            NumberSubscribeRunnable(this, number).run()
        }
    }
}
