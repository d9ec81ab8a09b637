/*
 * Sends SMS requests over a SIPProvider as a binary packet of type-length-value fields, and turns
 * the server's SMS replies into updates of the local message and retry tables. sendSms reads the
 * session credentials, trims the text and hands everything to a SendSmsTask thread, which saves
 * the message, builds the packet with buildSmsPacket and sends it three times. The four process
 * methods share one reply layout: two header bytes are skipped, then each field is a two-byte
 * type, a two-byte length and that many value bytes, all big-endian. Database and notifier work is
 * posted through ChatUtils.runInBackground, so it finishes after the handler returns.
 */
package app.sms;

import android.util.Log;

import app.cache.UserSession;
import app.chat.data.SmsNotifier;
import app.chat.storage.RetryRecord;
import app.chat.util.ChatUtils;
import app.config.ServerConfig;
import app.data.dao.MessageDao;
import app.data.dao.NonceDao;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.util.Date;

public class SmsProvider {
  /**
   * Set by the first getInstance call; the constructor is public, so other instances can still be
   * made.
   */
  public static SmsProvider instance;

  /**
   * Reset by sendSms but not otherwise read here; the process methods take a parameter of the same
   * name that shadows it.
   */
  public ByteArray buffer = new ByteArray(2000);
  public SIPProvider provider;
  /**
   * The last message built by a SendSmsTask, written from that task's thread.
   */
  public SmsMessage2 message;


  public SmsProvider(SIPProvider provider) {
    this.provider = provider;
  }

  /**
   * Creates the instance lazily; once it exists, the provider argument of later calls is ignored.
   */
  public static SmsProvider getInstance(SIPProvider provider) {
    if (instance == null) {
      instance = new SmsProvider(provider);
    }
    return instance;
  }

  /**
   * requestID reaches the task as its send time and ends up in the request time stamp field, while
   * tag becomes the request id field; the method returns before anything is sent.
   */
  public void sendSms(String destination, String messageText, long requestID, String groupId, String tag, boolean skipMultiNumberParsing) {
    String access_token=UserSession.getAccessToken();
    // Strips every double quote, so a token stored as "abc" with its quote marks is sent as abc.
    access_token = access_token.replaceAll("\"", "");

    // Keeps at most 1000 UTF-16 chars, e.g. a 1200-char text keeps its first 1000; the limit
    // counts chars, not encoded bytes.
    if (messageText.length() > 1000) {
      messageText = messageText.substring(0, 1000);
    }

    String appId;

    appId = ServerConfig.code;
    String session_id = UserSession.getSessionId();
    String user_id = UserSession.getUserId();
    Log.e("sending sms ", "from sms provider");
    ByteArray baAppId = new ByteArray(appId);
    ByteArray baUserId = new ByteArray(user_id);
    ByteArray baDestination = new ByteArray(destination);
    ByteArray baSessionId = new ByteArray(session_id);
    ByteArray baAccessToken = new ByteArray(access_token);
    ByteArray baMessageText = new ByteArray(messageText);
    ByteArray baTag = new ByteArray(tag);

    // A destination that encodes to zero bytes ends the call before the buffer is reset or any
    // thread starts.
    if (baDestination.length == 0) return;         // Invalid destination

    buffer.reset();
    Log.e("SMS PROVIDER ", "sendSms");
    new SendSmsTask(baAppId, baUserId, baDestination, baSessionId, baAccessToken, baMessageText, requestID, groupId, skipMultiNumberParsing, baTag).start();
  }

