package com.elvalio.itelmobiledialer.wrappres;

public enum IntentUtil$RequestType {
    AUDIO_CALL,
    VIDEO_CALL,
    PAID_CALL
}
