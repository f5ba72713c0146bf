/*
 * Robolectric tests for the complaint plaza, posting a complaint, the company rank and company
 * profiles, run against the test server object api. complain() sends straight through Json the
 * same query that Sub_Tucao sends, so tests can seed data quickly and then check what the screens
 * show. company() gives each test new company names, so rows left by other tests do not match.
 * Screens load in the background, so assertions poll with waitFor. row() rebuilds a list row from
 * the adapter to read its current values.
 */
package com.cyvolia;

import static com.cyvolia.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cyvolia.main.Home;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.mode.TuCaoList_Bean;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.tucao.Company_Rank;
import com.cyvolia.tucao.Company_Tucao;
import com.cyvolia.tucao.Sub_Tucao;
import com.cyvolia.tucao.TuCao_List;
import com.cyvolia.user.City_Select;
import com.yhy.cyvolia.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ApiServer;

/** The complaint screens: the complaint plaza, posting a complaint, the company rank and a company's profile. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
	/**
	 * Counter appended to each name, so two calls within the same nanosecond value still differ.
	 */
	private static int companies = 0;

	/** A company name no other test uses. */
	private static String company() {
		// With nanoTime % 100000 = 42 and the third call, the name is "公司00042_3". It is always
		// longer than eight characters, so its first eight, "公司00042_", are what lists show before
		// "...".
		return String.format("公司%05d_%d", System.nanoTime() % 100000, ++companies);
	}

	/** A complaint posted as Sub_Tucao posts it; every rating is the same. */
	private static void complain(String uid, String company, String city, String industry, String type, String content,
			String stars) {
		// For stars "3" the suffix is
		// "&starts=3&starts1=3&starts2=3&starts3=3&starts4=3&starts5=3": the overall rating plus
		// five categories.
		String s = "&starts=" + stars;
		for (int i = 1; i <= 5; i++) {
			s += "&starts" + i + "=" + stars;
		}
		// Fails the test at once if the server refuses the complaint.
		assertEquals("1", Json.jsonAnalyze(Json.doGet2(Const.Url_SubTu + "userId=" + uid + "&companyName="
				+ URLEncoder.encode(company) + "&city=" + URLEncoder.encode(city) + s + "&complainTypeId=" + type
				+ "&content=" + URLEncoder.encode(content) + "&industryTypeId=" + industry), "status"));
	}

	private static ApiServer.Company byName(String name) {
		for (ApiServer.Company c : api.companies.values()) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		// Returns null when no company has that name.
		return null;
	}

	private static ListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static View row(ListView list, int position) {
		// Builds a new view for the position on each call, so it shows the row's current data
		// rather than a stale view.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(ListView list) {
		// The adapter's count less one, because the tests count one adapter position as not a
		// complaint row. Returns 0 before any adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	private static Home home() {
		Home home = open(Home.class);
		// Home publishes its four lists together, so once five rating categories and some
		// industries appear, the other two lists are present as well.
		waitFor(() -> Home.array_pjtype.size() == 5 && Home.array_tradtype.size() > 0);
		return home;
	}

	@Test
	public void plazaListsNewestAndHotSearchesAndPages() {
		String uid = signIn("1", "甲");
		String big = company(), small = company();
		// Eleven complaints for one company put it at the top of the hot list and fill more than
		// one page.
		for (int i = 0; i < 11; i++) {
			complain(uid, big, "郑州", "101", "1", "工资" + i, "3");
		}
		complain(uid, small, "郑州", "101", "2", "最新的一条", "3");
		Home home = home();
		tap(home, R.id.home_tucao);
		TuCao_List plaza = next(home, TuCao_List.class);
		ListView lv = list(plaza, R.id.tucao_list);
		waitFor(() -> rows(lv) == 10);
		assertEquals("最新的一条", text(row(lv, 0), R.id.itemtu_tv_content));
		// The age is normalised to "0秒", so the check holds however many seconds have passed.
		assertEquals("(0秒前)", text(row(lv, 0), R.id.itemtu_tv_tunum).replaceAll("\\d+秒", "0秒"));

		scrollToFooter(lv);
		// The second page brings the total to 20, or fewer if the server holds fewer complaints.
		waitFor(() -> rows(lv) == Math.min(20, api.complaints.size()));

		tap(plaza, R.id.tulist_tv_hot);
		// Hot order puts the company with 11 complaints first, its name cut to eight characters
		// plus "...".
		waitFor(() -> text(row(lv, 0), R.id.itemtu_tv_type).equals(big.substring(0, 8) + "..."));
		assertEquals("(被吐11次)", text(row(lv, 0), R.id.itemtu_tv_tunum));
		assertEquals(View.VISIBLE, plaza.findViewById(R.id.tulist_line_hot).getVisibility());
		assertEquals(10, rows(lv));

		tap(plaza, R.id.tulist_tv_new);
		waitFor(() -> text(row(lv, 0), R.id.itemtu_tv_content).equals("最新的一条"));
		type(plaza, R.id.tulist_edt_comname, "");
		tap(plaza, R.id.tulist_img_search);
		assertEquals("请输入要搜索的公司名称", toast());
		type(plaza, R.id.tulist_edt_comname, "没有这家公司");
		tap(plaza, R.id.tulist_img_search);
		// A search with no match hides the list instead of showing it empty.
		waitFor(() -> lv.getVisibility() == View.GONE);
		type(plaza, R.id.tulist_edt_comname, small);
		tap(plaza, R.id.tulist_img_search);
		waitFor(() -> rows(lv) == 1);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(small.substring(0, 8) + "...", text(row(lv, 0), R.id.itemtu_tv_type));

		type(plaza, R.id.tulist_edt_comname, big);
		tap(plaza, R.id.tulist_img_search);
		waitFor(() -> rows(lv) == 10);
		scrollToFooter(lv);
		// Right after the loaders finish, the list must still show ten rows; the eleventh arrives
		// only on a later wait.
		waitForLoaders();
		assertEquals(10, rows(lv));
		waitFor(() -> rows(lv) == 11);
		assertEquals(big.substring(0, 8) + "...", text(row(lv, 10), R.id.itemtu_tv_type));
	}

	@Test
	public void plazaRowsExpandLikeHateAndOpenTheCompany() {
		String uid = signIn("1", "乙");
		String name = company();
		// The text is longer than 60 characters, so the row shows a shortened text that can be
		// expanded.
		String longText = "这家公司连续三个月拖欠工资，加班没有加班费，社保也不按时缴纳，员工多次反映都没有结果，希望有关部门尽快介入处理这件事情。".repeat(2);
		complain(uid, name, "郑州", "101", "1", longText, "2");
		TuCao_List plaza = open(TuCao_List.class);
		ListView lv = list(plaza, R.id.tucao_list);
		waitFor(() -> rows(lv) > 0 && text(row(lv, 0), R.id.itemtu_tv_type).startsWith(name.substring(0, 8)));
		View first = row(lv, 0);
		first.findViewById(R.id.itemtu_tv_content).performClick();
		// One tap expands the row to the full text with a 收起 link. A second tap collapses it to
		// the first 60 characters with 展开.
		assertEquals(longText + "      <<收起", text(first, R.id.itemtu_tv_content));
		first.findViewById(R.id.itemtu_tv_content).performClick();
		assertEquals(longText.substring(0, 60) + "...展开>>", text(first, R.id.itemtu_tv_content));

		ApiServer.Complaint complaint = api.complaints.get(api.complaints.size() - 1);
		first.findViewById(R.id.itemtu_ll_zan).performClick();
		waitFor(() -> "点赞+1".equals(toast()));
		assertTrue(complaint.likes.contains(uid));
		View liked = row(lv, 0);
		assertEquals("1", text(liked, R.id.itemtu_tv_zan));
		assertEquals(R.drawable.zan21, shadowOf(liked.findViewById(R.id.itu_img_zan).getBackground()).getCreatedFromResId());
		// Hating a complaint the user has liked moves the user from likes to hates, and both
		// counts follow.
		liked.findViewById(R.id.itemtu_ll_hei).performClick();
		waitFor(() -> "反对+1".equals(toast()));
		assertFalse(complaint.likes.contains(uid));
		assertTrue(complaint.hates.contains(uid));
		View hated = row(lv, 0);
		assertEquals("0", text(hated, R.id.itemtu_tv_zan));
		assertEquals("1", text(hated, R.id.itemtu_tv_hei));
		// A second hate cancels the first and leaves no hates at all.
		hated.findViewById(R.id.itemtu_ll_hei).performClick();
		waitFor(() -> "取消反对".equals(toast()));
		assertTrue(complaint.hates.isEmpty());

		// The name and the 吐 link pass the company id under different extra keys, busid and
		// companyid.
		hated.findViewById(R.id.itemtu_tv_type).performClick();
		assertEquals(byName(name).id, next(plaza, Company_Tucao.class).getIntent().getStringExtra("busid"));
		hated.findViewById(R.id.itemtu_ll_tu).performClick();
		assertEquals(byName(name).id, next(plaza, Sub_Tucao.class).getIntent().getStringExtra("companyid"));
	}

	@Test
	public void plazaSearchStartsAgainWithTheFoundRowsFlags() {
		String uid = signIn("1", "丙");
		String liked = company(), other = company();
		complain(uid, other, "郑州", "101", "1", "其他", "3");
		complain(uid, liked, "郑州", "101", "1", "已赞", "3");
		ApiServer.Complaint first = api.complaints.get(api.complaints.size() - 1);
		// Likes the newest complaint directly on the server, so the plaza opens with that row's
		// like flag already set.
		Json.doGet2(Const.Url_Zan + "hitType=0&complainId=" + first.id + "&hitValue=1&userId=" + uid);
		TuCao_List plaza = open(TuCao_List.class);
		ListView lv = list(plaza, R.id.tucao_list);
		waitFor(() -> rows(lv) > 0);
		assertEquals(R.drawable.zan21, shadowOf(row(lv, 0).findViewById(R.id.itu_img_zan).getBackground()).getCreatedFromResId());
		type(plaza, R.id.tulist_edt_comname, other);
		tap(plaza, R.id.tulist_img_search);
		waitFor(() -> rows(lv) == 1);
		// If the searched row kept the flag of the row previously at position 0, this tap would
		// read as undoing a like. The server recording a new like on the other complaint shows
		// that the search result's own flags are used.
		row(lv, 0).findViewById(R.id.itemtu_ll_zan).performClick();
		waitFor(() -> "点赞+1".equals(toast()));
		assertTrue(api.complaints.get(api.complaints.size() - 2).likes.contains(uid));
	}

	@Test
	public void plazaDatesAndLoggedOutComplaint() {
		TuCao_List plaza = open(TuCao_List.class);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// Ages of 5 s, 3 min, 2 h, 3 days and 40 days. 40 * 86400000 is 3456000000, which is
		// beyond int range, hence the long literals.
		long[] ago = { 5000, 3 * 60000 + 5000, 2 * 3600000 + 5000, 3 * 86400000L + 5000, 40 * 86400000L };
		// Each age sits 5 seconds past its boundary. For the oldest age the date itself is shown,
		// compared by its first ten characters.
		String[] shown = { "秒前", "3分钟前", "2小时前", "3天前", df.format(new Date(now - ago[4])).substring(0, 10) };
		for (int i = 0; i < ago.length; i++) {
			String date = df.format(new Date(now - ago[i]));
			String text = ReflectionHelpers.callInstanceMethod(plaza, "strdate", ClassParameter.from(String.class, date));
			assertTrue(text + " for " + shown[i], text.endsWith(shown[i]));
		}
		// Text that does not parse as a date gives an empty string.
		assertEquals("", ReflectionHelpers.callInstanceMethod(plaza, "strdate", ClassParameter.from(String.class, "soon")));

		complain(signIn("1", "丁"), company(), "郑州", "101", "1", "x", "1");
		Screens.signOut();
		TuCao_List loggedOut = open(TuCao_List.class);
		ListView rowsOut = list(loggedOut, R.id.tucao_list);
		waitFor(() -> rows(rowsOut) > 0);
		// Logged out, the row's complaint link only shows a toast. After signIn, the same row
		// opens Sub_Tucao without the screen being reopened, so the login is read at tap time.
		row(rowsOut, 0).findViewById(R.id.itemtu_ll_tu).performClick();
		assertEquals("请您先登录", toast());
		signIn("1", "丁");
		row(rowsOut, 0).findViewById(R.id.itemtu_ll_tu).performClick();
		next(loggedOut, Sub_Tucao.class);
	}

	/** Picks the industry: top level at parent, its child at child. */
	private static void pickIndustry(int parent, int child) {
		// The industry popup holds a parent list and a child list. Child beans carry their
		// parent's id as their name, which shows when the child list has been refilled for the
		// picked parent.
		View content = popup().getContentView();
		ListView parents = content.findViewById(R.id.trad_fid), children = content.findViewById(R.id.trad_id);
		waitFor(() -> children.getAdapter() != null);
		parents.performItemClick(null, parent, parent);
		String parentId = Home.array_tradtype.get(parent).getId();
		// Waits for the child list to change, since it updates only after the parent click takes
		// effect.
		waitFor(() -> ((TuCaoList_Bean) children.getAdapter().getItem(0)).getName().equals(parentId));
		children.performItemClick(null, child, child);
	}

	@Test
	public void postAComplaintAboutANewCompanyFromHome() {
		String uid = signIn("1", "戊");
		Home home = home();
		tap(home, R.id.home_subtucao);
		Sub_Tucao sub = next(home, Sub_Tucao.class);
		String name = company();
		type(sub, R.id.subtu_companyname, name);
		((Spinner) sub.findViewById(R.id.city_spinner)).setSelection(15);
		// The wait confirms that the city list of the province at position 15 has loaded, with 郑州
		// first, before a city is picked.
		waitFor(() -> "郑州".equals(((Spinner) sub.findViewById(R.id.county_spinner)).getSelectedItem()));
		((Spinner) sub.findViewById(R.id.county_spinner)).setSelection(1);
		// An always-true wait gives pending work one pass before the next step.
		waitFor(() -> true);

		tap(sub, R.id.subtu_ll_trade);
		pickIndustry(1, 0);
		assertEquals("汽车制造", text(sub, R.id.subto_trad));
		tap(sub, R.id.subtu_ll_caodian);
		((ListView) popup().getContentView().findViewById(R.id.cao_lv)).performItemClick(null, 2, 2);
		assertEquals("不缴社保", text(sub, R.id.subto_edt_caodian));

		tap(sub, R.id.subtu_ll_companyrank);
		View ratings = popup().getContentView();
		assertEquals("薪酬福利", text(ratings, R.id.pj_star1));
		((RatingBar) ratings.findViewById(R.id.subcom_ratbar)).setRating(4);
		SeekBar first = ratings.findViewById(R.id.subcomrank_seekbar1);
		// The stop-tracking callback is called by hand because setProgress does not fire it, and
		// the label changes only through that callback.
		first.setProgress(45);
		shadowOf(first).getOnSeekBarChangeListener().onStopTrackingTouch(first);
		assertEquals("一般", text(ratings, R.id.subcomrank_seekbartv1));
		ratings.findViewById(R.id.item_popupwindows_cancel).performClick();
		assertEquals(View.VISIBLE, sub.findViewById(R.id.subtu_ratbar).getVisibility());

		type(sub, R.id.subto_edt_content, "太多加班了".repeat(15));
		// 75 characters are typed and the field keeps 60. The counter shows the characters left,
		// here 0 of 60.
		assertEquals(60, text(sub, R.id.subto_edt_content).length());
		assertEquals("0/60", text(sub, R.id.subto_edt_contentnum));
		tap(sub, R.id.subto_btn_submit);
		assertEquals("确认提交吐槽？", text(popup().getContentView(), R.id.item_pup_tv));
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		TuCao_List plaza = next(sub, TuCao_List.class);

		ApiServer.Company company = byName(name);
		// The city at position 1 under that province was 洛阳, and child 0 of industry group 1 has
		// id 201.
		assertEquals(Arrays.asList("洛阳", "201"), Arrays.asList(company.city, company.industryId));
		ApiServer.Complaint posted = api.complaints.get(api.complaints.size() - 1);
		assertEquals(uid, posted.userId);
		assertEquals("3", posted.typeId);
		// starts[0] holds the overall stars, and the first slider, set to 45, is stored as 2.
		assertEquals(4f, posted.starts[0], 0);
		assertEquals(2f, posted.starts[1], 0);
		ListView lv = list(plaza, R.id.tucao_list);
		waitFor(() -> rows(lv) > 0);
		assertEquals(name.substring(0, 8) + "...", text(row(lv, 0), R.id.itemtu_tv_type));
	}

	@Test
	public void postAComplaintChecksItsFieldsInOrderAndTheSliderBands() {
		home();
		Sub_Tucao sub = open(Sub_Tucao.class);
		// The toasts name the first empty field, in this order. Filling each field in turn moves
		// the check on to the next one, and with all four set the confirm popup appears.
		String[] toasts = { "请输入公司名称", "请输入吐槽内容", "请选择槽点类型", "请选择行业类别" };
		int[] fill = { R.id.subtu_companyname, R.id.subto_edt_content, R.id.subto_edt_caodian, R.id.subto_trad };
		for (int i = 0; i < toasts.length; i++) {
			tap(sub, R.id.subto_btn_submit);
			assertEquals(toasts[i], toast());
			((android.widget.TextView) sub.findViewById(fill[i])).setText("x");
		}
		tap(sub, R.id.subto_btn_submit);
		assertEquals("确认提交吐槽？", text(popup().getContentView(), R.id.item_pup_tv));

		tap(sub, R.id.subtu_ll_companyrank);
		View ratings = popup().getContentView();
		SeekBar fifth = ratings.findViewById(R.id.subcomrank_seekbar5);
		// Progress 0 and 19 give 紧张, 20 gives 冷淡, 59 gives 一般, 60 and 79 give 融洽, and 80 and 100
		// give 和谐.
		int[] progress = { 0, 19, 20, 59, 60, 79, 80, 100 };
		int[] band = { 1, 1, 2, 3, 4, 4, 5, 5 };
		for (int i = 0; i < progress.length; i++) {
			fifth.setProgress(progress[i]);
			shadowOf(fifth).getOnSeekBarChangeListener().onStopTrackingTouch(fifth);
			String[] labels = { "紧张", "冷淡", "一般", "融洽", "和谐" };
			assertEquals(labels[band[i] - 1], text(ratings, R.id.subcomrank_seekbartv5));
		}
	}

	@Test
	public void postAComplaintAboutAKnownCompany() {
		String uid = signIn("1", "己");
		String name = company();
		complain(uid, name, "洛阳", "302", "1", "第一条", "2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sub_Tucao.class);
		// Opening with companyid makes the screen load that company: its name, its fixed city with
		// the county picker hidden, and its industry label.
		intent.putExtra("companyid", byName(name).id);
		Sub_Tucao sub = open(Sub_Tucao.class, intent);
		waitFor(() -> text(sub, R.id.subtu_companyname).equals(name));
		assertEquals("洛阳", text(sub, R.id.subtu_tv_county));
		assertEquals(View.GONE, sub.findViewById(R.id.subtu_ll_county).getVisibility());
		assertEquals("保险", text(sub, R.id.subto_trad));
		tap(sub, R.id.subtu_ll_caodian);
		((ListView) popup().getContentView().findViewById(R.id.cao_lv)).performItemClick(null, 1, 1);
		type(sub, R.id.subto_edt_content, "第二条");
		tap(sub, R.id.subto_btn_submit);
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		next(sub, TuCao_List.class);
		ApiServer.Complaint posted = api.complaints.get(api.complaints.size() - 1);
		// Position 1 picked in the type popup is stored as type "2".
		assertEquals(Arrays.asList(byName(name).id, "第二条", "2"), Arrays.asList(posted.companyId, posted.content, posted.typeId));
	}

	/** Picks a city in City_Select, opened from the rank, and hands its result back as the system does. */
	private static void pickCity(Company_Rank rank, int province, String first, int city) {
		tap(rank, R.id.comrank_tv_city);
		// City_Select is opened with the same intent the rank started, and its result is handed
		// back to the rank by hand through receiveResult.
		Intent pick = shadowOf(rank).getNextStartedActivity();
		City_Select cities = open(City_Select.class, pick);
		((Spinner) cities.findViewById(R.id.city_spinner)).setSelection(province);
		waitFor(() -> first.equals(((Spinner) cities.findViewById(R.id.county_spinner)).getSelectedItem()));
		((Spinner) cities.findViewById(R.id.county_spinner)).setSelection(city);
		waitFor(() -> true);
		tap(cities, R.id.citys_btn);
		shadowOf(rank).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	/** Whether the rank shows rows and each row's company passes. */
	private static boolean shown(ListView list, java.util.function.Predicate<ApiServer.Company> test) {
		for (int i = 0; i < rows(list); i++) {
			if (!test.test(api.companies.get(((ComRank_Bean) list.getAdapter().getItem(i)).getCompanyId()))) {
				return false;
			}
		}
		// An empty list fails, so a filter that shows nothing cannot pass vacuously.
		return rows(list) > 0;
	}

	@Test
	public void companyRankOrdersByRatingAndFiltersByIndustryAndCity() {
		String uid = signIn("1", "庚");
		String best = company(), worst = company();
		complain(uid, worst, "大连", "202", "1", "差", "1");
		complain(uid, best, "大连", "202", "1", "好", "5");
		complain(uid, company(), "大连", "101", "1", "中", "3");
		Home home = home();
		tap(home, R.id.home_rank);
		Company_Rank rank = next(home, Company_Rank.class);
		ListView lv = list(rank, R.id.comrank_company_list);
		waitFor(() -> rows(lv) > 0);
		// Starts at 5, the top rating; each row must not exceed the one before, giving
		// non-increasing order.
		float last = 5;
		for (int i = 0; i < rows(lv); i++) {
			float stars = ((RatingBar) row(lv, i).findViewById(R.id.itemcrank_ratingbar)).getRating();
			assertTrue(stars <= last);
			last = stars;
		}

		tap(rank, R.id.comrank_tv_city);
		// A cancelled pick, with result code 0 and no data, leaves the 城市 label.
		shadowOf(rank).receiveResult(shadowOf(rank).getNextStartedActivity(), 0, null);
		assertEquals("城市", text(rank, R.id.comrank_tv_city));
		pickCity(rank, 25, "拉萨", 0);
		// The test data has no company in 拉萨, so the list is hidden.
		waitFor(() -> lv.getVisibility() == View.GONE);
		tap(rank, R.id.comrank_tv_trad);
		pickIndustry(1, 1);
		assertEquals("电子电器", text(rank, R.id.comrank_tv_trad));
		waitFor(() -> shown(lv, c -> c.industryId.equals("202")));
		assertEquals(View.VISIBLE, lv.getVisibility());

		pickCity(rank, 5, "沈阳", 1);
		assertEquals("大连", text(rank, R.id.comrank_tv_city));
		// Only the three 大连 companies remain, the best rated first.
		waitFor(() -> shown(lv, c -> c.city.equals("大连")) && rows(lv) == 3);
		assertEquals(best.substring(0, 8) + "...", text(row(lv, 0), R.id.itemcrank_tv_name));
		lv.performItemClick(null, 0, 0);
		assertEquals(byName(best).id, next(rank, Company_Tucao.class).getIntent().getStringExtra("busid"));
	}

	@Test
	public void companyProfileShowsItsHeaderAndComplaints() {
		String uid = signIn("1", "辛");
		String name = company();
		// Stars 4, 2, 3 and 3 average (4 + 2 + 3 + 3) / 4 = 3.0. Each complaint gives every
		// category the same stars, so every category also averages 3.0.
		complain(uid, name, "青岛", "402", "1", "一", "4");
		complain(uid, name, "青岛", "402", "1", "二", "2");
		String nameless = signIn("1", "");
		// A user with no name and no mobile is shown as 匿名.
		api.users.get(nameless).mobile = "";
		// Two complaints each of types 1 and 5 make the two entries of the top-three line, two
		// people each.
		complain(nameless, name, "青岛", "402", "5", "匿", "3");
		complain(uid, name, "青岛", "402", "5", "三", "3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Company_Tucao.class);
		intent.putExtra("busid", byName(name).id);
		Company_Tucao profile = open(Company_Tucao.class, intent);
		ListView lv = list(profile, R.id.comtu_lv);
		waitFor(() -> rows(lv) == 4);
		assertEquals(name, text(profile, R.id.comtu_tv_comname));
		assertEquals("城市：青岛", text(profile, R.id.comtu_tv_city));
		assertEquals("类别：物流", text(profile, R.id.comtu_tv_leibie));
		assertEquals("综评：3.0星", text(profile, R.id.comtu_tv_xing));
		assertEquals("本公司薪酬福利[3.0]星,工作环境[3.0]星,晋升空间[3.0]星,管理制度[3.0]星,同事关系[3.0]星.吐槽前三名：拖欠工资2人管理混乱2人",
				text(profile, R.id.comtu_tv_content));
		// Rows are newest first: 三, then the anonymous complaint.
		assertEquals("三", text(row(lv, 0), R.id.itemtu_tv_content));
		assertEquals("匿名", text(row(lv, 1), R.id.itemtu_tv_name));
		row(lv, 0).findViewById(R.id.itemtu_ll_tu).performClick();
		assertEquals(byName(name).id, next(profile, Sub_Tucao.class).getIntent().getStringExtra("companyid"));
	}
}
