/*
 * Stand-in for the app's HTTP server, which cannot be had here. It runs in this process on the
 * address that Const.HOST names, keeps its state in memory and computes every answer from what it
 * was sent before; it seeds only reference data (industries, complaint types, rating categories,
 * consult types). Every answer is JSON with "status" 1, or "status" 0 and "msg" saying why.
 */
package server;

import com.cyvolia.pub.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
	public static class User {
		public String uid, mobile, password, trueName = "", nickName = "", idCard = "", userType = "1", score = "0",
				userImage = "default.png", lawyerDescription = "", lawyerNo = "", lawyerOrg = "", motto = "";
		public final List<Float> ratings = new ArrayList<Float>();
	}

	public static class Company {
		public String id, name, city, industryId;
	}

	public static class Complaint {
		public String id, userId, companyId, typeId, content;
		public long date;
		public float[] starts = new float[6];
		public final Set<String> likes = new HashSet<String>(), hates = new HashSet<String>();
	}

	public static class Consultation {
		public String id, typeId, content, userId, lawyerId = "", status = "0";
		public Long acceptTime;
		public final List<String[]> log = new ArrayList<String[]>();
	}

	private static ApiServer instance;

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	public final List<Complaint> complaints = new ArrayList<Complaint>();
	public final Map<String, Consultation> consultations = new LinkedHashMap<String, Consultation>();
	public final List<String[]> suggestions = new ArrayList<String[]>();
	private final Map<String, String[]> industries = new LinkedHashMap<String, String[]>();
	private final Map<String, String> complainTypes = new LinkedHashMap<String, String>();
	private final Map<String, String> consultTypes = new LinkedHashMap<String, String>();
	private final Map<String, String[]> ratingCategories = new LinkedHashMap<String, String[]>();
	private int nextId = 1;

	/** Starts the stand-in on Const.HOST once per process and returns it. */
	public static synchronized ApiServer start() throws Exception {
		if (instance == null) {
			URI uri = new URI(Const.HOST);
			final ApiServer api = new ApiServer();
			HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			http.createContext("/app/", exchange -> api.serve(exchange));
			http.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			instance = api;
		}
		return instance;
	}

	private ApiServer() {
		String[][] trades = { { "互联网", "电子商务", "软件开发", "网络游戏" }, { "制造业", "汽车制造", "电子电器" },
				{ "金融", "银行", "保险" }, { "服务业", "餐饮", "物流" } };
		for (int i = 0; i < trades.length; i++) {
			String parent = String.valueOf(i + 1);
			industries.put(parent, new String[] { "0", trades[i][0] });
			for (int j = 1; j < trades[i].length; j++) {
				industries.put(parent + "0" + j, new String[] { parent, trades[i][j] });
			}
		}
		String[] cao = { "拖欠工资", "加班过多", "不缴社保", "违法辞退", "管理混乱" };
		for (int i = 0; i < cao.length; i++) {
			complainTypes.put(String.valueOf(i + 1), cao[i]);
		}
		ratingCategories.put("薪酬福利", new String[] { "很低", "偏低", "一般", "较高", "很高" });
		ratingCategories.put("工作环境", new String[] { "很差", "较差", "一般", "较好", "很好" });
		ratingCategories.put("晋升空间", new String[] { "没有", "很小", "一般", "较大", "很大" });
		ratingCategories.put("管理制度", new String[] { "混乱", "较乱", "一般", "规范", "很规范" });
		ratingCategories.put("同事关系", new String[] { "紧张", "冷淡", "一般", "融洽", "和谐" });
		String[] zixun = { "劳动纠纷", "工伤赔偿", "合同纠纷", "社保问题" };
		for (int i = 0; i < zixun.length; i++) {
			consultTypes.put(String.valueOf(i + 1), zixun[i]);
		}
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring("/app/".length());
			if (path.startsWith("logo/")) {
				logo(exchange, path.substring("logo/".length()));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			InputStream in = exchange.getRequestBody();
			parse(new String(in.readAllBytes(), "UTF-8"), p);
			JSONObject answer;
			synchronized (this) {
				answer = answer(path, p);
			}
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void logo(HttpExchange exchange, String name) throws Exception {
		boolean known = name.equals("welcome.png");
		for (User u : users.values()) {
			known |= name.equals(u.userImage);
		}
		if (!known) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, 0x3584e4);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		OutputStream out = exchange.getResponseBody();
		png.writeTo(out);
		out.close();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 1);
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("status", 0).put("msg", msg).put("message", msg);
	}

	private static String get(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static int number(Map<String, String> p, String key, int dflt) {
		try {
			return Integer.parseInt(get(p, key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static float decimal(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String average(List<Float> values) {
		float sum = 0;
		for (float v : values) {
			sum += v;
		}
		return String.format(Locale.ROOT, "%.1f", values.isEmpty() ? 0 : sum / values.size());
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The items of one 1-based page. */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Math.max(1, number(p, "numPerPage", 10));
		int from = (Math.max(1, number(p, "page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static String displayName(User u) {
		if (u.trueName.length() > 0) {
			return u.trueName;
		}
		return u.nickName.length() > 0 ? u.nickName : u.mobile;
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject answer(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "login": {
			User u = byMobile(get(p, "loginName"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (!u.password.equals(get(p, "passWord"))) {
				return fail("密码错误");
			}
			return ok().put("trueName", u.trueName).put("uid", u.uid).put("mobile", u.mobile).put("score", u.score)
					.put("userType", u.userType).put("userImage", u.userImage);
		}
		case "regist": {
			String mobile = get(p, "mobile");
			if (mobile.isEmpty() || get(p, "passWord").isEmpty()) {
				return fail("手机号和密码不能为空");
			}
			if (byMobile(mobile) != null) {
				return fail("该手机号已注册");
			}
			User u = new User();
			u.uid = newId();
			u.mobile = mobile;
			u.password = get(p, "passWord");
			users.put(u.uid, u);
			return ok().put("uid", u.uid);
		}
		case "editUser": {
			User u = users.get(get(p, "userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			u.trueName = get(p, "trueName");
			u.nickName = get(p, "nickName");
			u.idCard = get(p, "idCard");
			u.userType = get(p, "userType").equals("2") ? "2" : "1";
			if (u.userType.equals("2")) {
				u.lawyerDescription = get(p, "lawyerDescription");
				u.lawyerNo = get(p, "lawyerNo");
				u.lawyerOrg = get(p, "lawyerOrg");
				u.motto = get(p, "motto");
			}
			return ok();
		}
		case "suggest": {
			// KeFu URL-encodes the content before the form encoding, so it is decoded once more.
			String content = URLDecoder.decode(get(p, "content"), "UTF-8");
			if (content.isEmpty()) {
				return fail("反馈内容不能为空");
			}
			suggestions.add(new String[] { get(p, "userId"), get(p, "title"), content });
			return ok();
		}
		case "version":
			return ok().put("version", "1.0").put("imageUrl", Const.LOGO_PATH + "welcome.png");
		case "type": {
			JSONArray result = new JSONArray();
			for (Map.Entry<String, String[]> e : industries.entrySet()) {
				if (e.getValue()[0].equals(get(p, "parentId"))) {
					result.put(new JSONObject().put("industryTypeId", e.getKey()).put("parentId", e.getValue()[0])
							.put("name", e.getValue()[1]));
				}
			}
			return ok().put("result", result);
		}
		case "caoType": {
			JSONArray result = new JSONArray();
			for (Map.Entry<String, String> e : complainTypes.entrySet()) {
				result.put(new JSONObject().put("complainTypeId", e.getKey()).put("name", e.getValue()));
			}
			return ok().put("result", result);
		}
		case "pjType": {
			JSONArray result = new JSONArray();
			for (Map.Entry<String, String[]> e : ratingCategories.entrySet()) {
				JSONObject o = new JSONObject().put("name", e.getKey());
				for (int i = 0; i < 5; i++) {
					o.put("starts" + (i + 1), e.getValue()[i]);
				}
				result.put(o);
			}
			return ok().put("result", result);
		}
		case "zixunType": {
			JSONArray result = new JSONArray();
			for (Map.Entry<String, String> e : consultTypes.entrySet()) {
				result.put(new JSONObject().put("advisoryTypeId", e.getKey()).put("name", e.getValue()));
			}
			return ok().put("result", result);
		}
		default:
			return complaintAnswer(path, p);
		}
	}

	private List<Complaint> complaintsOf(String companyId) {
		List<Complaint> list = new ArrayList<Complaint>();
		for (Complaint c : complaints) {
			if (c.companyId.equals(companyId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The company's average of one rating: 0 overall, 1 to 5 per category. */
	private String companyAverage(String companyId, int which) {
		List<Float> values = new ArrayList<Float>();
		for (Complaint c : complaintsOf(companyId)) {
			values.add(c.starts[which]);
		}
		return average(values);
	}

	private JSONObject complaintAnswer(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "tucaoList": {
			String key = get(p, "companyName");
			List<Complaint> matches = new ArrayList<Complaint>();
			for (Complaint c : complaints) {
				if (companies.get(c.companyId).name.contains(key)) {
					matches.add(0, c);
				}
			}
			final Map<String, Integer> counts = new HashMap<String, Integer>();
			for (Complaint c : complaints) {
				counts.merge(c.companyId, 1, Integer::sum);
			}
			if (get(p, "type").equals("1")) {
				Collections.sort(matches, Comparator.comparing((Complaint c) -> -counts.get(c.companyId)));
			}
			String uid = get(p, "userId");
			JSONArray list = new JSONArray();
			for (Complaint c : page(matches, p)) {
				Company company = companies.get(c.companyId);
				list.put(new JSONObject().put("complainId", c.id).put("userId", c.userId)
						.put("userName", displayName(users.get(c.userId))).put("company", company.name)
						.put("count", String.valueOf(counts.get(company.id)))
						.put("likeNum", String.valueOf(c.likes.size())).put("hateNum", String.valueOf(c.hates.size()))
						.put("date", time(c.date)).put("companyId", company.id)
						.put("likeFlag", c.likes.contains(uid) ? "1" : "0").put("hateFlag", c.hates.contains(uid) ? "1" : "0")
						.put("content", c.content));
			}
			return ok().put("count", String.valueOf(matches.size())).put("list", list);
		}
		case "zan":
		case "hei": {
			String uid = get(p, "userId");
			if (!users.containsKey(uid)) {
				return fail("请先登录");
			}
			for (Complaint c : complaints) {
				if (c.id.equals(get(p, "complainId"))) {
					boolean like = get(p, "hitType").equals("0");
					Set<String> mine = like ? c.likes : c.hates, other = like ? c.hates : c.likes;
					if (get(p, "hitValue").equals("1")) {
						mine.add(uid);
						other.remove(uid);
					} else {
						mine.remove(uid);
					}
					return ok();
				}
			}
			return fail("吐槽不存在");
		}
		case "comRank": {
			String trade = get(p, "industryTypeId"), city = get(p, "city");
			List<Company> matches = new ArrayList<Company>();
			for (Company c : companies.values()) {
				if ((trade.isEmpty() || trade.equals(c.industryId)) && (city.isEmpty() || city.equals(c.city))) {
					matches.add(c);
				}
			}
			Collections.sort(matches, Comparator.comparing((Company c) -> -decimal(companyAverage(c.id, 0))));
			JSONArray list = new JSONArray();
			for (Company c : page(matches, p)) {
				list.put(new JSONObject().put("companyId", c.id).put("companyName", c.name)
						.put("startsAvg", companyAverage(c.id, 0)));
			}
			return ok().put("appCompanys", list);
		}
		case "comInfo1": {
			Company c = companies.get(get(p, "companyId"));
			if (c == null) {
				return fail("公司不存在");
			}
			JSONObject info = new JSONObject().put("companyId", c.id).put("companyName", c.name).put("city", c.city)
					.put("industryId", c.industryId).put("employeeCounts", JSONObject.NULL)
					.put("startsAvg", companyAverage(c.id, 0))
					.put("complainCounts", String.valueOf(complaintsOf(c.id).size()));
			if (industries.containsKey(c.industryId)) {
				info.put("industryName", industries.get(c.industryId)[1]);
			}
			int n = 1;
			for (String name : ratingCategories.keySet()) {
				info.put("startsAvg" + n, companyAverage(c.id, n)).put("startsAvgName" + n++, name);
			}
			final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (Complaint t : complaintsOf(c.id)) {
				counts.merge(t.typeId, 1, Integer::sum);
			}
			List<String> types = new ArrayList<String>(counts.keySet());
			Collections.sort(types, Comparator.comparing((String t) -> -counts.get(t)));
			JSONArray sort = new JSONArray();
			for (String t : types.subList(0, Math.min(3, types.size()))) {
				sort.put(new JSONObject().put("complainName", complainTypes.get(t)).put("complainCnt", String.valueOf(counts.get(t))));
			}
			return ok().put("appCompanyInfo", info.put("appComplainSort", sort));
		}
		case "comInfo2": {
			List<Complaint> own = complaintsOf(get(p, "companyId"));
			Collections.reverse(own);
			JSONArray list = new JSONArray();
			for (Complaint c : page(own, p)) {
				list.put(new JSONObject().put("complainId", c.id).put("userName", displayName(users.get(c.userId)))
						.put("likeNum", String.valueOf(c.likes.size())).put("hateNum", String.valueOf(c.hates.size()))
						.put("complainName", complainTypes.get(c.typeId)).put("content", c.content));
			}
			return ok().put("list", list);
		}
		case "subTu": {
			String name = get(p, "companyName");
			if (!users.containsKey(get(p, "userId"))) {
				return fail("请先登录");
			}
			if (name.isEmpty() || get(p, "content").isEmpty() || !complainTypes.containsKey(get(p, "complainTypeId"))) {
				return fail("公司名称、槽点类型和内容不能为空");
			}
			Company company = null;
			for (Company c : companies.values()) {
				if (c.name.equals(name)) {
					company = c;
				}
			}
			if (company == null) {
				company = new Company();
				company.id = newId();
				company.name = name;
				company.city = get(p, "city");
				company.industryId = get(p, "industryTypeId");
				companies.put(company.id, company);
			}
			Complaint c = new Complaint();
			c.id = newId();
			c.userId = get(p, "userId");
			c.companyId = company.id;
			c.typeId = get(p, "complainTypeId");
			c.content = get(p, "content");
			c.date = System.currentTimeMillis();
			c.starts[0] = decimal(get(p, "starts"));
			for (int i = 1; i <= 5; i++) {
				c.starts[i] = decimal(get(p, "starts" + i));
			}
			complaints.add(c);
			return ok();
		}
		default:
			return consultAnswer(path, p);
		}
	}

	private static void log(Consultation c, long time, String what) {
		c.log.add(new String[] { String.valueOf(time), what });
	}

	private JSONObject consultAnswer(String path, Map<String, String> p) throws Exception {
		if (path.equals("lawyerList")) {
			List<User> lawyers = new ArrayList<User>();
			for (User u : users.values()) {
				if (u.userType.equals("2")) {
					lawyers.add(u);
				}
			}
			Collections.sort(lawyers, Comparator.comparing((User u) -> -decimal(average(u.ratings))));
			JSONArray result = new JSONArray();
			for (User u : lawyers) {
				result.put(new JSONObject().put("userName", displayName(u)).put("motto", u.motto).put("userImage", u.userImage)
						.put("userId", u.uid).put("lawyerOrg", u.lawyerOrg).put("lawyerDescription", u.lawyerDescription)
						.put("startsAverage", u.ratings.isEmpty() ? JSONObject.NULL : average(u.ratings)));
			}
			return ok().put("result", result);
		}
		if (path.equals("zixunList")) {
			String type = get(p, "type"), uid = get(p, "userId"), kind = get(p, "advisoryTypeId");
			List<Consultation> matches = new ArrayList<Consultation>();
			for (Consultation c : consultations.values()) {
				if ((type.equals("1") ? c.userId.equals(uid) : !type.equals("2") || c.lawyerId.equals(uid))
						&& (kind.isEmpty() || kind.equals(c.typeId))) {
					matches.add(0, c);
				}
			}
			int size = Math.max(1, number(p, "numPerPage", 10));
			JSONArray result = new JSONArray();
			for (Consultation c : page(matches, p)) {
				User lawyer = users.get(c.lawyerId);
				result.put(new JSONObject().put("lawyerAdvisoryId", c.id).put("typeName", consultTypes.get(c.typeId))
						.put("content", c.content).put("lawyerId", c.lawyerId).put("userId", c.userId).put("status", c.status)
						.put("userName", lawyer == null ? JSONObject.NULL : displayName(lawyer))
						.put("lawyerOrg", lawyer == null ? JSONObject.NULL : lawyer.lawyerOrg)
						.put("userMobile", users.get(c.userId).mobile)
						.put("lawyerMobile", lawyer == null ? JSONObject.NULL : lawyer.mobile)
						.put("acceptTime", c.acceptTime == null ? JSONObject.NULL : time(c.acceptTime)));
			}
			return ok().put("pageCount", String.valueOf((matches.size() + size - 1) / size)).put("result", result);
		}
		if (path.equals("zixunSub")) {
			if (!users.containsKey(get(p, "userId"))) {
				return fail("请先登录");
			}
			if (!consultTypes.containsKey(get(p, "advisoryTypeId")) || get(p, "content").isEmpty()) {
				return fail("咨询类别和内容不能为空");
			}
			Consultation c = new Consultation();
			c.id = newId();
			c.typeId = get(p, "advisoryTypeId");
			c.content = get(p, "content");
			c.userId = get(p, "userId");
			log(c, System.currentTimeMillis(), "提交咨询");
			consultations.put(c.id, c);
			return ok();
		}
		Consultation c = consultations.get(get(p, "lawyerAdvisoryId"));
		if (c == null) {
			return fail("咨询不存在");
		}
		switch (path) {
		case "accept": {
			User lawyer = users.get(get(p, "lawyerId"));
			if (lawyer == null || !lawyer.userType.equals("2")) {
				return fail("只有律师可以受理咨询");
			}
			if (!c.status.equals("0") || c.userId.equals(lawyer.uid)) {
				return fail("该咨询不能受理");
			}
			c.lawyerId = lawyer.uid;
			c.status = "1";
			c.acceptTime = System.currentTimeMillis();
			log(c, c.acceptTime, "律师" + displayName(lawyer) + "受理咨询");
			return ok();
		}
		case "consultDefault":
			if (!c.status.equals("1")) {
				return fail("该咨询不在受理中");
			}
			c.status = "2";
			log(c, System.currentTimeMillis(), "咨询结束");
			return ok();
		case "score": {
			float stars = decimal(get(p, "startsSum"));
			if (!c.status.equals("2") || stars <= 0 || stars > 5) {
				return fail("该咨询不能评价");
			}
			users.get(c.lawyerId).ratings.add(stars);
			c.status = "3";
			log(c, System.currentTimeMillis(), "评价" + stars + "星");
			return ok();
		}
		case "msgSave": {
			if (get(p, "content").isEmpty()) {
				return fail("消息不能为空");
			}
			long date;
			try {
				date = Long.parseLong(get(p, "date"));
			} catch (NumberFormatException e) {
				date = System.currentTimeMillis();
			}
			log(c, date, "留言：" + get(p, "content"));
			return ok();
		}
		case "logList": {
			JSONArray list = new JSONArray();
			for (String[] entry : c.log) {
				list.put(new JSONObject().put("optTime", entry[0]).put("optContent", entry[1]));
			}
			return ok().put("list", list);
		}
		default:
			return fail("未知接口");
		}
	}
}
