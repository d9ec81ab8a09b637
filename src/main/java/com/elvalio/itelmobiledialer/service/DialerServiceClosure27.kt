package com.elvalio.itelmobiledialer.service

import app.profile.api.ProfilePicDownloader

class DialerServiceClosure27(val service: DialerService, val pictureHash: String) : Runnable {
    override fun run() {
        ProfilePicDownloader.downloadImage(service, null, ProfilePicDownloadListener(this))
    }
}
