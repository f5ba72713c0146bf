/* Stand-in for the chat service SDK, which cannot be had here: accounts, log-in and conversations live in memory in this process. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
