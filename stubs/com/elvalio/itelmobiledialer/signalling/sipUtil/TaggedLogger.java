// Stand-in for the SIP stack's logger (com.elvalio.itelmobiledialer.signalling, not published): logcat
// lines under one tag.
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.util.Log;

public class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, String.valueOf(message));
    }

}
