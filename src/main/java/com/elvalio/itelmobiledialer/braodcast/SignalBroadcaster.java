/*
 * Holds a LocalBroadcastManager reference and names the in-app signal types, one for each data set
 * that finishes loading or downloading.
 */
package com.elvalio.itelmobiledialer.braodcast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SignalBroadcaster {

    public LocalBroadcastManager localBroadcastManager;

    public enum SignalType {
        CONTACT_LOADED_IN_COMMON_DATA,
        CONTACT_LOADED,
        CALL_LOG_LOADED,
        GROUP_PROFILE_PICTURE_DOWNLOAD_FINISHED,
        SMS_LOADED
    }

}
