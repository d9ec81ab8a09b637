/*
 * When a download finishes, removes the contact from the service's pending-call ids, saves the
 * task's current hash for that contact in ChatStore through ChatUtils.runInBackground, then calls
 * DialerService.stopSession2 with the service. Progress is ignored and errors are only logged, so
 * after a failed download the contact stays pending and no hash is stored.
 */
package com.elvalio.itelmobiledialer.service

import android.util.Log
import app.chat.util.ChatUtils
import app.chat.data.ChatStore
import com.elvalio.api.fileApi.FileApiError
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener

// Stores the contact's image hash once its picture has been downloaded.
class ImageHashDownloadListener(val downloadTask: ImageHashDownloadTask) : FileDownloadListener {
    override fun onDownloadProgress(progress: Int) {

    }

    override fun onDownloadFinished(filePath: String) {
        downloadTask.service.getPendingCallIds().remove(downloadTask.contactId)

        Log.i("DialerService--Download_Pic", "Updating image hash for " + downloadTask.contactId + " CurrentHash: " + downloadTask.currentHash)

        // Both values are read here, so the background block stores the id and hash as they are at
        // this point.
        val contactId = downloadTask.contactId
        val hash = downloadTask.currentHash
        ChatUtils.runInBackground {
            ChatStore.INSTANCE.updateSubscriberKey(contactId, hash)
        }

        DialerService.stopSession2(downloadTask.service)
    }

    override fun onDownloadError(fileApiError: FileApiError) {
        Log.i("DialerService",
                "Profile picture downliad failed for " + downloadTask.contactId)
    }
}
