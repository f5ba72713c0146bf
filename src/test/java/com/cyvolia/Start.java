/*
 * Runs the app from its tab screen against the in-process server and prints, rather than asserts,
 * what the first tab shows. The tab host is asked for the current tab's intent, and that tab's
 * activity is built by hand. The test then waits for the consult types to arrive from the server
 * and prints every visible non-empty text of that screen, the sizes of Home's four lists and the
 * texts of the tab bar. It checks nothing, so it passes whatever appears and fails only if a
 * screen throws.
 */
package com.cyvolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvolia.main.Home;
import com.cyvolia.main.TabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Starts the app as its launcher does, with the server stand-in, and prints what the first tab
 * shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// If another test in this process already started the server, this returns the running
		// instance.
		ApiServer.start();
		TabTest tabs = Robolectric.buildActivity(TabTest.class).setup().get();
		TabHost host = tabs.getTabHost();
		// Robolectric's TabHost starts no tab activity: do the host's part for the current tab.
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		// Only array_type is waited on, for at most 500 rounds of 20 ms; the wait ends without
		// failing, and the other three lists are printed at whatever size they have reached by
		// then.
		for (int i = 0; i < 500 && Home.array_type.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " (tab " + host.getCurrentTabTag() + ")");
		print(screen.getWindow().getDecorView());
		System.out.println("== lists from the server: " + Home.array_tradtype.size() + " industries, "
				+ Home.array_caotype.size() + " complaint types, " + Home.array_pjtype.size() + " rating categories, "
				+ Home.array_type.size() + " consult types");
		System.out.println("== tabs");
		print(tabs.findViewById(com.yhy.cyvolia.R.id.main_radio));
	}

	private static void print(View view) {
		// A view that is INVISIBLE or GONE hides its whole subtree from the output.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and contents are printed;
		// empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
