package com.elvalio.itelmobiledialer.service

import android.os.Handler
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray

/**
 * Posts a location update to the service handler, then sends the invite
 * through the service's SIP provider if one is available.
 */
class CallInviteThread(
    private val service: DialerService,
    private val number: String,
    private val sdp: String,
    private val video: Boolean,
) : Thread() {
    override fun run() {
        (DialerService.getHandler(service) as Handler).post { service.updateMyLocation() }
        DialerService.getSipProvider(service)?.invite(number, ByteArray(sdp), video, 0, false)
    }
}
