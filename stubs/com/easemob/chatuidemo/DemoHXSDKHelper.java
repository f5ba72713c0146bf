/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.RobotUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	private final Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();
	private final List<Activity> activityList = new ArrayList<Activity>();

	/** The stand-in's service has no robot users. */
	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	/** Keeps the chat screens that came to the front, the newest first. */
	public void pushActivity(Activity activity) {
		activityList.remove(activity);
		activityList.add(0, activity);
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
