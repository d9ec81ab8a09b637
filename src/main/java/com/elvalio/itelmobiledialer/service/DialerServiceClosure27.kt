package com.elvalio.itelmobiledialer.service

import app.dialer.core.files.ProfilePicDownloader

class DialerServiceClosure27(val service: DialerService, val pictureHash: String) : Runnable {
    override fun run() {
        ProfilePicDownloader.download(service, null, ProfilePicDownloadListener(this))
    }
}
