/* Stand-in for the chat service SDK, which cannot be had here: accounts, log-in and conversations live in memory in this process. */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
