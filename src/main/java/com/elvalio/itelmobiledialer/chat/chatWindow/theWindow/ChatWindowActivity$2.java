package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission$MicrophonePermission;

public class ChatWindowActivity$2 implements AppPermissionListener {
	public final ChatWindowActivity activity;
	public ChatWindowActivity$2(final ChatWindowActivity activity) {
		super();


		this.activity = activity;
	}

	@java.lang.Override
	public void onPermissionGranted() {
		// Microphone access is requested next; the capture starts only when it is granted too
		AppPermissionListener listener = new AppPermissionListener() {
			@java.lang.Override
			public void onPermissionGranted() {
				activity.startMediaCapture("camera");
			}

			@java.lang.Override
			public void onPermissionRejected() {
			}
		};
		DangerousPermission$MicrophonePermission.getAccess(activity).requestPermission(activity, listener);
	}

	@java.lang.Override
	public void onPermissionRejected() {
	}
}
