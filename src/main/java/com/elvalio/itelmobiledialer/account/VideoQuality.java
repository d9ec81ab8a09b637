package com.elvalio.itelmobiledialer.account;

import androidx.lifecycle.MutableLiveData;

import app.cache.Preferences;

/**
 * The video quality the user chose for calls, stored as an index into qualities (the order of
 * the settings dialog's items). The encoder picks its bit rate and frame rate from it.
 */
public class VideoQuality {

    public static final String KEY_VIDEO_QUALITY = "VIDEO_QUALITY";

    public static final String[] qualities = {"High", "Medium", "Standard", "Low"};

    public static MutableLiveData<String> qualityLiveData;

    public static MutableLiveData<String> getQualityLiveData() {
        if (qualityLiveData == null) {
            qualityLiveData = new MutableLiveData<>(qualities[Preferences.getInt(KEY_VIDEO_QUALITY, 2)]);
        }
        return qualityLiveData;
    }

    public static void setQuality(int index) {
        Preferences.putInt2(KEY_VIDEO_QUALITY, index);
        getQualityLiveData().postValue(qualities[index]);
    }
}
