package server;

import static server.Routes.dec;
import static server.Routes.map;
import static server.Routes.num;
import static server.Routes.page;
import static server.Routes.str;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * Endpoints of one area of the app, beside the common table in Routes: the user centre
 * (messages, red packets and withdrawals, diamond exchange and log, levels, photos, published
 * videos and lives, the product search of the publish form, the credit-mall login).
 *
 * Tables kept here: notice_reads {uid, category_id, seq} (what a user has read), notices
 * {uid ("" = everyone), name, title, content, redirect}, reds {uid (sender), to_uid, money,
 * comment_content, source_type, source_id}, cashlogs {uid, title, money, alipay_name,
 * alipay_account}, exchanges {uid, day, diamond, money}, diamondlogs {uid, title, diamond},
 * applies {uid, kind (vedio / live), course_id ("apply-" + id), course_title, start_time,
 * cover_pics, relation_goods, status, video_code}, products (the catalogue of product/search).
 * Photos are the "images" table {uid, img_url, width, height} that discover/imagelist shows too.
 */
final class RoutesUser {

	/** Message categories: 2 received comments, 3 system messages. */
	private static final String CAT_COMMENT = "2";
	private static final String CAT_SYSTEM = "3";
	/** Diamonds per yuan of red packet in welfare/exchange. */
	private static final int DIAMONDS_PER_YUAN = 10;
	/** Withdrawals: at least this much, in multiples of it. */
	private static final int CASH_STEP = 10;
	private static final int TOP_GRADE = 6;

	private final State s;
	private final Routes x;

	private RoutesUser(State s) {
		this.s = s;
		this.x = new Routes(s);
	}

	static void register(BackendServer b) {
		RoutesUser u = new RoutesUser(b.state);
		State s = b.state;
		Routes x = u.x;
		u.seed();

		// ------------------------------------------------ messages
		b.route("noticecategory/noticecategorylist", r -> {
			Map<String, Object> me = x.me(r);
			List<Object> l = new ArrayList<>();
			l.add(map("category_id", CAT_COMMENT, "name", "Comments", "icon", "", "no_read", String.valueOf(u.unread(me, CAT_COMMENT))));
			l.add(map("category_id", CAT_SYSTEM, "name", "System messages", "icon", "", "no_read", String.valueOf(u.unread(me, CAT_SYSTEM))));
			return l;
		});
		b.route("notice/categorylist", r -> {
			Map<String, Object> me = x.me(r);
			String cat = r.need("category_id");
			if (!CAT_COMMENT.equals(cat) && !CAT_SYSTEM.equals(cat)) throw new Fail(3, "no such category");
			List<Map<String, Object>> items = x.newest(u.items(me, cat));
			// reading the list marks the whole category read
			u.markRead(me, cat, items);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : page(items, r)) out.add(CAT_COMMENT.equals(cat) ? u.receivedComment(m) : u.systemMessage(m));
			return out;
		});

