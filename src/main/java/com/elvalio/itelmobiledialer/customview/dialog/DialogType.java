package com.elvalio.itelmobiledialer.customview.dialog;

/**
 * The look of the app's dialogs: the Amber layout or the platform's default.
 */
public enum DialogType {
    Default,
    Amber
}
