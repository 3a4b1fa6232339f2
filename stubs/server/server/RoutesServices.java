package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * Endpoints of one area of the app, beside the common table in Routes: paying for a red packet.
 * No payment provider exists here: an order is created unpaid and nothing ever marks it paid.
 */
final class RoutesServices {

	/** pay_id of wallet/add */
	private static final String PAY_ALIPAY = "1";
	private static final String PAY_WECHAT = "2";

	private RoutesServices() {
	}

	static void register(BackendServer b) {
		State s = b.state;

		// ------------------------------------------------ red packet paid by Alipay/WeChat (old RedSendDialogActivity)
		// uid (receiver), money, pay_id (1 Alipay, 2 WeChat), source_type, source_id, comment (login):
		// stores an unpaid order and answers its number as a bare string (the client pays it next).
		b.route("wallet/add", r -> {
			Map<String, Object> u = me(s, r);
			String to = r.need("uid");
			if (s.byId("users", to) == null) throw new Fail(3, "no such user");
			String payId = r.need("pay_id");
			if (!PAY_ALIPAY.equals(payId) && !PAY_WECHAT.equals(payId)) throw new Fail(1, "unknown pay_id: " + payId);
			double money = Routes.dec(r.need("money"));
			if (money <= 0) throw new Fail(1, "the money must be more than 0");
			Map<String, Object> o = s.insert("payorders", Routes.map("uid", Routes.str(u, "uid"), "to_uid", to,
					"money", String.format("%.2f", money), "pay_id", payId, "source_type", r.p("source_type"),
					"source_id", r.p("source_id"), "comment", r.p("comment"), "status", "0"));
			return Routes.str(o, "id");
		});

		// ------------------------------------------------ Alipay (dao/AlipayDao, dao/AlipaySuccessPro)
		// out_trade_no: the order info the Alipay client would be handed (AlipayEntity), for an unpaid Alipay order.
		b.route("payment/alipay/pay", r -> {
			Map<String, Object> o = s.byId("payorders", r.need("out_trade_no"));
			if (o == null) throw new Fail(3, "no such order");
			if (!PAY_ALIPAY.equals(Routes.str(o, "pay_id"))) throw new Fail(1, "this order is not paid by Alipay");
			if (!"0".equals(Routes.str(o, "status"))) throw new Fail(1, "this order is already paid");
			String subject = "red packet " + Routes.str(o, "id");
			String body = Routes.str(o, "comment", subject);
			Map<String, Object> m = Routes.map("partner", "", "seller_id", "", "out_trade_no", Routes.str(o, "id"),
					"subject", subject, "body", body, "total_fee", Routes.str(o, "money"),
					"notify_url", "/payment/alipay/notify/source/app", "service", "mobile.securitypay.pay",
					"_input_charset", "utf-8", "return_url", "", "payment_type", "1", "it_b_pay", "30m");
			// a digest of the order fields: there is no merchant key here to sign with
			m.put("sign", sha256(Json.write(m)));
			return m;
		});
		// payment_result: the client's report of a finished payment. Only the payment provider could confirm it
		// and there is none here, so it is refused and the order stays unpaid.
		b.route("payment/alipay/notify", r -> {
			r.need("payment_result");
			throw new Fail(1, "the payment could not be verified");
		});

		// ================================================ older screens (root package, cosmetcs.fragment, old live)
		// Old live screens speak the old live status codes: 3 coming, 10 playing, 20 ended (see oldLive).
		Routes x = new Routes(s);

		// ------------------------------------------------ home image banner (BannerImageFragment)
		// unread_act_count: activities of the last 7 days; config_content (a JSON string): config 60001 when stored,
		// else the newest topic and activity pictures.
		b.route("activity/gethomeconfig", r -> {
			long week = State.now() - 7 * 86400L;
			int fresh = 0;
			for (Map<String, Object> a : s.t("activities")) if (Routes.num(Routes.str(a, "add_time")) >= week) fresh++;
			Map<String, Object> stored = s.byId("configs", "60001");
			String content = Routes.str(stored, "config_content");
			if (content.isEmpty()) {
				java.util.List<Map<String, Object>> topics = x.newest(s.t("topics")), acts = x.newest(s.t("activities"));
				String topicImg = "";
				if (!topics.isEmpty()) {
					Object img = Json.tryParse(x.topicImg(topics.get(0)));
					topicImg = img instanceof Map ? Routes.str(Routes.cast(img), "default") : "";
				}
				String actImg = "";
				if (!acts.isEmpty() && acts.get(0).get("img_url") instanceof java.util.List && !((java.util.List<?>) acts.get(0).get("img_url")).isEmpty()) {
					actImg = String.valueOf(((java.util.List<?>) acts.get(0).get("img_url")).get(0));
				}
				content = Json.write(java.util.Collections.singletonList(Routes.map("topic_img", topicImg, "activity_img", actImg, "apply_img", "")));
			}
			return Routes.map("unread_act_count", String.valueOf(fresh), "config_content", content);
		});
		// desc, android_apk of the notice to cosmetics users (config "mushu_notice", JSON); none stored: not found.
		b.route("cosmetic/noticetomushu", r -> {
			me(s, r);
			Object o = Json.tryParse(Routes.str(s.byId("configs", "mushu_notice"), "config_content"));
			if (!(o instanceof Map)) throw new Fail(3, "no notice");
			return o;
		});

		// ------------------------------------------------ tutorial categories (TutorialCategoryActivity, SquareCosmetcsFragment)
		// One group holding every category_id the courses use, named after the tag all its courses share.
		b.route("course/category", r -> {
			java.util.List<Object> subs = new java.util.ArrayList<>();
			for (String cat : categories(s)) {
				Map<String, Object> tag = s.byId("tags", categoryTag(s, cat));
				subs.add(Routes.map("category_id", cat, "name", Routes.str(tag, "name", "Category " + cat), "icon", Routes.str(tag, "icon")));
			}
			if (subs.isEmpty()) return subs;
			return java.util.Collections.singletonList(Routes.map("category_id", "0", "name", "Tutorials", "sub_category", subs));
		});
		// category_id (0 or none: all), page, count: that category's courses, newest first.
		b.route("course/categorylist", r -> {
			String cat = r.p("category_id", "0");
			java.util.List<Map<String, Object>> l = new java.util.ArrayList<>();
			for (Map<String, Object> c : s.t("courses")) if ("0".equals(cat) || cat.equals(Routes.str(c, "category_id"))) l.add(c);
			return x.courses(x.newest(l), r);
		});

		// ------------------------------------------------ study progress (RecommendStudyProcessFragment)
		// stars: one per sign-in plus the grades given to one's makeup photos; the next level needs 10 per grade.
		b.route("user/getupgradeinfo", r -> {
			Map<String, Object> u = me(s, r);
			String uid = Routes.str(u, "uid");
			long login = 0, appraise = 0;
			for (Map<String, Object> g : s.t("signins")) if (uid.equals(g.get("uid"))) login++;
			for (Map<String, Object> m : s.t("makeups")) if (uid.equals(m.get("uid"))) appraise += Routes.num(Routes.str(m, "grade"));
			long next = 10 * Math.max(1, Routes.num(Routes.str(u, "grade", "1")));
			long star = login + appraise;
			return Routes.map("login_star", String.valueOf(login), "appraise_star", String.valueOf(appraise), "star", String.valueOf(star),
					"next_step_star", String.valueOf(next), "upgrade_need_star", String.valueOf(Math.max(0, next - star)));
		});
		// makeup_num: ungraded makeup photos on the caller's courses.
		b.route("teacher/gethomeinfo", r -> Routes.map("makeup_num", String.valueOf(ungraded(s, Routes.str(me(s, r), "uid")).size())));
		// share_config of the caller's follow page (OrderManagerActivity's invite).
		b.route("teacher/subscribeshareconfig", r -> {
			Map<String, Object> u = me(s, r);
			return Routes.map("share_config", x.share(Routes.str(u, "nickname"), Routes.str(u, "signature")));
		});

		// ------------------------------------------------ red packets sent (LocalTyrantsListActivity, SendRedRecordActivity)
		b.route("wallet/getsummaryinfo", r -> {
			String uid = Routes.str(me(s, r), "uid");
			java.util.Set<String> to = new java.util.HashSet<>();
			int sent = 0;
			double total = 0;
			for (Map<String, Object> red : s.t("reds")) {
				if (!uid.equals(red.get("uid"))) continue;
				sent++;
				total += Routes.dec(Routes.str(red, "money"));
				to.add(Routes.str(red, "to_uid"));
			}
			java.util.List<String> rank = senders(s, State.now() - 30 * 86400L);
			int place = rank.indexOf(uid) + 1;
			return Routes.map("send_num", String.valueOf(sent), "send_user_num", String.valueOf(to.size()),
					"rank_num", String.valueOf(place), "total_money", String.format("%.2f", total));
		});
		// page, count: senders by the money they sent, most first.
		b.route("wallet/userranklist", r -> {
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (String uid : Routes.page(senders(s, 0), r)) {
				Map<String, Object> u = s.byId("users", uid);
				out.add(Routes.map("uid", uid, "nickname", Routes.str(u, "nickname"), "avatar", Routes.str(u, "avatar"),
						"total_money", String.format("%.2f", sentBy(s, uid, 0))));
			}
			return out;
		});
		// page, count (login): the red packets the caller sent, newest first, with the receiver's name.
		b.route("wallet/sendloglist", r -> {
			String uid = Routes.str(me(s, r), "uid");
			java.util.List<Map<String, Object>> mine = new java.util.ArrayList<>();
			for (Map<String, Object> red : s.t("reds")) if (uid.equals(red.get("uid"))) mine.add(red);
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (Map<String, Object> red : Routes.page(x.newest(mine), r)) {
				Map<String, Object> to = s.byId("users", Routes.str(red, "to_uid"));
				out.add(Routes.map("uid", Routes.str(red, "to_uid"), "nickname", Routes.str(to, "nickname"), "avatar", Routes.str(to, "avatar"),
						"money", Routes.str(red, "money"), "comment_id", Routes.str(red, "comment_id"),
						"comment_content", Routes.str(red, "comment_content"), "source_id", Routes.str(red, "source_id"),
						"add_time", Routes.str(red, "add_time")));
			}
			return out;
		});

		// ------------------------------------------------ welfare (DailyDaySignActivity, WelfareAdapter)
		// red packets of 1, 5 and 10 yuan for diamonds, at the rate of welfare/exchange.
		b.route("welfare/list", r -> {
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (int i = 0; i < WELFARE_YUAN.length; i++) {
				out.add(Routes.map("welfare_id", String.valueOf(i + 1), "desc", "A red packet of " + WELFARE_YUAN[i] + " yuan",
						"image_url", "", "value", String.valueOf(WELFARE_YUAN[i] * DIAMONDS_PER_YUAN), "status", 1));
			}
			return out;
		});
		// welfare_id (login): the diamonds go, the red packet goes to the wallet.
		b.route("welfare/exchangewallet", r -> {
			Map<String, Object> u = me(s, r);
			int i = (int) Routes.num(r.need("welfare_id")) - 1;
			if (i < 0 || i >= WELFARE_YUAN.length) throw new Fail(3, "no such welfare");
			long cost = WELFARE_YUAN[i] * DIAMONDS_PER_YUAN;
			if (Routes.num(Routes.str(u, "diamond")) < cost) throw new Fail(1, "you don't have enough diamonds");
			u.put("diamond", String.valueOf(Routes.num(Routes.str(u, "diamond")) - cost));
			u.put("wallet", String.format("%.2f", Routes.dec(Routes.str(u, "wallet")) + WELFARE_YUAN[i]));
			s.insert("diamondlogs", Routes.map("uid", u.get("uid"), "title", "Exchanged for a red packet of " + WELFARE_YUAN[i], "diamond", "-" + cost));
			return "1";
		});

		// ------------------------------------------------ old live room (LiveActivity, LiveTimeDialogActivity, Live*Fragment)
		b.route("live/getcontext", r -> {
			Map<String, Object> l = x.live(r);
			int status = (int) Routes.num(oldStatus(Routes.str(l, "status", "1")));
			return Routes.map("live_status", status, "status", status, "subscribe_count", x.fans(Routes.str(l, "uid")),
					"user_count", Routes.str(l, "online_user_num", "0"));
		});
		// the live's notices (table liveads: live_id, title, redirect_type, redirect_id), oldest first.
		b.route("live/getdynamic", r -> {
			String id = Routes.str(x.live(r), "live_id");
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (Map<String, Object> a : s.t("liveads")) {
				if (id.equals(a.get("live_id"))) out.add(Routes.map("title", Routes.str(a, "title"), "redirect_type", Routes.str(a, "redirect_type"), "redirect_id", Routes.str(a, "redirect_id")));
			}
			return out;
		});
		// uids that may enter a live before it starts: the teachers.
		b.route("live/getopuids", r -> {
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (Map<String, Object> u : s.t("users")) if ("2".equals(u.get("role"))) out.add(Routes.str(u, "uid"));
			return out;
		});
		// live_id, page, count: the teacher's other lives.
		b.route("live/getrelatedlist", r -> {
			Map<String, Object> l = x.live(r);
			java.util.List<Map<String, Object>> others = new java.util.ArrayList<>();
			for (Map<String, Object> v : x.allLives(Routes.str(l, "uid"))) if (!v.get("live_id").equals(l.get("live_id"))) others.add(v);
			return oldLives(x.lives(others, r));
		});
		b.route("live/getshareconfig", r -> {
			Map<String, Object> l = x.live(r);
			return x.liveShare(l);
		});
		// source_type, source_id: "1" when the caller asked to be told when it starts.
		b.route("user/getnoticestatus", r -> {
			Map<String, Object> u = x.user(r);
			return u != null && liveNotice(s, Routes.str(u, "uid"), r) != null ? "1" : "0";
		});
		b.route("user/notice", r -> {
			Map<String, Object> u = me(s, r);
			if (liveNotice(s, Routes.str(u, "uid"), r) == null) {
				s.insert("livenotices", Routes.map("uid", u.get("uid"), "source_type", r.p("source_type", "1"), "source_id", r.need("source_id"),
						"client_id", r.p("client_id")));
			}
			return "1";
		});
		b.route("user/unnotice", r -> {
			Map<String, Object> n = liveNotice(s, Routes.str(me(s, r), "uid"), r);
			if (n != null) s.t("livenotices").remove(n);
			return "1";
		});

		// ------------------------------------------------ makeup photos of a course (CosmeticAllPhotoActivity,
		// CosmeticCommentActivity, CosmeticUploadActivity, CosmeticGradeActivity); comments on them are comment type 2.
		b.route("makeup/add", r -> {
			Map<String, Object> u = me(s, r);
			Map<String, Object> c = s.byId("courses", r.need("course_id"));
			if (c == null) throw new Fail(3, "no such course");
			Object pics = Json.tryParse(r.p("makeup_pic", r.p("makeup_pics")));
			if (!(pics instanceof java.util.List) || ((java.util.List<?>) pics).isEmpty()) throw new Fail(1, "please add a photo");
			Map<String, Object> m = s.insert("makeups", Routes.map("uid", u.get("uid"), "course_id", c.get("course_id"),
					"makeup_content", r.p("makeup_content").trim(), "makeup_pics", pics, "grade", ""));
			return Routes.map("makeup_id", m.get("id"));
		});
		b.route("makeup/courselistbyaddtime", r -> {
			String course = r.need("course_id");
			java.util.List<Map<String, Object>> l = new java.util.ArrayList<>();
			for (Map<String, Object> m : s.t("makeups")) if (course.equals(m.get("course_id"))) l.add(m);
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (Map<String, Object> m : Routes.page(x.newest(l), r)) out.add(makeupView(s, x, m, r));
			return out;
		});
		b.route("makeup/notgradelist", r -> {
			java.util.List<Object> out = new java.util.ArrayList<>();
			for (Map<String, Object> m : Routes.page(x.newest(ungraded(s, Routes.str(me(s, r), "uid"))), r)) out.add(makeupView(s, x, m, r));
			return out;
		});
		// makeup_id, page, count: the photo, who praised it and a page of its comments.
		b.route("makeup/detail", r -> {
			Map<String, Object> m = makeup(s, r);
			Map<String, Object> v = makeupView(s, x, m, r);
			String id = Routes.str(m, "id");
			java.util.List<Object> praisers = new java.util.ArrayList<>();
			for (Map<String, Object> p : x.newest(s.t("praises"))) {
				if (!"2".equals(p.get("type")) || !id.equals(p.get("source_id"))) continue;
				Map<String, Object> pu = s.byId("users", Routes.str(p, "uid"));
				praisers.add(Routes.map("uid", Routes.str(p, "uid"), "nickname", Routes.str(pu, "nickname"), "avatar", Routes.str(pu, "avatar"),
						"source_id", id, "add_time", Routes.str(p, "add_time")));
			}
			java.util.List<Object> comments = new java.util.ArrayList<>();
			for (Map<String, Object> c : Routes.page(x.newest(x.commentsOf("2", id)), r)) comments.add(x.commentView(c, true));
			v.put("type", "2");
			v.put("source_id", id);
			v.put("praise_list", praisers);
			v.put("comment_list", comments);
			return v;
		});
		// makeup_id (login): by its author or the course's teacher.
		b.route("makeup/delete", r -> {
			Map<String, Object> u = me(s, r);
			Map<String, Object> m = makeup(s, r);
			String owner = Routes.str(s.byId("courses", Routes.str(m, "course_id")), "uid");
			if (!u.get("uid").equals(m.get("uid")) && !Routes.str(u, "uid").equals(owner)) throw new Fail(1, "not your makeup");
			s.t("makeups").remove(m);
			return "1";
		});
		// makeup_id, grade (1-5), comment_content (login: the course's teacher): the grade, and the text as a comment.
		b.route("makeup/grade", r -> {
			Map<String, Object> u = me(s, r);
			Map<String, Object> m = makeup(s, r);
			if (!Routes.str(u, "uid").equals(Routes.str(s.byId("courses", Routes.str(m, "course_id")), "uid"))) throw new Fail(1, "only the teacher of the course grades it");
			long grade = Routes.num(r.need("grade"));
			if (grade < 1 || grade > 5) throw new Fail(1, "the grade is 1 to 5");
			m.put("grade", String.valueOf(grade));
			String text = r.p("comment_content").trim();
			if (!text.isEmpty()) {
				int level = x.commentsOf("2", Routes.str(m, "id")).size() + 1;
				s.insert("comments", Routes.map("type", "2", "source_id", m.get("id"), "uid", u.get("uid"), "parent_id", "",
						"comment_content", text, "comment_pics", java.util.Collections.emptyList(), "comment_level", String.valueOf(level)));
			}
			return "1";
		});
	}

