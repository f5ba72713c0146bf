/*
 * Shared helpers for the screen tests. Loading the class starts the in-process server once, so
 * every test in a run works against the same users, companies and consultations. Screens are built
 * through Robolectric with setup, and results that worker threads post to the paused main looper
 * are reached by letting that looper run in waitFor. signIn registers an account on the server and
 * on the chat service and then stores the login keys, so a test signs in before it opens a screen
 * that reads the current user.
 */
package com.cyvolia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;
import com.easemob.chat.EMChatManager;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** Test helpers: the server stand-in, waiting for worker threads, opening screens, signing in. */
public class Screens {
	/**
	 * One server for every test in the process; tests read accounts straight from its users map,
	 * as signInAs does.
	 */
	static final ApiServer api;
	/**
	 * Counter behind newMobile; it is static, so it keeps rising across all tests of one run.
	 */
	private static int mobiles = 0;

	static {
		// If the server cannot start, the class fails to initialize: first use raises
		// ExceptionInInitializerError wrapping this exception, and any later use raises
		// NoClassDefFoundError.
		try {
			api = ApiServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets time pass on the main looper until the condition holds (worker threads post to it). */
	static void waitFor(BooleanSupplier condition) {
		// Up to 500 rounds: each advances the main looper's clock by 20 ms, running whatever has
		// come due, then sleeps 20 ms of real time so worker threads can post. The wait therefore
		// gives up after about ten seconds of sleeping, and the condition is first checked after
		// one idle, not before.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			sleep();
		}
		fail("timed out");
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits, without running the main looper, until no list loader runs: its rows wait in a message. */
	static void waitForLoaders() {
		// Polls every 20 ms for at most 500 rounds, then returns without failing, so a loader
		// still running after about ten seconds goes unreported. The rows stay queued until the
		// looper is run afterwards, for example through waitFor.
		for (int i = 0; i < 500 && loading(); i++) {
			sleep();
		}
	}

	private static boolean loading() {
		// A loader is found by its stack: any live thread currently inside run of a nested class
		// whose name ends in GetMessageThread, from any screen. A loader that has left run but
		// whose message is still queued no longer counts.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().endsWith("$GetMessageThread") && frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the screen comes back
		// already showing, with its onCreate work started.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Waits for the screen that the given one starts, and opens it as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-slot array, because the lambda may only assign through an effectively final
		// reference. getNextStartedActivity removes the intent from the queue, so each started
		// screen is seen only once.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Compares class names, so if the screen starts a different screen the test fails and
		// names the one that was started.
		if (!started[0].getComponent().getClassName().equals(expected.getName())) {
			fail("started " + started[0].getComponent().getClassName());
		}
		return open(expected, started[0]);
	}

	/** Scrolling stops with the footer as the last visible row. */
	static void scrollToFooter(ListView list) {
		// Reads through the private field the listener that the screen registered on the list,
		// since ListView offers no getter for it.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Only the scroll-state callback is made, with the idle state and a new, empty ListView as
		// its view argument, so a listener that reads positions from that argument sees none.
		// onScroll is never called.
		listener.onScrollStateChanged(new ListView(list.getContext()), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow shownPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static PopupWindow popup() {
		assertNotNull(shownPopup());
		return shownPopup();
	}

	static String newMobile() {
		// The counter plus the last three digits of nanoTime times 10000, zero-padded to eight
		// digits after 139. For example, call 1 with nanoTime ending in 437 gives 1 + 4370000 =
		// 4370001, so the number is "13904370001".
		return String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 10000);
	}

	/** An account on the server and the chat service, signed in as Login stores it; "2" makes a lawyer. */
	static String signIn(String userType, String name) {
		String mobile = newMobile();
		// The server keeps the MD5 of "pw" as this account's password. If registration fails, uid
		// reads as "", editUser then fails, and the chat step throws because an empty user name is
		// refused.
		String uid = Json.jsonAnalyze(Json.doGet2(Const.Url_Regist + "mobile=" + mobile + "&passWord=" + Json.MD5("pw")), "uid");
		Json.doGet2(Const.Url_EdtUserInfo + "mobile=" + mobile + "&trueName=" + URLEncoder.encode(name) + "&userId=" + uid + "&userType="
				+ userType + "&lawyerOrg=" + URLEncoder.encode("律所" + name) + "&motto=motto");
		try {
			// The chat account is named by the server uid and has the plain password "pw", which
			// is what signInAs logs in with. A uid that already has a chat account throws here,
			// and that ends the test.
			EMChatManager.getInstance().createAccountOnServer(uid, "pw");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		signInAs(uid);
		return uid;
	}

	static void signOut() {
		// Clears only the stored uid; the mobile, name and type keys stay, and the chat service
		// stays logged in.
		MySharedData.sharedata_WriteString(RuntimeEnvironment.getApplication(), "uid", "");
	}

	/** Stores the login of an account that exists, as Login does. */
	static void signInAs(String uid) {
		Context app = RuntimeEnvironment.getApplication();
		// The uid must exist on the in-process server. An unknown uid leaves u null, and the
		// mobile write throws NullPointerException after the uid has already been stored.
		ApiServer.User u = api.users.get(uid);
		MySharedData.sharedata_WriteString(app, "uid", uid);
		MySharedData.sharedata_WriteString(app, "mobile", u.mobile);
		MySharedData.sharedata_WriteString(app, "trueName", u.trueName);
		MySharedData.sharedata_WriteString(app, "userType", u.userType);
		// Logs in to the chat service with "pw". If the account was not created with that
		// password, onError fails the test on the thread that runs the callback.
		EMChatManager.getInstance().login(uid, "pw", new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				fail(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}
}