  /**
   * Reads the request id (type 263) and destination id (type 258) from a success reply and sets
   * status 200 on the message with that request id; message id values are only logged, and unknown
   * types are skipped.
   */
  public final void processSmsSuccessResponse(ByteArray buffer) {
    String destinationId = "";
    String tag = "";
    String status = "";

    status += "SMS Successfully sent";
    int pos = 2;   // IGNORE M_TYPE
    int length = 0;
    int r_tlv_type = 0;
    // Each field needs four header bytes, e.g. bytes 01 02 00 03 followed by abc give type 258,
    // length 3 and value abc, and pos then moves on by 7; a field whose length runs past the end
    // stops the loop and keeps what was read.
    while (pos + 4 <= buffer.length) {

      r_tlv_type = (((int) buffer.charAt(pos++) & 0x00ff) << 8);
      r_tlv_type |= ((int) buffer.charAt(pos++) & 0x00ff);
      length = (((int) buffer.charAt(pos++) & 0x00ff) << 8); // SIZE
      length |= ((int) buffer.charAt(pos++) & 0x00ff);
      if (length > buffer.length - pos) {
        break;
      }

      // Decodes the value bytes with the platform default charset, starting from the buffer's
      // array offset.
      String value = new String(buffer.arr, buffer.offset + pos, length);
      pos += length;

      switch (r_tlv_type) {
        case 258: // destination id
          Log.v("SMSProvider", "processSMSSuccessResponse DESTINATION_ID: " + value);
          destinationId = value;
          break;

        case 263: // request id
          Log.d("SMSProvider", "processSMSSuccessResponse REQUEST_ID: 263");
          tag = value;
          break;

        case 1050: // message id
          Log.v("SMSProvider", "processSMSSuccessResponse MESSAGE_ID: " + value);
          break;
      }

    }


    // A comma in the request id takes this path: status 200 is set and a balance message is sent
    // only if the row is not already 200, so a repeated success reply sends no second balance
    // message.
    if (tag.contains(",")) {
      String finalTag = tag;
      ChatUtils.runInBackground(() -> {
        MessageDao messageDatabase = AppDatabase.getInstance().messageDao();
        boolean flag = messageDatabase.getStatus(finalTag) == 200;
        if (!flag) {
          messageDatabase.updateStatus(finalTag + "", 200);
          provider.sendBalanceMessage();
        } else {
          Log.e("sms", " already added.No need to send");
        }
      });

    } else {
      // Without a comma, status 200 is set every time and no balance message is sent.
      String finalTag1 = tag;
      ChatUtils.runInBackground(() -> {
        MessageDao messageDatabase = AppDatabase.getInstance().messageDao();
        messageDatabase.updateStatus(finalTag1 + "", 200);
      });
    }
    if (destinationId.length() > 0) {
      status += " to " + destinationId;
    }
    if (SIPProvider.DEBUG) {
      Log.v("SMSProvider", "SMS Response: request_id: " + tag + " destination: " + destinationId + " status: " + true);
    }
  }