		// ------------------------------------------------ red packets and withdrawals
		b.route("wallet/receiveloglist", r -> {
			Map<String, Object> me = x.me(r);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> red : page(x.newest(u.mine("reds", "to_uid", me)), r)) {
				Map<String, Object> from = s.byId("users", str(red, "uid"));
				out.add(map("uid", str(red, "uid"), "nickname", str(from, "nickname"), "avatar", str(from, "avatar"),
						"money", str(red, "money"), "comment_id", str(red, "comment_id"), "comment_content", str(red, "comment_content"),
						"source_id", str(red, "source_id"), "add_time", str(red, "add_time")));
			}
			return out;
		});
		b.route("wallet/cashloglist", r -> {
			Map<String, Object> me = x.me(r);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(x.newest(u.mine("cashlogs", "uid", me)), r)) {
				out.add(map("title", str(c, "title"), "money", str(c, "money"), "add_time", str(c, "add_time")));
			}
			return out;
		});
		b.route("wallet/cashinfo", r -> map("min_money", CASH_STEP, "multiple", CASH_STEP,
				"placeholder", "At least " + CASH_STEP + ", in multiples of " + CASH_STEP,
				"directions", "Withdrawals go to your Alipay account within 3 working days."));
		b.route("wallet/applycash", r -> {
			Map<String, Object> me = x.me(r);
			double money = dec(r.need("money"));
			String name = r.need("alipay_name"), account = r.need("alipay_account");
			if (money < CASH_STEP || money % CASH_STEP != 0) throw new Fail(1, "withdraw at least " + CASH_STEP + ", in multiples of " + CASH_STEP);
			double balance = dec(str(me, "balance"));
			if (money > balance) throw new Fail(1, "your balance is not enough");
			me.put("balance", money(balance - money));
			me.put("alipay_name", name);
			me.put("alipay_account", account);
			s.insert("cashlogs", map("uid", me.get("uid"), "title", "Withdrawal to Alipay " + account, "money", money(money),
					"alipay_name", name, "alipay_account", account));
			u.notice(str(me, "uid"), "cash_apply", "Withdrawal applied", "Your withdrawal of " + money(money) + " is being processed.", "");
			return "1";
		});
		b.route("wallet/addbybalance", r -> {
			Map<String, Object> me = x.me(r);
			Map<String, Object> to = s.byId("users", r.need("uid"));
			if (to == null) throw new Fail(3, "no such user");
			if (to == me) throw new Fail(1, "you can't send a red packet to yourself");
			double money = dec(r.need("money"));
			if (money <= 0 || money != Math.rint(money)) throw new Fail(1, "the money must be a whole number above 0");
			double wallet = dec(str(me, "wallet"));
			if (money > wallet) throw new Fail(1, "your red packet balance is not enough");
			me.put("wallet", money(wallet - money));
			Map<String, Object> live = "5".equals(r.p("source_type")) ? s.byId("lives", r.p("source_id")) : null;
			if (live != null) live.put("wallet_total", String.format("%.2f", dec(str(live, "wallet_total")) + money));
			to.put("balance", money(dec(str(to, "balance")) + money));
			to.put("money_count", money(dec(str(to, "money_count")) + money));
			to.put("money_month", money(dec(str(to, "money_month")) + money));
			// the packet's message is a comment on its source (a course, else a live), which the receiver can reply to
			String ctype = "1".equals(r.p("source_type")) ? "1" : "4", text = r.p("comment").trim();
			Map<String, Object> c = text.isEmpty() ? null : s.insert("comments", map("type", ctype, "source_id", r.p("source_id"), "uid", me.get("uid"),
					"parent_id", "", "comment_content", text, "comment_pics", new ArrayList<>(), "comment_level", String.valueOf(x.commentsOf(ctype, r.p("source_id")).size() + 1)));
			s.insert("reds", map("uid", me.get("uid"), "to_uid", to.get("uid"), "money", money(money),
					"comment_id", str(c, "comment_id"), "comment_content", r.p("comment"), "source_type", r.p("source_type"), "source_id", r.p("source_id")));
			u.notice(str(to, "uid"), "wallet_receive", "Red packet received",
					str(me, "nickname") + " sent you a red packet of " + money(money) + ".", "");
			return "1";
		});

		// ------------------------------------------------ diamonds, exchange, levels
		b.route("welfare/exchangeinfo", r -> u.exchangeInfo(x.me(r)));
		b.route("welfare/exchange", r -> {
			Map<String, Object> me = x.me(r);
			long diamonds = num(r.need("money"));
			if (diamonds <= 0 || diamonds % DIAMONDS_PER_YUAN != 0) throw new Fail(1, "exchange diamonds in multiples of " + DIAMONDS_PER_YUAN);
			if (diamonds > num(str(me, "diamond"))) throw new Fail(1, "you don't have enough diamonds");
			long yuan = diamonds / DIAMONDS_PER_YUAN;
			if (u.exchangedToday(me) + yuan > u.walletMax(me)) throw new Fail(1, "this is more than today's exchange limit");
			me.put("diamond", String.valueOf(num(str(me, "diamond")) - diamonds));
			me.put("wallet", money(dec(str(me, "wallet")) + yuan));
			s.insert("exchanges", map("uid", me.get("uid"), "day", x.today(), "diamond", String.valueOf(diamonds), "money", String.valueOf(yuan)));
			s.insert("diamondlogs", map("uid", me.get("uid"), "title", "Exchanged for a red packet of " + yuan, "diamond", "-" + diamonds));
			return u.exchangeInfo(me);
		});
		b.route("usersignin/diamondlog", r -> {
			Map<String, Object> me = x.me(r);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> g : u.mine("signins", "uid", me)) {
				Map<String, Object> v = map("title", "Daily sign-in", "diamond", str(g, "diamond", "0"), "add_time", str(g, "add_time"));
				v.put("_seq", g.get("_seq"));
				l.add(v);
			}
			l.addAll(u.mine("diamondlogs", "uid", me));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> d : page(x.newest(l), r)) {
				out.add(map("title", str(d, "title"), "diamond", str(d, "diamond"), "add_time", str(d, "add_time")));
			}
			return out;
		});
		b.route("usersignin/levellist", r -> {
			Map<String, Object> m = new LinkedHashMap<>();
			for (int g = 1; g <= TOP_GRADE; g++) m.put("LV" + g, level(g));
			return m;
		});
		b.route("usersignin/upgrade", r -> {
			Map<String, Object> me = x.me(r);
			int grade = (int) Math.max(1, num(str(me, "grade", "1")));
			if (grade >= TOP_GRADE) throw new Fail(1, "you are at the top level");
			long cost = upgradeCost(grade + 1);
			if (num(str(me, "diamond")) < cost) throw new Fail(1, "you need " + cost + " diamonds to level up");
			me.put("diamond", String.valueOf(num(str(me, "diamond")) - cost));
			me.put("grade", String.valueOf(grade + 1));
			s.insert("diamondlogs", map("uid", me.get("uid"), "title", "Level up to LV" + (grade + 1), "diamond", "-" + cost));
			u.notice(str(me, "uid"), "grade_change", "Level up", "You are now LV" + (grade + 1) + ".", "");
			return "Upgraded to LV" + (grade + 1);
		});

		// ------------------------------------------------ photos
		b.route("picture/list", r -> {
			String uid = r.need("uid");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> img : page(x.newest(u.byField("images", "uid", uid)), r)) {
				out.add(map("img_id", str(img, "img_id"), "img_url", str(img, "img_url"), "img_width", str(img, "width"), "img_height", str(img, "height")));
			}
			return out;
		});
		b.route("picture/add", r -> {
			Map<String, Object> me = x.me(r);
			u.checkQuota(me, 1);
			return str(u.addPicture(me, r.need("img_url"), r.p("width", "0"), r.p("height", "0")), "img_id");
		});
		b.route("picture/batchadd", r -> {
			Map<String, Object> me = x.me(r);
			Object list = Json.tryParse(r.need("img_list"));
			if (!(list instanceof List) || ((List<?>) list).isEmpty()) throw new Fail(1, "no pictures given");
			u.checkQuota(me, ((List<?>) list).size());
			for (Object o : (List<?>) list) {
				List<?> one = o instanceof List ? (List<?>) o : null;
				if (one == null || one.isEmpty()) throw new Fail(1, "a picture is [url, width, height]");
				u.addPicture(me, String.valueOf(one.get(0)), one.size() > 1 ? String.valueOf(one.get(1)) : "0",
						one.size() > 2 ? String.valueOf(one.get(2)) : "0");
			}
			return "1";
		});
		b.route("picture/delete", r -> {
			Map<String, Object> me = x.me(r);
			Map<String, Object> img = s.byId("images", r.need("img_id"));
			if (img == null) throw new Fail(3, "no such picture");
			if (!me.get("uid").equals(img.get("uid"))) throw new Fail(1, "not your picture");
			s.t("images").remove(img);
			return "1";
		});
		b.route("picture/uploadnum", r -> {
			Map<String, Object> me = x.me(r);
			return map("max_num", u.imgCount(me), "upload_num", u.byField("images", "uid", str(me, "uid")).size());
		});

		// ------------------------------------------------ publishing videos and lives
		b.route("course/mymanagelist", r -> {
			Map<String, Object> me = x.me(r);
			List<Map<String, Object>> l = new ArrayList<>(u.mine("applies", "uid", me));
			l.addAll(u.byField("courses", "uid", str(me, "uid")));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(x.newest(l), r)) {
				String title = str(c, "course_title", str(c, "live_title"));
				out.add(map("course_id", str(c, "course_id"), "course_title", title, "course_cover", u.cover(c),
						"status", str(c, "status", "1"), "add_time", str(c, "add_time")));
			}
			return out;
		});
		b.route("course/editinfo", r -> {
			Map<String, Object> c = u.editable(x.me(r), r.need("id"));
			List<Object> pics = new ArrayList<>();
			for (Object o : u.pics(c)) {
				List<?> one = (List<?>) o;
				pics.add(java.util.Arrays.asList(String.valueOf(one.get(0)), one.size() > 1 ? String.valueOf(one.get(1)) : "0",
						one.size() > 2 ? String.valueOf(one.get(2)) : "0"));
			}
			return map("course_title", str(c, "course_title"), "live_title", str(c, "live_title", str(c, "course_title")),
					"start_time", str(c, "start_time"), "cover_pics", pics, "relation_goods", u.goods(c));
		});
		b.route("course/apply", r -> u.apply(x.me(r), r, "vedio"));
		b.route("live/apply", r -> u.apply(x.me(r), r, "live"));
		b.route("product/search", r -> {
			String kw = x.keyword(r).toLowerCase();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> p : s.t("products")) {
				if (str(p, "product_name").toLowerCase().contains(kw) || str(p, "attr_name").toLowerCase().contains(kw)
						|| str(p, "brand_name").toLowerCase().contains(kw)) {
					out.add(u.product(p));
				}
			}
			return out;
		});

		// ------------------------------------------------ credit mall
		b.route("credit/autologin", r -> {
			Map<String, Object> me = x.me(r);
			String redirect = r.p("redirect");
			return "http://credit.example/autologin?uid=" + enc(str(me, "uid")) + "&credits=" + enc(str(me, "diamond", "0"))
					+ (redirect.isEmpty() ? "" : "&redirect=" + enc(redirect));
		});
	}

	// ================================================================ helpers

	/** A system announcement for everyone and a small product catalogue, unless the seed has them. */
	private void seed() {
		if (s.t("notices").isEmpty()) {
			notice("", "system_announcement", "Welcome", "Welcome to the beauty classroom. Follow your favourite teachers to see their new videos first.", "");
		}
		if (s.t("products").isEmpty()) {
			String[][] ps = {{"1", "1", "Velvet Matte Lipstick", "#01 Ruby", "Rouge Lab"}, {"1", "2", "Velvet Matte Lipstick", "#05 Coral", "Rouge Lab"},
					{"2", "", "Silk Foundation", "", "Skin Atelier"}, {"3", "3", "Long Wear Eyeliner", "Black", "Line Studio"},
					{"4", "", "Hydra Cushion", "", "Skin Atelier"}, {"5", "4", "Brow Pencil", "Dark Brown", "Line Studio"}};
			for (String[] p : ps) {
				s.insert("products", map("product_id", p[0], "attr_id", p[1], "product_name", p[2], "attr_name", p[3], "brand_name", p[4]));
			}
		}
	}

	Map<String, Object> notice(String uid, String name, String title, String content, String redirect) {
		return s.insert("notices", map("uid", uid, "name", name, "title", title, "content", content, "redirect", redirect));
	}

	List<Map<String, Object>> byField(String table, String field, String value) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : s.t(table)) if (value.equals(str(m, field))) l.add(m);
		return l;
	}

	List<Map<String, Object>> mine(String table, String field, Map<String, Object> me) {
		return byField(table, field, str(me, "uid"));
	}

	private static long seq(Map<String, Object> m) {
		Object v = m.get("_seq");
		return v instanceof Long ? (Long) v : 0;
	}

	// ---------------------------------------------------------------- messages

	/** The items of a category for a user: comments to her, or notices to her or to everyone. */
	List<Map<String, Object>> items(Map<String, Object> me, String cat) {
		String uid = str(me, "uid");
		List<Map<String, Object>> l = new ArrayList<>();
		if (CAT_COMMENT.equals(cat)) {
			for (Map<String, Object> c : s.t("comments")) {
				if (uid.equals(str(c, "uid"))) continue;
				Map<String, Object> parent = str(c, "parent_id").isEmpty() ? null : s.byId("comments", str(c, "parent_id"));
				if (parent != null ? uid.equals(str(parent, "uid")) : uid.equals(x.sourceOwner(str(c, "type"), str(c, "source_id")))) l.add(c);
			}
		} else {
			for (Map<String, Object> n : s.t("notices")) if (str(n, "uid").isEmpty() || uid.equals(str(n, "uid"))) l.add(n);
		}
		return l;
	}

	private Map<String, Object> readMark(Map<String, Object> me, String cat) {
		for (Map<String, Object> m : s.t("notice_reads")) if (me.get("uid").equals(m.get("uid")) && cat.equals(m.get("category_id"))) return m;
		return null;
	}

	int unread(Map<String, Object> me, String cat) {
		Map<String, Object> mark = readMark(me, cat);
		long read = mark == null ? 0 : num(str(mark, "seq"));
		int n = 0;
		for (Map<String, Object> m : items(me, cat)) if (seq(m) > read) n++;
		return n;
	}

	void markRead(Map<String, Object> me, String cat, List<Map<String, Object>> items) {
		long top = 0;
		for (Map<String, Object> m : items) top = Math.max(top, seq(m));
		Map<String, Object> mark = readMark(me, cat);
		if (mark == null) mark = s.insert("notice_reads", map("uid", me.get("uid"), "category_id", cat, "seq", "0"));
		if (top > num(str(mark, "seq"))) mark.put("seq", String.valueOf(top));
	}

	/** {notice_id, type_id, source, comment, parent_comment}, each part {comment_id, nickname, avatar, comment_content, source_id, source_content, type, add_time}. */
	Map<String, Object> receivedComment(Map<String, Object> c) {
		String type = str(c, "type"), src = str(c, "source_id");
		Map<String, Object> v = map("notice_id", str(c, "comment_id"), "type_id", type, "comment", part(c));
		Map<String, Object> target;
		try {
			target = x.source(type, src);
		} catch (Fail f) {
			target = null;
		}
		if (target != null) {
			Map<String, Object> owner = s.byId("users", str(target, "uid"));
			v.put("source", map("comment_id", "", "nickname", str(owner, "nickname", str(target, "nickname")), "avatar", str(owner, "avatar"),
					"comment_content", "", "source_id", src, "source_content",
					str(target, "course_title", str(target, "activity_title", str(target, "live_title"))), "type", type, "add_time", str(target, "add_time")));
		}
		Map<String, Object> parent = str(c, "parent_id").isEmpty() ? null : s.byId("comments", str(c, "parent_id"));
		if (parent != null) v.put("parent_comment", part(parent));
		return v;
	}

	private Map<String, Object> part(Map<String, Object> c) {
		Map<String, Object> u = s.byId("users", str(c, "uid"));
		return map("comment_id", str(c, "comment_id"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"),
				"comment_content", str(c, "comment_content"), "source_id", str(c, "source_id"), "source_content", "",
				"type", str(c, "type"), "add_time", str(c, "add_time"));
	}

	Map<String, Object> systemMessage(Map<String, Object> n) {
		return map("title", str(n, "title"), "content", str(n, "content"), "name", str(n, "name"), "redirect", str(n, "redirect"),
				"add_time", str(n, "add_time"));
	}

	// ---------------------------------------------------------------- money, diamonds, levels

	/** Whole amounts without decimals (the app reads the red packet balance as an integer). */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	static Map<String, Object> level(int g) {
		return map("grade", String.valueOf(g), "sign_diamond", String.valueOf(5 + g), "wallet_max", String.valueOf(walletMax(g)),
				"setup_bg", g >= 2 ? "1" : "0", "img_count", String.valueOf(imgCount(g)), "upgrade_diamond", String.valueOf(upgradeCost(g)));
	}

	/** Diamonds to reach grade g from g - 1 (LV1 costs nothing). */
	static long upgradeCost(int g) {
		return (g - 1) * 100L;
	}

	static int walletMax(int g) {
		return g * 10;
	}

	static int imgCount(int g) {
		return 4 + g * 5;
	}

	private int grade(Map<String, Object> me) {
		return (int) Math.min(TOP_GRADE, Math.max(1, num(str(me, "grade", "1"))));
	}

	long walletMax(Map<String, Object> me) {
		return walletMax(grade(me));
	}

	int imgCount(Map<String, Object> me) {
		return imgCount(grade(me));
	}

	long exchangedToday(Map<String, Object> me) {
		long n = 0;
		for (Map<String, Object> e : mine("exchanges", "uid", me)) if (x.today().equals(str(e, "day"))) n += num(str(e, "money"));
		return n;
	}

	Map<String, Object> exchangeInfo(Map<String, Object> me) {
		return map("diamond", str(me, "diamond", "0"), "exchange_max", String.valueOf(walletMax(me)),
				"exchange_wallet", String.valueOf(exchangedToday(me)), "wallet", str(me, "wallet", "0"));
	}

	// ---------------------------------------------------------------- photos

	void checkQuota(Map<String, Object> me, int adding) {
		if (byField("images", "uid", str(me, "uid")).size() + adding > imgCount(me)) {
			throw new Fail(1, "you can keep at most " + imgCount(me) + " photos at your level");
		}
	}

	Map<String, Object> addPicture(Map<String, Object> me, String url, String width, String height) {
		if (url.trim().isEmpty()) throw new Fail(1, "missing parameter: img_url");
		return s.insert("images", map("uid", me.get("uid"), "img_url", url.trim(), "width", width, "height", height));
	}

	// ---------------------------------------------------------------- publishing

	/** course/apply and live/apply: a new application, or (with id) a change to one of the user's own. */
	Object apply(Map<String, Object> me, Req r, String kind) {
		String title = r.need("title");
		Object pics = Json.tryParse(r.need("cover_pics"));
		if (!(pics instanceof List) || ((List<?>) pics).isEmpty()) throw new Fail(1, "please upload a cover");
		Object goods = Json.tryParse(r.p("relation_goods", "[]"));
		String start = r.p("start_time");
		if ("live".equals(kind) && start.isEmpty()) throw new Fail(1, "missing parameter: start_time");
		String id = r.p("id");
		if (!id.isEmpty()) {
			Map<String, Object> c = editable(me, id);
			c.put("course_title", title);
			if (c.containsKey("live_title")) c.put("live_title", title);
			c.put("cover_pics", pics);
			c.put("relation_goods", goods instanceof List ? goods : new ArrayList<>());
			if (!start.isEmpty()) c.put("start_time", start);
			c.put("status", "0");
			return "1";
		}
		Map<String, Object> a = map("uid", me.get("uid"), "kind", kind, "course_title", title, "start_time", start,
				"cover_pics", pics, "relation_goods", goods instanceof List ? goods : new ArrayList<>(), "status", "0");
		if ("live".equals(kind)) a.put("live_title", title);
		s.insert("applies", a);
		a.put("course_id", "apply-" + str(a, "id"));
		a.put("video_code", s.code());
		return "live".equals(kind) ? "1" : map("video_code", str(a, "video_code"));
	}

	/** One of the user's applications ("apply-N") or courses. */
	Map<String, Object> editable(Map<String, Object> me, String id) {
		Map<String, Object> c = id.startsWith("apply-") ? s.byId("applies", id.substring(6)) : s.byId("courses", id);
		if (c == null) throw new Fail(3, "no such video");
		if (!me.get("uid").equals(c.get("uid"))) throw new Fail(1, "not your video");
		return c;
	}

	List<?> pics(Map<String, Object> c) {
		Object p = c.get("cover_pics");
		if (p instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<?>) p) if (o instanceof List && !((List<?>) o).isEmpty()) l.add(o);
			return l;
		}
		String cover = str(c, "course_cover");
		List<Object> l = new ArrayList<>();
		if (!cover.isEmpty()) l.add(java.util.Arrays.asList(cover, str(c, "course_cover_width", "0"), str(c, "course_cover_height", "0")));
		return l;
	}

	String cover(Map<String, Object> c) {
		List<?> p = pics(c);
		return p.isEmpty() ? "" : String.valueOf(((List<?>) p.get(0)).get(0));
	}

	/** relation_goods as stored ([id, attr_id] or [name]) → {product_id, attr_id, product_name, attr_name}. */
	List<Object> goods(Map<String, Object> c) {
		List<Object> out = new ArrayList<>();
		Object g = c.get("relation_goods");
		if (!(g instanceof List)) return out;
		for (Object o : (List<?>) g) {
			if (!(o instanceof List) || ((List<?>) o).isEmpty()) continue;
			List<?> one = (List<?>) o;
			String first = String.valueOf(one.get(0)), attr = one.size() > 1 ? String.valueOf(one.get(1)) : "";
			Map<String, Object> found = null;
			for (Map<String, Object> p : s.t("products")) {
				if (first.equals(str(p, "product_id")) && (attr.isEmpty() || attr.equals(str(p, "attr_id")))) {
					found = p;
					break;
				}
			}
			out.add(found != null ? product(found) : map("product_id", "", "attr_id", "", "product_name", first, "attr_name", ""));
		}
		return out;
	}

	Map<String, Object> product(Map<String, Object> p) {
		return map("product_id", str(p, "product_id"), "attr_id", str(p, "attr_id"), "product_name", str(p, "product_name"),
				"attr_name", str(p, "attr_name"));
	}

	static String enc(String v) {
		try {
			return URLEncoder.encode(v, StandardCharsets.UTF_8.name());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
