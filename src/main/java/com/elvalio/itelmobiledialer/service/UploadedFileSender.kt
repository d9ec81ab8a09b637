/*
 * Turns the result of a finished file upload into a chat message sent over SIP, or into failure
 * handling. It first needs a SIP provider and, when the registration or publish flag is down,
 * re-registers and republishes presence. It then reads timing and reply data from the message
 * table and picks one send call: quoted edit, edit, reply quote, scheduled or plain message. A
 * non-empty recipient and the altRecipient fallback make the same choice with a true or false
 * flag. Group-picture uploads only broadcast a path, and failed uploads set status 404 and may
 * re-upload.
 */
package com.elvalio.itelmobiledialer.service

import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.UserSession
import app.chat.data.MessageRepository
import app.client.dialer.transfer.FileTransfer
import app.util.DialerUtils
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.message.IMInfo
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.util.DebugLog
import com.elvalio.material.R

/**
 * A null info selects the branches that send fileMsg and use the reply table. A non-null info
 * supplies callID, timestamp, edit count, quote fields and retry state.
 */
class UploadedFileSender(

        val service: DialerService,

        val recipient: String,

        val info: IMInfo?,

        val callId: String,

        val success: Boolean,

        val fileInfo: String,

        val fileName: String,

        val flag: Int,

        val extraData: String,

        val altRecipient: String

) : Runnable {


    /**
     * The provider check and re-registration run before any database read or send, because every
     * send below goes through the provider.
     */
    override fun run() {
        var fileMsg = ""
        // With no provider the message is only marked failed: no 404 status, toast or retry
        // follows.
        if (service.getSipProvider() == null) {
            DialerUtils.markCallFailed(info, callId)
            return
        }
        else if(service.getSipProvider() != null){
            // If either flag is false, a 60-second registration and a presence publish are sent;
            // when the dialer is closed the published status is forced to offline.
            if(!SIPProvider.registrationFlag || !SIPProvider.publishFlag){
                service.getSipProvider()!!.registration(60)
                if(service.isDialerOpen) {
                    service.getSipProvider()!!.publish(UserSession.getPresenceStatus(), UserSession.getStatusNote())
                }
                else {
                    service.getSipProvider()!!.publish("offline", UserSession.getStatusNote())
                }

                // Sending goes on after 500 ms whether or not the registration has completed.
                try {
                    //Give the registration a moment before continuing
                    Thread.sleep(500)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // When the dialer is closed, initRetryRunnable is removed and then reposted 15
                // seconds out, so repeated runs do not stack several pending copies.
                if (!service.isDialerOpen) {
                    try {
                        service.getHandler().removeCallbacks(service.initRetryRunnable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    service.getHandler().postDelayed(service.initRetryRunnable, 15 * 1000L)
                }
            }
        }

        // These three values are looked up by callId even when info is present, while the reply
        // lookup below uses info.callID; burn_time is narrowed to Short.
        val deleteTime = AppDatabase.getInstance().messageDao()!!.getDeleteTime(callId)
        var future_time = AppDatabase.getInstance().messageDao()!!.getFutureSendTime(callId)
        var burn_time = AppDatabase.getInstance().messageDao()!!.getBurnTime(callId).toShort()

        // A stored message with a non-empty qcid marks this send as a reply; that is what keeps
        // replyData!! in the reply branches from failing.
        val id = if (info == null) callId else info.callID
        var isReply = false
        val replyData = AppDatabase.getInstance().messageDao()!!.getMessage(id)
        if (replyData != null && !TextUtils.isEmpty(replyData.qcid)) {
            isReply = true
        }


        // fileMsg stays empty on failure and is only sent when info is null. Example: fileName
        // a.jpg with fileInfo caption{{}} gives sendFILE:{{{a.jpg:::::caption{{}}}}}; with empty
        // fileInfo any ::::: is removed from the name.
        if (success) {
            if (!TextUtils.isEmpty(fileInfo)) {
                fileMsg = "sendFILE:{{{" + fileName +
                        ":::::" + fileInfo + "}}}"
            } else {
                fileMsg = "sendFILE:{{{" + fileName.replace(":::::", "") + "}}}"
            }
        }

        if (recipient.isNotEmpty()) {
            // Group-picture uploads end here: the path, or FAILED, goes out as a local broadcast,
            // and no SIP send, status update or retry follows.
            if (!TextUtils.isEmpty(callId) && callId.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")) {
                val intent: Intent
                if (success) {
                    DebugLog.debug("FileName $fileName")
                    intent = Intent("com.elvalio.itelmobiledialer.messageintent")
                    intent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", fileName)
                } else {
                    intent = Intent("com.elvalio.itelmobiledialer.messageintent")
                    intent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", "FAILED")
                }

                LocalBroadcastManager.getInstance(service).sendBroadcast(intent)
                return
            }

            // time is only used by the plain send without info; the plain send with info passes
            // -1L instead.
            if (success) {
                val time = AppDatabase.getInstance().messageDao()!!.getMessage(if (info == null) callId else info.callID)!!.date.time

                // onFileUploaded runs once before the send, whichever call is chosen.
                MessageRepository.instance.onFileUploaded(if (info == null) callId else info.callID)
                // With info, every body is the file name plus a fixed caption/fileType/zipped
                // suffix, followed by MTSIMI and info.timestamp; fileInfo and fileMsg are ignored.
                if (info != null) {
                    // Tried in order: quoted edit (qcid set and editCount non-zero), plain edit,
                    // reply quote, scheduled (future_time > 0), plain. An edited reply takes the
                    // first branch and never reaches the reply check.
                    if (!TextUtils.isEmpty(info.qcid) && info.editCount != 0) {
                        // Here the quote preview comes from info.orgMsg; the reply branches take
                        // it from the stored replyData.
                        service.getSipProvider()!!.editMessageQuote(recipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                info.callID, info.timestamp,
                                info.editCount, true, flag, ByteArray(if(info.orgMsg.length < 110 || info.orgMsg.toString().startsWith("sendFILE:{{{")) info.orgMsg.toString() else info.orgMsg.toString().substring(100)), info.msgOriginator, info.qcid,
                                "", extraData, deleteTime
                        )
                    } else if (info.editCount != 0) {
                        service.getSipProvider()!!.editMessage(recipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                info.callID, info.timestamp,
                                info.editCount, true, flag, extraData, deleteTime)
                    } else if (isReply) {
                        service.getSipProvider()!!.messageQuote(recipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                true, extraData, flag,
                                ByteArray(if(replyData!!.quotePreviewContent.length < 110 || replyData.quotePreviewContent.startsWith("sendFILE:{{{")) replyData.quotePreviewContent else replyData.quotePreviewContent.substring(100)), replyData.quoteFromUser, replyData.qcid,
                                "", deleteTime
                        )
                    } else if (future_time > 0) {
                        // Scheduled sends pass burn_time and no deleteTime; every other send
                        // passes deleteTime.
                        service.getSipProvider()!!.futureMessage(recipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                future_time, true, burn_time, extraData, flag)
                    } else {
                        service.getSipProvider()!!.message(recipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                true, extraData, flag, -1L, deleteTime)
                    }
                } else {
                    // Without info there is no edit path: reply quote, then scheduled, then plain
                    // send carrying the stored time.
                    if (isReply) {
                        service.getSipProvider()!!.messageQuote(recipient, fileMsg, true, extraData, flag,
                                ByteArray(if(replyData!!.quotePreviewContent.length < 110 || replyData.quotePreviewContent.startsWith("sendFILE:{{{")) replyData.quotePreviewContent else replyData.quotePreviewContent.substring(100)), replyData.quoteFromUser, replyData.qcid,
                                "", deleteTime
                        )
                    } else if (future_time > 0) {
                        service.getSipProvider()!!.futureMessage(recipient, fileMsg, future_time, true, burn_time, extraData, flag)
                    } else {
                        service.getSipProvider()!!.message(recipient, fileMsg, true, extraData, flag, time, deleteTime)
                    }
                }
            } else {
                AppDatabase.getInstance().messageDao()!!.updateStatus(if (info == null) callId else info.callID, 404)

                if(info == null){
                    // The toast is posted through the service handler instead of being shown from
                    // this thread.
                    service.getHandler().post { Toast.makeText(service, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show() }
                }

                if (info != null) {
                    // Only messages within isInRetryLimit are uploaded again. For a group the
                    // receiver goes in the second slot and the first is empty; for a single
                    // recipient it is the reverse.
                    if (info.isInRetryLimit()) {
                        FileTransfer.upload(if (info.isGroup()) "" else info.receiver,
                                if (info.isGroup()) info.receiver else "",
                                info.filePath, "", callId, flag, info, service, service)
                    }
                }
            }
        } else {
            // With an empty recipient the same steps repeat with altRecipient as the target and
            // false instead of true in each send, and there is no group-picture check.
            if (success) {
                val time = AppDatabase.getInstance().messageDao()!!.getMessage(if (info == null) callId else info.callID)!!.date.time
                MessageRepository.instance.onFileUploaded(if (info == null) callId else info.callID)
                if (info != null) {
                    if (!TextUtils.isEmpty(info.qcid) && info.editCount != 0) {
                        service.getSipProvider()!!.editMessageQuote(altRecipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                info.callID, info.timestamp,
                                info.editCount, false, flag, ByteArray(if(info.orgMsg.length < 110 || info.orgMsg.toString().startsWith("sendFILE:{{{")) info.orgMsg.toString() else info.orgMsg.toString().substring(100)), info.msgOriginator, info.qcid,
                                "", extraData, deleteTime
                        )
                    } else if (info.editCount != 0) {
                        service.getSipProvider()!!.editMessage(altRecipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                info.callID, info.timestamp,
                                info.editCount, false, flag, extraData, deleteTime)
                    } else if (isReply) {
                        service.getSipProvider()!!.messageQuote(altRecipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                false, extraData, flag,
                                ByteArray(if(replyData!!.quotePreviewContent.length < 110 || replyData.quotePreviewContent.startsWith("sendFILE:{{{")) replyData.quotePreviewContent else replyData.quotePreviewContent.substring(100)), replyData.quoteFromUser, replyData.qcid,
                                "", deleteTime
                        )
                    } else if (future_time > 0) {
                        service.getSipProvider()!!.futureMessage(altRecipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                future_time, false, burn_time, extraData, flag)
                    } else {
                        service.getSipProvider()!!.message(altRecipient,
                                "sendFILE:{{{" + fileName + ":::::caption{{}},fileType{{text/plain}},zipped{{true}}" + "}}}" + "MTSIMI" + info.timestamp,
                                false, extraData, flag, -1L, deleteTime)
                    }
                } else {
                    if (isReply) {
                        service.getSipProvider()!!.messageQuote(altRecipient, fileMsg, false, extraData, flag,
                                ByteArray(if(replyData!!.quotePreviewContent.length < 110 || replyData.quotePreviewContent.startsWith("sendFILE:{{{")) replyData.quotePreviewContent else replyData.quotePreviewContent.substring(100)), replyData.quoteFromUser, replyData.qcid,
                                "", deleteTime
                        )
                    } else if (future_time > 0) {
                        service.getSipProvider()!!.futureMessage(altRecipient, fileMsg, future_time, false, burn_time, extraData, flag)
                    } else {
                        service.getSipProvider()!!.message(altRecipient, fileMsg, false, extraData, flag, time, deleteTime)
                    }
                }
            } else {
                AppDatabase.getInstance().messageDao()!!.updateStatus(if (info == null) callId else info.callID, 404)

                if(info == null){
                    service.getHandler().post { Toast.makeText(service, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show() }
                }

                if (info != null) {
                    if (info.isInRetryLimit()) {
                        FileTransfer.upload(if (info.isGroup()) "" else info.receiver,
                                if (info.isGroup()) info.receiver else "",
                                info.filePath, "", callId, flag, info, service, service)
                    }
                }
            }
        }
    }
}
