/*
 * Eager singleton holding a stack of activities. getAppManager always returns the same instance.
 * addActivity pushes onto the top in call order and keeps a reference to each activity.
 */
package com.cyvolia.pub;

import android.app.Activity;

import java.util.Stack;

/** Keeps the screens the app opened, in order. */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
