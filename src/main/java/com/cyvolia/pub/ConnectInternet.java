/*
 * Reports whether the device has an active, connected network. A missing connectivity service and
 * no active network both give false rather than an error.
 */
package com.cyvolia.pub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectInternet {
	/** Whether a network is connected. */
	public static boolean ConnNetJudge(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
