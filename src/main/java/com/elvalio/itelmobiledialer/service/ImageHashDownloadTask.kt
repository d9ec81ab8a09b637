/*
 * Starts a ProfilePicDownloader download for contactId, with an ImageHashDownloadListener wrapping
 * this task and its currentHash.
 */
package com.elvalio.itelmobiledialer.service

import app.profile.api.ProfilePicDownloader

class ImageHashDownloadTask(val service: DialerService, val contactId: String, val currentHash: String) : Runnable {
    override fun run() {
        ProfilePicDownloader.downloadImage(service, contactId, ImageHashDownloadListener(this))
    }
}
