/*
 * Records a retry attempt for a stored message. The message found under the given nonce supplies
 * its caller id, number, content and group, and the caller id then serves as the key for the retry
 * records and for status updates. The first call for a key inserts a record with count 0 and sets
 * status 100. Each later call replaces the record with one whose count is one higher, until a
 * count of 5 is found; the record is then deleted and the status set to 404. All database work
 * runs inside the lambda passed to ChatUtils.runInBackground.
 */
package app.nonce.cache;

import android.content.Context;

import app.chat.util.ChatUtils;
import app.chat.storage.Message2;
import app.chat.storage.RetryRecord;
import app.sms.SmsMessage2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.Date;

public class NonceStore {


    public void storeNonce(Context context,String nonce,boolean isRevSMS) {
        ChatUtils.runInBackground(() -> {
            // String concatenation turns a null nonce into "null" rather than failing here.
            String messageId = nonce + "";
            Message2 message2 = AppDatabase.getInstance().messageDao().getMessage(messageId);

            String callerId = message2.callerId;
            // The message is copied into an SmsMessage2 only to read back its tag, which is the
            // caller id, and its destination, which is the number.
            SmsMessage2.SmsMessageBuilder smsBuilder = SmsMessage2.newBuilder();
            smsBuilder.messageText = message2.content;
            smsBuilder.destination = message2.number;
            smsBuilder.groupId = message2.groupId;
            smsBuilder.tag = callerId;
            SmsMessage2 smsMessage = smsBuilder.build();

            String messageID = smsMessage.tag;
            String destination = smsMessage.destination;

            boolean isInternalTagNotBlank = AppDatabase.getInstance().nonceDao().exists(messageID);

            if (isInternalTagNotBlank) {

                int count = AppDatabase.getInstance().nonceDao().getRetryCount(messageID);

                // Trace for one key: successive calls store counts 0, 1, 2, 3, 4, 5; the seventh
                // call reads 5, deletes the record and sets status 404, and a call after that
                // finds no record and starts again at 0.
                if (count >= 5) {
                    AppDatabase.getInstance().nonceDao().deleteFromRetryTable(messageID);
                    AppDatabase.getInstance().messageDao().updateStatus(messageID + "",404);
                } else {
                    // The old record is deleted before the new one with the higher count is
                    // inserted.
                    AppDatabase.getInstance().nonceDao().deleteFromRetryTable(messageID);
                    count++;
                    int retryTimeMillis = 300; //5 minute
                    // 300 * 1000 = 300000 ms, so the retry time is five minutes from now, while
                    // retryTime stores the 300.
                    Date exactRetryTime = new Date(System.currentTimeMillis() + (retryTimeMillis * 1000));

                    RetryRecord.RetryRecordBuilder retryBuilder = new RetryRecord.RetryRecordBuilder();
                    retryBuilder.callerId = messageID;
                    retryBuilder.number = destination;
                    retryBuilder.exactRetryTime = exactRetryTime;
                    retryBuilder.retryTime = retryTimeMillis;
                    // type is 1 when isRevSMS is set and 0 otherwise.
                    retryBuilder.type = isRevSMS ? 1 : 0;
                    retryBuilder.retryCount = count;
                    RetryRecord retryRecord = retryBuilder.build();
                    AppDatabase.getInstance().nonceDao().insert(retryRecord);
                }
            } else {

                int retryTimeMillis = 300; //5 minutes
                Date exactRetryTime = new Date(System.currentTimeMillis() + ((long) retryTimeMillis * 1000));

                RetryRecord.RetryRecordBuilder retryBuilder = new RetryRecord.RetryRecordBuilder();
                retryBuilder.callerId = messageID;
                retryBuilder.number = destination;
                retryBuilder.exactRetryTime = exactRetryTime;
                retryBuilder.retryTime = retryTimeMillis;
                retryBuilder.type = isRevSMS ? 1 : 0;
                retryBuilder.retryCount = 0;
                RetryRecord retryRecord = retryBuilder.build();

                AppDatabase.getInstance().nonceDao().insert(retryRecord);
                // Status 100 is set only on the first attempt; later retries leave the status
                // alone until the give-up case sets 404.
                AppDatabase.getInstance().messageDao().updateStatus(messageID + "",100);
            }
        });
    }
}
