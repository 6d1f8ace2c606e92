/*
 * Stands in for the app's own server (see BackendServer): every call of the mobile API, its data
 * kept in memory and seeded from stubs/server/seed.json. Each answer is {"code","desc","obj"} with
 * "obj" in the shape that the app's parsers read (util/Util_JsonParse, json/JsonParse_*, screens).
 * Code "10000" is success, "10004" "already done", "10001" refused, "10002" not found.
 */
package com.dalvilix.crt.stub.backend;

import com.dalvilix.crt.stub.backend.BackendServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
final class Api {

	/** Address of the web port as the app names it; pictures and pages live there. */
	static final String WEB = "http://app.transit.example:" + BackendServer.WEB_PORT;

	private static final String[] R_TYPES = { "making", "activity", "new", "service", "bulletin" };

	private final Map<String, Object> db;
	private final Map<String, Function<Req, Object>> routes = new HashMap<String, Function<Req, Object>>();
	/** phone -> the last verification code sent: code, kind, time (ms), day, count that day. */
	private final Map<String, Map<String, Object>> codes = new HashMap<String, Map<String, Object>>();
	/** account -> notifications not yet fetched by getUnReadMessage. */
	private final Map<String, List<Map<String, Object>>> inbox = new HashMap<String, List<Map<String, Object>>>();
	/** path on 8838/8837 -> picture bytes (uploaded or drawn for the seed). */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();

	Api(String seed) {
		db = (Map<String, Object>) prepare(Json.parse(seed));
		for (Map<String, Object> u : t("users")) {
			if (u.containsKey("password")) {
				u.put("pass", md5(s(u.remove("password"))));
			}
		}
		routes();
	}

	synchronized Object call(String route, Req r) {
		Function<Req, Object> f = routes.get(route);
		return f == null ? null : f.apply(r);
	}

	synchronized String sentCode(String phone) {
		Map<String, Object> c = codes.get(phone);
		return c == null ? null : s(c, "code");
	}

	/** What a table of the stand-in's data holds now, as JSON. */
	synchronized String table(String name) {
		return Json.write(t(name));
	}

	/** The back office answers the newest suggestion of this content; false if there is none. */
	synchronized boolean answerSuggestion(String content, String result) {
		for (Map<String, Object> sg : newest(t("suggestions"), "time")) {
			if (s(sg, "content").equals(content)) {
				sg.put("isDeal", "1");
				sg.put("dealResult", result);
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ routing table

	private void routes() {
		// user: accounts, friends, logs, report and appeal
		on("user/login", this::login);
		on("user/insertUserCode", r -> {
			String phone = r.p("phone");
			if (user(phone) != null) {
				return ok(o("status", "3"));
			}
			Map<String, Object> c = issueCode(phone, "register");
			return c == null ? ok(o("status", "2")) : ok(o("status", "1", "code", s(c, "code")));
		});
		on("user/insertUser", this::register);
		on("user/insertUserCodeInGetPass", r -> {
			String phone = r.p("phone");
			if (user(phone) == null) {
				return ok("3");
			}
			return ok(issueCode(phone, "reset") == null ? "2" : "1");
		});
		on("user/updatePassInGetPass", r -> {
			Map<String, Object> u = user(r.p("phone"));
			if (u == null) {
				return ok("0");
			}
			String check = checkCode(r.p("phone"), "reset", r.p("code"));
			if (check != null) {
				return ok("4".equals(check) ? "3" : "2");
			}
			u.put("pass", r.p("newPass"));
			codes.remove(r.p("phone"));
			return ok("1");
		});
		on("user/updateUser", r -> {
			Map<String, Object> u = user(r.p("account"));
			if (u == null) {
				return ok("0");
			}
			String nick = r.p("nickname");
			Map<String, Object> other = find(t("users"), "nickname", nick);
			if (!nick.isEmpty() && other != null && other != u) {
				return ok("2");
			}
			for (String k : new String[] { "nickname", "headimg", "sex", "email", "remark" }) {
				if (r.params.containsKey(k) && !(k.equals("nickname") && nick.isEmpty())) {
					u.put(k, r.p(k));
				}
			}
			return ok("1");
		});
		on("user/updatePass", r -> {
			Map<String, Object> u = user(r.p("account"));
			if (u == null || !s(u, "pass").equalsIgnoreCase(r.p("oldPass")) || r.p("newPass").isEmpty()) {
				return ok("false");
			}
			u.put("pass", r.p("newPass"));
			return ok("true");
		});
		on("user/getUserInfo", r -> {
			// type 2: "account" is a nickname (a tapped @name or liker)
			Map<String, Object> u = "2".equals(r.p("type")) ? find(t("users"), "nickname", r.p("account"))
					: user(r.p("account"));
			if (u == null) {
				return ok(null);
			}
			Map<String, Object> out = userOut(u);
			String me = r.p("myaccount");
			out.put("isFriend", friendship(me, s(u, "account")) != null
					&& "1".equals(s(friendship(me, s(u, "account")), "status")) ? "1" : "0");
			out.put("makingnum", String.valueOf(metric(u, "making")));
			out.put("friendnum", String.valueOf(metric(u, "friend")));
			out.put("activitynum", String.valueOf(metric(u, "activity")));
			out.put("medalnum", String.valueOf(list(u, "medals").size()));
			return ok(out);
		});
		on("user/report", r -> {
			String day = now().substring(0, 10);
			for (Map<String, Object> rep : t("reports")) {
				if (s(rep, "account").equals(r.p("account")) && s(rep, "ruserid").equals(r.p("ruserid"))
						&& s(rep, "time").startsWith(day)) {
					return fail("10004", "今天已经投诉过了");
				}
			}
			add("reports", o("account", r.p("account"), "ruserid", r.p("ruserid"), "content", r.p("content")));
			return ok(null, "投诉成功");
		});
		on("user/insertFriends", r -> {
			String from = r.p("puserid"), to = r.p("auserid");
			Map<String, Object> target = user(to);
			if (user(from) == null || target == null || from.equals(to)) {
				return fail("10001", "用户不存在", "false");
			}
			Map<String, Object> f = friendship(from, to);
			if (f != null && "1".equals(s(f, "status"))) {
				return fail("10004", "你们已经是好友", "false");
			}
			if (f == null) {
				add("friends", o("from", from, "to", to, "status", "0", "message", r.p("message")));
			}
			notify(to, note("302", user(from), "msg", r.p("message"), "content", "请求加你为好友：" + r.p("message")));
			return ok("true", "好友申请已发送");
		});
		on("user/acceptFriends", r -> {
			String from = r.p("puserid", "friendAccount", "otherAccount"), me = r.p("auserid", "account", "myAccount");
			Map<String, Object> f = friendship(from, me);
			if (f == null) {
				return fail("10002", "没有该好友申请", "false");
			}
			f.put("status", "1");
			notify(from, note("303", user(me), "msg", "", "content", "已同意加你为好友"));
			return ok("true", "已添加好友");
		});
		on("user/deleteFriends", r -> {
			Map<String, Object> f = friendship(r.p("puserid", "account", "myAccount"),
					r.p("auserid", "friendAccount", "otherAccount"));
			if (f == null) {
				return fail("10002", "不是好友", "false");
			}
			t("friends").remove(f);
			return ok("true", "已删除好友");
		});
		on("user/myFriendsList", r -> {
			List<Object> out = new ArrayList<Object>();
			String me = r.p("account", "myAccount", "userid");
			for (Map<String, Object> f : t("friends")) {
				String other = s(f, "from").equals(me) ? s(f, "to") : s(f, "to").equals(me) ? s(f, "from") : null;
				Map<String, Object> u = other == null ? null : user(other);
				if (u != null && "1".equals(s(f, "status"))) {
					out.add(o("account", other, "nickname", s(u, "nickname"), "headimg", s(u, "headimg"), "mylevel",
							String.valueOf(level(u))));
				}
			}
			return ok(page(out, r));
		});
		on("user/contractList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (String phone : new LinkedHashSet<String>(split(r.p("phones"), ","))) {
				Map<String, Object> u = user(phone.replace(" ", "").replace("-", ""));
				if (u != null) {
					Map<String, Object> f = friendship(r.p("myAccount"), s(u, "account"));
					out.add(o("id", phone, "status", f != null && "1".equals(s(f, "status")) ? "1" : "0", "nickname",
							s(u, "nickname")));
				}
			}
			return ok(out);
		});
		on("user/myLogList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> l : newest(filter(t("logs"), "account", r.p("account")), "time")) {
				out.add(logOut(l));
			}
			return ok(page(out, r));
		});
		on("user/appeal", r -> {
			Map<String, Object> u = user(r.p("account"));
			String sys = u == null ? "" : sysstatus(u);
			if (u == null) {
				return fail("10002", "账号不存在", "账号不存在");
			}
			if ("4".equals(sys)) {
				return fail("10004", "您的申诉正在处理中", "您的申诉正在处理中");
			}
			if (!"3".equals(sys) && !"5".equals(sys)) {
				return fail("10001", "您的账号无需申诉", "您的账号无需申诉");
			}
			u.put("sysstatus", "4");
			add("appeals", o("account", s(u, "account"), "content", r.p("appeal")));
			log(s(u, "account"), 9, o("content", "提交申诉：" + r.p("appeal")), "");
			return ok("申诉提交成功", "申诉提交成功");
		});
		on("user/invite", r -> {
			add("invites", o("userid", r.p("userid"), "phone", r.p("phone")));
			return ok("true", "邀请已发送");
		});