  /**
   * Parses a failure reply and schedules a retry; all parsing runs on the background thread, so
   * the buffer is read after this method has returned.
   */
  public final void processSmsFailedResponse(ByteArray buffer) {

    ChatUtils.runInBackground(() -> {
      String destinationId = "";
      String tag = "";
      String status = "";
      boolean isSms = false;
      status += "SMS Could not be sent";
      int pos = 2;   // IGNORE M_TYPE
      int length = 0;
      int r_tlv_type = 0;
      while (pos + 4 <= buffer.length) {

        r_tlv_type = (((int) buffer.charAt(pos++) & 0x00ff) << 8);
        r_tlv_type |= ((int) buffer.charAt(pos++) & 0x00ff);
        length = (((int) buffer.charAt(pos++) & 0x00ff) << 8); // SIZE
        length |= ((int) buffer.charAt(pos++) & 0x00ff);
        if (length > buffer.length - pos) {
          break;
        }

        String value = new String(buffer.arr, buffer.offset + pos, length);
        pos += length;

        switch (r_tlv_type) {
          case 258: // destination id
            Log.v("SMSProvider", "processSMSFailedResponse DESTINATION_ID: " + value);
            destinationId = value;
            break;

          case 263: // request id
            Log.v("SMSProvider", "processSMSFailedResponse REQUEST_ID: " + value);
            tag = value;

            break;

          case 1050: // message id
            Log.v("SMSProvider", "processSMSFailedResponse MESSAGE_ID: " + value);
            break;

          case 1111: // failure reason
            Log.v("SMSProvider", "processSMSFailedResponse FAILURE_REASON: " + value);
            break;

        }

      }

      // The retry number defaults to the destination id; for a request id with a comma it is
      // looked up from the message table instead, and the retry record gets type 1 rather than 0.
      String publicMessageId = destinationId;
      if (tag.contains(",")) {
        isSms = true;
        tag = tag + "";
        publicMessageId = AppDatabase.getInstance().messageDao().getNumber(tag);
      }

      // A request id that has a retry record gets a new one with the count raised by one until the
      // count reaches 5; one without a record starts at count 0 with status 100. Traced: failures
      // one to six leave counts 0 to 5, and the seventh deletes the record and sets status 404.
      NonceDao nonceDao = AppDatabase.getInstance().nonceDao();
      boolean result = nonceDao.exists(tag);
      if (result == true) {
        int finalpos = nonceDao.getRetryCount(tag);
        int retryCount = finalpos;
        if (finalpos >= 5) {
          NonceDao nDao = AppDatabase.getInstance().nonceDao();
          nDao.deleteFromRetryTable(tag);
          tag = tag + "";
          AppDatabase.getInstance().messageDao().updateStatus(tag, 404);
        } else {
          NonceDao nDao = AppDatabase.getInstance().nonceDao();
          // The old record is deleted before the new one is inserted, so this path leaves one
          // record for the request id.
          nDao.deleteFromRetryTable(tag);
          int retryTime = 300;// 5 mins

          // Due 300 s from now; 300 * 1000 = 300000 ms fits easily in an int.
          Date exactRetryTime = new Date(System.currentTimeMillis() + (retryTime * 1000));
          int type = 0;
          if (isSms) {
            type = 1;
          }
          RetryRecord retryRecord1 = new RetryRecord.RetryRecordBuilder()
                  .setCallerId(tag)
                  .setNumber(publicMessageId)
                  .setExactRetryTime(exactRetryTime)
                  .setRetryTime(retryTime)
                  .setType(type)
                  .setRetryCount(retryCount + 1)
                  .build();
          AppDatabase.getInstance().nonceDao().insert(retryRecord1);
        }
      } else {
        int retryTime = 300;// 5 mins

        Date exactRetryTime = new Date(System.currentTimeMillis() + (retryTime * 1000));
        int type = 0;
        if (isSms) {
          type = 1;
        }
        RetryRecord retryRecord1 = new RetryRecord.RetryRecordBuilder()
                .setCallerId(tag)
                .setNumber(publicMessageId)
                .setExactRetryTime(exactRetryTime)
                .setRetryTime(retryTime)
                .setType(type)
                .setRetryCount(0)
                .build();
        AppDatabase.getInstance().nonceDao().insert(retryRecord1);
        tag = tag + "";
        // Status 100 is set only on the first failure; later failures leave the status alone until
        // 404.
        AppDatabase.getInstance().messageDao().updateStatus(tag, 100);
      }


      if (destinationId.length() > 0) {
        status += " to " + destinationId;
      }
      Log.e(" toNumberres", status + " requestood: " + tag);
      if (SIPProvider.DEBUG) {
        Log.v("SMSProvider", "SMS Response: request_id: " + tag + " destination: " + destinationId + " status: " + false);
      }
    });


  }

