/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.applib.controller;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
	private static HXSDKHelper instance;
	private final Notifier notifier = new Notifier();

	public static synchronized HXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/** A device's vibration, tone and notification bar are not rebuilt here. */
	public static class Notifier {
		public void viberateAndPlayTone(EMMessage message) {
		}

		public void onNewMsg(EMMessage message) {
		}
	}
}
