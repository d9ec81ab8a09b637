/*
 * Declares one callback that receives a GUI control request; RequestType, a separate enum of call
 * kinds, is not used by that callback.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface Controllable {
	public enum ControlRequestType{
		CHANGE_GUI_TO_HIDE_KEY_PAD,
        CHANGE_GUI_TO_BALANCE_VIEW_MODE,
        CANCEL_SELECTION,
        DELETE_CONTENT,
        SWITCH_TO_FIRST_TAB,
        INVALIDATE_OPTION_MENU,
        KILL, 
        HIDE_MESSAGE_QUOTE_IN_BOTTOM_VIEW
	}

    public enum RequestType {
        AUDIO_CALL,
        VIDEO_CALL,
        PAID_CALL
    }

    public void handleControlRequest(ControlRequestType controlType);
}