  /**
   * Handles the reply to a send. A task status (type 300) of exactly "1" marks the message id as
   * sent, while a request id with no task status field links the local request id to the server's
   * message id; any other combination is ignored.
   */
  public final void processSmsResponse(ByteArray buffer) {
    int pos = 2;   // IGNORE M_TYPE
    int length = 0;
    int r_tlv_type = 0;
    String requestId = "";
    String messageId = "";
    String responseStatus = "";
    while (pos + 4 <= buffer.length) {

      r_tlv_type = (((int) buffer.charAt(pos++) & 0x00ff) << 8);
      r_tlv_type |= ((int) buffer.charAt(pos++) & 0x00ff);
      length = (((int) buffer.charAt(pos++) & 0x00ff) << 8); // SIZE
      length |= ((int) buffer.charAt(pos++) & 0x00ff);
      if (length > buffer.length - pos) {
        break;
      }

      String value = new String(buffer.arr, buffer.offset + pos, length);
      pos += length;

      switch (r_tlv_type) {
        case 258: // destination id
          if (SIPProvider.DEBUG) {
            Log.v("SMSProvider", "processSMSResponse DESTINATION_ID: " + value);
          }

          break;

        case 263: // request id
          if (SIPProvider.DEBUG) {
            Log.v("SMSProvider", " processSMSResponse REQUEST_ID: " + value);
          }
          requestId = value;

          break;

        case 1050: // message id
          if (SIPProvider.DEBUG) {
            Log.v("SMSProvider", "processSMSResponse MESSAGE_ID: " + value);
          }
          messageId = value;
          break;

        case 300: // task status
          if (SIPProvider.DEBUG) {
            Log.v("SMSProvider", "processSMSResponse TASK_STATUS: " + value);
          }
          responseStatus = value;
          break;
      }

    }

    // Compares text, so a status of "01" does not count as sent.
    if (responseStatus.equals(Integer.toString(1))) {
      String finalMessageId = messageId;
      ChatUtils.runInBackground(() -> {
        MessageDao messageDatabase = AppDatabase.getInstance().messageDao();
        messageDatabase.markSmsSent(finalMessageId);
      });
    } else if (requestId.length() > 0 && responseStatus.length() == 0) {
      Log.e(" sms", "received messageid " + requestId + "  " + messageId);
      String finalRequestId = requestId;
      String finalMessageId1 = messageId;
      ChatUtils.runInBackground(() -> SmsNotifier.instance.updateMessageId(finalRequestId, finalMessageId1));
    }
  }

  /**
   * Handles a delivery status reply that carries a message id (type 1050) and a numeric status
   * (type 1051). It passes both to SmsNotifier, and on status 1 it also sends a balance message on
   * the calling thread.
   */
  public final void processSmsStatusResponse(ByteArray buffer) {
    int pos = 2;   // IGNORE M_TYPE
    int length = 0;
    int r_tlv_type = 0;
    String messageId = "";
    String responseStatus = "";
    int statusCode = 100;
    while (pos + 4 <= buffer.length) {

      r_tlv_type = (((int) buffer.charAt(pos++) & 0x00ff) << 8);
      r_tlv_type |= ((int) buffer.charAt(pos++) & 0x00ff);
      length = (((int) buffer.charAt(pos++) & 0x00ff) << 8); // SIZE
      length |= ((int) buffer.charAt(pos++) & 0x00ff);
      if (length > buffer.length - pos) {
        break;
      }

      String value = new String(buffer.arr, buffer.offset + pos, length);
      pos += length;

      switch (r_tlv_type) {
        case 1051: // sms status
          Log.v("SMSProvider", "processSMSResponse SMS_STATUS: " + value);
          responseStatus = value;
          break;

        case 1050: // message id
          Log.v("SMSProvider", "processSMSResponse MESSAGE_ID: " + value);
          messageId = value;

          break;
      }

    }

    // A missing or non-numeric status makes parseInt throw, and the exception is only printed, so
    // statusCode stays 100; e.g. an empty status gives 100.
    try {
      statusCode = Integer.parseInt(responseStatus);
    } catch (Exception e) {

      e.printStackTrace();
    }

    String finalMessageId = messageId;
    int finalStatusCode = statusCode;
    // Runs even when no message id field was read, passing the empty string.
    ChatUtils.runInBackground(() -> SmsNotifier.instance.updateMessageStatus(finalMessageId, finalStatusCode));
    if (statusCode == 1) {
      provider.sendBalanceMessage();
    }
  }

