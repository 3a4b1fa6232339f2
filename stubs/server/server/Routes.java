package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * The endpoint table of the backend stand-in: one lambda per path over the State.
 * Answers follow stubs/server/README.md (paths, params, data shapes).
 */
final class Routes {

	private static final String[] PROFILE_KEYS = {"nickname", "avatar", "sex", "birthday", "province", "province_id",
			"city", "city_id", "qq", "skin_type", "skin_symptom", "signature", "background_image"};
	private static final long DAY = 86400;

	private final State s;

	Routes(State s) {
		this.s = s;
	}

	static void register(BackendServer b) {
		Routes x = new Routes(b.state);
		State s = b.state;

		// ------------------------------------------------ account
		b.route("user/login", r -> {
			Map<String, Object> u = s.find("users", "mobile", r.need("mobile"));
			if (u == null) throw new Fail(1, "this mobile is not registered");
			if (!r.need("password").equals(u.get("password"))) throw new Fail(1, "wrong password");
			return x.session(u);
		});
		b.route("user/findregistercode", r -> {
			String m = x.mobile(r);
			if (s.find("users", "mobile", m) != null) throw new Fail(1, "this mobile is already registered");
			return x.sendCode("register", m);
		});
		b.route("user/registerverifycode", r -> x.checkCode("register", x.mobile(r), r.need("code")));
		b.route("user/register", r -> {
			String m = x.mobile(r);
			if (s.find("users", "mobile", m) != null) throw new Fail(1, "this mobile is already registered");
			if (!r.p("code").isEmpty()) x.checkCode("register", m, r.p("code"));
			if (!s.verified.remove("register:" + m)) throw new Fail(1, "please verify the code first");
			s.codes.remove("register:" + m);
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("mobile", m);
			u.put("password", r.need("password"));
			u.put("nickname", r.p("nickname", "user" + m.substring(Math.max(0, m.length() - 4))));
			u.put("role", "1");
			u.put("grade", "1");
			u.put("diamond", "0");
			u.put("balance", "0.00");
			u.put("wallet", "0.00");
			s.insert("users", u);
			return x.session(u);
		});
		b.route("user/findpasswordsendcode", r -> {
			String m = x.mobile(r);
			if (s.find("users", "mobile", m) == null) throw new Fail(1, "this mobile is not registered");
			return x.sendCode("findpassword", m);
		});
		b.route("user/findpasswordverifycode", r -> x.checkCode("findpassword", x.mobile(r), r.need("code")));
		b.route("user/findpasswordmodifypassword", r -> {
			String m = x.mobile(r);
			Map<String, Object> u = s.find("users", "mobile", m);
			if (u == null) throw new Fail(1, "this mobile is not registered");
			if (!r.p("code").isEmpty()) x.checkCode("findpassword", m, r.p("code"));
			if (!s.verified.remove("findpassword:" + m)) throw new Fail(1, "please verify the code first");
			s.codes.remove("findpassword:" + m);
			u.put("password", r.need("password"));
			return "1";
		});
		b.route("my/updatepassword", r -> {
			Map<String, Object> u = x.me(r);
			if (!r.need("ori_password").equals(u.get("password"))) throw new Fail(1, "the old password is wrong");
			u.put("password", r.need("password"));
			return "1";
		});
		b.route("my/getinfo", r -> {
			Map<String, Object> v = x.userView(x.me(r));
			v.put("sso", r.sso);
			return v;
		});
		b.route("my/updateinfo", r -> {
			Map<String, Object> u = x.me(r);
			// An empty avatar (the photo unchanged) leaves the stored one.
			for (String k : PROFILE_KEYS) if (r.params.containsKey(k) && !(k.equals("avatar") && r.p(k).isEmpty())) u.put(k, r.p(k));
			Map<String, Object> v = x.userView(u);
			v.put("sso", r.sso);
			return v;
		});
		b.route("my/getaccountinfo", r -> {
			Map<String, Object> u = x.me(r);
			return map("diamond", str(u, "diamond", "0"), "balance", str(u, "balance", "0.00"), "wallet", str(u, "wallet", "0.00"));
		});
		b.route("appopenuser/getbindlist", r -> {
			Map<String, Object> u = x.me(r);
			Map<String, Object> m = map("qq", "", "sina", "", "weixin", "", "mobile", str(u, "mobile"));
			for (Map<String, Object> bd : s.t("binds")) {
				if (u.get("uid").equals(bd.get("uid"))) m.put(str(bd, "type"), str(bd, "nickname", str(bd, "unionid")));
			}
			return m;
		});
		b.route("appopenuser/bind", r -> {
			Map<String, Object> u = x.me(r);
			String type = x.thirdType(r);
			String[] who = x.thirdUser(r);
			Map<String, Object> old = x.bindOf(type, who[0]);
			if (old != null && !u.get("uid").equals(old.get("uid"))) throw new Fail(1, "this account is bound to another user");
			if (old == null) x.removeBind(str(u, "uid"), type);
			if (old == null) s.insert("binds", map("uid", u.get("uid"), "type", type, "unionid", who[0], "nickname", who[1]));
			return "1";
		});
		b.route("appopenuser/unbind", r -> {
			Map<String, Object> u = x.me(r);
			if (!x.removeBind(str(u, "uid"), x.thirdType(r))) throw new Fail(1, "not bound");
			return "1";
		});
		b.route("appopenuser/bindgetcode", r -> {
			Map<String, Object> u = x.me(r);
			String m = x.mobile(r);
			Map<String, Object> other = s.find("users", "mobile", m);
			if (other != null && other != u) throw new Fail(1, "this mobile is bound to another user");
			return x.sendCode("bind", m);
		});
		b.route("appopenuser/bindverifycode", r -> {
			Map<String, Object> u = x.me(r);
			String m = x.mobile(r);
			x.checkCode("bind", m, r.need("code"));
			s.verified.remove("bind:" + m);
			s.codes.remove("bind:" + m);
			u.put("mobile", m);
			if (!r.p("password").isEmpty()) u.put("password", r.p("password"));
			return "1";
		});
		b.route("appopenuser/quicklogin", r -> {
			String type = x.thirdType(r);
			String[] who = x.thirdUser(r);
			Map<String, Object> bd = x.bindOf(type, who[0]);
			Map<String, Object> u = bd == null ? null : s.byId("users", str(bd, "uid"));
			if (u == null) {
				u = s.insert("users", map("mobile", "", "password", "", "nickname", who[1].isEmpty() ? type + " user" : who[1],
						"avatar", who[2], "role", "1", "grade", "1", "diamond", "0", "balance", "0.00", "wallet", "0.00"));
				s.insert("binds", map("uid", u.get("uid"), "type", type, "unionid", who[0], "nickname", who[1]));
			}
			return x.session(u);
		});
		b.route("index/getsystemtime", r -> String.valueOf(State.now()));

		// ------------------------------------------------ start: splash, config, banners
		b.route("advertise/splashlist", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : s.t("splash")) {
				if (num(str(a, "end_time")) > State.now()) {
					out.add(map("id", a.get("id"), "pic", str(a, "pic"), "type", str(a, "type"), "source_id", str(a, "source_id"),
							"start_time", str(a, "start_time"), "end_time", str(a, "end_time")));
				}
			}
			return out;
		});
		b.route("config/read", r -> {
			Map<String, Object> c = s.byId("configs", r.need("config_id"));
			if (c == null) throw new Fail(3, "no such config: " + r.p("config_id"));
			Object content = c.get("config_content");
			return map("config_id", c.get("config_id"), "config_content", content instanceof String ? content : Json.write(content));
		});
		b.route("config/readfirstpagebanner", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : x.sorted(s.t("banners"), "sort", false)) {
				out.add(map("id", str(m, "course_id", str(m, "source_id", str(m, "id"))), "type", str(m, "type"), "course_id", str(m, "course_id"), "title", str(m, "title"),
						"url", str(m, "url"), "image_url", str(m, "image_url")));
			}
			return out;
		});

		// ------------------------------------------------ video tab
		b.route("course/recommendlist", r -> {
			List<Map<String, Object>> l = new ArrayList<>(s.t("courses"));
			l.sort(Comparator.comparing((Map<String, Object> c) -> -num(str(c, "commend"))).thenComparing(x::newestFirst));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(l, r)) {
				Map<String, Object> item = x.courseView(c, r);
				item.put("show_type", 1);
				out.add(map("top", 0, "follow", item));
			}
			return out;
		});
		b.route("course/newlist", r -> x.courses(x.newest(s.t("courses")), r));
		b.route("course/commendlist", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : x.newest(s.t("courses"))) if ("1".equals(c.get("commend"))) l.add(c);
			return x.courses(l, r);
		});
		b.route("course/hotlist", r -> x.courses(x.sorted(s.t("courses"), "see_count", true), r));
		b.route("course/taglist", r -> {
			List<Object> hot = new ArrayList<>(), cat = new ArrayList<>();
			for (Map<String, Object> t : s.t("tags")) {
				Map<String, Object> v = map("tag_id", t.get("tag_id"), "name", str(t, "name"), "icon", str(t, "icon"),
						"course_count", String.valueOf(x.tagCourses(str(t, "tag_id")).size()));
				if ("1".equals(t.get("hot"))) hot.add(v);
				cat.add(v);
			}
			return map("hot_list", hot, "cat_list", cat);
		});
		b.route("course/tagcourselist", r -> {
			String tag = r.need("tag_id");
			if (s.byId("tags", tag) == null) throw new Fail(3, "no such tag");
			return x.courses(x.newest(x.tagCourses(tag)), r);
		});
		b.route("search/taglist", r -> {
			Map<String, Object> u = x.user(r);
			List<Object> fav = new ArrayList<>(), all = new ArrayList<>();
			List<String> mine = new ArrayList<>();
			if (u != null) {
				for (Map<String, Object> f : s.t("favorites")) {
					Map<String, Object> c = u.get("uid").equals(f.get("uid")) && "1".equals(str(f, "type", "1")) ? s.byId("courses", str(f, "source_id")) : null;
					if (c != null) mine.addAll(tagIds(c));
				}
			}
			for (Map<String, Object> t : s.t("tags")) {
				Map<String, Object> v = map("tag_id", t.get("tag_id"), "name", str(t, "name"));
				if (u != null ? mine.contains(str(t, "tag_id")) : "1".equals(t.get("hot"))) fav.add(v);
				all.add(v);
			}
			return map("favorite_list", fav, "tag_list", all);
		});
		b.route("course/personallist", r -> {
			String uid = r.need("uid");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : x.newest(s.t("courses"))) if (uid.equals(c.get("uid"))) l.add(c);
			return x.courses(l, r);
		});
		b.route("course/mysubscribelist", r -> {
			Map<String, Object> u = x.me(r);
			List<String> ts = x.followed(str(u, "uid"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : x.newest(s.t("courses"))) if (ts.contains(str(c, "uid"))) l.add(c);
			return x.courses(l, r);
		});
		b.route("course/myfavoritelist", r -> {
			Map<String, Object> u = x.me(r);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : x.newest(s.t("favorites"))) {
				if (!u.get("uid").equals(f.get("uid")) || !"1".equals(str(f, "type", "1"))) continue;
				Map<String, Object> c = s.byId("courses", str(f, "source_id"));
				if (c != null) l.add(c);
			}
			return x.courses(l, r);
		});
		b.route("favorite/add", r -> {
			Map<String, Object> u = x.me(r);
			String id = r.p("course_id", r.p("source_id"));
			if (id.isEmpty()) throw new Fail(1, "missing parameter: course_id");
			x.source(r.p("type", "1"), id);
			if (x.favorite(str(u, "uid"), r.p("type", "1"), id) == null) s.insert("favorites", map("uid", u.get("uid"), "type", r.p("type", "1"), "source_id", id));
			return "1";
		});
		b.route("favorite/delete", r -> {
			Map<String, Object> u = x.me(r);
			String id = r.p("source_id", r.p("course_id"));
			Map<String, Object> f = x.favorite(str(u, "uid"), r.p("type", "1"), id);
			if (f == null) throw new Fail(1, "not in your favourites");
			s.t("favorites").remove(f);
			return "1";
		});
		b.route("course/detail", r -> {
			Map<String, Object> c = s.byId("courses", r.need("course_id"));
			if (c == null) throw new Fail(3, "no such course");
			c.put("see_count", String.valueOf(num(str(c, "see_count")) + 1));
			return x.courseDetail(c, r);
		});
		b.route("course/detailcoursecommend", r -> {
			Map<String, Object> c = s.byId("courses", r.need("course_id"));
			if (c == null) throw new Fail(3, "no such course");
			List<Map<String, Object>> same = new ArrayList<>(), other = new ArrayList<>();
			for (Map<String, Object> o : x.newest(s.t("courses"))) {
				if (o == c) continue;
				(str(o, "uid").equals(str(c, "uid")) ? same : other).add(o);
			}
			same.addAll(other);
			return x.courses(same, r);
		});
		b.route("course/detailstat", r -> {
			String sec = r.p("watch_time", "0");
			s.insert("stats", map("uid", x.user(r) == null ? "" : x.user(r).get("uid"), "course_id", r.p("course_id"),
					"live_id", r.p("live_id"), "watch_time", sec));
			return "1";
		});

		// ------------------------------------------------ live
		b.route("live/onlinemain", r -> {
			int n = (int) num(r.p("live_count", r.p("count", "4")));
			int m = (int) num(r.p("count", "4"));
			List<Map<String, Object>> lives = x.openLives(null);
			List<Object> live = new ArrayList<>(), video = new ArrayList<>(), star = new ArrayList<>();
			for (Map<String, Object> l : lives.subList(0, Math.min(n, lives.size()))) live.add(x.liveView(l, r));
			List<Map<String, Object>> reps = x.replays();
			for (Map<String, Object> l : reps.subList(0, Math.min(m, reps.size()))) video.add(x.liveView(l, r));
			List<Map<String, Object>> ts = x.teachersBy("subscribe");
			for (Map<String, Object> t : ts.subList(0, Math.min(m, ts.size()))) star.add(x.teacherView(t, r));
			return map("live", live, "live_total", lives.size(), "video", video, "star", star);
		});
		b.route("live/onlinelist", r -> x.lives(x.openLives(null), r));
		b.route("live/list", r -> { // old screens: old status codes
			String uid = r.p("uid");
			List<Map<String, Object>> l = uid.isEmpty() ? x.openLives(null) : x.allLives(uid);
			return RoutesServices.oldLives(x.lives(l, r));
		});
		b.route("live/recommendlist", r -> RoutesServices.oldLives(x.lives(x.openLives(null), r))); // old screens: old status codes
		b.route("live/replaylist", r -> x.lives(x.replays(), r));
		b.route("live/recommendreplay", r -> {
			List<Map<String, Object>> reps = x.replays();
			int n = (int) num(r.p("count", "4"));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> l : reps.subList(0, Math.min(n, reps.size()))) out.add(x.liveView(l, r));
			return out;
		});
		b.route("live/video", r -> {
			Map<String, Object> l = x.live(r);
			Map<String, Object> v = x.liveView(l, r);
			v.put("video_url", str(l, "video_url", str(l, "rtmp_url")));
			v.put("screen_type", str(l, "screen_type", "1"));
			v.put("video_width", str(l, "video_width", "720"));
			v.put("video_height", str(l, "video_height", "1280"));
			v.put("praise_count", str(l, "praise_count", "0"));
			v.put("comment_count", String.valueOf(x.commentsOf("4", str(l, "live_id")).size()));
			v.put("is_praise", x.praised(r, "4", str(l, "live_id")) ? 1 : 0);
			v.put("is_subscribe", x.follows(r, str(l, "uid")) ? 1 : 0);
			v.put("subscribe_count", String.valueOf(x.fans(str(l, "uid"))));
			return v;
		});
		b.route("live/detail", r -> {
			Map<String, Object> l = x.live(r);
			Map<String, Object> v = x.liveView(l, r);
			long start = num(str(l, "start_time")), end = num(str(l, "end_time"));
			v.put("live_status", "3".equals(str(l, "status")) ? "20" : str(l, "live_status", "10"));
			v.put("rtmp_url", str(l, "rtmp_url"));
			v.put("chat_room_id", str(l, "chat_room_id", "live" + l.get("live_id")));
			v.put("chat_url", str(l, "chat_url", "http://live.example/chat/" + str(v, "chat_room_id"))); // the older room's chat page
			v.put("is_praise", x.praised(r, "4", str(l, "live_id")) ? 1 : 0);
			v.put("live_time", String.valueOf(Math.max(0, (end > 0 ? end : State.now()) - start)));
			v.put("online_count", str(l, "online_user_num", "0"));
			v.put("praise_count", str(l, "praise_count", "0"));
			v.put("wallet_total", str(l, "wallet_total", "0.00"));
			v.put("screen_type", str(l, "screen_type", "1"));
			v.put("is_favorite", x.favorite(x.user(r) == null ? "" : str(x.user(r), "uid"), "4", str(l, "live_id")) == null ? "0" : "1");
			v.put("is_subscribe", x.follows(r, str(l, "uid")) ? 1 : 0);
			v.put("subscribe_count", String.valueOf(x.fans(str(l, "uid"))));
			v.put("share_config", x.liveShare(l));
			return v;
		});
		b.route("live/praise", r -> {
			Map<String, Object> l = x.live(r);
			long n = Math.max(1, num(r.p("praise_num", "1")));
			l.put("praise_count", String.valueOf(num(str(l, "praise_count")) + n));
			return map("praise_count", l.get("praise_count"), "incr_praise", (int) n);
		});
		b.route("live/exit", r -> {
			Map<String, Object> l = x.live(r);
			l.put("online_user_num", String.valueOf(Math.max(0, num(str(l, "online_user_num")) - 1)));
			return "1";
		});

		// ------------------------------------------------ discover
		b.route("discover/index", r -> {
			List<Object> rec = new ArrayList<>(), sub = new ArrayList<>(), wal = new ArrayList<>(), hot = new ArrayList<>();
			for (Map<String, Object> t : x.teachersBy("grade")) if (!"0".equals(str(t, "recommend", "1")) && rec.size() < 8) rec.add(x.teacherView(t, r));
			for (Map<String, Object> t : x.teachersBy("subscribe")) if (sub.size() < 8) sub.add(x.teacherView(t, r));
			for (Map<String, Object> t : x.teachersBy("wallet")) if (wal.size() < 8) wal.add(x.teacherView(t, r));
			for (Map<String, Object> c : x.sorted(s.t("courses"), "see_count", true)) if (hot.size() < 4) hot.add(x.courseView(c, r));
			return map("recommend", rec, "subscribe", sub, "wallet", wal, "hot_video", hot);
		});
		b.route("discover/imagelist", r -> {
			List<Map<String, Object>> l = x.newest(s.t("images"));
			String last = r.p("last_id");
			List<Object> out = new ArrayList<>();
			List<Map<String, Object>> pick;
			if (!last.isEmpty() && !"0".equals(last)) {
				pick = new ArrayList<>();
				for (Map<String, Object> i : l) if (num(str(i, "img_id")) < num(last)) pick.add(i);
				pick = pick.subList(0, Math.min(pick.size(), (int) num(r.p("count", "10"))));
			} else {
				pick = page(l, r);
			}
			for (Map<String, Object> i : pick) {
				Map<String, Object> u = s.byId("users", str(i, "uid"));
				out.add(map("img_id", i.get("img_id"), "img_url", str(i, "img_url"), "width", str(i, "width"), "height", str(i, "height"),
						"uid", str(i, "uid"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "add_time", str(i, "add_time")));
			}
			return out;
		});
		b.route("activity/getlist", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : page(x.newest(s.t("activities")), r)) {
				Object img = a.get("img_url");
				out.add(map("activity_id", a.get("activity_id"), "activity_title", str(a, "activity_title"),
						"img_url", img instanceof List ? img : img == null ? Collections.emptyList() : Collections.singletonList(String.valueOf(img)),
						"add_time", str(a, "add_time"), "top", (int) num(str(a, "top")), "essence", (int) num(str(a, "essence")),
						"hot", (int) num(str(a, "hot")), "latest", (int) num(str(a, "latest")),
						"cmt_count", String.valueOf(x.commentsOf("3", str(a, "activity_id")).size()), "view_count", str(a, "view_count", "0")));
			}
			return out;
		});
		b.route("activity/detail", r -> {
			Map<String, Object> a = s.byId("activities", r.p("id", r.p("activity_id")));
			if (a == null) throw new Fail(3, "no such activity");
			a.put("view_count", String.valueOf(num(str(a, "view_count")) + 1));
			Map<String, Object> u = s.byId("users", str(a, "uid"));
			Object imgs = a.get("img_list");
			String id = str(a, "activity_id");
			boolean signed = false;
			Map<String, Object> me = x.user(r);
			if (me != null) for (Map<String, Object> c : x.commentsOf("3", id)) if (me.get("uid").equals(c.get("uid"))) signed = true;
			return map("activity_id", id, "activity_title", str(a, "activity_title"), "intro", str(a, "intro"), "add_time", str(a, "add_time"),
					"uid", str(a, "uid"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "view_count", str(a, "view_count"),
					"cmt_count", String.valueOf(x.commentsOf("3", id).size()), "is_signed", signed ? "1" : "0",
					"img_list", imgs == null ? Collections.emptyList() : imgs,
					"share_config", x.share(str(a, "activity_title"), str(a, "intro")));
		});
		b.route("topic/getlist", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> t : page(x.newest(s.t("topics")), r)) {
				// the list shows one image: the "default" address (the detail answers both as JSON text)
				Object img = Json.tryParse(x.topicImg(t));
				out.add(map("topic_id", t.get("topic_id"), "topic_title", str(t, "topic_title"),
						"topic_img", img instanceof Map ? str(cast(img), "default") : x.topicImg(t)));
			}
			return out;
		});
		b.route("topic/detail", r -> {
			Map<String, Object> t = s.byId("topics", r.p("id", r.p("topic_id")));
			if (t == null) throw new Fail(3, "no such topic");
			List<Object> cl = new ArrayList<>();
			for (String cid : split(str(t, "courses"))) {
				Map<String, Object> c = s.byId("courses", cid);
				if (c != null) cl.add(x.courseView(c, r));
			}
			Object img = Json.tryParse(x.topicImg(t));
			String tw = img instanceof Map ? str(cast(img), "tw") : "";
			return map("topic_id", t.get("topic_id"), "topic_title", str(t, "topic_title"), "topic_intro", str(t, "topic_intro"),
					"topic_img", img instanceof Map ? str(cast(img), "default") : x.topicImg(t), "topic_img_tw", tw,
					"courselist", cl, "source_list", cl);
		});
		b.route("teacher/getlist", r -> {
			String order = r.p("order", r.p("type", "subscribe"));
			List<Object> l = x.teachers(x.teachersBy(order), r);
			// A month's rank answers the month's figures in the fields the rank shows.
			if (order.toLowerCase(Locale.ROOT).endsWith("_month")) {
				for (Object o : l) {
					Map<String, Object> v = cast(o);
					v.put("money_count", str(s.byId("users", str(v, "uid")), "money_month", "0.00"));
					v.put("subscribe_count", String.valueOf(x.monthFans(str(v, "uid"))));
				}
			}
			return l;
		});
		b.route("teacher/homelist", r -> x.teachers(x.teachersBy(r.p("order", "grade")), r));
		b.route("teacher/recommendlist", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : x.teachersBy("grade")) if (!"0".equals(str(t, "recommend", "1"))) l.add(t);
			return x.teachers(l, r);
		});
		b.route("teacher/getinfo", r -> {
			Map<String, Object> u = s.byId("users", r.need("uid"));
			if (u == null) throw new Fail(3, "no such user");
			return x.vuserView(u, r);
		});
		b.route("teacher/getmyinfo", r -> x.vuserView(x.me(r), r));
		b.route("teacher/appupdate", r -> {
			x.me(r).put("background_image", r.need("background_image"));
			return "1";
		});
		b.route("user/subscribe", r -> {
			Map<String, Object> u = x.me(r);
			String t = r.need("uid");
			if (s.byId("users", t) == null) throw new Fail(3, "no such user");
			if (t.equals(u.get("uid"))) throw new Fail(1, "you can't follow yourself");
			if (!x.follows(r, t)) s.insert("follows", map("uid", u.get("uid"), "teacher_uid", t));
			return "1";
		});
		b.route("user/unsubscribe", r -> {
			Map<String, Object> u = x.me(r);
			String t = r.need("uid");
			for (Map<String, Object> f : new ArrayList<>(s.t("follows"))) {
				if (u.get("uid").equals(f.get("uid")) && t.equals(f.get("teacher_uid"))) {
					s.t("follows").remove(f);
					s.insert("unfollows", map("uid", u.get("uid"), "teacher_uid", t));
				}
			}
			return "1";
		});
		b.route("user/subscribelist", r -> {
			Map<String, Object> u = x.me(r);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : x.newest(s.t("follows"))) {
				Map<String, Object> t = u.get("uid").equals(f.get("uid")) ? s.byId("users", str(f, "teacher_uid")) : null;
				if (t != null) l.add(t);
			}
			return x.teachers(l, r);
		});
		b.route("teacher/subscribelist", r -> {
			Map<String, Object> u = x.me(r);
			List<Object> out = new ArrayList<>();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : x.newest(s.t("follows"))) if (u.get("uid").equals(f.get("teacher_uid"))) l.add(f);
			for (Map<String, Object> f : page(l, r)) {
				Map<String, Object> fan = s.byId("users", str(f, "uid"));
				out.add(map("uid", str(fan, "uid"), "nickname", str(fan, "nickname"), "avatar", str(fan, "avatar"),
						"birthday", str(fan, "birthday"), "skin_type", str(fan, "skin_type"), "add_time", str(f, "add_time")));
			}
			return out;
		});
		b.route("teacher/subscribecount", r -> {
			String uid = str(x.me(r), "uid");
			long week = State.now() - 7 * DAY;
			int inc = 0, dec = 0;
			for (Map<String, Object> f : s.t("follows")) if (uid.equals(f.get("teacher_uid")) && num(str(f, "add_time")) >= week) inc++;
			for (Map<String, Object> f : s.t("unfollows")) if (uid.equals(f.get("teacher_uid")) && num(str(f, "add_time")) >= week) dec++;
			return map("total", String.valueOf(x.fans(uid)), "week_incr_total", String.valueOf(inc), "week_decr_total", String.valueOf(dec));
		});

		// ------------------------------------------------ search
		b.route("search/index", r -> {
			String kw = x.keyword(r);
			List<Object> t = new ArrayList<>(), c = new ArrayList<>(), l = new ArrayList<>();
			for (Map<String, Object> u : x.findTeachers(kw)) if (t.size() < num(r.p("teacher_count", "3"))) t.add(x.teacherView(u, r));
			for (Map<String, Object> o : x.findCourses(kw)) if (c.size() < num(r.p("course_count", "6"))) c.add(x.courseView(o, r));
			for (Map<String, Object> o : x.findLives(kw)) if (l.size() < num(r.p("live_count", "3"))) l.add(x.liveView(o, r));
			return map("teacher", t, "course", c, "live", l);
		});
		b.route("search/course", r -> x.courses(x.findCourses(x.keyword(r)), r));
		b.route("search/teacher", r -> x.teachers(x.findTeachers(x.keyword(r)), r));
		b.route("search/live", r -> RoutesServices.oldLives(x.lives(x.findLives(x.keyword(r)), r))); // old screens: old status codes

		// ------------------------------------------------ comments, praise, feedback
		b.route("comment/list", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(x.newest(x.commentsOf(r.p("type", "1"), r.need("source_id"))), r)) out.add(x.commentView(c, true));
			return out;
		});
		b.route("comment/add", r -> {
			Map<String, Object> u = x.me(r);
			String parent = r.p("parent_id");
			Map<String, Object> p = parent.isEmpty() || "0".equals(parent) ? null : s.byId("comments", parent);
			// a reply joins its comment's thread (the red-packet manager replies to a live's packet as type 1)
			String type = p != null ? str(p, "type") : r.p("type", "1"), src = r.need("source_id");
			x.source(type, src);
			String text = r.p("comment_content").trim();
			Object pics = Json.tryParse(r.p("comment_pic", r.p("comment_pics")));
			if (text.isEmpty() && !(pics instanceof List && !((List<?>) pics).isEmpty())) throw new Fail(1, "please write a comment");
			if (!parent.isEmpty() && !"0".equals(parent)) {
				if (p == null || !src.equals(str(p, "source_id"))) throw new Fail(3, "no such comment to reply to");
			} else {
				parent = "";
			}
			int level = x.commentsOf(type, src).size() + 1;
			Map<String, Object> c = s.insert("comments", map("type", type, "source_id", src, "uid", u.get("uid"), "parent_id", parent,
					"comment_content", text, "comment_pics", pics instanceof List ? pics : Collections.emptyList(), "comment_level", String.valueOf(level)));
			return map("comment_id", c.get("comment_id"), "comment_level", String.valueOf(level));
		});
		b.route("comment/number", r -> String.valueOf(x.commentsOf(r.p("type", "1"), r.need("source_id")).size()));
		b.route("comment/deletewmx", r -> {
			Map<String, Object> u = x.me(r);
			Map<String, Object> c = s.byId("comments", r.need("comment_id"));
			if (c == null) throw new Fail(3, "no such comment");
			if (!u.get("uid").equals(c.get("uid")) && !str(u, "uid").equals(x.sourceOwner(str(c, "type"), str(c, "source_id")))) throw new Fail(1, "not your comment");
			s.t("comments").remove(c);
			return "1";
		});
		b.route("praise/add", r -> {
			Map<String, Object> u = x.me(r);
			String type = "3".equals(r.p("type")) ? "4" : r.p("type", "1"), src = r.need("source_id");
			Map<String, Object> target = x.source(type, src);
			int incr = 0;
			if (!x.praised(r, type, src)) {
				s.insert("praises", map("uid", u.get("uid"), "type", type, "source_id", src));
				if (target != null) target.put("praise_count", String.valueOf(num(str(target, "praise_count")) + 1));
				incr = 1;
			}
			return map("praise_count", target == null ? String.valueOf(x.count("praises", type, src)) : str(target, "praise_count"), "incr_praise", incr);
		});
		b.route("feedback/add", r -> {
			Map<String, Object> u = x.me(r);
			String text = r.p("content").trim();
			if (text.isEmpty()) throw new Fail(1, "please write your feedback");
			s.insert("feedback", map("uid", u.get("uid"), "type", r.p("type", "1"), "content", text, "pics", r.p("pics", r.p("pic"))));
			return "1";
		});

		// ------------------------------------------------ daily sign-in
		b.route("usersignin/getstatus", r -> {
			boolean done = x.signedToday(x.me(r));
			return map("sign_status", done ? "1" : "0", "sign_tips", done ? "Signed in today" : "Sign in today for diamonds");
		});
		b.route("usersignin/getmyinfo", r -> x.signInfo(x.me(r)));
		b.route("usersignin/signin", r -> {
			Map<String, Object> u = x.me(r);
			if (x.signedToday(u)) throw new Fail(1, "you have signed in today");
			int gain = x.signDiamond(u);
			s.insert("signins", map("uid", u.get("uid"), "day", x.today(), "diamond", String.valueOf(gain)));
			u.put("diamond", String.valueOf(num(str(u, "diamond")) + gain));
			return map("diamond", str(u, "diamond"), "sign_diamond", String.valueOf(gain));
		});
	}

	// ================================================================ helpers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static String str(Map<String, Object> m, String k) {
		return str(m, k, "");
	}

	static String str(Map<String, Object> m, String k, String dflt) {
		Object v = m == null ? null : m.get(k);
		if (v == null) return dflt;
		String t = v instanceof String ? (String) v : Json.write(v);
		return t.isEmpty() ? dflt : t;
	}

	static long num(String v) {
		try {
			return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dec(String v) {
		try {
			return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<String> split(String csv) {
		List<String> l = new ArrayList<>();
		for (String p : csv.split("[,\\s]+")) if (!p.isEmpty()) l.add(p);
		return l;
	}

	static List<String> tagIds(Map<String, Object> c) {
		return split(str(c, "tag_ids"));
	}

	/** The page asked for (page 1-based, count default 10); past the end an empty list. */
	static <T> List<T> page(List<T> l, Req r) {
		int count = (int) Math.max(1, num(r.p("count", "10")));
		int pg = (int) Math.max(1, num(r.p("page", "1")));
		int from = (pg - 1) * count;
		if (from >= l.size()) return new ArrayList<>();
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + count)));
	}

	private int newestFirst(Map<String, Object> a, Map<String, Object> b) {
		int c = Long.compare(num(str(b, "add_time")), num(str(a, "add_time")));
		if (c != 0) return c;
		return Long.compare(seq(b), seq(a));
	}

	private static long seq(Map<String, Object> m) {
		Object v = m.get("_seq");
		return v instanceof Long ? (Long) v : 0;
	}

	List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> c = new ArrayList<>(l);
		c.sort(this::newestFirst);
		return c;
	}

	/** Sorted by a numeric field (descending if desc), ties newest first. */
	List<Map<String, Object>> sorted(List<Map<String, Object>> l, String field, boolean desc) {
		List<Map<String, Object>> c = new ArrayList<>(l);
		c.sort((a, b) -> {
			int k = Double.compare(dec(str(a, field)), dec(str(b, field)));
			return k != 0 ? (desc ? -k : k) : newestFirst(a, b);
		});
		return c;
	}

	// ---------------------------------------------------------------- users

	Map<String, Object> user(Req r) {
		if (r.sso == null || r.sso.isEmpty()) return null;
		String uid = s.tokens.get(r.sso);
		return uid == null ? null : s.byId("users", uid);
	}

	Map<String, Object> me(Req r) {
		Map<String, Object> u = user(r);
		if (u == null) throw new Fail(2, "please log in");
		return u;
	}

	Map<String, Object> session(Map<String, Object> u) {
		return map("sso", s.token(str(u, "uid")), "uid", u.get("uid"));
	}

	String mobile(Req r) {
		String m = r.need("mobile").replace(" ", "");
		if (!m.matches("1\\d{10}")) throw new Fail(1, "please enter a valid mobile number");
		return m;
	}

	String sendCode(String purpose, String mobile) {
		String code = s.code();
		s.codes.put(purpose + ":" + mobile, code);
		s.verified.remove(purpose + ":" + mobile);
		BackendServer.codeSent(mobile, code);
		return "1";
	}

	String checkCode(String purpose, String mobile, String code) {
		String want = s.codes.get(purpose + ":" + mobile);
		if (want == null) throw new Fail(1, "please get a verification code first");
		if (!want.equals(code.trim())) throw new Fail(1, "invalid verification code");
		s.verified.add(purpose + ":" + mobile);
		return "1";
	}

	String thirdType(Req r) {
		String t = r.need("type").toLowerCase(Locale.ROOT);
		if (!Arrays.asList("qq", "sina", "weixin").contains(t)) throw new Fail(1, "unknown account type: " + t);
		return t;
	}

	/** {unionid, nickname, avatar} from the userinfo JSON (or unionid param). */
	String[] thirdUser(Req r) {
		Object o = Json.tryParse(r.p("userinfo"));
		Map<String, Object> m = o instanceof Map ? cast(o) : map();
		String id = r.p("unionid", str(m, "unionid", str(m, "openid", str(m, "uid", str(m, "userId", str(m, "id"))))));
		if (id.isEmpty()) throw new Fail(1, "missing third-party account id");
		return new String[] {id, str(m, "nickname", str(m, "userName", str(m, "name"))), str(m, "avatar", str(m, "userIcon", str(m, "figureurl")))};
	}

	Map<String, Object> bindOf(String type, String unionid) {
		for (Map<String, Object> b : s.t("binds")) if (type.equals(b.get("type")) && unionid.equals(b.get("unionid"))) return b;
		return null;
	}

	boolean removeBind(String uid, String type) {
		boolean any = false;
		for (Map<String, Object> b : new ArrayList<>(s.t("binds"))) {
			if (uid.equals(b.get("uid")) && type.equals(b.get("type"))) {
				s.t("binds").remove(b);
				any = true;
			}
		}
		return any;
	}

	int fans(String uid) {
		int n = 0;
		for (Map<String, Object> f : s.t("follows")) if (uid.equals(f.get("teacher_uid"))) n++;
		return n;
	}

	/** Followers of the teacher who followed in the last 30 days. */
	int monthFans(String uid) {
		long month = State.now() - 30 * DAY;
		int n = 0;
		for (Map<String, Object> f : s.t("follows")) if (uid.equals(f.get("teacher_uid")) && num(str(f, "add_time")) >= month) n++;
		return n;
	}

	List<String> followed(String uid) {
		List<String> l = new ArrayList<>();
		for (Map<String, Object> f : s.t("follows")) if (uid.equals(f.get("uid"))) l.add(str(f, "teacher_uid"));
		return l;
	}

	boolean follows(Req r, String teacher) {
		Map<String, Object> u = user(r);
		return u != null && followed(str(u, "uid")).contains(teacher);
	}

	int courseCount(String uid) {
		int n = 0;
		for (Map<String, Object> c : s.t("courses")) if (uid.equals(c.get("uid"))) n++;
		return n;
	}

	Map<String, Object> userView(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (String k : new String[] {"uid", "nickname", "avatar", "mobile", "sex", "birthday", "province", "province_id", "city",
				"city_id", "qq", "skin_type", "skin_symptom", "signature", "role", "grade", "diamond", "balance", "wallet",
				"money_count", "background_image", "auth_text", "vip"}) {
			v.put(k, str(u, k, k.equals("grade") || k.equals("role") ? "1" : k.equals("diamond") || k.equals("vip") || k.equals("sex") ? "0" : ""));
		}
		String uid = str(u, "uid");
		v.put("fans_count", String.valueOf(fans(uid)));
		v.put("follow_count", String.valueOf(followed(uid).size()));
		v.put("subscribe_count", String.valueOf(fans(uid)));
		v.put("course_count", String.valueOf(courseCount(uid)));
		return v;
	}

	Map<String, Object> teacherView(Map<String, Object> u, Req r) {
		String uid = str(u, "uid");
		Object skill = u.get("skill");
		return map("uid", uid, "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "signature", str(u, "signature"),
				"auth_text", str(u, "auth_text"), "role", str(u, "role", "1"), "grade", str(u, "grade", "1"), "vip", str(u, "vip", "0"),
				"background_image", str(u, "background_image"),
				"subscribe_count", String.valueOf(fans(uid)), "fans_count", String.valueOf(fans(uid)),
				"course_count", String.valueOf(courseCount(uid)), "money_count", str(u, "money_count", "0.00"),
				"is_subscribe", follows(r, uid) ? "1" : "0", "skill", skill instanceof List ? skill : split(str(u, "skill")));
	}

	Map<String, Object> vuserView(Map<String, Object> u, Req r) {
		Map<String, Object> v = teacherView(u, r);
		v.put("subscribe_status", v.get("is_subscribe"));
		v.put("balance", str(u, "balance", "0.00"));
		v.put("alipay_account", str(u, "alipay_account"));
		v.put("alipay_name", str(u, "alipay_name"));
		v.put("share_config", share(str(u, "nickname"), str(u, "signature")));
		return v;
	}

	/** Teachers (role 2) sorted by a rank type: subscribe_month, subscribe, wallet_month, wallet, grade. */
	List<Map<String, Object>> teachersBy(String order) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> u : s.t("users")) if ("2".equals(u.get("role"))) l.add(u);
		Comparator<Map<String, Object>> by;
		switch (order.toLowerCase(Locale.ROOT)) {
		case "subscribe_month":
			by = Comparator.comparingInt(u -> monthFans(str(u, "uid")));
			break;
		case "wallet_month":
			by = Comparator.comparingDouble(u -> dec(str(u, "money_month")));
			break;
		case "wallet":
			by = Comparator.comparingDouble(u -> dec(str(u, "money_count")));
			break;
		case "grade":
			by = Comparator.comparingDouble(u -> dec(str(u, "grade")));
			break;
		default:
			by = Comparator.comparingInt(u -> fans(str(u, "uid")));
		}
		l.sort(by.reversed().thenComparing(u -> num(str(u, "uid"))));
		return l;
	}

	List<Object> teachers(List<Map<String, Object>> l, Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> u : page(l, r)) out.add(teacherView(u, r));
		return out;
	}

	// ---------------------------------------------------------------- courses

	List<Map<String, Object>> tagCourses(String tag) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : s.t("courses")) if (tagIds(c).contains(tag)) l.add(c);
		return l;
	}

	Map<String, Object> favorite(String uid, String type, String sourceId) {
		for (Map<String, Object> f : s.t("favorites")) {
			if (uid.equals(f.get("uid")) && type.equals(str(f, "type", "1")) && sourceId.equals(f.get("source_id"))) return f;
		}
		return null;
	}

	int count(String table, String type, String src) {
		int n = 0;
		for (Map<String, Object> p : s.t(table)) if (type.equals(p.get("type")) && src.equals(p.get("source_id"))) n++;
		return n;
	}

	boolean praised(Req r, String type, String src) {
		Map<String, Object> u = user(r);
		if (u == null) return false;
		for (Map<String, Object> p : s.t("praises")) {
			if (u.get("uid").equals(p.get("uid")) && type.equals(p.get("type")) && src.equals(p.get("source_id"))) return true;
		}
		return false;
	}

	Map<String, Object> courseView(Map<String, Object> c, Req r) {
		String id = str(c, "course_id");
		Map<String, Object> t = s.byId("users", str(c, "uid"));
		return map("course_id", id, "source_id", id, "type", "1", "uid", str(c, "uid"), "nickname", str(t, "nickname"),
				"avatar", str(t, "avatar"), "subscribe_count", String.valueOf(fans(str(c, "uid"))),
				"course_title", str(c, "course_title"), "course_content", str(c, "course_content"), "category_id", str(c, "category_id"),
				"course_cover", str(c, "course_cover"), "course_cover_width", str(c, "course_cover_width", "640"),
				"course_cover_height", str(c, "course_cover_height", "360"), "course_video", str(c, "course_video"),
				"video_time", str(c, "video_time"), "add_time", str(c, "add_time"), "see_count", str(c, "see_count", "0"),
				"praise_count", str(c, "praise_count", "0"), "comment_count", String.valueOf(commentsOf("1", id).size()),
				"favorite_count", String.valueOf(count("favorites", "1", id)), "commend", str(c, "commend", "0"),
				"is_hot", str(c, "is_hot", "0"), "tag_ids", str(c, "tag_ids"), "is_live", "0",
				"live_title", str(c, "course_title"));
	}

	List<Object> courses(List<Map<String, Object>> l, Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) out.add(courseView(c, r));
		return out;
	}

	Map<String, Object> courseDetail(Map<String, Object> c, Req r) {
		Map<String, Object> v = courseView(c, r);
		String id = str(c, "course_id"), uid = str(c, "uid");
		Map<String, Object> t = s.byId("users", uid);
		Map<String, Object> me = user(r);
		List<Object> latest = new ArrayList<>();
		for (Map<String, Object> cm : newest(commentsOf("1", id))) if (latest.size() < 10) latest.add(commentView(cm, true));
		v.put("comment_number", v.get("comment_count"));
		v.put("is_praise", praised(r, "1", id) ? 1 : 0);
		v.put("is_subscribe", follows(r, uid) ? 1 : 0);
		v.put("is_favorite", me != null && favorite(str(me, "uid"), "1", id) != null ? "1" : "0");
		v.put("grade", (int) num(str(t, "grade", "1")));
		v.put("course_num", String.valueOf(courseCount(uid)));
		v.put("wallet_number", str(c, "wallet_number", "0"));
		v.put("makeup_number", "0");
		v.put("course_video_width", (int) num(str(c, "video_width", "1280")));
		v.put("course_video_height", (int) num(str(c, "video_height", "720")));
		v.put("share_config", share(str(c, "course_title"), str(c, "course_content"), "", str(c, "course_cover")));
		v.put("course_pics", c.get("course_pics") instanceof List ? c.get("course_pics") : Collections.emptyList());
		v.put("relation_goods_list", c.get("relation_goods_list") instanceof List ? c.get("relation_goods_list") : Collections.emptyList());
		v.put("makeup_list", Collections.emptyList());
		v.put("comment_list", latest);
		return v;
	}

	// ---------------------------------------------------------------- lives

	Map<String, Object> live(Req r) {
		Map<String, Object> l = s.byId("lives", r.need("live_id"));
		if (l == null) throw new Fail(3, "no such live");
		return l;
	}

	/** Playing lives first (newest start), then coming ones (soonest first). */
	List<Map<String, Object>> openLives(String uid) {
		List<Map<String, Object>> playing = new ArrayList<>(), coming = new ArrayList<>();
		for (Map<String, Object> l : s.t("lives")) {
			if (uid != null && !uid.equals(l.get("uid"))) continue;
			if ("2".equals(l.get("status"))) playing.add(l);
			else if ("1".equals(l.get("status"))) coming.add(l);
		}
		playing.sort((a, b) -> Long.compare(num(str(b, "start_time")), num(str(a, "start_time"))));
		coming.sort((a, b) -> Long.compare(num(str(a, "start_time")), num(str(b, "start_time"))));
		playing.addAll(coming);
		return playing;
	}

	List<Map<String, Object>> replays() {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> v : s.t("lives")) if ("3".equals(v.get("status")) && !str(v, "video_url").isEmpty()) l.add(v);
		l.sort((a, b) -> Long.compare(num(str(b, "start_time")), num(str(a, "start_time"))));
		return l;
	}

	List<Map<String, Object>> allLives(String uid) {
		List<Map<String, Object>> l = openLives(uid);
		for (Map<String, Object> v : s.t("lives")) if (uid.equals(v.get("uid")) && "3".equals(v.get("status"))) l.add(v);
		return l;
	}

	Map<String, Object> liveView(Map<String, Object> l, Req r) {
		String id = str(l, "live_id");
		Map<String, Object> t = s.byId("users", str(l, "uid"));
		String status = str(l, "status", "1");
		return map("live_id", id, "source_id", id, "source_type", "1", "type", "4", "show_type", "3".equals(status) ? 3 : 2,
				"uid", str(l, "uid"), "nickname", str(t, "nickname"), "avatar", str(t, "avatar"),
				"live_title", str(l, "live_title"), "title", str(l, "live_title"), "live_cover", str(l, "live_cover"),
				"cover", str(l, "live_cover"), "start_time", str(l, "start_time"), "end_time", str(l, "end_time"), "status", status,
				"online_user_num", str(l, "online_user_num", "0"), "view_count", str(l, "view_count", "0"),
				"praise_count", str(l, "praise_count", "0"), "video_url", str(l, "video_url"));
	}

	List<Object> lives(List<Map<String, Object>> l, Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : page(l, r)) out.add(liveView(v, r));
		return out;
	}

	// ---------------------------------------------------------------- search

	String keyword(Req r) {
		String kw = r.p("keyword", r.p("kw")).trim();
		if (kw.isEmpty()) throw new Fail(1, "please enter a keyword");
		return kw.toLowerCase(Locale.ROOT);
	}

	private static boolean has(String kw, String... fields) {
		for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(kw)) return true;
		return false;
	}

	List<Map<String, Object>> findCourses(String kw) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : newest(s.t("courses"))) {
			StringBuilder tags = new StringBuilder();
			for (String id : tagIds(c)) tags.append(' ').append(str(s.byId("tags", id), "name"));
			if (has(kw, str(c, "course_title"), str(c, "course_content"), str(s.byId("users", str(c, "uid")), "nickname"), tags.toString())) l.add(c);
		}
		return l;
	}

	List<Map<String, Object>> findTeachers(String kw) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> u : teachersBy("subscribe")) if (has(kw, str(u, "nickname"), str(u, "signature"), str(u, "auth_text"))) l.add(u);
		return l;
	}

	List<Map<String, Object>> findLives(String kw) {
		List<Map<String, Object>> l = new ArrayList<>();
		List<Map<String, Object>> all = openLives(null);
		all.addAll(replays());
		for (Map<String, Object> v : all) if (has(kw, str(v, "live_title"), str(s.byId("users", str(v, "uid")), "nickname"))) l.add(v);
		return l;
	}

	// ---------------------------------------------------------------- comments

	List<Map<String, Object>> commentsOf(String type, String src) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : s.t("comments")) if (type.equals(c.get("type")) && src.equals(c.get("source_id"))) l.add(c);
		return l;
	}

	/** The record a comment or praise is about (type 1 course, 3 activity, 4 live), null for other types. */
	Map<String, Object> source(String type, String src) {
		String table = "1".equals(type) ? "courses" : "3".equals(type) ? "activities" : "4".equals(type) ? "lives" : null;
		if (table == null) {
			if (!"2".equals(type)) throw new Fail(1, "unknown type: " + type);
			return null;
		}
		Map<String, Object> m = s.byId(table, src);
		if (m == null) throw new Fail(3, "no such " + table.substring(0, table.length() - (table.endsWith("ies") ? 3 : 1)) + (table.endsWith("ies") ? "y" : ""));
		return m;
	}

	String sourceOwner(String type, String src) {
		try {
			return str(source(type, src), "uid");
		} catch (Fail f) {
			return "";
		}
	}

	Map<String, Object> commentView(Map<String, Object> c, boolean withParent) {
		Map<String, Object> u = s.byId("users", str(c, "uid"));
		String id = str(c, "comment_id");
		int replies = 0;
		for (Map<String, Object> o : s.t("comments")) if (id.equals(o.get("parent_id"))) replies++;
		String owner = sourceOwner(str(c, "type"), str(c, "source_id"));
		Map<String, Object> v = map("coment_id", id, "comment_id", id, "comment_content", str(c, "comment_content"),
				"comment_pics", c.get("comment_pics") instanceof List ? c.get("comment_pics") : Collections.emptyList(),
				"add_time", str(c, "add_time"), "uid", str(c, "uid"), "nickname", str(u, "nickname"), "figure", str(u, "avatar"),
				"avatar", str(u, "avatar"), "coment_level", str(c, "comment_level", "1"), "comment_level", str(c, "comment_level", "1"),
				"is_teacher", !owner.isEmpty() && owner.equals(str(c, "uid")) ? 1 : 0, "discussnum", String.valueOf(replies),
				"parent_id", str(c, "parent_id", "0"), "type", str(c, "type"), "source_id", str(c, "source_id"));
		Map<String, Object> p = withParent && !str(c, "parent_id").isEmpty() ? s.byId("comments", str(c, "parent_id")) : null;
		if (p != null) v.put("parent_comment", commentView(p, false));
		return v;
	}

	// ---------------------------------------------------------------- misc

	Map<String, Object> share(String title, String content) {
		return share(title, content, "", "");
	}

	/** A live's share config: its title and anchor, its page on the mobile site and its cover. */
	Map<String, Object> liveShare(Map<String, Object> l) {
		return share(str(l, "live_title"), str(s.byId("users", str(l, "uid")), "nickname"),
				"http://m.shopapp.example/live/" + str(l, "live_id"), str(l, "live_cover"));
	}

	/** The share entry of each platform: title, text and picture (img_url; "" for none), and the link. */
	Map<String, Object> share(String title, String content, String link, String img) {
		Map<String, Object> one = map("title", title, "content", content, "img_url", img);
		return map("link_url", link, "weibo", one, "weixin_friend", one, "weixin_friends", one, "qq_space", one);
	}

	String topicImg(Map<String, Object> t) {
		Object img = t.get("topic_img");
		return img instanceof String ? (String) img : Json.write(img == null ? map("default", "", "tw", "") : img);
	}

	String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	boolean signedToday(Map<String, Object> u) {
		for (Map<String, Object> g : s.t("signins")) if (u.get("uid").equals(g.get("uid")) && today().equals(g.get("day"))) return true;
		return false;
	}

	/** Diamonds for today's sign-in: 5 plus 1 per grade. */
	int signDiamond(Map<String, Object> u) {
		return 5 + (int) num(str(u, "grade", "1"));
	}

	Map<String, Object> signInfo(Map<String, Object> u) {
		List<String> week = new ArrayList<>();
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
		cal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
		for (int i = 0; i < 7; i++) {
			String day = f.format(cal.getTime());
			boolean done = false;
			for (Map<String, Object> g : s.t("signins")) if (u.get("uid").equals(g.get("uid")) && day.equals(g.get("day"))) done = true;
			week.add(done ? "1" : "0");
			cal.add(java.util.Calendar.DATE, 1);
		}
		int grade = (int) num(str(u, "grade", "1"));
		return map("uid", u.get("uid"), "diamond", str(u, "diamond", "0"), "balance", str(u, "balance", "0.00"),
				"sign_diamond", String.valueOf(signDiamond(u)), "sign_status", signedToday(u) ? "1" : "0", "degree", String.valueOf(grade),
				"upgrade_diamond", String.valueOf(grade * 100), "upgrade_pic", "", "upgrade_title", "LV" + (grade + 1),
				"continue_award_text", "Sign in 7 days in a row for a bonus", "week_sign_log", week,
				"sign_text", "Sign in every day to earn diamonds; the more days in a row, the more you get");
	}
}