	// ---------------------------------------------------------------- helpers of the older screens' routes

	/** Red packets of welfare/list, in yuan; diamonds per yuan as welfare/exchange. */
	private static final long[] WELFARE_YUAN = {1, 5, 10};
	private static final long DIAMONDS_PER_YUAN = 10;

	/** The old live status code of a live status: 1 coming → 3, 2 playing → 10, 3 ended → 20. */
	static String oldStatus(String status) {
		return "2".equals(status) ? "10" : "3".equals(status) ? "20" : "3";
	}

	/** Live views with status and source_type in the old codes (the old live screens read those). */
	static java.util.List<Object> oldLives(java.util.List<Object> views) {
		for (Object o : views) {
			Map<String, Object> v = Routes.cast(o);
			String old = oldStatus(Routes.str(v, "status"));
			v.put("status", old);
			v.put("source_type", old);
		}
		return views;
	}

	private static Map<String, Object> liveNotice(State s, String uid, Req r) {
		String type = r.p("source_type", "1"), src = r.need("source_id");
		for (Map<String, Object> n : s.t("livenotices")) {
			if (uid.equals(n.get("uid")) && type.equals(n.get("source_type")) && src.equals(n.get("source_id"))) return n;
		}
		return null;
	}

	/** The category ids the courses use, in order of first use. */
	private static java.util.List<String> categories(State s) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (Map<String, Object> c : s.t("courses")) {
			String cat = Routes.str(c, "category_id");
			if (!cat.isEmpty() && !l.contains(cat)) l.add(cat);
		}
		return l;
	}

	/** The tag every course of the category has (else the first course's first tag). */
	private static String categoryTag(State s, String cat) {
		java.util.List<String> common = null;
		for (Map<String, Object> c : s.t("courses")) {
			if (!cat.equals(Routes.str(c, "category_id"))) continue;
			java.util.List<String> tags = Routes.tagIds(c);
			if (common == null) common = new java.util.ArrayList<>(tags);
			else common.retainAll(tags);
		}
		if (common != null && !common.isEmpty()) return common.get(0);
		for (Map<String, Object> c : s.t("courses")) {
			if (cat.equals(Routes.str(c, "category_id")) && !Routes.tagIds(c).isEmpty()) return Routes.tagIds(c).get(0);
		}
		return "";
	}

	/** Money a user sent in red packets since a time (seconds; 0: ever). */
	private static double sentBy(State s, String uid, long since) {
		double total = 0;
		for (Map<String, Object> red : s.t("reds")) {
			if (uid.equals(red.get("uid")) && Routes.num(Routes.str(red, "add_time")) >= since) total += Routes.dec(Routes.str(red, "money"));
		}
		return total;
	}

	/** Uids that sent red packets since a time, the most money first. */
	private static java.util.List<String> senders(State s, long since) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (Map<String, Object> red : s.t("reds")) {
			String uid = Routes.str(red, "uid");
			if (Routes.num(Routes.str(red, "add_time")) >= since && !l.contains(uid)) l.add(uid);
		}
		l.sort((a, b) -> Double.compare(sentBy(s, b, since), sentBy(s, a, since)));
		return l;
	}

	private static Map<String, Object> makeup(State s, Req r) {
		Map<String, Object> m = s.byId("makeups", r.need("makeup_id"));
		if (m == null) throw new Fail(3, "no such makeup");
		return m;
	}

	/** Ungraded makeup photos on the courses of a teacher. */
	private static java.util.List<Map<String, Object>> ungraded(State s, String teacher) {
		java.util.List<Map<String, Object>> l = new java.util.ArrayList<>();
		for (Map<String, Object> m : s.t("makeups")) {
			Map<String, Object> c = s.byId("courses", Routes.str(m, "course_id"));
			if (teacher.equals(Routes.str(c, "uid")) && Routes.str(m, "grade").isEmpty()) l.add(m);
		}
		return l;
	}

	private static Map<String, Object> makeupView(State s, Routes x, Map<String, Object> m, Req r) {
		String id = Routes.str(m, "id");
		Map<String, Object> u = s.byId("users", Routes.str(m, "uid"));
		Map<String, Object> c = s.byId("courses", Routes.str(m, "course_id"));
		return Routes.map("makeup_id", id, "uid", Routes.str(m, "uid"), "nickname", Routes.str(u, "nickname"), "avatar", Routes.str(u, "avatar"),
				"grade", Routes.str(m, "grade"), "makeup_content", Routes.str(m, "makeup_content"),
				"makeup_pics", m.get("makeup_pics") instanceof java.util.List ? m.get("makeup_pics") : java.util.Collections.emptyList(),
				"praise_count", String.valueOf(x.count("praises", "2", id)), "is_praise", x.praised(r, "2", id) ? 1 : 0,
				"comment_count", String.valueOf(x.commentsOf("2", id).size()), "course_id", Routes.str(m, "course_id"),
				"course_title", Routes.str(c, "course_title"), "add_time", Routes.str(m, "add_time"));
	}

	private static Map<String, Object> me(State s, Req r) {
		String uid = r.sso == null || r.sso.isEmpty() ? null : s.tokens.get(r.sso);
		Map<String, Object> u = uid == null ? null : s.byId("users", uid);
		if (u == null) throw new Fail(2, "please log in");
		return u;
	}

	private static String sha256(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