  /**
   * Writes a version byte 1, a type byte 1 and two length bytes, then fields each made of byte 1,
   * a field number, a two-byte big-endian length and the value. Fields go in this order: app id,
   * user id, session id when SMS auth is on, token, destination, text, request id, then the local
   * and request time stamps.
   */
  public final void buildSmsPacket(ByteArray message2, ByteArray id, ByteArray userId, ByteArray destination, ByteArray sessionId, ByteArray accessToken, ByteArray text, ByteArray tag, long localTimeStamp, long requestTimeStamp) {
    Log.e("toNumber", destination.toString());
    message2.appendByte(1);     // Version
    message2.appendByte(1);     // SMS request

    // Placeholder for the body length, filled in at the end once the size is known.
    message2.appendByte(0).appendByte(0);     // Length

    message2.appendByte(1);
    message2.appendByte(4);     // App id
    // Only the low 16 bits of a length are written, so a value longer than 65535 bytes gets a
    // wrapped length.
    message2.appendByte((id.length >> 8) & 0xff);
    message2.appendByte(id.length & 0xff);
    message2.append(id);

    message2.appendByte(1);
    message2.appendByte(5);     // User id
    message2.appendByte((userId.length >> 8) & 0xff);
    message2.appendByte(userId.length & 0xff);
    message2.append(userId);
    boolean enabled = DialerService.isSmsAuthEnabled2();

    if (enabled) {
      message2.appendByte(1);
      message2.appendByte(10);     // Session id
      message2.appendByte((sessionId.length >> 8) & 0xff);
      message2.appendByte(sessionId.length & 0xff);
      message2.append(sessionId);
    }

    // Token, the user id stands in when no token is set
    if (accessToken.length == 0) {
      message2.appendByte(1);
      message2.appendByte(6);
      message2.appendByte((userId.length >> 8) & 0xff);
      message2.appendByte(userId.length & 0xff);
      message2.append(userId);
    } else {
      message2.appendByte(1);
      message2.appendByte(6);
      message2.appendByte((accessToken.length >> 8) & 0xff);
      message2.appendByte(accessToken.length & 0xff);
      message2.append(accessToken);
    }

    message2.appendByte(1);
    message2.appendByte(2);     // Destination id
    message2.appendByte((destination.length >> 8) & 0xff);
    message2.appendByte(destination.length & 0xff);
    message2.append(destination);

    message2.appendByte(1);
    message2.appendByte(3);     // Message text
    message2.appendByte((text.length >> 8) & 0xff);
    message2.appendByte(text.length & 0xff);
    message2.append(text);

    message2.appendByte(1);
    message2.appendByte(7);     // Request id
    message2.appendByte((tag.length >> 8) & 0xff);
    message2.appendByte(tag.length & 0xff);
    message2.append(tag);

    message2.appendByte(1);
    message2.appendByte(15);     // Local time stamp
    // Time stamps go as decimal text, e.g. 12345 is written as five digit characters with length
    // bytes 00 05.
    ByteArray time = new ByteArray(Long.toString(localTimeStamp));
    message2.appendByte((time.length >> 8) & 0xff);
    message2.appendByte(time.length & 0xff);
    message2.append(time);

    message2.appendByte(1);
    message2.appendByte(14);     // Request time stamp
    time = new ByteArray(Long.toString(requestTimeStamp));
    message2.appendByte((time.length >> 8) & 0xff);
    message2.appendByte(time.length & 0xff);
    message2.append(time);

    // Patches indexes 2 and 3 directly, so message2 must be empty on entry; the length excludes
    // the four header bytes, e.g. a 300-byte packet stores 296 as 01 28.
    message2.arr[2] = (byte) (((message2.length - 4) >> 8) & 0xff);
    message2.arr[3] = (byte) ((message2.length - 4) & 0xff);
  }


