package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * The box the PIN is typed into: a tap on it brings up the keyboard for it.
 */
public class TypeYourPinLayout extends LinearLayout {
    public TypeYourPinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void handleClick(TypeYourPinLayout layout) {
        layout.requestFocus();
        InputMethodManager imm = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(layout, InputMethodManager.SHOW_IMPLICIT);
    }
}
