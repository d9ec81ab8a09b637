package com.elvalio.itelmobiledialer.service

import app.dialer.core.files.ProfilePicDownloader

class DialerServiceClosure30(val service: DialerService, val contactId: String, val currentHash: String) : Runnable {
    override fun run() {
        ProfilePicDownloader.download(service, contactId, ImageHashDownloadListener(this))
    }
}
