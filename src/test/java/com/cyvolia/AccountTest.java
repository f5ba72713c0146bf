/*
 * Robolectric tests that drive the account screens through their views against the test server
 * object api. After each flow, the tests check api's users and suggestions. Helpers from Screens
 * open screens, tap, type, poll and read toasts and popups. signIn returns the uid of a user that
 * the tests then find in api.users and treat as logged in. The flows follow the app's own order:
 * register, complete the profile, log in, then use the user centre.
 */
package com.cyvolia;

import static com.cyvolia.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.cyvolia.main.TabTest;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;
import com.cyvolia.user.About;
import com.cyvolia.user.FindPsd;
import com.cyvolia.user.KeFu;
import com.cyvolia.user.Login;
import com.cyvolia.user.Regist;
import com.cyvolia.user.UserCenter;
import com.cyvolia.user.UserInfoA;
import com.cyvolia.user.WeiXin;
import com.cyvolia.user.XieYi;
import com.cyvolia.zixun.ZiXun_List;
import com.easemob.chat.EMChatManager;
import com.nobeg.util.Code;
import com.yhy.cyvolia.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** The account screens: start and tabs, register, profile, log in, user centre, feedback, static pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right, bottom).
	 * The shadow reports the resource it was created from, which tells the selected icon from the
	 * plain one.
	 */
	private static int icon(RadioButton button) {
		Drawable top = button.getCompoundDrawables()[1];
		return shadowOf(top).getCreatedFromResId();
	}

	@Test
	public void startShowsFourTabsAndTheRadioButtonsSwitchThem() {
		TabTest tabs = open(TabTest.class);
		TabHost host = tabs.getTabHost();
		assertEquals("tab0", host.getCurrentTabTag());
		String[] screens = { "Home", "Lawyer_List", "WeiXin", "UserCenter" };
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		int[] on = { R.drawable.dh_1select, R.drawable.dh_2select, R.drawable.dh_3select, R.drawable.dh_4select };
		int font1 = tabs.getResources().getColor(R.color.font1), font2 = tabs.getResources().getColor(R.color.font2);
		// Taps in the order 2, 1, 3, 0, so each tab is entered from a different one and the test
		// ends back on the first tab. After each tap, only the chosen button has font1 and its
		// selected icon.
		for (int t : new int[] { 2, 1, 3, 0 }) {
			tap(tabs, buttons[t]);
			assertEquals("tab" + t, host.getCurrentTabTag());
			// The tab's content intent names the screen class. It is matched by suffix so the
			// package does not matter.
			Intent content = shadowOf(shadowOf(host).getSpecByTag("tab" + t)).getContentAsIntent();
			assertTrue(content.getComponent().getClassName().endsWith(screens[t]));
			for (int b = 0; b < 4; b++) {
				RadioButton button = tabs.findViewById(buttons[b]);
				assertEquals(b == t ? font1 : font2, button.getCurrentTextColor());
				assertEquals(b == t, icon(button) == on[b]);
			}
		}
		// The version is stored by a background fetch, so the test polls rather than reading it
		// once.
		waitFor(() -> MySharedData.sharedata_ReadString(tabs, "version").equals("1.0"));
	}

	@Test
	public void registerAsMemberFromTheUserCentre() {
		UserCenter center = open(UserCenter.class);
		// Logged out, the account line invites the user to log in.
		assertEquals("立即登录", text(center, R.id.center_tv_account));
		tap(center, R.id.center_ll_info);
		Login login = next(center, Login.class);
		tap(login, R.id.login_tv_regist);
		Regist regist = next(login, Regist.class);
		tap(regist, R.id.regist_tv_xieyi);
		assertEquals("用户协议", text(next(regist, XieYi.class), R.id.top_title));

		String mobile = newMobile();
		((CheckBox) regist.findViewById(R.id.regist_check)).setChecked(true);
		type(regist, R.id.regist_edt_name, mobile);
		type(regist, R.id.regist_edt_psd, "secret");
		type(regist, R.id.regist_edt_psdagain, "secret");
		// The form checks the captcha against whatever Code currently holds, so reading it here
		// types the right answer.
		type(regist, R.id.regist_edt_yan, Code.getInstance().getCode());
		tap(regist, R.id.regist_btn);
		waitFor(() -> shownPopup() != null);
		assertEquals("请选择角色", text(popup().getContentView(), R.id.item_pup_tv));
		View roles = popup().getContentView();
		assertEquals("会员", text(roles, R.id.item_popupwindows_cancel));
		// The cancel-styled button carries the 会员 role, so clicking it picks that role and
		// continues to the profile screen.
		roles.findViewById(R.id.item_popupwindows_cancel).performClick();
		UserInfoA info = next(regist, UserInfoA.class);
		assertEquals(mobile, text(info, R.id.userinfo_tv_phone));
		assertEquals("会员", text(info, R.id.userinfo_tv_juese));

		String uid = null;
		for (ApiServer.User u : api.users.values()) {
			if (u.mobile.equals(mobile)) {
				uid = u.uid;
				// The server must hold the MD5 hex of the password, not the text that was typed.
				assertEquals(Json.MD5("secret"), u.password);
			}
		}
		assertNotNull(uid);
		// A one-element array lets the callback report success, because a lambda can capture only
		// effectively final variables. account copies uid for the same reason, since uid is
		// reassigned in the loop.
		String[] chat = new String[1];
		final String account = uid;
		// Each poll calls login again, so the check holds as soon as any one attempt succeeds.
		waitFor(() -> {
			EMChatManager.getInstance().login(account, "secret", new com.easemob.EMCallBack() {
				public void onSuccess() {
					chat[0] = account;
				}

				public void onError(int code, String message) {
				}

				public void onProgress(int progress, String status) {
				}
			});
			return chat[0] != null;
		});
	}

	@Test
	public void registerChecksItsFieldsInOrderAndShowsTheServersRefusal() throws Exception {
		Regist regist = open(Regist.class);
		String code = Code.getInstance().getCode();
		tap(regist, R.id.regist_img_code);
		// Tapping the captcha image must replace the code.
		assertNotEquals(code, Code.getInstance().getCode());

		String taken = api.users.get(signIn("1", "taken")).mobile;
		// Each row is name, password, repeat, captcha and expected toast. The agreement box is
		// unchecked only for the first row. Together the rows prove the checks run in this order:
		// agreement, empty mobile, mobile format, empty password, mismatch, captcha.
		String[][] steps = { { "", "", "", "", "请同意用户协议！" }, { "", "", "", "", "手机号不能为空！" },
				{ "1234", "", "", "", "请输入正确的手机号码！" }, { "13812345678", "", "", "", "密码不能为空！" },
				{ "13812345678", "a", "b", "", "两次密码输入不同！" }, { "13812345678", "a", "a", "wrong", "验证码输入错误！" } };
		for (int i = 0; i < steps.length; i++) {
			((CheckBox) regist.findViewById(R.id.regist_check)).setChecked(i > 0);
			type(regist, R.id.regist_edt_name, steps[i][0]);
			type(regist, R.id.regist_edt_psd, steps[i][1]);
			type(regist, R.id.regist_edt_psdagain, steps[i][2]);
			type(regist, R.id.regist_edt_yan, steps[i][3]);
			tap(regist, R.id.regist_btn);
			assertEquals(steps[i][4], toast());
		}
		// The passwords "a"/"a" and the ticked box remain from the last row, so changing only the
		// name and captcha is enough to reach the server.
		type(regist, R.id.regist_edt_name, taken);
		type(regist, R.id.regist_edt_yan, Code.getInstance().getCode());
		tap(regist, R.id.regist_btn);
		waitFor(() -> "该手机号已注册".equals(toast()));
		// A chat account named after the server's nextId is created before the next registration.
		// That registration's chat step then fails, which the toast below reports.
		EMChatManager.getInstance().createAccountOnServer(String.valueOf((Integer) ReflectionHelpers.getField(api, "nextId")), "x");
		type(regist, R.id.regist_edt_name, newMobile());
		tap(regist, R.id.regist_btn);
		waitFor(() -> "聊天账号注册失败！".equals(toast()));

		// 11 digits with the prefixes 139, 150 and 180 are accepted. The prefix 129, ten digits
		// and empty text are refused.
		assertTrue(Regist.isMobileNO("13912345678") && Regist.isMobileNO("15012345678") && Regist.isMobileNO("18012345678"));
		assertFalse(Regist.isMobileNO("12912345678") || Regist.isMobileNO("1391234567") || Regist.isMobileNO(""));
	}

	/**
	 * Opens the profile screen the way registration does, with the type, the uid and the server's
	 * mobile as extras.
	 */
	private static UserInfoA profile(String uid, String userType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoA.class);
		intent.putExtra("usertype", userType);
		intent.putExtra("userid", uid);
		intent.putExtra("phone", api.users.get(uid).mobile);
		return open(UserInfoA.class, intent);
	}

	@Test
	public void completeTheProfileAsLawyerAndAsMember() {
		String uid = signIn("1", "x");
		UserInfoA info = profile(uid, "2");
		// User type "2" shows the lawyer fields. Type "1" below hides them with INVISIBLE, not
		// GONE.
		assertEquals(View.VISIBLE, info.findViewById(R.id.userinfo_ll_lawyer).getVisibility());
		type(info, R.id.userinfo_edt_name, "张律师");
		type(info, R.id.userinfo_edt_intro, "十年劳动法");
		type(info, R.id.userinfo_edt_zige, "A123");
		type(info, R.id.userinfo_edt_jigou, "正义律所");
		// 24 characters are typed but the field keeps 22, and exactly those 22 reach the server.
		type(info, R.id.userinfo_edt_geyan, "一二三四五六七八九十一二三四五六七八九十一二三四");
		assertEquals(22, text(info, R.id.userinfo_edt_geyan).length());
		tap(info, R.id.userinfo_btn);
		next(info, Login.class);
		ApiServer.User u = api.users.get(uid);
		assertEquals(Arrays.asList("2", "张律师", "十年劳动法", "A123", "正义律所", "一二三四五六七八九十一二三四五六七八九十一二"),
				Arrays.asList(u.userType, u.trueName, u.lawyerDescription, u.lawyerNo, u.lawyerOrg, u.motto));

		String member = signIn("1", "y");
		info = profile(member, "1");
		assertEquals(View.INVISIBLE, info.findViewById(R.id.userinfo_ll_lawyer).getVisibility());
		type(info, R.id.userinfo_edt_name, "王会员");
		// The organisation is filled in while hidden, and the test requires that it is not sent,
		// so the server keeps it empty.
		type(info, R.id.userinfo_edt_jigou, "not sent");
		tap(info, R.id.userinfo_btn);
		next(info, Login.class);
		assertEquals(Arrays.asList("1", "王会员", ""), Arrays.asList(api.users.get(member).userType,
				api.users.get(member).trueName, api.users.get(member).lawyerOrg));
	}

	@Test
	public void logInStoresTheLoginAndOpensTheTabs() {
		String uid = signIn("2", "李");
		// Clearing uid first makes the asserted uid come from this login rather than from signIn.
		MySharedData.sharedata_WriteString(RuntimeEnvironment.getApplication(), "uid", "");
		Login login = open(Login.class);
		assertEquals("1.0", text(login, R.id.login_version));
		type(login, R.id.login_edt_name, api.users.get(uid).mobile);
		type(login, R.id.login_edt_psd, "pw");
		tap(login, R.id.login_btn);
		next(login, TabTest.class);
		assertEquals(uid, MySharedData.sharedata_ReadString(login, "uid"));
		assertEquals("2", MySharedData.sharedata_ReadString(login, "userType"));
		assertEquals("default.png", MySharedData.sharedata_ReadString(login, "photo"));
		assertEquals(uid, EMChatManager.getInstance().getCurrentUser());
		// The plain password must not appear among the stored preferences.
		assertFalse(login.getSharedPreferences("cyvolia", 0).getAll().containsValue("pw"));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPasswordAndLinksToFindPsd() {
		Login login = open(Login.class);
		tap(login, R.id.login_btn);
		// Empty fields are reported as EditText errors rather than toasts, the name before the
		// password.
		assertEquals("用户名不能为空！", ((EditText) login.findViewById(R.id.login_edt_name)).getError().toString());
		type(login, R.id.login_edt_name, api.users.get(signIn("1", "z")).mobile);
		tap(login, R.id.login_btn);
		assertEquals("密码不能为空！", ((EditText) login.findViewById(R.id.login_edt_psd)).getError().toString());
		type(login, R.id.login_edt_psd, "wrong");
		tap(login, R.id.login_btn);
		waitFor(() -> "密码错误".equals(toast()));
		// A refused login opens no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		tap(login, R.id.login_tv_findpsd);
		assertEquals("密码找回", text(next(login, FindPsd.class), R.id.top_title));
	}

	@Test
	public void userCentreLoggedOutAsksForTheLogin() {
		UserCenter center = open(UserCenter.class);
		assertEquals(View.GONE, center.findViewById(R.id.center_ll_log).getVisibility());
		for (int entry : new int[] { R.id.center_ll_myaccount, R.id.center_ll_myzixun, R.id.center_ll_share }) {
			// Resetting makes toast() return this tap's message rather than the previous one.
			org.robolectric.shadows.ShadowToast.reset();
			tap(center, entry);
			assertEquals("请您先登录", toast());
			assertNull(shadowOf(center).getNextStartedActivity());
		}
		// Feedback and About open without a login.
		tap(center, R.id.center_ll_mysuggest);
		next(center, KeFu.class);
		tap(center, R.id.center_ll_about);
		next(center, About.class);
	}

	@Test
	public void userCentreLoggedInShowsTheAccountAndOpensItsEntries() {
		String uid = signIn("2", "赵");
		// Score and photo are written directly to preferences, since the centre shows the stored
		// values.
		MySharedData.sharedata_WriteString(RuntimeEnvironment.getApplication(), "score", "12");
		MySharedData.sharedata_WriteString(RuntimeEnvironment.getApplication(), "photo", "default.png");
		UserCenter center = open(UserCenter.class);
		assertEquals("赵", text(center, R.id.center_tv_account));
		assertEquals("12", text(center, R.id.center_tv_jifen));
		// User type "2" is shown as 律师.
		assertEquals("律师", text(center, R.id.center_tv_accounttype));
		// The photo loads in the background, so the test waits until the view has a drawable.
		waitFor(() -> ((ImageView) center.findViewById(R.id.usercenter_icon)).getDrawable() != null);

		tap(center, R.id.center_ll_myaccount);
		UserInfoA info = next(center, UserInfoA.class);
		assertEquals(api.users.get(uid).mobile, text(info, R.id.userinfo_tv_phone));
		assertEquals("律师", text(info, R.id.userinfo_tv_juese));
		assertEquals(uid, info.getIntent().getStringExtra("userid"));
		tap(center, R.id.center_ll_myzixun);
		assertEquals("我的咨询", text(next(center, ZiXun_List.class), R.id.top_title));
		tap(center, R.id.center_ll_share);
		next(center, WeiXin.class);
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		String uid = signIn("1", "f");
		KeFu kefu = open(KeFu.class);
		tap(kefu, R.id.kefu_btn_submit);
		assertEquals("反馈内容不能为空!", toast());
		// The & checks that the text is encoded on the way, arriving whole instead of being split
		// into a second parameter.
		type(kefu, R.id.kefu_edt_content, "工资拖欠 & 加班");
		tap(kefu, R.id.kefu_btn_submit);
		waitFor(() -> "反馈成功!".equals(toast()));
		assertEquals("", text(kefu, R.id.kefu_edt_content));
		// Each stored suggestion is an array with the uid at index 0 and the content at index 2.
		String[] last = api.suggestions.get(api.suggestions.size() - 1);
		assertEquals(Arrays.asList(uid, "工资拖欠 & 加班"), Arrays.asList(last[0], last[2]));
	}

	@Test
	public void staticPagesShowTheirTitles() {
		Class<?>[] pages = { About.class, XieYi.class, WeiXin.class, FindPsd.class };
		String[] titles = { "关于口袋工会", "用户协议", "微信分享", "密码找回" };
		for (int i = 0; i < pages.length; i++) {
			// The cast is unchecked because the array holds Class<?>; every entry is an Activity
			// subclass.
			@SuppressWarnings("unchecked")
			Activity page = open((Class<Activity>) pages[i]);
			assertEquals(titles[i], text(page, R.id.top_title));
		}
	}
}
