/*
 * When the account's own picture finishes downloading, removes the account name from the service's
 * pending-call ids, broadcasts an image_updated intent through MediaFileManager's broadcast
 * manager, and adds the name to the updated-id sets of the contact picker and member selection
 * screens. It then sends a dialpad info-update success broadcast and stores the task's picture
 * hash under "mypichash". A failure to store the hash is only printed, and download errors are
 * only logged.
 */
package com.elvalio.itelmobiledialer.service

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.Preferences
import app.ui2.ContactPickerDialog
import app.download.files.MediaFileManager
import com.elvalio.api.fileApi.FileApiError
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener
import com.elvalio.itelmobiledialer.ims.ChatMemberSelectionActivity

class ProfilePicDownloadListener(val downloadTask: ProfilePicDownloadTask) : FileDownloadListener {

    override fun onDownloadProgress(progress: Int) {

    }

    override fun onDownloadFinished(filePath: String) {
        downloadTask.service.getPendingCallIds().remove(downloadTask.service.getAccountName())

        val mediaFileManager = MediaFileManager(downloadTask.service)
        val accountName = downloadTask.service.getAccountName()
        mediaFileManager.broadcastManager.sendBroadcast(
                Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("image_updated", accountName))

        ContactPickerDialog.selectedIds.add(accountName)
        ChatMemberSelectionActivity.imageUpdatedNumbers.add(accountName)

        // Only this broadcast is skipped for a null name; the earlier broadcast and both set
        // additions still run with null.
        if (accountName != null) {
            LocalBroadcastManager.getInstance(mediaFileManager.context).sendBroadcast(
                    Intent("com.elvalio.dialer.dialpad_intent_filter")
                            .putExtra("com.elvalio.itelmobiledialer.message.update_info_status", "info_update_success"))
        }

        try {
            Preferences.putStringRaw("mypichash", downloadTask.pictureHash)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDownloadError(fileApiError: FileApiError) {
        Log.i("DialerService",
                "Profile picture downliad failed for " + downloadTask.service.getAccountName())
    }
}
