/*
 * Robolectric tests that drive the consultation screens against the ApiServer held in the shared
 * static `api`, reached through Json.doPost2 and Json.doGet2 and the Screens helpers. Each test
 * signs users in, creates consultations through the same endpoint Sub_ZiXun posts to (ask), and
 * has a lawyer take them (accept). It then opens activities, waits for their asynchronous loads
 * with waitFor, and checks list rows, toasts, popups and the state the server recorded. Ids,
 * statuses, lawyers and logs are read back from api.consultations after the screens act. A test
 * that swaps the static Home.array_type restores it in a finally block.
 */
package com.cyvolia;

import static com.cyvolia.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvolia.main.Home;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.mode.ZiXunList_Bean;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.user.UserCenter;
import com.cyvolia.zixun.Lawyer_Detail;
import com.cyvolia.zixun.Lawyer_List;
import com.cyvolia.zixun.MyZiXun;
import com.cyvolia.zixun.Sub_ZiXun;
import com.cyvolia.zixun.ZiXun;
import com.cyvolia.zixun.ZiXun_List;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.yhy.cyvolia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** The consultation screens: lawyers, asking, the consultation plaza, my consultations, a consultation and its chat. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	/** A consultation asked as Sub_ZiXun asks it; returns its id. */
	private static String ask(String uid, String typeId, String content) {
		// The request must come back with status "1", or the test fails here before any screen is
		// opened.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("advisoryTypeId", typeId));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("userId", uid));
		assertEquals("1", Json.jsonAnalyze(Json.doPost2(Const.Url_ZiXunSub, params), "status"));
		// The id is whichever key api.consultations yields last, so the newest consultation must
		// iterate last. An empty map would return null.
		String id = null;
		for (String key : api.consultations.keySet()) {
			id = key;
		}
		return id;
	}

	/**
	 * This is a GET with lawyerAdvisoryId, lawyerId and type=1. Later checks expect the
	 * consultation's status to become "1" and its lawyerId to be set.
	 */
	private static void accept(String zid, String lawyer) {
		assertEquals("1", Json.jsonAnalyze(Json.doGet2(Const.Url_Accpet + "lawyerAdvisoryId=" + zid + "&lawyerId=" + lawyer + "&type=1"), "status"));
	}

	private static int rows(ListView list) {
		// Footer views are counted by the adapter but are not data. An adapter count of 11 with
		// one loading footer gives 10 rows. A null adapter counts as 0, so waits can poll before
		// the list has loaded.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// Binding a fresh view with no convertView lets assertions read a row's text even when the
		// list has not laid that row out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the consultation in ZiXun_List's rows, once they are loaded. */
	private static int position(ListView list, String zid) {
		// A one-element array is used because the lambda can only capture effectively final
		// locals. It keeps -1 until a match is seen.
		int[] found = { -1 };
		// The check polls until the id appears among the data rows, so calling position also waits
		// for the list to load.
		waitFor(() -> {
			for (int i = 0; i < rows(list); i++) {
				if (((ZiXunList_Bean) list.getAdapter().getItem(i)).getLawyerAdvisoryId().equals(zid)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * The Intent is rebuilt from the server record, as a list screen would pass it to MyZiXun.
	 * With no lawyer yet (empty lawyerId), LawyerMobile is the string "null", and the name,
	 * organisation and accept time are always that string.
	 */
	private static Intent consultation(String zid) {
		ApiServer.Consultation c = api.consultations.get(zid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyZiXun.class);
		intent.putExtra("state", c.status);
		intent.putExtra("content", c.content);
		intent.putExtra("typename", "劳动纠纷");
		intent.putExtra("zid", zid);
		intent.putExtra("lawyerId", c.lawyerId);
		intent.putExtra("userId", c.userId);
		intent.putExtra("UserMobile", api.users.get(c.userId).mobile);
		intent.putExtra("LawyerMobile", c.lawyerId.isEmpty() ? "null" : api.users.get(c.lawyerId).mobile);
		intent.putExtra("lawyername", "null");
		intent.putExtra("getLawyerOrg", "null");
		intent.putExtra("AcceptTime", "null");
		return intent;
	}

	@Test
	public void lawyersTabListsLawyersAndOpensTheirDetail() {
		// The lawyer's accepting of the member's consultation gives Lawyer_Detail exactly one
		// taken consultation to list.
		String lawyer = signIn("2", "钱律师");
		String member = signIn("1", "孙");
		String zid = ask(member, "2", "工伤怎么赔");
		accept(zid, lawyer);
		Lawyer_List lawyers = open(Lawyer_List.class);
		ListView lv = lawyers.findViewById(R.id.lawyer_lv);
		int[] at = { -1 };
		waitFor(() -> {
			// Every row is scanned on each poll and the last match wins. The loop condition also
			// guards a null adapter.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (text(row(lv, i), R.id.itemlaw_tv_name).equals("钱律师")) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		assertEquals("motto", text(row(lv, at[0]), R.id.itemlaw_tv_geyan));
		assertEquals("信誉0.0", text(row(lv, at[0]), R.id.itemlaw_tv_xinyu));
		lv.performItemClick(null, at[0], at[0]);
		Lawyer_Detail detail = next(lawyers, Lawyer_Detail.class);
		assertEquals("钱律师", text(detail, R.id.lawd_tv_name));
		assertEquals("律所钱律师", text(detail, R.id.lawd_tv_lvsuo));
		ListView taken = detail.findViewById(R.id.lawd_lv);
		waitFor(() -> taken.getAdapter() != null && taken.getAdapter().getCount() == 1);
		assertEquals("工伤赔偿", text(row(taken, 0), R.id.itemlaw_tv_cate));
		// The click target is the lawzixun_ll view inside the row, not the row itself.
		row(taken, 0).findViewById(R.id.lawzixun_ll).performClick();
		ZiXun other = next(detail, ZiXun.class);
		assertEquals(Arrays.asList("工伤赔偿", "工伤怎么赔", "受理中"), Arrays.asList(text(other, R.id.zixun_tv_type),
				text(other, R.id.zixun_tv_content), text(other, R.id.zixun_tv_state)));

		signOut();
		// A fresh Lawyer_Detail is opened with the same Intent after sign-out. A tap shows the
		// login toast and starts nothing. After signInAs, the very same row view opens ZiXun, so
		// the login check runs at click time rather than when the row was bound.
		Lawyer_Detail loggedOut = open(Lawyer_Detail.class, detail.getIntent());
		ListView rowsOut = loggedOut.findViewById(R.id.lawd_lv);
		waitFor(() -> rowsOut.getAdapter() != null && rowsOut.getAdapter().getCount() == 1);
		row(rowsOut, 0).findViewById(R.id.lawzixun_ll).performClick();
		assertEquals("请您先登录", toast());
		assertNull(shadowOf(loggedOut).getNextStartedActivity());
		signInAs(member);
		row(rowsOut, 0).findViewById(R.id.lawzixun_ll).performClick();
		next(loggedOut, ZiXun.class);
	}

	@Test
	public void askALawyerFromHome() {
		String uid = signIn("1", "周");
		Home home = open(Home.class);
		// Sub_ZiXun builds its grid from Home.array_type, so Home must have loaded the four
		// categories first.
		waitFor(() -> Home.array_type.size() == 4);
		tap(home, R.id.home_subzixun);
		Sub_ZiXun sub = next(home, Sub_ZiXun.class);
		GridView grid = sub.findViewById(R.id.zixun_gd);
		waitFor(() -> grid.getChildCount() == 4);
		// Picking cell 2 turns its label white. The submit below then sends type id "3" for it.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		TextView picked = (TextView) ((android.widget.LinearLayout) grid.getChildAt(2)).getChildAt(0);
		assertEquals(Color.WHITE, picked.getCurrentTextColor());
		// Submitting with empty content only toasts and stays on the screen.
		tap(sub, R.id.subzi_btn_submit);
		assertEquals("请填写咨询内容！", toast());
		// Typing 80 characters keeps 60, and the counter shows what is left, 60 - 60 = 0.
		type(sub, R.id.subzi_edt_content, "合同".repeat(40));
		assertEquals(60, text(sub, R.id.subzi_edt_content).length());
		assertEquals("0/60", text(sub, R.id.subto_edt_contentnum));
		tap(sub, R.id.subzi_btn_submit);
		// The button with id item_popupwindows_cancel is the one that goes on to submit, as the
		// following ZiXun_List shows.
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		next(sub, ZiXun_List.class);
		ApiServer.Consultation asked = null;
		for (ApiServer.Consultation c : api.consultations.values()) {
			asked = c;
		}
		// The stored content is 30 repetitions, the 60 characters kept, and status "0" marks a new
		// consultation.
		assertEquals(Arrays.asList(uid, "3", "合同".repeat(30), "0"), Arrays.asList(asked.userId, asked.typeId, asked.content, asked.status));

		List<ComRank_Bean> loaded = Home.array_type;
		try {
			// Forty categories force the grid to scroll, to check that a selection beyond the
			// first screen is highlighted.
			Home.array_type = new ArrayList<ComRank_Bean>();
			for (int i = 0; i < 40; i++) {
				Home.array_type.add(new ComRank_Bean("1", "1", "类别" + i));
			}
			GridView many = open(Sub_ZiXun.class).findViewById(R.id.zixun_gd);
			many.setSelection(36);
			waitFor(() -> many.getFirstVisiblePosition() > 0);
			// The child index is the position minus the first visible one. For example, a first
			// visible position of 30 gives child 6.
			View cell = many.getChildAt(36 - many.getFirstVisiblePosition());
			many.performItemClick(cell, 36, 36);
			assertEquals(Color.WHITE, ((TextView) ((android.widget.LinearLayout) cell).getChildAt(0)).getCurrentTextColor());

			// With no categories, submitting valid content asks for a category instead.
			Home.array_type = new ArrayList<ComRank_Bean>();
			Sub_ZiXun none = open(Sub_ZiXun.class);
			type(none, R.id.subzi_edt_content, "合同");
			tap(none, R.id.subzi_btn_submit);
			assertEquals("请选择咨询类别！", toast());
		} finally {
			Home.array_type = loaded;
		}
	}

	@Test
	public void plazaLetsALawyerAcceptAndFiltersByCategory() {
		String member = signIn("1", "吴");
		String waiting = ask(member, "4", "社保断缴");
		// The lawyer asks a consultation of their own. The lawyer's id is read back from that
		// consultation's userId because signIn's result was passed straight to ask.
		String own = ask(signIn("2", "郑律师"), "1", "律师自己的问题");
		String lawyer = api.consultations.get(own).userId;
		Home home = open(Home.class);
		waitFor(() -> Home.array_type.size() == 4);
		tap(home, R.id.home_zixun);
		ZiXun_List plaza = next(home, ZiXun_List.class);
		assertEquals("咨询广场", text(plaza, R.id.top_title));
		ListView lv = plaza.findViewById(R.id.zixun_lv);
		View ownRow = row(lv, position(lv, own));
		// The own row still offers the apply label, but tapping it only toasts that one's own
		// consultation cannot be taken.
		assertEquals("申请", text(ownRow, R.id.itemzi_tv_state));
		ownRow.findViewById(R.id.itemzi_tv_state).performClick();
		assertEquals("不能申请自己的咨询！！", toast());

		tap(plaza, R.id.top_right);
		ListView kinds = popup().getContentView().findViewById(R.id.cao_lv);
		assertEquals("显示全部", text(row(kinds, 0), R.id.itemzi_tv_name));
		// Row 0 of the popup is the show-all entry, so position 4 is the fourth category. The
		// title button takes its name and the list reloads filtered.
		kinds.performItemClick(null, 4, 4);
		assertEquals("社保问题", text(plaza, R.id.top_right));
		// At least one row is required, since an empty list would pass the every-row check
		// vacuously.
		waitFor(() -> {
			for (int i = 0; i < rows(lv); i++) {
				if (!((ZiXunList_Bean) lv.getAdapter().getItem(i)).getTypeName().equals("社保问题")) {
					return false;
				}
			}
			return rows(lv) > 0;
		});

		View waitingRow = row(lv, position(lv, waiting));
		// Applying shows a popup with the type. Confirming records the lawyer on the server, opens
		// MyZiXun in the accepted state and finishes the plaza.
		waitingRow.findViewById(R.id.itemzi_tv_state).performClick();
		assertEquals("业务类型：社保问题", text(popup().getContentView(), R.id.item_pup_tv_leixing));
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		MyZiXun chat = next(plaza, MyZiXun.class);
		assertEquals("受理中", text(chat, R.id.zixun_tv_state));
		ApiServer.Consultation accepted = api.consultations.get(waiting);
		assertEquals(Arrays.asList("1", lawyer), Arrays.asList(accepted.status, accepted.lawyerId));
		assertTrue(plaza.isFinishing());
	}

	@Test
	public void plazaLabelsStatesAndOpensTheRightScreen() {
		String member = signIn("1", "冯");
		String lawyer = signIn("2", "陈律师");
		for (int i = 0; i < 10; i++) {
			// Ten older consultations come first, so the three checked below fill a page of ten
			// together with seven of them.
			ask(member, "3", "更早的" + i);
		}
		String[] ids = { ask(member, "1", "零"), ask(member, "1", "一"), ask(member, "1", "二") };
		accept(ids[1], lawyer);
		accept(ids[2], lawyer);
		// Closing ids[2] gives one consultation in each state: waiting, taken and finished. The
		// response is not checked.
		Json.doGet2(Const.Url_consultDefault + "lawyerAdvisoryId=" + ids[2] + "&type=1&userId=");
		// Only the waiting label differs by viewer; a lawyer sees the apply label. The colour
		// depends on the state alone.
		String[] memberLabels = { "待受理", "受理中", "受理毕" }, lawyerLabels = { "申请", "受理中", "受理毕" };
		int[] colours = { Color.parseColor("#e33434"), Color.parseColor("#339966"), Color.parseColor("#eeeeee") };
		// The second viewer is another lawyer, signed in while the array is built and before the
		// loop starts.
		for (String viewer : new String[] { member, signIn("2", "褚律师") }) {
			signInAs(viewer);
			ZiXun_List plaza = open(ZiXun_List.class);
			ListView lv = plaza.findViewById(R.id.zixun_lv);
			for (int s = 0; s < 3; s++) {
				TextView state = row(lv, position(lv, ids[s])).findViewById(R.id.itemzi_tv_state);
				assertEquals((viewer.equals(member) ? memberLabels : lawyerLabels)[s], state.getText().toString());
				assertEquals(colours[s], ((ColorDrawable) state.getBackground()).getColor());
			}
			// There are 13 consultations, but only 10 rows come at first. Right after the footer
			// scroll and the loaders, the count is still 10. It then grows to min(20, 13) = 13.
			assertEquals(10, rows(lv));
			scrollToFooter(lv);
			waitForLoaders();
			assertEquals(10, rows(lv));
			waitFor(() -> rows(lv) == Math.min(20, api.consultations.size()));
			// The same taken row opens MyZiXun for its member, but ZiXun for an unrelated lawyer,
			// and the plaza is left open.
			lv.performItemClick(null, position(lv, ids[1]), 0);
			if (viewer.equals(member)) {
				next(plaza, MyZiXun.class);
			} else {
				next(plaza, ZiXun.class);
				assertFalse(plaza.isFinishing());
			}
		}
	}

	@Test
	public void myConsultationsListsTheMembersAndTheLawyersOwn() {
		String member = signIn("1", "蒋");
		String lawyer = signIn("2", "沈律师");
		String mine = ask(member, "1", "我的"), taken = ask(signIn("1", "韩"), "1", "别人的");
		accept(taken, lawyer);
		// Home is opened only so the categories that the filter popup lists are loaded.
		open(Home.class);
		waitFor(() -> Home.array_type.size() == 4);
		for (String[] viewer : new String[][] { { member, mine }, { lawyer, taken } }) {
			signInAs(viewer[0]);
			UserCenter center = open(UserCenter.class);
			tap(center, R.id.center_ll_myzixun);
			ZiXun_List my = next(center, ZiXun_List.class);
			assertEquals("我的咨询", text(my, R.id.top_title));
			ListView lv = my.findViewById(R.id.zixun_lv);
			// The position is discarded; the call only waits until the viewer's consultation has
			// loaded.
			position(lv, viewer[1]);
			assertEquals(1, rows(lv));
			// Category 4 has none of these consultations, so the list is hidden. Category 1 shows
			// it again with its single row.
			for (int kind : new int[] { 4, 1 }) {
				tap(my, R.id.top_right);
				((ListView) popup().getContentView().findViewById(R.id.cao_lv)).performItemClick(null, kind, kind);
				waitFor(() -> lv.getVisibility() == (kind == 4 ? View.GONE : View.VISIBLE));
			}
			assertEquals(1, rows(lv));
			lv.performItemClick(null, 0, 0);
			next(my, MyZiXun.class);
		}
	}

	@Test
	public void aConsultationChatsEndsAndIsRated() {
		String member = signIn("1", "杨");
		String lawyer = signIn("2", "朱律师");
		String zid = ask(member, "1", "加班费怎么算");
		accept(zid, lawyer);

		// A controller is kept so the lawyer's screen can be paused later.
		ActivityController<MyZiXun> lawyerScreen = Robolectric.buildActivity(MyZiXun.class, consultation(zid)).setup();
		MyZiXun lawyerSide = lawyerScreen.get();
		assertEquals(View.VISIBLE, lawyerSide.findViewById(R.id.rl_bottom).getVisibility());
		// The dian2 tab swaps the detail pane for the chat pane.
		tap(lawyerSide, R.id.myzixun_ll_dian2);
		assertEquals(View.VISIBLE, lawyerSide.findViewById(R.id.myzixun_ll_jiaoliu).getVisibility());
		assertEquals(View.GONE, lawyerSide.findViewById(R.id.myzixun_ll_detail).getVisibility());
		type(lawyerSide, R.id.et_sendmessage, "按小时工资的1.5倍");
		assertEquals(View.VISIBLE, lawyerSide.findViewById(R.id.btn_send).getVisibility());
		tap(lawyerSide, R.id.btn_send);
		ListView chat = lawyerSide.findViewById(R.id.list);
		// The sent message is listed at once and the input is cleared. The server log then gains
		// it as its third entry, with a prefix.
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("", text(lawyerSide, R.id.et_sendmessage));
		waitFor(() -> api.consultations.get(zid).log.size() == 3);
		assertEquals("留言：按小时工资的1.5倍", api.consultations.get(zid).log.get(2)[1]);
		// The private listeners set of EMChatManager is read by reflection to check that pausing
		// the screen removes it.
		Set<?> listening = ReflectionHelpers.getField(EMChatManager.getInstance(), "listeners");
		lawyerScreen.pause();
		assertFalse(listening.contains(lawyerSide));

		signInAs(member);
		MyZiXun memberSide = open(MyZiXun.class, consultation(zid));
		// The member's screen already holds the lawyer's message as its first chat item.
		EMMessage received = (EMMessage) ((ListView) memberSide.findViewById(R.id.list)).getAdapter().getItem(0);
		assertEquals("按小时工资的1.5倍", received.getBody().getMessage());
		assertEquals(View.VISIBLE, memberSide.findViewById(R.id.zixun_tv_state1).getVisibility());
		tap(memberSide, R.id.zixun_tv_state1);
		assertEquals("确认结束咨询？", text(popup().getContentView(), R.id.item_pup_tv));
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		// After the end is confirmed, the server status is "2" and a rating popup replaces the
		// confirmation.
		waitFor(() -> popup().getContentView().findViewById(R.id.item_ratingbar) != null);
		assertEquals("2", api.consultations.get(zid).status);
		((RatingBar) popup().getContentView().findViewById(R.id.item_ratingbar)).setRating(4);
		// Submitting a rating of 4 moves the status to "3", stores 4.0 as the lawyer's only rating
		// and opens ZiXun_List with intype "1".
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		ZiXun_List my = next(memberSide, ZiXun_List.class);
		assertEquals("1", my.getIntent().getStringExtra("intype"));
		assertEquals("3", api.consultations.get(zid).status);
		assertEquals(Arrays.asList(4f), api.users.get(lawyer).ratings);

		MyZiXun rated = open(MyZiXun.class, consultation(zid));
		assertEquals(View.VISIBLE, rated.findViewById(R.id.myzixun_ll_pingjia).getVisibility());
		tap(rated, R.id.myzixun_ll_dian3);
		ListView log = rated.findViewById(R.id.myzixun_log_lv);
		waitFor(() -> log.getAdapter() != null);
		// The log now has five entries. Each row shows the entry's text and its first field read
		// as epoch milliseconds in local time.
		assertEquals(5, log.getAdapter().getCount());
		String[] first = api.consultations.get(zid).log.get(0);
		View entry = log.getAdapter().getView(0, null, log);
		assertEquals(first[1], text(entry, R.id.itemzi_tv_name));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(first[0]))),
				text(entry, R.id.itemzi_tv_time));
	}

	@Test
	public void aConsultationsBottomBarAndEndButtonFollowStateAndUser() {
		String member = signIn("1", "秦");
		String lawyer = signIn("2", "尤律师");
		String waiting = ask(member, "1", "等待"), open = ask(member, "1", "进行");
		accept(open, lawyer);
		signInAs(member);
		// A waiting consultation hides the bottom bar and shows a not-yet-handled message.
		MyZiXun screen = open(MyZiXun.class, consultation(waiting));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals("此订单暂未处理", text(screen, R.id.zixun_btn_statec));
		screen = open(MyZiXun.class, consultation(open));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.zixun_tv_state1).getVisibility());
		// For a member who did not ask, the bar shows but the end button does not. The same holds
		// for the lawyer.
		signInAs(signIn("1", "许"));
		screen = open(MyZiXun.class, consultation(open));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.zixun_tv_state1).getVisibility());
		signInAs(lawyer);
		screen = open(MyZiXun.class, consultation(open));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.zixun_tv_state1).getVisibility());
		// Once closed, the bar is hidden for the lawyer and the state reads finished.
		Json.doGet2(Const.Url_consultDefault + "lawyerAdvisoryId=" + open + "&type=1&userId=");
		screen = open(MyZiXun.class, consultation(open));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals("受理毕", text(screen, R.id.zixun_tv_state));
	}
}
