// Stand-in for com.hendraanggrian.material:collapsingtoolbarlayout-subtitle (not published where
// this build reaches): the app only holds a field of this type.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
