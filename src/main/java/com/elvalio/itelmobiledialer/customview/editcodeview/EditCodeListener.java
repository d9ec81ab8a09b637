package com.elvalio.itelmobiledialer.customview.editcodeview;

/**
 * Told the code once all its digits are typed.
 */
public interface EditCodeListener {
    void onCodeReady(String code);
}
