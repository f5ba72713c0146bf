/*
 * Performs a GET through Json.doGet2 and returns the body text, or "" on failure.
 */
package com.cyvolia.pub;

import android.content.Context;

public class HttpHelper {
	public static String getJsonData(Context context, String url) {
		return Json.doGet2(url);
	}
}
