/*
 * Starts a ProfilePicDownloader download with no contact id and a ProfilePicDownloadListener
 * wrapping this task and pictureHash.
 */
package com.elvalio.itelmobiledialer.service

import app.profile.api.ProfilePicDownloader

class ProfilePicDownloadTask(val service: DialerService, val pictureHash: String) : Runnable {
    override fun run() {
        ProfilePicDownloader.downloadImage(service, null, ProfilePicDownloadListener(this))
    }
}
