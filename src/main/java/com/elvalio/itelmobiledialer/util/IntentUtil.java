/*
 * Sends in-process commands as LocalBroadcastManager broadcasts, so only receivers registered with
 * the same local manager get them. Most helpers use the dialerguiintent action and tell commands
 * apart by which extra key is present. That extra holds the argument string, or an empty string
 * when there is none. sendExitIntent, sendAudioStopRequest and sendDataChanged use other actions.
 * The two enums and intentTypeNames name request and intent kinds; no method here reads them.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class IntentUtil {
    public enum RequestType {
        AUDIO_CALL,
        VIDEO_CALL,
        PAID_CALL
    }

    public enum IntentType {
        LEAVE_GROUP,
        ADD_MEMBER_TO_GROUP,
        REMOVE_MEMBER_FROM_GROUP,
        OUTGOING_MESSAGE,
        OUTGOING_FILE,
        CHANGE_GROUP_NAME,
        OUTGOING_GROUP_MESSAGE,
        OUTGOING_SMS_MESSAGE,
    }


    /**
     * Filled once in the static block, with one entry for each of the eight IntentType constants.
     * The names do not always echo the constant: OUTGOING_SMS_MESSAGE maps to "sendsms".
     */
    public static HashMap<IntentType, String> intentTypeNames = new HashMap<>();

    static {
        intentTypeNames.put(IntentType.LEAVE_GROUP, "leavegroup");
        intentTypeNames.put(IntentType.ADD_MEMBER_TO_GROUP, "addgroupmember");
        intentTypeNames.put(IntentType.OUTGOING_MESSAGE, "outgoingmessage");
        intentTypeNames.put(IntentType.OUTGOING_FILE, "outgoingfile");
        intentTypeNames.put(IntentType.CHANGE_GROUP_NAME, "changegroupname");
        intentTypeNames.put(IntentType.OUTGOING_GROUP_MESSAGE, "outgoinggroupmessage");
        intentTypeNames.put(IntentType.REMOVE_MEMBER_FROM_GROUP, "removegroupmember");
        intentTypeNames.put(IntentType.OUTGOING_SMS_MESSAGE, "sendsms");
    }

    public static void sendStartCall(Context context, String s){
        // The string s rides under the startcall key, and that key is what picks the command.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startcall", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendAccessNumberCall(Context context, String s){
        // Same action as sendStartCall; only the key startCallThroughAccessNumberCall differs.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startCallThroughAccessNumberCall", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendPaidCall(Context context, String s){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startpaidcall", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendVideoCall(Context context, String s){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startvideocall", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendImsCall(Context context, String s){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendChangeStatus(Context context){
        // The extra holds an empty string; the key alone names the command.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("changestatus", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendDataChanged(Context context){
        // Uses its own action and adds no extras, so only receivers registered for
        // async_task_loader_data_changed get it.
        Intent intent = new Intent("async_task_loader_data_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendRegistration(Context context){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("SEND_REGISTRATION", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendTransferCall(Context context, String s){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("transfercall", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses the same transfercall key as sendTransferCall, but also adds callID, so this intent
     * carries two extras.
     */
    public static void sendTransferCallWithId(Context context, String action, String callId){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("transfercall", action);
        intent.putExtra("callID",callId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendExit(Context context){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendStopSipProvider(Context context){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("stop_sipprovider", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendLogOutRequest(Context context){
        // The command is carried as the value of requesttype rather than as its own key, unlike
        // the other dialer commands here.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("requesttype", "log_out_request");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendExitIntent(Context context){
        // Both this and sendExit use the key "exit", but the actions differ, so the two reach
        // different receivers.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.exitintent").putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void sendAudioStopRequest(Context context, String path){
        // Goes on the messageintent action, with the file path as the value of AUDIO_STOP_REQUEST.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("AUDIO_STOP_REQUEST", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Asks the dialer service to fetch the balance again; the reply comes back as an
     * update_balance broadcast.
     */
    public static void requestBalance(Context context){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("getbalance", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void onCreditPurchased(Context context){
        // Here a purchase only triggers a fresh balance request.
        requestBalance(context);
    }
    public static void sendSubscribeForNumber(Context context, String number){
        // The number is the value of KEY_SEND_SUBSCRIBE_FOR_NUMBER on the dialer action.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("KEY_SEND_SUBSCRIBE_FOR_NUMBER", number);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
