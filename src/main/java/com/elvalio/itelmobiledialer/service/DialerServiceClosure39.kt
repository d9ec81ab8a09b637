package com.elvalio.itelmobiledialer.service

// Asks the server for the presence of each number; the answers come back as presence events.
class DialerServiceClosure39(val service: DialerService, val numbers: Collection<String>) : Runnable {

    override fun run() {
        for (number in numbers) {
            DialerServiceClosure39x1(this, number).run()
        }
    }
}