		// level: levels and medals
		on("level/allLevel", r -> {
			Map<String, Object> u = user(r.p("account"));
			List<Object> lList = new ArrayList<Object>();
			List<Map<String, Object>> levels = t("levels");
			// from level 2 on: LevelActivity adds the row of level 1 itself and shows "num" + 1
			for (int i = 1; i < levels.size(); i++) {
				Map<String, Object> l = levels.get(i);
				lList.add(o("num", (long) i, "name", s(l, "name"), "integral", s(l, "integral"), "des", s(l, "des"),
						"picture", s(l, "picture")));
			}
			return ok(o("mylevel", String.valueOf(u == null ? 1 : level(u)), "sumintegral",
					u == null ? "0" : s(u, "sumintegral"), "lList", lList));
		});
		on("level/allMedal", r -> {
			Map<String, Object> u = user(r.p("account"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : t("medals")) {
				out.add(o("id", s(m, "id"), "name", s(m, "name"), "intro", s(m, "intro"), "isGet",
						u != null && list(u, "medals").contains(s(m, "id")) ? "1" : "0", "condition", s(m, "condition"),
						"currentNum", String.valueOf(u == null ? 0 : metric(u, s(m, "metric"))), "picture0",
						s(m, "picture0"), "picture1", s(m, "picture1")));
			}
			return ok(out);
		});
		on("level/insertUserMedal", r -> {
			Map<String, Object> u = user(r.p("account"));
			Map<String, Object> m = byId("medals", r.p("medalid"));
			if (u == null || m == null) {
				return fail("10002", "勋章不存在", "false");
			}
			if (list(u, "medals").contains(s(m, "id"))) {
				return fail("10004", "已领取过该勋章", "false");
			}
			if (metric(u, s(m, "metric")) < n(m, "condition")) {
				return fail("10001", "尚未达到领取条件", "false");
			}
			list(u, "medals").add(s(m, "id"));
			log(s(u, "account"), 6, o("content", "获得了勋章「" + s(m, "name") + "」", "picture", s(m, "picture1")), "");
			return ok("true", "领取成功");
		});

		// version
		on("version/checkVersion", r -> {
			Map<String, Object> v = find(t("versions"), "platform", r.p("platform"));
			if (v == null) {
				return ok(o("status", "0", "content", "暂无该平台的版本信息", "url", ""));
			}
			long have = parseLong(r.p("id"), 0);
			String status = have >= n(v, "id") ? "1" : "1".equals(s(v, "force")) ? "3" : "2";
			return ok(o("status", status, "id", s(v, "id"), "url", s(v, "url"), "content", s(v, "content")));
		});
		on("version/checkLineDataVersion", r -> {
			Map<String, Object> d = (Map<String, Object>) db.get("lineData");
			String status = parseLong(r.p("number"), 0) < n(d, "number") ? "1" : "0";
			return ok(o("status", status, "number", n(d, "number"), "url", s(d, "url")));
		});

		// home
		on("home/homepagePicture", r -> ok(new ArrayList<Object>(t("homePictures"))));

		// making: posts, comments, praise, forwarding, report
		on("making/getMakingTypeList", r -> ok(db.get("makingTypes")));
		on("making/getMakingList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : t("makings")) {
				if ("1".equals(s(m, "auditstatus")) && (r.p("type").isEmpty() || r.p("type").equals(s(m, "type")))
						&& (r.p("userid").isEmpty() || r.p("userid").equals(s(m, "userid")))) {
					l.add(m);
				}
			}
			l = newest(l, "time");
			if ("2".equals(r.p("orderType"))) {
				l.sort((a, b) -> list(b, "praise").size() - list(a, "praise").size());
			} else if ("3".equals(r.p("orderType")) && !r.p("lat").isEmpty() && !r.p("lng").isEmpty()) {
				double lat = parseDouble(r.p("lat")), lng = parseDouble(r.p("lng"));
				l.sort(Comparator.comparingDouble(m -> Math.pow(parseDouble(s(m, "lat")) - lat, 2)
						+ Math.pow(parseDouble(s(m, "lng")) - lng, 2)));
			}
			return ok(page(map(l, this::makingOut), r));
		});
		on("making/getMyMakingList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : filter(t("makings"), "userid", r.p("userid"))) {
				if (!"2".equals(r.p("type")) || "1".equals(s(m, "auditstatus"))) {
					l.add(m);
				}
			}
			return ok(page(map(newest(l, "time"), this::makingOut), r));
		});
		on("making/getMakingDetail", r -> {
			Map<String, Object> m = byId("makings", r.p("makingid", "id"));
			return m == null ? fail("10002", "该拍客不存在") : ok(makingOut(m));
		});
		on("making/insertMaking", this::insertMaking);
		on("making/deleteMaking", r -> {
			Map<String, Object> m = byId("makings", r.p("makingid", "id"));
			if (m == null) {
				return fail("10002", "该拍客不存在");
			}
			if (!s(m, "userid").equals(r.p("account", "userid"))) {
				return fail("10001", "只能删除自己的拍客");
			}
			t("makings").remove(m);
			t("comments").removeAll(filter(t("comments"), "makingid", s(m, "id")));
			return ok(null, "删除成功");
		});
		on("making/insertMakingComment", this::insertComment);
		on("making/getMakingCommentList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : newest(filter(t("comments"), "makingid", r.p("makingid")), "time")) {
				Map<String, Object> u = user(s(c, "userid"));
				out.add(o("id", s(c, "id"), "makingid", s(c, "makingid"), "userid", s(c, "userid"), "usernickname",
						u == null ? s(c, "usernickname") : s(u, "nickname"), "userheadimg", s(u, "headimg"), "content",
						s(c, "content"), "timelist", ago(s(c, "time")), "isofficial", s(c, "isofficial").isEmpty() ? "0"
								: s(c, "isofficial")));
			}
			return ok(page(out, r));
		});
		on("making/deleteMakingComment", r -> {
			Map<String, Object> c = byId("comments", r.p("id", "commentid"));
			String who = r.p("account", "userid");
			Map<String, Object> m = c == null ? null : byId("makings", s(c, "makingid"));
			if (c == null) {
				return fail("10002", "该评论不存在");
			}
			if (!s(c, "userid").equals(who) && (m == null || !s(m, "userid").equals(who))) {
				return fail("10001", "无权删除该评论");
			}
			t("comments").remove(c);
			return ok(null, "删除成功");
		});
		on("making/makingReport", r -> {
			if (byId("makings", r.p("makingid")) == null) {
				return fail("10002", "该拍客不存在");
			}
			add("makingReports", o("makingid", r.p("makingid"), "account", r.p("account"), "content", r.p("content")));
			return ok(null, "举报成功");
		});
		on("making/updatePraise", r -> {
			Map<String, Object> u = user(r.p("userid"));
			Map<String, Object> m = byId("makings", r.p("makingid"));
			if (u == null) {
				return fail("10001", "请先登录");
			}
			if (m == null) {
				return fail("10002", "该拍客不存在");
			}
			List<Object> praise = list(m, "praise");
			if (praise.remove(s(u, "account"))) {
				return ok(String.valueOf(praise.size()), "已取消赞");
			}
			praise.add(s(u, "account"));
			if (!s(m, "userid").equals(s(u, "account"))) {
				notify(s(m, "userid"), note("202", u, "msg", "赞了你的拍客", "content", s(m, "content"), "picture",
						first(s(m, "pictures")), "makingId", s(m, "id")));
			}
			return ok(String.valueOf(praise.size()), "点赞成功");
		});
		on("making/checkMakingIsPraise", r -> {
			Map<String, Object> m = byId("makings", r.p("makingid"));
			if (m == null) {
				return fail("10002", "该拍客不存在");
			}
			Map<String, Object> out = makingOut(m);
			return ok(o("praisenum", out.get("praisenum"), "praiseusers", out.get("praiseusers"), "status",
					list(m, "praise").contains(r.p("userid")) ? "1" : "0"));
		});
		on("making/updateTranspond", r -> {
			Map<String, Object> m = byId("makings", r.p("makingid"));
			if (m == null) {
				return fail("10002", "该拍客不存在");
			}
			m.put("transpondnum", n(m, "transpondnum") + 1);
			return ok(s(m, "transpondnum"));
		});

		// activity: events and following them
		on("activity/getActivityTypeList", r -> ok(db.get("activityTypes")));
		on("activity/getActivityList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			long now = System.currentTimeMillis();
			long[] spans = { 0, 7, 30, 182, 365 };
			for (Map<String, Object> a : t("activities")) {
				if (!r.p("userid").isEmpty() && !list(a, "followers").contains(r.p("userid"))) {
					continue;
				}
				if (!r.p("type").isEmpty() && !r.p("type").equals(s(a, "type"))) {
					continue;
				}
				if (!r.p("status").isEmpty() && !r.p("status").equals(activityStatus(a))) {
					continue;
				}
				int ti = (int) parseLong(r.p("time"), 0);
				long away = Math.abs(millis(s(a, "stime")) - now) / 86400000L;
				if ((ti >= 1 && ti <= 4 && away > spans[ti]) || (ti == 5 && away <= 365)) {
					continue;
				}
				l.add(a);
			}
			return ok(page(map(newest(l, "stime"), this::activityOut), r));
		});
		on("activity/getActivityInfo", r -> {
			Map<String, Object> a = byId("activities", r.p("id"));
			if (a == null) {
				return fail("10002", "该活动不存在");
			}
			Map<String, Object> out = activityOut(a);
			out.put("content", s(a, "content"));
			out.put("sponsor", s(a, "sponsor"));
			out.put("attentionStatus", list(a, "followers").contains(r.p("userid")) ? "1" : "0");
			return ok(out);
		});
		on("activity/insertActivityUser", r -> {
			Map<String, Object> u = user(r.p("userid"));
			Map<String, Object> a = byId("activities", r.p("activityid"));
			if (u == null) {
				return fail("10001", "请先登录");
			}
			if (a == null) {
				return fail("10002", "该活动不存在");
			}
			if (list(a, "followers").contains(s(u, "account"))) {
				return fail("10004", "您已关注过该活动");
			}
			if ("3".equals(activityStatus(a))) {
				return fail("10001", "该活动已结束");
			}
			list(a, "followers").add(s(u, "account"));
			log(s(u, "account"), 5, "关注了活动：" + s(a, "name"), s(a, "id"));
			addIntegral(u, "activity");
			return ok(String.valueOf(list(a, "followers").size()), "关注成功");
		});
		on("activity/cancelActivityAtten", r -> {
			Map<String, Object> a = byId("activities", r.p("activityid"));
			if (a == null) {
				return fail("10002", "该活动不存在");
			}
			if (!list(a, "followers").remove(r.p("account", "userid"))) {
				return fail("10001", "您尚未关注该活动");
			}
			return ok(String.valueOf(list(a, "followers").size()), "已取消关注");
		});

		// g: public accounts, fans, their messages and menus, ads
		on("g/getGType", r -> ok(new ArrayList<Object>(t("gtypes"))));
		on("g/getListByType", r -> {
			List<Object> out = new ArrayList<Object>();
			String type = r.p("typeid");
			for (Map<String, Object> g : t("gusers")) {
				if ((type.isEmpty() || "0".equals(type) || type.equals(s(g, "typeid")))
						&& (r.p("name").isEmpty() || s(g, "name").contains(r.p("name")))) {
					out.add(guserOut(g, r.p("account")));
				}
			}
			return ok(page(out, r));
		});
		on("g/getAllFansList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : filter(t("fans"), "account", r.p("account"))) {
				Map<String, Object> g = byId("gusers", s(f, "guserid"));
				if (g != null) {
					out.add(guserOut(g, r.p("account")));
				}
			}
			return ok(page(out, r));
		});
		on("g/addFans", r -> {
			String acc = r.p("muserid", "account");
			Map<String, Object> g = byId("gusers", r.p("guserid"));
			if (user(acc) == null) {
				return fail("10001", "请先登录");
			}
			if (g == null) {
				return fail("10002", "该服务不存在");
			}
			if (fan(s(g, "id"), acc) != null) {
				return fail("10004", "您已关注过该服务");
			}
			add("fans", o("guserid", s(g, "id"), "account", acc, "isAccept", "1"));
			return ok(null, "关注成功");
		});
		on("g/cancelFans", r -> {
			Map<String, Object> f = fan(r.p("guserid"), r.p("muserid", "account"));
			if (f == null) {
				return fail("10001", "您尚未关注该服务");
			}
			t("fans").remove(f);
			return ok(null, "已取消关注");
		});
		on("g/checkFansStatus", r -> {
			Map<String, Object> f = fan(r.p("guserid"), r.p("account", "muserid"));
			return ok(o("status", f == null ? "0" : "1", "isAccept", f == null ? "0" : s(f, "isAccept")));
		});
		on("g/getGUserMessage", r -> {
			List<Object> l = page(map(newest(filter(t("gmessages"), "guserid", r.p("guserid")), "stime"),
					this::gmessageOut), r);
			Collections.reverse(l);
			return ok(l);
		});
		on("g/insertMsgEx", r -> {
			if (byId("gusers", r.p("guserid")) == null) {
				return fail("10002", "该服务不存在");
			}
			if (user(r.p("muserid")) == null) {
				return fail("10001", "请先登录");
			}
			Map<String, Object> m = add("gmessagesIn", o("guserid", r.p("guserid"), "account", r.p("muserid"), "type",
					r.p("type"), "content", r.p("content")));
			return ok(s(m, "id"), "发送成功");
		});
		on("g/getAllUserListByAd", r -> {
			Map<String, Object> ad = byId("gads", r.p("gadid"));
			List<Object> out = new ArrayList<Object>();
			for (Object id : ad == null ? new ArrayList<Object>() : list(ad, "gusers")) {
				Map<String, Object> g = byId("gusers", String.valueOf(id));
				if (g != null) {
					out.add(guserOut(g, r.p("account")));
				}
			}
			return ok(out);
		});
		on("g/updateIsAcceptMsg", r -> {
			Map<String, Object> f = fan(r.p("guserid"), r.p("account"));
			if (f == null) {
				return fail("10001", "请先关注该服务");
			}
			f.put("isAccept", "1".equals(r.p("isaccept")) ? "1" : "0");
			return ok(null, "设置成功");
		});
		on("g/gReport", r -> {
			Map<String, Object> menu = byId("gmenus", r.p("menuid"));
			if (menu == null) {
				return fail("10002", "该菜单不存在");
			}
			menu.put("clicks", n(menu, "clicks") + 1);
			return ok(s(menu, "clicks"));
		});
		on("g/recommendList", r -> {
			List<Object> l1 = new ArrayList<Object>(), l2 = new ArrayList<Object>();
			for (Map<String, Object> g : t("gusers")) {
				if ("1".equals(s(g, "recommend"))) {
					l1.add(guserOut(g, r.p("account")));
				} else if ("2".equals(s(g, "recommend"))) {
					l2.add(guserOut(g, r.p("account")));
				}
			}
			return ok(o("list1", l1, "list2", l2));
		});
		on("g/gmenuList", r -> {
			Map<String, Object> g = byId("gusers", r.p("guserid"));
			if (g == null) {
				return fail("10002", "该服务不存在");
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (int num = 1; num <= 3; num++) {
				List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : filter(t("gmenus"), "guserid", s(g, "id"))) {
					if (n(m, "num") == num) {
						l.add(m);
					}
				}
				l.sort(Comparator.comparingLong(m -> n(m, "rank")));
				out.put("list" + num, map(l, m -> o("id", s(m, "id"), "guserid", s(m, "guserid"), "name", s(m, "name"),
						"num", n(m, "num"), "rank", n(m, "rank"), "url", s(m, "url"))));
			}
			out.put("welwords", s(g, "welwords"));
			return ok(out);
		});
		on("g/recommendAdList", r -> {
			List<Object> l1 = new ArrayList<Object>(), l2 = new ArrayList<Object>();
			for (Map<String, Object> ad : t("gads")) {
				Map<String, Object> out = o("id", s(ad, "id"), "name", s(ad, "name"), "des", s(ad, "des"), "content",
						s(ad, "content"), "picture", s(ad, "picture"), "ways", s(ad, "ways"));
				("1".equals(s(ad, "position")) ? l1 : l2).add(out);
			}
			return ok(o("list1", l1, "list2", l2));
		});

		// message: chat, unread notifications, public accounts' messages, push settings
		on("message/talk", r -> {
			Map<String, Object> from = user(r.p("myAccount"));
			Map<String, Object> to = user(r.p("otherAccount"));
			if (from == null) {
				return fail("10001", "请先登录");
			}
			if (to == null || r.p("content").isEmpty()) {
				return fail("10002", "对方不存在");
			}
			Map<String, Object> m = add("chats", o("from", s(from, "account"), "to", s(to, "account"), "type", r.p("type"),
					"content", r.p("content")));
			Map<String, Object> note = note("301", from, "sendAccount", s(from, "account"), "type",
					parseLong(r.p("type"), 1), "content", r.p("content"));
			note.put("id", s(m, "id"));
			notify(s(to, "account"), note);
			return ok(s(m, "id"), "发送成功");
		});
		on("message/getUnReadMessage", r -> {
			List<Map<String, Object>> l = inbox.remove(r.p("account"));
			return ok(l == null ? new ArrayList<Object>() : l);
		});
		on("message/getMyMessage", r -> {
			String acc = r.p("account");
			String today = now().substring(0, 10);
			List<Object> senders = new ArrayList<Object>(), todays = new ArrayList<Object>(), older = new ArrayList<Object>();
			for (Map<String, Object> f : filter(t("fans"), "account", acc)) {
				Map<String, Object> g = byId("gusers", s(f, "guserid"));
				if (g == null || !"1".equals(s(f, "isAccept"))) {
					continue;
				}
				boolean any = false;
				for (Map<String, Object> m : filter(t("gmessages"), "guserid", s(g, "id"))) {
					List<Object> got = list(m, "deliveredTo");
					if (got.contains(acc) || s(m, "stime").compareTo(s(f, "time")) < 0) {
						continue;
					}
					got.add(acc);
					any = true;
					(s(m, "stime").startsWith(today) ? todays : older).add(gmessageOut(m));
				}
				if (any) {
					senders.add(guserOut(g, acc));
				}
			}
			return ok(o("list1", senders, "list2", todays, "list3", older));
		});
		on("message/updatePushStatus", r -> {
			Map<String, Object> u = user(r.p("account"));
			if (u == null) {
				return fail("10001", "请先登录");
			}
			Map<String, Object> push = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "mstime", "metime", "pswitch", "nswitch", "cswitch", "meswitch", "fswitch",
					"msgswitch" }) {
				push.put(k, r.p(k));
			}
			u.put("push", push);
			return ok(null, "保存成功");
		});
		on("message/getPushInfoByAccount", r -> {
			Map<String, Object> u = user(r.p("account"));
			if (u == null) {
				return fail("10002", "账号不存在");
			}
			Map<String, Object> push = u.get("push") instanceof Map ? (Map<String, Object>) u.get("push")
					: o("mstime", "08:00", "metime", "22:00", "pswitch", "1", "nswitch", "1", "cswitch", "1", "meswitch",
							"1", "fswitch", "1", "msgswitch", "1");
			Map<String, Object> out = o("account", s(u, "account"));
			out.putAll(push);
			return ok(out);
		});

		// official: suggestions, plans, recruitment, lost property, notices, businesses, documents,
		// ads, construction, agreements, tickets
		on("official/insertSuggestion", r -> {
			if (r.p("content").isEmpty()) {
				return fail("10001", "内容不能为空");
			}
			Map<String, Object> sg = add("suggestions", o("userid", r.p("userid"), "type", r.p("type"), "content",
					r.p("content"), "add1", r.p("add1"), "add2", r.p("add2"), "add3", r.p("add3"), "isDeal", "0",
					"dealResult", ""));
			if (user(r.p("userid")) != null) {
				log(r.p("userid"), 8, null, s(sg, "id"));
			}
			return ok(s(sg, "id"), "提交成功");
		});
		on("official/getSuggestionList", r -> {
			List<Object> out = new ArrayList<Object>();
			// the list shows the answered ones; type "0" is all types
			for (Map<String, Object> sg : newest(t("suggestions"), "time")) {
				if ("1".equals(s(sg, "isDeal"))
						&& (r.p("type").isEmpty() || "0".equals(r.p("type")) || r.p("type").equals(s(sg, "type")))
						&& (r.p("searchKey").isEmpty() || s(sg, "content").contains(r.p("searchKey")))) {
					Map<String, Object> u = user(s(sg, "userid"));
					out.add(o("id", s(sg, "id"), "userid", s(sg, "userid"), "type", s(sg, "type"), "content",
							s(sg, "content"), "name", u == null ? "匿名用户" : s(u, "nickname"), "dealResult",
							s(sg, "dealResult"), "add1", s(sg, "add1")));
				}
			}
			return ok(page(out, r));
		});
		on("official/getPlanList", r -> ok(page(map(newest(t("plans"), "time"), this::planOut), r)));
		on("official/getPlanLine", r -> ok(map(newest(filter(t("plans"), "lineid", r.p("lineid", "lineId", "id")),
				"time"), this::planOut)));
		on("official/getPlanLinePageList", r -> ok(page(map(newest(filter(t("plans"), "lineid",
				r.p("lineid", "lineId", "id")), "time"), this::planOut), r)));
		on("official/getConstruction", r -> ok(map(filter(t("constructions"), "planid", r.p("id")),
				c -> o("id", s(c, "id"), "des", s(c, "des"), "path", s(c, "path")))));
		on("official/getRecruitPageList", r -> ok(page(map(newest(t("recruits"), "time"), this::copy), r)));
		on("official/getLostPageList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : newest(t("lost"), "time")) {
				if ((r.p("type").isEmpty() || r.p("type").equals(s(x, "type")))
						&& (r.p("name").isEmpty() || s(x, "name").contains(r.p("name")))) {
					l.add(x);
				}
			}
			return ok(page(map(l, this::copy), r));
		});
		on("official/getNoticePageList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> x : newest(t("notices"), "time")) {
				if (r.p("type").isEmpty() || "0".equals(r.p("type")) || r.p("type").equals(s(x, "type"))) {
					out.add(o("id", s(x, "id"), "title", s(x, "title"), "content", s(x, "content"), "time", s(x, "time"),
							"type", n(x, "type")));
				}
			}
			return ok(page(out, r));
		});
		on("official/getOfficialType", r -> ok(new ArrayList<Object>(t("noticeTypes"))));
		on("official/getBusinessType", r -> ok(new ArrayList<Object>(t("businessTypes"))));
		on("official/getBusinessList", r -> ok(page(map(filterIf(t("businesses"), "type", r.p("type")),
				this::businessOut), r)));
		on("official/getBusiness", r -> {
			Map<String, Object> b = byId("businesses", r.p("id"));
			return b == null ? fail("10002", "该商户不存在") : ok(businessOut(b));
		});
		on("official/getDocumentPageList", r -> ok(page(map(filterIf(t("documents"), "type", r.p("type")),
				x -> o("id", s(x, "id"), "title", s(x, "title"), "content", s(x, "content"), "picture", s(x, "picture"),
						"type", s(x, "type"))), r)));
		on("official/getAdList", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> ad : newest(t("ads"), "time")) {
				if (s(ad, "stationid").isEmpty()) {
					out.add(adOut(ad));
				}
			}
			return ok(out);
		});
		on("official/getAgreement", r -> {
			Object text = ((Map<String, Object>) db.get("agreements")).get(r.p("type"));
			return text == null ? fail("10002", "没有该协议") : ok(text);
		});
		on("official/getTicketPageList", r -> ok(page(map(newest(t("tickets"), "time"), this::ticketOut), r)));

		// station: services, exits, buses, head ads, recommendations, ways, collecting a route
		on("station/getStatSerList", r -> ok(list(station(r.p("stationid")), "services")));
		on("station/getExits", r -> ok(map(exits(r.p("stationid")), this::exitOut)));
		on("station/getBus", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> e : exits(r.p("stationid"))) {
				if (r.p("exitsid", "exitid").isEmpty() || r.p("exitsid", "exitid").equals(s(e, "id"))) {
					out.addAll(list(e, "buses"));
				}
			}
			return ok(out);
		});
		on("station/getStat", r -> {
			Map<String, Object> st = station(r.p("stationid", "id"));
			if (st == null) {
				return fail("10002", "该站点不存在");
			}
			List<Object> fl = new ArrayList<Object>();
			for (Map<String, Object> line : t("lines")) {
				if (list(line, "stations").contains(s(st, "id"))) {
					fl.add(o("lineNum", s(line, "num"), "startStation", s(line, "startstat"), "endStation",
							s(line, "endstat"), "upLast", lastAt(line, s(st, "id"), true), "downLast",
							lastAt(line, s(st, "id"), false)));
				}
			}
			return ok(o("id", s(st, "id"), "name", s(st, "name"), "addr", s(st, "addr"), "lineDes", s(st, "lineDes"),
					"pictureList", list(st, "pictures"), "flList", fl, "eList", map(exits(s(st, "id")), this::exitOut),
					"ssList", list(st, "services")));
		});
		on("station/getLineStat", r -> {
			Map<String, Object> line = byId("lines", r.p("lineid", "lineId", "id"));
			if (line == null) {
				line = find(t("lines"), "num", r.p("lineNum", "num"));
			}
			List<Object> out = new ArrayList<Object>();
			for (Object id : line == null ? new ArrayList<Object>() : list(line, "stations")) {
				Map<String, Object> st = station(String.valueOf(id));
				int k = list(line, "stations").indexOf(id);
				out.add(o("stationid", s(st, "id"), "stationName", s(st, "name"), "stationNameSpell", s(st, "spell"),
						"isJunction", lines(s(st, "id")).size() > 1 ? "1" : "0", "junctionNum",
						String.valueOf(lines(s(st, "id")).size()), "nearDes", list(st, "near"), "time",
						minutes(n(list(line, "seconds").get(k)), 30) + "Min"));
			}
			return ok(out);
		});
		on("station/getStatHeadAd", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> ad : newest(filter(t("ads"), "stationid", r.p("stationid")), "time")) {
				out.add(adOut(ad));
			}
			return ok(out);
		});
		on("station/getStatTwoActivity", r -> {
			List<Map<String, Object>> l = newest(filter(t("activities"), "stationid", r.p("stationid")), "stime");
			return ok(map(l.subList(0, Math.min(2, l.size())), this::activityOut));
		});
		on("station/getAllRecommendType", r -> {
			Map<String, Object> types = new LinkedHashMap<String, Object>(), times = new LinkedHashMap<String, Object>();
			for (int c = 1; c <= R_TYPES.length; c++) {
				List<Object> names = new ArrayList<Object>(), latest = new ArrayList<Object>();
				for (String name : subtypes(c)) {
					String last = "";
					for (Map<String, Object> item : recommended(c, name)) {
						last = s(item, "time").compareTo(last) > 0 ? s(item, "time") : last;
					}
					names.add(name);
					latest.add(last);
				}
				types.put(R_TYPES[c - 1] + "Type", names);
				times.put(R_TYPES[c - 1] + "Time", latest);
			}
			Map<String, Object> out = ok(types);
			out.put("objtime", times);
			return out;
		});
		on("station/getAllRecommendNum", r -> {
			int c = (int) parseLong(r.p("type"), 0);
			return ok(c < 1 || c > R_TYPES.length ? new ArrayList<Object>()
					: byStation(recommended(c, "全部".equals(r.p("datatype")) ? "" : r.p("datatype"))));
		});
		on("station/getAllStatRecommendNum", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (int c = 1; c <= R_TYPES.length; c++) {
				all.addAll(recommended(c, ""));
			}
			return ok(byStation(all));
		});
		on("station/getTwoStatWays", r -> ok(ways(r.p("fsId", "startId", "startid", "start", "stationid1"),
				r.p("eId", "endId", "endid", "end", "stationid2"))));
		on("station/collectLineCase", r -> {
			if (user(r.p("userid")) == null) {
				return fail("10001", "请先登录");
			}
			for (Map<String, Object> c : filter(t("lineCases"), "userid", r.p("userid"))) {
				if (s(c, "content").equals(r.p("content"))) {
					return fail("10004", "您已收藏过该方案");
				}
			}
			return ok(s(add("lineCases", o("userid", r.p("userid"), "content", r.p("content"))), "id"), "收藏成功");
		});

		// inquiry: surveys, their questions, answers and tally
		on("inquiry/getInquiryTypeList", r -> ok(db.get("inquiryTypes")));
		on("inquiry/getInquiryPageList", r -> {
			long now = System.currentTimeMillis();
			long[] spans = { 7, 30, 91 };
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> sv : newest(t("surveys"), "time")) {
				int ti = (int) parseLong(r.p("time"), -1);
				if ((!r.p("type").isEmpty() && !r.p("type").equals(s(sv, "type")))
						|| (!r.p("title").isEmpty() && !s(sv, "title").contains(r.p("title")))
						|| (!r.p("isprize").isEmpty() && !r.p("isprize").equals(s(sv, "isprize")))
						|| (ti >= 0 && ti < spans.length && now - millis(s(sv, "time")) > spans[ti] * 86400000L)) {
					continue;
				}
				out.add(o("id", s(sv, "id"), "title", s(sv, "title"), "intro", s(sv, "intro"), "picture",
						s(sv, "picture"), "source", s(sv, "source"), "isLogin", s(sv, "isLogin"), "type", s(sv, "type"),
						"time", s(sv, "time"), "num", String.valueOf(list(sv, "respondents").size() + n(sv, "num")),
						"status", millis(s(sv, "etime")) >= now ? "1" : "0", "isprize", s(sv, "isprize")));
			}
			return ok(page(out, r));
		});
		on("inquiry/getQuestionList", r -> {
			Map<String, Object> sv = byId("surveys", r.p("id"));
			if (sv == null) {
				return fail("10002", "该调查不存在");
			}
			return ok(map(list(sv, "questions"), q -> o("id", s(q, "id"), "name", s(q, "name"), "type", s(q, "type"),
					"add1", n(q, "add1"), "isSpecial", s(q, "isSpecial").isEmpty() ? "0" : s(q, "isSpecial"), "qaList",
					map(list(q, "answers"), a -> o("id", s(a, "id"), "answer", s(a, "answer"), "num", n(a, "num"))))));
		});
		on("inquiry/insertAnswer", this::insertAnswer);
	}

	private void on(String route, Function<Req, Object> f) {
		routes.put(route, f);
	}

	// ------------------------------------------------------------------ users

	private Object login(Req r) {
		String acc = r.p("account"), pass = r.p("pass");
		if (acc.isEmpty() || pass.isEmpty() || "null".equals(acc)) {
			return ok(o("status", "0", "sysstatus", "1"));
		}
		Map<String, Object> u = user(acc);
		if (u == null || !s(u, "pass").equalsIgnoreCase(pass)) {
			return ok(o("status", "2", "sysstatus", "1"));
		}
		String sys = sysstatus(u);
		if (!"1".equals(sys)) {
			return ok(o("sysstatus", sys, "stopReason", s(u, "stopReason")));
		}
		String device = r.p("device");
		String status = !s(u, "device").isEmpty() && !device.isEmpty() && !s(u, "device").equals(device) ? "3" : "1";
		if (!device.isEmpty()) {
			u.put("device", device);
		}
		u.put("puserid", r.p("puserid"));
		u.put("pchannelid", r.p("pchannelid"));
		String today = now().substring(0, 10);
		if (!today.equals(s(u, "lastLogin"))) {
			u.put("lastLogin", today);
			addIntegral(u, "login");
		}
		Map<String, Object> out = userOut(u);
		out.put("status", status);
		return ok(out, "登录成功");
	}

	private Object register(Req r) {
		String acc = r.p("account"), nick = r.p("nickname");
		if (user(acc) != null) {
			return ok("2");
		}
		if (nick.isEmpty() || find(t("users"), "nickname", nick) != null) {
			return ok("3");
		}
		String check = checkCode(acc, "register", r.p("code"));
		if (check != null) {
			return ok(check);
		}
		if (r.p("pass").isEmpty()) {
			return fail("10001", "密码不能为空");
		}
		codes.remove(acc);
		Map<String, Object> u = o("account", acc, "pass", r.p("pass"), "nickname", nick, "sex", r.p("sex"), "email",
				r.p("email"), "remark", "", "headimg", "", "sysstatus", "1", "stopReason", "", "sumintegral", 0L,
				"device", "", "medals", new ArrayList<Object>(), "time", now());
		t("users").add(u);
		return ok("1", "注册成功");
	}

	/** A new verification code for phone, or null when six were sent today already. */
	private Map<String, Object> issueCode(String phone, String kind) {
		String day = now().substring(0, 10);
		Map<String, Object> c = codes.get(phone);
		long count = c != null && day.equals(s(c, "day")) ? n(c, "count") : 0;
		if (phone.isEmpty() || count >= 6) {
			return null;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, o("code", code, "kind", kind, "time", System.currentTimeMillis(), "day", day, "count",
				count + 1));
		System.out.println("[backend stand-in] SMS to " + phone + ": verification code " + code);
		return codes.get(phone);
	}

	/** null when code is the one last sent to phone for kind, "4" when wrong, "5" when older than 30 minutes. */
	private String checkCode(String phone, String kind, String code) {
		Map<String, Object> c = codes.get(phone);
		if (c == null || !kind.equals(s(c, "kind")) || !s(c, "code").equals(code)) {
			return "4";
		}
		return System.currentTimeMillis() - n(c, "time") > 30 * 60000L ? "5" : null;
	}

	private Map<String, Object> user(String account) {
		return account.isEmpty() ? null : find(t("users"), "account", account);
	}

	/** The account's status: 1 normal, 2 banned, 3 suspended (lifted once stopUntil has passed), 4 appealing, 5 appeal rejected. */
	private String sysstatus(Map<String, Object> u) {
		String sys = s(u, "sysstatus").isEmpty() ? "1" : s(u, "sysstatus");
		if ("3".equals(sys) && !s(u, "stopUntil").isEmpty() && millis(s(u, "stopUntil")) < System.currentTimeMillis()) {
			u.put("sysstatus", "1");
			u.put("stopReason", "");
			return "1";
		}
		return sys;
	}

	private Map<String, Object> userOut(Map<String, Object> u) {
		int lv = level(u);
		List<Map<String, Object>> levels = t("levels");
		return o("account", s(u, "account"), "nickname", s(u, "nickname"), "headimg", s(u, "headimg"), "sex",
				s(u, "sex"), "email", s(u, "email"), "remark", s(u, "remark"), "mylevel", String.valueOf(lv),
				"levelIntegral", s(levels.get(Math.min(lv, levels.size() - 1)), "integral"), "sumintegral",
				s(u, "sumintegral"), "sysstatus", sysstatus(u), "stopReason", s(u, "stopReason"), "time", s(u, "time"));
	}

	/** 1-based level: the highest one whose integral the account has reached. */
	private int level(Map<String, Object> u) {
		int lv = 1;
		List<Map<String, Object>> levels = t("levels");
		for (int i = 0; i < levels.size(); i++) {
			if (n(u, "sumintegral") >= n(levels.get(i), "integral")) {
				lv = i + 1;
			}
		}
		return lv;
	}

	/** Adds the seed's integral for the deed; a new level is logged. */
	private void addIntegral(Map<String, Object> u, String deed) {
		int before = level(u);
		u.put("sumintegral", n(u, "sumintegral") + n((Map<String, Object>) db.get("integral"), deed));
		int after = level(u);
		if (after > before) {
			log(s(u, "account"), 7, "恭喜您升级到LV" + after + "级啦！", "");
		}
	}

	/** The account's count of what a medal measures. */
	private long metric(Map<String, Object> u, String what) {
		String acc = s(u, "account");
		switch (what) {
		case "making":
			return filter(t("makings"), "userid", acc).size();
		case "comment":
			return filter(t("comments"), "userid", acc).size();
		case "praise": {
			long sum = 0;
			for (Map<String, Object> m : filter(t("makings"), "userid", acc)) {
				sum += list(m, "praise").size();
			}
			return sum;
		}
		case "activity": {
			long sum = 0;
			for (Map<String, Object> a : t("activities")) {
				sum += list(a, "followers").contains(acc) ? 1 : 0;
			}
			return sum;
		}
		case "friend": {
			long sum = 0;
			for (Map<String, Object> f : t("friends")) {
				sum += "1".equals(s(f, "status")) && (acc.equals(s(f, "from")) || acc.equals(s(f, "to"))) ? 1 : 0;
			}
			return sum;
		}
		default:
			return 0;
		}
	}

	private Map<String, Object> friendship(String a, String b) {
		for (Map<String, Object> f : t("friends")) {
			if ((s(f, "from").equals(a) && s(f, "to").equals(b)) || (s(f, "from").equals(b) && s(f, "to").equals(a))) {
				return f;
			}
		}
		return null;
	}

	private void log(String account, int type, Object content, String id) {
		add("logs", o("account", account, "type", (long) type, "content", content, "ref", id));
	}

	/** A log line as json/JsonParse_MovingInfo reads it: types 6, 8, 9 carry their content as JSON text. */
	private Map<String, Object> logOut(Map<String, Object> l) {
		Object content = l.get("content");
		if (n(l, "type") == 8) {
			Map<String, Object> sg = byId("suggestions", s(l, "ref"));
			content = o("content", s(sg, "content"), "picture", s(sg, "add1"), "dealresult", s(sg, "dealResult"),
					"isDeal", s(sg, "isDeal"), "type", s(sg, "type"));
		}
		return o("id", s(l, "ref").isEmpty() ? s(l, "id") : s(l, "ref"), "type", n(l, "type"), "content",
				content instanceof String ? content : Json.write(content), "time", s(l, "time"));
	}

	/** A notification for getUnReadMessage: code, the sender's account, nickname, headimg, and more. */
	private Map<String, Object> note(String code, Map<String, Object> from, Object... more) {
		Map<String, Object> m = o("code", code, "account", s(from, "account"), "nickname", s(from, "nickname"),
				"headimg", s(from, "headimg"), "time", now(), "title", code);
		for (int i = 0; i < more.length; i += 2) {
			m.put((String) more[i], more[i + 1]);
		}
		return m;
	}

	private void notify(String account, Map<String, Object> note) {
		if (!note.containsKey("id")) {
			note.put("id", String.valueOf(System.nanoTime()));
		}
		inbox.computeIfAbsent(account, k -> new ArrayList<Map<String, Object>>()).add(note);
	}

	/** Notifies each "@nickname" that text names (code 203 in a post, 204 in a comment), but the account notified already. */
	private void mentions(String code, Map<String, Object> from, String text, Map<String, Object> making,
			String notified) {
		Matcher m = Pattern.compile("@([^\\s@:：,，]+)").matcher(text);
		Set<String> done = new LinkedHashSet<String>();
		done.add(notified);
		while (m.find()) {
			Map<String, Object> u = find(t("users"), "nickname", m.group(1));
			if (u != null && u != from && done.add(s(u, "account"))) {
				notify(s(u, "account"), note(code, from, "msg", text, "commentContent", text, "content",
						s(making, "content"), "picture", first(s(making, "pictures")), "makingId", s(making, "id")));
			}
		}
	}

	// ------------------------------------------------------------------ posts

	private Object insertMaking(Req r) {
		Map<String, Object> u = user(r.p("userid", "account"));
		if (u == null) {
			return fail("10001", "请先登录");
		}
		if (r.p("content").isEmpty() && r.p("pictures", "picture").isEmpty()) {
			return fail("10001", "内容不能为空");
		}
		Map<String, Object> m = add("makings", o("userid", s(u, "account"), "content", r.p("content"), "pictures",
				r.p("pictures", "picture"), "addr", r.p("addr"), "lat", r.p("lat"), "lng", r.p("lng"), "isshow",
				r.p("isshow").isEmpty() ? "1" : r.p("isshow"), "type", r.p("type"), "stationid",
				s(find(t("stations"), "name", r.p("addr")), "id"),
				"auditstatus", "1", "praise", new ArrayList<Object>(), "transpondnum", 0L));
		mentions("203", u, r.p("content"), m, "");
		log(s(u, "account"), 1, "发布了拍客：" + r.p("content"), s(m, "id"));
		addIntegral(u, "making");
		return ok(s(m, "id"), "发布成功");
	}

	private Object insertComment(Req r) {
		Map<String, Object> u = user(r.p("userid"));
		Map<String, Object> m = byId("makings", r.p("makingid"));
		if (u == null) {
			return fail("10001", "请先登录");
		}
		if (m == null) {
			return fail("10002", "该拍客不存在");
		}
		String text = r.p("content");
		if (text.trim().isEmpty()) {
			return fail("10001", "评论内容不能为空");
		}
		Map<String, Object> c = add("comments", o("makingid", s(m, "id"), "userid", s(u, "account"), "usernickname",
				s(u, "nickname"), "content", text, "isofficial", "0"));
		if (!s(m, "userid").equals(s(u, "account"))) {
			notify(s(m, "userid"), note("201", u, "msg", text, "commentContent", text, "content", s(m, "content"),
					"picture", first(s(m, "pictures")), "makingId", s(m, "id")));
		}
		// the post's owner has the comment already (201)
		mentions("204", u, text, m, s(m, "userid"));
		log(s(u, "account"), text.contains("@") ? 4 : 2, "评论：" + text, s(m, "id"));
		addIntegral(u, "comment");
		return ok(s(c, "id"), "评论成功");
	}

	/** A post as json/JsonParse_MakingListInfo and getMakingDetail read it. */
	private Map<String, Object> makingOut(Map<String, Object> m) {
		Map<String, Object> u = user(s(m, "userid"));
		List<String> names = new ArrayList<String>();
		for (Object acc : list(m, "praise")) {
			Map<String, Object> pu = user(String.valueOf(acc));
			names.add(pu == null ? String.valueOf(acc) : s(pu, "nickname"));
		}
		return o("id", s(m, "id"), "userid", s(m, "userid"), "userNickname", s(u, "nickname"), "userHeadimg",
				s(u, "headimg"), "content", s(m, "content"), "picture", first(s(m, "pictures")), "pictures",
				s(m, "pictures"), "addr", s(m, "addr"), "lat", s(m, "lat"), "lng", s(m, "lng"), "isshow", s(m, "isshow"),
				"type", s(m, "type"), "auditstatus", s(m, "auditstatus"), "commentnum",
				String.valueOf(filter(t("comments"), "makingid", s(m, "id")).size()), "praisenum",
				String.valueOf(names.size()), "praiseusers", String.join("、", names), "transpondnum",
				String.valueOf(n(m, "transpondnum")), "timedetail", s(m, "time"), "timelist", ago(s(m, "time")));
	}

	// ------------------------------------------------------------------ events, public accounts

	/** 1 not started, 2 going on, 3 ended. */
	private String activityStatus(Map<String, Object> a) {
		long now = System.currentTimeMillis();
		return now < millis(s(a, "stime")) ? "1" : now <= millis(s(a, "ftime")) ? "2" : "3";
	}

	private Map<String, Object> activityOut(Map<String, Object> a) {
		long days = 0;
		if ("1".equals(activityStatus(a))) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			days = (millis(s(a, "stime")) - c.getTimeInMillis()) / 86400000L;
		}
		return o("id", s(a, "id"), "name", s(a, "name"), "type", s(a, "type"), "addr", s(a, "addr"), "stime",
				s(a, "stime"), "ftime", s(a, "ftime"), "poster", s(a, "poster"), "userid", s(a, "userid"), "status",
				activityStatus(a), "days", String.valueOf(days), "attentionnum",
				String.valueOf(list(a, "followers").size()));
	}

	private Map<String, Object> fan(String guserid, String account) {
		for (Map<String, Object> f : filter(t("fans"), "guserid", guserid)) {
			if (s(f, "account").equals(account)) {
				return f;
			}
		}
		return null;
	}

	/** A public account as json/JsonParse_GuserInfo reads it; status/isAccept are the account's own. */
	private Map<String, Object> guserOut(Map<String, Object> g, String account) {
		Map<String, Object> f = fan(s(g, "id"), account);
		return o("id", s(g, "id"), "name", s(g, "name"), "intro", s(g, "intro"), "headimg", s(g, "headimg"), "status",
				f == null ? "0" : "1", "isAccept", f == null ? "0" : s(f, "isAccept"));
	}

	/** A public account's message as json/JsonParse_PublicMessageInfo reads it (content of 3 and 4 is JSON text). */
	private Map<String, Object> gmessageOut(Map<String, Object> m) {
		Object c = m.get("content");
		return o("id", s(m, "id"), "guserid", s(m, "guserid"), "type", n(m, "type"), "content",
				c instanceof String ? c : Json.write(c), "stime", s(m, "stime"));
	}

	// ------------------------------------------------------------------ official lists

	private Map<String, Object> planOut(Map<String, Object> p) {
		return o("id", s(p, "id"), "title", s(p, "title"), "picture", first(s(p, "pictures")), "pictures",
				s(p, "pictures"), "content", s(p, "content"), "pTime", s(p, "time"), "planTime", s(p, "time"), "add1",
				s(p, "add1"), "add2", s(p, "lineid"), "add3", s(p, "source"), "lineid", s(p, "lineid"), "isrecommend",
				s(p, "isrecommend"));
	}

	private Map<String, Object> businessOut(Map<String, Object> b) {
		Map<String, Object> out = copy(b);
		out.put("pictures", s(b, "pictures"));
		for (String k : new String[] { "add1", "add2", "add3", "addr", "intro", "ispublish", "phone", "purpose",
				"reason", "renttime", "starlevel", "status", "strTime", "time", "title" }) {
			out.put(k, s(b, k));
		}
		return out;
	}

	private Map<String, Object> ticketOut(Map<String, Object> x) {
		Map<String, Object> out = copy(x);
		for (String k : new String[] { "add1", "add2", "add3", "intro", "ispublish", "name", "picture", "price", "time",
				"totalnum" }) {
			out.put(k, s(x, k));
		}
		return out;
	}

	private Map<String, Object> adOut(Map<String, Object> ad) {
		// an advert of type 2 (a post) or 3 (an event) carries the id of what it shows
		return o("id", s(ad, "ref").isEmpty() ? s(ad, "id") : s(ad, "ref"), "picture", s(ad, "picture"), "time",
				s(ad, "time"), "title", s(ad, "title"),
				"type", s(ad, "type"), "content", s(ad, "title"));
	}

	// ------------------------------------------------------------------ stations

	private Map<String, Object> station(String id) {
		return byId("stations", id);
	}

	private List<Map<String, Object>> exits(String stationid) {
		return list(station(stationid), "exits");
	}

	private Map<String, Object> exitOut(Map<String, Object> e) {
		return o("id", s(e, "id"), "num", s(e, "num"), "name", s(e, "name"), "isOpen", n(e, "isOpen"), "lat",
				e.get("lat"), "lng", e.get("lng"), "type", s(e, "type"), "des", s(e, "des"), "busList", list(e, "buses"));
	}

	private List<Map<String, Object>> lines(String stationid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : t("lines")) {
			if (list(line, "stations").contains(stationid)) {
				l.add(line);
			}
		}
		return l;
	}

	/** Last train from the station: up runs toward the line's first station, down toward its last. */
	private String lastAt(Map<String, Object> line, String stationid, boolean up) {
		List<Object> st = list(line, "stations"), sec = list(line, "seconds");
		int k = st.indexOf(stationid);
		long off = up ? n(sec.get(sec.size() - 1)) - n(sec.get(k)) : n(sec.get(k));
		return clock(s(line, up ? "lastUp" : "lastDown"), off);
	}

	/** Routes between two stations with up to two changes, as json/JsonParse_TransferInfo reads them. */
	private List<Object> ways(String from, String to) {
		List<List<Object[]>> found = new ArrayList<List<Object[]>>();
		if (station(from) == null || station(to) == null || from.equals(to)) {
			return new ArrayList<Object>();
		}
		for (Map<String, Object> a : lines(from)) {
			if (lines(to).contains(a)) {
				found.add(legs(a, from, to));
			}
			for (Object j1 : list(a, "stations")) {
				String x = String.valueOf(j1);
				if (x.equals(from)) {
					continue;
				}
				for (Map<String, Object> b : lines(x)) {
					if (b == a) {
						continue;
					}
					if (list(b, "stations").contains(to) && !x.equals(to)) {
						found.add(legs(a, from, x, b, x, to));
					}
					for (Object j2 : list(b, "stations")) {
						String y = String.valueOf(j2);
						if (y.equals(x) || y.equals(to)) {
							continue;
						}
						for (Map<String, Object> c : lines(y)) {
							if (c != a && c != b && list(c, "stations").contains(to)) {
								found.add(legs(a, from, x, b, x, y, c, y, to));
							}
						}
					}
				}
			}
		}
		Map<String, Map<String, Object>> unique = new LinkedHashMap<String, Map<String, Object>>();
		for (List<Object[]> route : found) {
			Map<String, Object> w = way(route);
			if (w != null && !unique.containsKey(s(w, "stationIds"))) {
				unique.put(s(w, "stationIds"), w);
			}
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(unique.values());
		l.sort(Comparator.comparingLong((Map<String, Object> w) -> parseLong(s(w, "needTime"), 0))
				.thenComparingLong(w -> parseLong(s(w, "changenum"), 0)));
		return new ArrayList<Object>(l.subList(0, Math.min(3, l.size())));
	}

	private static List<Object[]> legs(Object... lineFromTo) {
		List<Object[]> l = new ArrayList<Object[]>();
		for (int i = 0; i < lineFromTo.length; i += 3) {
			l.add(new Object[] { lineFromTo[i], lineFromTo[i + 1], lineFromTo[i + 2] });
		}
		return l;
	}

	/** One route from its legs (line, from, to); null if it passes a station twice. Changes cost 600 s. */
	private Map<String, Object> way(List<Object[]> legs) {
		List<String> ids = new ArrayList<String>(), names = new ArrayList<String>(), times = new ArrayList<String>();
		List<Object> sc = new ArrayList<Object>();
		long elapsed = 0;
		int latest = Integer.MAX_VALUE;
		for (int li = 0; li < legs.size(); li++) {
			Map<String, Object> line = (Map<String, Object>) legs.get(li)[0];
			List<Object> st = list(line, "stations"), sec = list(line, "seconds");
			int a = st.indexOf(legs.get(li)[1]), b = st.indexOf(legs.get(li)[2]);
			boolean up = b < a;
			String last = lastAt(line, String.valueOf(st.get(a)), up);
			sc.add(o("stationid", String.valueOf(st.get(a)), "lineNum", s(line, "num"), "direction",
					s(line, up ? "startstat" : "endstat"), "time", last));
			latest = Math.min(latest, clockMinutes(last) - (int) (elapsed / 60));
			long base = n(sec.get(a));
			for (int k = a; up ? k >= b : k <= b; k += up ? -1 : 1) {
				String id = String.valueOf(st.get(k));
				if (k == a && li > 0) {
					continue;
				}
				if (ids.contains(id)) {
					return null;
				}
				ids.add(id);
				names.add(s(station(id), "name"));
				times.add(minutes(elapsed + Math.abs(n(sec.get(k)) - base), 30) + "Min");
			}
			elapsed += Math.abs(n(sec.get(b)) - base) + (li < legs.size() - 1 ? 600 : 0);
		}
		long total = elapsed;
		return o("changenum", String.valueOf(legs.size() - 1), "lastTime",
				String.format("%02d:%02d", (latest / 60) % 24, latest % 60), "needTime", String.valueOf(minutes(total, 20)),
				"stationIds", String.join(",", ids), "stationNames", String.join(",", names), "stationNum",
				String.valueOf(ids.size()), "stationTime", String.join(",", times), "scList", sc);
	}

	/** Seconds to minutes, rounding up past the given number of seconds (as the app's own route search). */
	private static long minutes(long seconds, int roundAbove) {
		return seconds / 60 + (seconds % 60 > roundAbove ? 1 : 0);
	}

	/** "HH:mm" plus seconds, wrapping after midnight. */
	private static String clock(String hhmm, long seconds) {
		int m = clockMinutes(hhmm) + (int) (seconds / 60);
		return String.format("%02d:%02d", (m / 60) % 24, m % 60);
	}

	/** Minutes after midnight; times before 04:00 count as the night after (+24 h). */
	private static int clockMinutes(String hhmm) {
		String[] p = hhmm.split(":");
		int m = Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
		return m < 240 ? m + 1440 : m;
	}

	// ------------------------------------------------------------------ recommendations

	/** The subtypes of a recommendation category (1 making, 2 activity, 3 news, 4 service, 5 bulletin). */
	private List<String> subtypes(int c) {
		List<String> l = new ArrayList<String>();
		Object src = c == 1 ? db.get("makingTypes") : c == 2 ? db.get("activityTypes") : c == 3 ? db.get("newsTypes")
				: null;
		if (src != null) {
			for (Object o : (List<Object>) src) {
				l.add(String.valueOf(o));
			}
		}
		for (Map<String, Object> x : c == 4 ? t("gtypes") : c == 5 ? t("noticeTypes") : new ArrayList<Map<String, Object>>()) {
			l.add(s(x, "name"));
		}
		return l;
	}

	/** The items of a category placed at a station, of one subtype ("" for all), as ListInfo with stationid. */
	private List<Map<String, Object>> recommended(int c, String subtype) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		switch (c) {
		case 1:
			for (Map<String, Object> m : t("makings")) {
				if ("1".equals(s(m, "auditstatus"))) {
					out.add(item(m, s(m, "type"), s(m, "type"), s(m, "content"), s(m, "content"), first(s(m, "pictures")),
							s(m, "time")));
				}
			}
			break;
		case 2:
			for (Map<String, Object> a : t("activities")) {
				out.add(item(a, s(a, "type"), s(a, "type"), s(a, "name"), s(a, "addr"), s(a, "poster"), s(a, "stime")));
			}
			break;
		case 3:
			for (Map<String, Object> x : t("news")) {
				out.add(item(x, s(x, "type"), s(x, "type"), s(x, "title"), s(x, "intro"), s(x, "picture"), s(x, "time")));
			}
			break;
		case 4:
			for (Map<String, Object> g : t("gusers")) {
				String type = s(byId("gtypes", s(g, "typeid")), "name");
				out.add(item(g, type, type, s(g, "name"), s(g, "intro"), s(g, "headimg"), s(g, "time")));
			}
			break;
		case 5:
			for (Map<String, Object> x : t("notices")) {
				out.add(item(x, s(byId("noticeTypes", s(x, "type")), "name"), s(x, "type"), s(x, "title"),
						s(x, "content"), "", s(x, "time")));
			}
			break;
		default:
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : out) {
			if (!s(x, "stationid").isEmpty() && (subtype.isEmpty() || subtype.equals(x.remove("subtype")))) {
				x.remove("subtype");
				l.add(x);
			}
		}
		return newest(l, "time");
	}

	private static Map<String, Object> item(Map<String, Object> src, String subtype, String type, String title,
			String content, String picture, String time) {
		return o("id", s(src, "id"), "stationid", s(src, "stationid"), "subtype", subtype, "type", type, "title",
				title.length() > 30 ? title.substring(0, 30) : title, "content", content, "picture", picture, "time",
				time);
	}

	/** Items grouped by station, as json/JsonParse_ActivitesInfo reads them. */
	private static List<Object> byStation(List<Map<String, Object>> items) {
		Map<String, List<Object>> by = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> x : items) {
			by.computeIfAbsent(s(x, "stationid"), k -> new ArrayList<Object>()).add(x);
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : by.entrySet()) {
			out.add(o("stationid", e.getKey(), "num", String.valueOf(e.getValue().size()), "list", e.getValue()));
		}
		return out;
	}

	// ------------------------------------------------------------------ surveys

	private Object insertAnswer(Req r) {
		Map<String, Object> sv = byId("surveys", r.p("inquiryId", "id"));
		String acc = r.p("account");
		if (sv == null) {
			return fail("10002", "该调查不存在");
		}
		if (millis(s(sv, "etime")) < System.currentTimeMillis()) {
			return fail("10001", "该调查已结束");
		}
		if ("1".equals(s(sv, "isLogin")) && user(acc) == null) {
			return fail("10001", "请先登录");
		}
		if (!acc.isEmpty() && list(sv, "respondents").contains(acc)) {
			return fail("10004", "您已参与过该调查");
		}
		for (String id : split(r.p("answerids"), ",")) {
			for (Map<String, Object> q : Api.<Map<String, Object>> list(sv, "questions")) {
				Map<String, Object> a = find(list(q, "answers"), "id", id);
				if (a != null) {
					a.put("num", n(a, "num") + 1);
				}
			}
		}
		if (!r.p("qawpList").isEmpty()) {
			for (Object o : (List<Object>) Json.parse(r.p("qawpList"))) {
				Map<String, Object> qa = (Map<String, Object>) o;
				add("surveyTexts", o("inquiryId", s(sv, "id"), "questionid", s(qa, "id"), "answer", s(qa, "answer"),
						"account", acc));
			}
		}
		list(sv, "respondents").add(acc.isEmpty() ? "#" + list(sv, "respondents").size() : acc);
		return ok(null, "提交成功");
	}

	// ------------------------------------------------------------------ web port: pages, pictures

	/** The ticker (commemorative tickets) and dszx (news) pages; null for any other path. */
	synchronized String page(Req r) {
		String p = r.path;
		String q = r.query == null ? "" : r.query;
		if (p.contains("/ticker/detail.do")) {
			Map<String, Object> x = byId("tickets", r.p("cid"));
			if (x == null) {
				return null;
			}
			Map<String, Object> u = user(r.p("account"));
			StringBuilder pics = new StringBuilder();
			List<Object> picList = new ArrayList<Object>();
			for (String pic : split(s(x, "picture"), ";")) {
				pics.append("<img src='").append(pic).append("' width='100%'/>");
				picList.add(o("pic", pic));
			}
			return html(s(x, "name"), "<h3>" + s(x, "name") + "</h3><p>" + s(x, "intro") + "</p><p>票价：" + s(x, "price")
					+ "元　发行量：" + s(x, "totalnum") + "　" + ("1".equals(s(x, "ispublish")) ? "发售中" : "未发售")
					+ "</p><div onclick='crt_ticker.showPics(" + esc(Json.write(Json.write(picList))) + ",\"0\")'>" + pics + "</div>"
					+ (u == null ? "<button onclick='crt_ticker.showLogin()'>登录后预约</button>"
							: "<p>" + s(u, "nickname") + "，您好</p>"));
		}
		if (p.endsWith("/ticker/") || p.endsWith("/ticker") || p.endsWith("/ticker/index.html")) {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Map<String, Object> x : newest(t("tickets"), "time")) {
				sb.append("<li><a href='detail.do?cid=").append(s(x, "id")).append("'>").append(s(x, "name"))
						.append("</a> ").append(s(x, "price")).append("元</li>");
			}
			return html("纪念票", sb.append("</ul>").toString());
		}
		if (p.endsWith("/dszx/detail.html")) {
			Map<String, Object> x = byId("news", q.replaceAll("^id=", ""));
			return x == null ? null : html(s(x, "title"), "<h3>" + s(x, "title") + "</h3><p>" + s(x, "time") + "</p>"
					+ (s(x, "picture").isEmpty() ? "" : "<img src='" + s(x, "picture") + "' width='100%'/>")
					+ s(x, "content"));
		}
		if (p.endsWith("/dszx/index.html") || p.endsWith("/dszx/")) {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Map<String, Object> x : newest(t("news"), "time")) {
				sb.append("<li><a href='detail.html?").append(s(x, "id")).append("'>").append(s(x, "title"))
						.append("</a> ").append(s(x, "time").substring(0, 10)).append("</li>");
			}
			return html("资讯", sb.append("</ul>").toString());
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
				+ "</title><script>var userName='';function sendUserName(n){userName=n;}</script></head><body>" + body
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
	}

	/**
	 * Stores uploaded pictures and answers their addresses (";" between several), "-1" when a file
	 * is not a picture, "0" when none came.
	 */
	synchronized String upload(List<byte[]> uploads) {
		List<String> urls = new ArrayList<String>();
		for (byte[] data : uploads) {
			String ext = ext(data);
			if (ext == null) {
				return "-1";
			}
			String path = "/upload/img/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
					+ (files.size() + 1) + "." + ext;
			files.put(path, data);
			urls.add(WEB + path);
		}
		return urls.isEmpty() ? "0" : String.join(";", urls);
	}

	private static String ext(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return "jpg";
		}
		if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return "png";
		}
		if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
			return "gif";
		}
		if (d.length > 2 && d[0] == 'B' && d[1] == 'M') {
			return "bmp";
		}
		return null;
	}

	/** An uploaded picture, a seed picture (/pic/<name>.png, drawn on first use), or a download. */
	synchronized byte[] file(String path) throws IOException {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		if (path.startsWith("/pic/") && path.endsWith(".png")) {
			String name = path.substring(5, path.length() - 4);
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
			g.setColor(c);
			g.fillRect(0, 0, 320, 240);
			g.setColor(c.darker());
			for (int x = -240; x < 320; x += 40) {
				g.fillPolygon(new int[] { x, x + 20, x + 260, x + 240 }, new int[] { 0, 0, 240, 240 }, 4);
			}
			g.dispose();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			files.put(path, bo.toByteArray());
			return files.get(path);
		}
		if (path.equals("/download/data.zip")) {
			// the line data package the app's updater unzips: the shipped crt.db, named data.db
			Object dir = db.get("downloadDir");
			File f = new File(dir == null ? "src/main/assets" : String.valueOf(dir), "data.crt");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipInputStream in = new ZipInputStream(Files.newInputStream(f.toPath()));
					ZipOutputStream out = new ZipOutputStream(bo)) {
				for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
					if (e.getName().equals("crt.db")) {
						out.putNextEntry(new ZipEntry("data.db"));
						in.transferTo(out);
						out.closeEntry();
					}
				}
			}
			return bo.toByteArray();
		}
		if (path.startsWith("/download/")) {
			Object dir = db.get("downloadDir");
			File f = new File(dir == null ? "src/main/assets" : String.valueOf(dir), path.substring(10));
			return f.isFile() && !path.contains("..") ? Files.readAllBytes(f.toPath()) : null;
		}
		return null;
	}

	// ------------------------------------------------------------------ shared helpers

	static Map<String, Object> ok(Object obj) {
		return ok(obj, "成功");
	}

	static Map<String, Object> ok(Object obj, String desc) {
		return o("code", "10000", "desc", desc, "obj", obj);
	}

	static Map<String, Object> fail(String code, String desc) {
		return fail(code, desc, null);
	}

	static Map<String, Object> fail(String code, String desc, Object obj) {
		return o("code", code, "desc", desc, "obj", obj);
	}

	/** The page the request asks for (page from 1, pageSize, 10 by default); the whole list when it names no page. */
	static List<Object> page(List<?> l, Req r) {
		if (r.p("page").isEmpty() && r.p("pageSize").isEmpty()) {
			return new ArrayList<Object>(l);
		}
		int page = (int) Math.max(1, parseLong(r.p("page"), 1));
		int size = (int) Math.max(1, parseLong(r.p("pageSize"), 10));
		int from = Math.min(l.size(), (page - 1) * size);
		return new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The value as text: "" when absent, JSON text for objects and arrays. */
	static String s(Map<String, Object> m, String k) {
		return s(m == null ? null : m.get(k));
	}

	static String s(Object v) {
		return v == null ? "" : v instanceof String ? (String) v : v instanceof Map || v instanceof List ? Json.write(v)
				: v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
						: String.valueOf(v);
	}

	static long n(Map<String, Object> m, String k) {
		return n(m == null ? null : m.get(k));
	}

	static long n(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : parseLong(s(v), 0);
	}

	static long parseLong(String v, long dflt) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static double parseDouble(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A list field of the record (created empty when missing). */
	static <T> List<T> list(Map<String, Object> m, String k) {
		if (m == null) {
			return new ArrayList<T>();
		}
		Object v = m.get(k);
		if (!(v instanceof List)) {
			v = new ArrayList<Object>();
			m.put(k, v);
		}
		return (List<T>) v;
	}

	private List<Map<String, Object>> t(String table) {
		return list(db, table);
	}

	private Map<String, Object> byId(String table, String id) {
		return find(t(table), "id", id);
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
		for (Map<String, Object> m : l) {
			if (s(m, k).equals(v)) {
				return m;
			}
		}
		return null;
	}

	static List<Map<String, Object>> filter(List<Map<String, Object>> l, String k, String v) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : l) {
			if (s(m, k).equals(v)) {
				out.add(m);
			}
		}
		return out;
	}

	/** filter, or the whole list when v is empty. */
	static List<Map<String, Object>> filterIf(List<Map<String, Object>> l, String k, String v) {
		return v.isEmpty() ? new ArrayList<Map<String, Object>>(l) : filter(l, k, v);
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> l, String timeKey) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
		out.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
		return out;
	}

	static List<Object> map(List<Map<String, Object>> l, Function<Map<String, Object>, Object> f) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : l) {
			out.add(f.apply(m));
		}
		return out;
	}

	private Map<String, Object> copy(Map<String, Object> m) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : m.entrySet()) {
			out.put(e.getKey(), s(e.getValue()));
		}
		return out;
	}

	/** Adds a record with the next id and the current time. */
	private Map<String, Object> add(String table, Map<String, Object> row) {
		long max = 0;
		for (Map<String, Object> m : t(table)) {
			max = Math.max(max, n(m, "id"));
		}
		Map<String, Object> out = o("id", String.valueOf(max + 1));
		out.putAll(row);
		if (!out.containsKey("time")) {
			out.put("time", now());
		}
		t(table).add(out);
		return out;
	}

	static List<String> split(String v, String sep) {
		List<String> l = new ArrayList<String>();
		for (String x : v.split(sep)) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	static String first(String pictures) {
		List<String> l = split(pictures, ";");
		return l.isEmpty() ? "" : l.get(0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The short time a list shows: 刚刚, n分钟前, n小时前, else MM-dd HH:mm. */
	static String ago(String time) {
		long d = (System.currentTimeMillis() - millis(time)) / 60000L;
		if (d < 1) {
			return "刚刚";
		}
		if (d < 60) {
			return d + "分钟前";
		}
		if (d < 24 * 60) {
			return d / 60 + "小时前";
		}
		return time.length() >= 16 ? time.substring(5, 16) : time;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Pattern REL = Pattern.compile("^([+-]\\d+)([dhm])(?: (\\d\\d):(\\d\\d))?$");

	/**
	 * Seed text to live data: times written relative to now ("-2d 10:00", "+3d 09:00", "-5h",
	 * "-30m") become "yyyy-MM-dd HH:mm:ss", "pic:name" becomes the web port's drawn picture, and ids
	 * given as numbers become text.
	 */
	private static Object prepare(Object v) {
		if (v instanceof Map) {
			Map<String, Object> m = (Map<String, Object>) v;
			for (Map.Entry<String, Object> e : m.entrySet()) {
				Object x = prepare(e.getValue());
				e.setValue(e.getKey().equals("id") && x instanceof Long ? String.valueOf(x) : x);
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = (List<Object>) v;
			for (int i = 0; i < l.size(); i++) {
				l.set(i, prepare(l.get(i)));
			}
			return l;
		}
		if (v instanceof String) {
			String str = (String) v;
			Matcher m = REL.matcher(str);
			if (m.matches()) {
				Calendar c = Calendar.getInstance();
				int amount = Integer.parseInt(m.group(1).replace("+", ""));
				c.add("d".equals(m.group(2)) ? Calendar.DATE : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY
						: Calendar.MINUTE, amount);
				if (m.group(3) != null) {
					c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
					c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
					c.set(Calendar.SECOND, 0);
				}
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
			}
			if (str.contains("pic:")) {
				return str.replaceAll("pic:([A-Za-z0-9_\\-]+)", WEB + "/pic/$1.png");
			}
		}
		return v;
	}
}
