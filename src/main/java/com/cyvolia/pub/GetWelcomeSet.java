/*
 * Starts a background GET and stores the answer's version and imageUrl under the keys "version"
 * and "welcomeImage", only when its status is "1". Any other answer, including a failed request,
 * leaves both stored values unchanged. getImageUrlData returns at once, before the request
 * completes.
 */
package com.cyvolia.pub;

import android.content.Context;

/** Fetches the current version and the welcome image's address, and stores both. */
public class GetWelcomeSet {
	private Context context;

	public GetWelcomeSet(Context context) {
		this.context = context;
	}

	public void getImageUrlData(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = Json.doGet2(url);
				if (Json.jsonAnalyze(json, "status").equals("1")) {
					MySharedData.sharedata_WriteString(context, "version", Json.jsonAnalyze(json, "version"));
					MySharedData.sharedata_WriteString(context, "welcomeImage", Json.jsonAnalyze(json, "imageUrl"));
				}
			}
		}).start();
	}
}
