/*
 * Reads and writes strings in one private preferences file named "cyvolia". Writes use commit, so
 * the value is saved before the call returns.
 */
package com.cyvolia.pub;

import android.content.Context;

/** The app's stored settings and login; a key never written reads as "". */
public class MySharedData {
	private static final String NAME = "cyvolia";

	public static void sharedata_WriteString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String sharedata_ReadString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