  /**
   * Carries one send off the caller's thread; sendTime holds the requestID from sendSms and
   * requestId holds the tag bytes.
   */
  private class SendSmsTask extends Thread {
    long sendTime;
    ByteArray destination;
    ByteArray text;
    ByteArray appId;
    ByteArray userId;
    ByteArray sessionId;
    ByteArray token;
    ByteArray requestId;
    String groupId;
    boolean skipParsing;

    SendSmsTask(ByteArray appId, ByteArray userId, ByteArray destination, ByteArray sessionId, ByteArray token, ByteArray text, long sendTime, String groupId, boolean skipParsing, ByteArray requestId) {
      super();

      this.destination = destination;
      this.text = text;
      this.appId = appId;
      this.userId = userId;
      this.sessionId = sessionId;
      this.token = token;
      this.sendTime = sendTime;
      this.groupId = groupId;
      this.skipParsing = skipParsing;
      this.requestId = requestId;
    }

    @Override
    public void run() {
      // Saved with status 100 and the current time, which is also sent as the packet's local time
      // stamp.
      final SmsMessage2 message = SmsMessage2.newBuilder()
              .setDestination(destination.toString())
              .setTimestamp(System.currentTimeMillis())
              .setMessageText(text.toString())
              .setStatus((short) 100)
              .setTag(requestId.toString())
              .setRequestId(sendTime)
              .setGroupId(groupId)
              .build();

      // Both branches store the same wrapped text, e.g. destination 123 and text hi give
      // _SMS_INFO_{{123}:::{hi}}; the packet itself still carries the plain text.
      if (groupId != "" && groupId != null) {
        message.messageText = "_SMS_INFO_{{" + message.destination + "}:::{" + text.toString() + "}}";
      } else {
        message.messageText = "_SMS_INFO_{{" + message.destination + "}:::{" + text.toString() + "}}";
      }
      SmsProvider.this.message = message;
      ChatUtils.runInBackground(() -> SmsNotifier.instance.saveMessage(message));

      Log.d("SendingSMS", "GroupID: " + groupId + " number: ");
      // Only a trailing-comma form is rewritten. "123," splits into one piece because String.split
      // drops trailing empty strings, so it becomes 123, while "123,456" splits into two and is
      // sent unchanged.
      if (!skipParsing && destination != null && destination.toString().length() != 0 && destination.toString().contains(",")) {
        if (destination.toString().split(",").length == 1) {
          Log.d("SendingSMS", this.toString() + " parsing");
          String parsedNumber = destination.toString().split(",")[0];
          // Changes only the destination used in the packet; the saved message keeps the original
          // string.
          destination = new ByteArray(parsedNumber.getBytes());
        }
      }

      ByteArray packet = new ByteArray(2000);
      buildSmsPacket(packet, appId, userId, destination, sessionId, token, text, requestId, message.timestamp, sendTime);

      if (SIPProvider.DEBUG) {
        Log.d("SMSProvider", groupId + " " + text.toString() + " " + destination.toString());
      }
      // The packet carries the session id and token, so only its size is logged
      if (SIPProvider.DEBUG) {
        Log.d("SMSProvider", "Send SMS packet: " + packet.length);
      }
      if (SIPProvider.DEBUG) {
        Log.d("SMSProvider", "SMS SEND: request_id: " + requestId + " destinaton: " + destination + " Message: " + text);
      }

      // Sends the packet three times, each as a fresh copy, and sleeps one second after every send
      // including the last, so the thread lives about three seconds; an interrupted sleep is
      // printed and the loop goes on.
      for (int i = 0; i < 3; i++) {
        final ByteArray pkt = new ByteArray(2000);
        pkt.copy(packet);
        provider.sendSMSPacket(pkt);

        try {
          Thread.sleep(1000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
