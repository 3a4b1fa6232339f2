package server;

import static server.Routes.dec;
import static server.Routes.map;
import static server.Routes.num;
import static server.Routes.page;
import static server.Routes.split;
import static server.Routes.str;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * The bluetooth devices: the skin tester (skin/*, and its FAQ faq/*) and the body-fat scale
 * (people/*, target/*, record/*). Per-user data needs the sso token; skin/firstpage, skin/analyse,
 * record/analyse and the FAQ are public. Tables: skin_records, people, targets, records, faqs.
 */
final class RoutesDevices {

	/** The skin tester's body areas (code → name), in the order of the app's grid. */
	private static final Map<String, String> AREAS = new LinkedHashMap<>();
	static {
		AREAS.put("150", "手部");
		AREAS.put("140", "额头");
		AREAS.put("50", "脸部");
		AREAS.put("160", "鼻部");
		AREAS.put("170", "颈部");
	}
	/** The first part of skin/add's tag_ids: before care, after care. */
	private static final String BEFORE_CARE = "4";
	private static final String AFTER_CARE = "7";
	private static final String[] RECORD_KEYS = {"record_weight", "record_bmi", "record_bmr", "record_water", "record_fat",
			"record_age", "record_muscle", "record_bone"};
	private static final String[] PEOPLE_KEYS = {"people_sex", "people_birthday", "people_height", "people_name",
			"people_avatar"};

	private final State s;

	private RoutesDevices(State s) {
		this.s = s;
	}

	static void register(BackendServer b) {
		State s = b.state;
		RoutesDevices x = new RoutesDevices(s);
		State.ID_KEYS.putIfAbsent("skin_records", "skin_id");
		State.ID_KEYS.putIfAbsent("people", "people_id");
		State.ID_KEYS.putIfAbsent("targets", "target_id");
		State.ID_KEYS.putIfAbsent("records", "record_id");
		State.ID_KEYS.putIfAbsent("faqs", "faq_id");
		x.seedFaqs();

		// ------------------------------------------------ skin tester
		b.route("skin/firstpage", r -> "测试前请先清洁双手和待测部位的皮肤，选择护肤前或护肤后以及测试部位，"
				+ "将电极探头轻触肌肤并保持不动，等待测试结果。");
		b.route("skin/analyse", r -> {
			double moisture = dec(r.need("moisture"));
			String area = AREAS.getOrDefault(r.p("tag_id"), "肌肤");
			return map("message1", area + "水分 " + oneDecimal(moisture) + "%，" + moistureAdvice(moisture),
					"moisture", oneDecimal(moisture));
		});
		b.route("skin/add", r -> {
			Map<String, Object> u = x.me(r);
			List<String> tags = split(r.need("tag_ids"));
			if (tags.size() < 2 || !AREAS.containsKey(tags.get(1))) throw new Fail(1, "bad tag_ids");
			if (dec(r.need("moisture")) <= 0) throw new Fail(1, "bad moisture");
			Map<String, Object> rec = map("uid", u.get("uid"), "moisture", r.need("moisture"),
					"impedance", r.p("impedance"), "care_tag", tags.get(0), "area_tag", tags.get(1));
			return str(s.insert("skin_records", rec), "skin_id");
		});
		b.route("skin/taglist", r -> {
			Map<String, Object> u = x.me(r);
			List<Map<String, Object>> out = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Map<String, Object> rec : x.newest(x.mine("skin_records", u))) {
				String tag = str(rec, "area_tag");
				if (seen.contains(tag)) continue;
				seen.add(tag);
				out.add(map("tag_id", tag, "tag_name", AREAS.get(tag)));
			}
			return out;
		});
		b.route("skin/trendanalyse", r -> {
			Map<String, Object> u = x.me(r);
			String tag = r.need("tag_id");
			int type = (int) num(r.p("type_id", "1"));
			long start = num(r.p("start_time", "0"));
			long end = r.p("end_time").isEmpty() ? Long.MAX_VALUE : num(r.p("end_time"));
			TreeMap<Integer, double[]> before = new TreeMap<>();
			TreeMap<Integer, double[]> after = new TreeMap<>();
			for (Map<String, Object> rec : x.mine("skin_records", u)) {
				long t = num(str(rec, "add_time"));
				if (!tag.equals(str(rec, "area_tag")) || t < start || t > end) continue;
				TreeMap<Integer, double[]> curve = AFTER_CARE.equals(str(rec, "care_tag")) ? after : before;
				double[] sum = curve.computeIfAbsent(trendX(type, t), k -> new double[2]);
				sum[0] += dec(str(rec, "moisture"));
				sum[1]++;
			}
			String area = AREAS.getOrDefault(tag, "该部位");
			StringBuilder content = new StringBuilder();
			if (before.isEmpty() && after.isEmpty()) {
				content.append("这段时间").append(area).append("还没有测试记录。");
			} else {
				content.append(area).append("这段时间");
				if (!before.isEmpty()) content.append("护肤前平均水分 ").append(oneDecimal(average(before))).append("%");
				if (!before.isEmpty() && !after.isEmpty()) content.append("，");
				if (!after.isEmpty()) content.append("护肤后平均水分 ").append(oneDecimal(average(after))).append("%");
				content.append("。").append(moistureAdvice(average(before.isEmpty() ? after : before)));
			}
			return map("content", content.toString(), "trendList", rows(before), "compareList", rows(after));
		});

		// ------------------------------------------------ FAQ (skin tester help)
		b.route("faq/tree", r -> {
			String module = r.p("related_module");
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> f : s.t("faqs")) {
				if (!module.isEmpty() && !module.equals(str(f, "related_module"))) continue;
				String group = str(f, "group_title");
				if (group.isEmpty()) items.add(faq(f));
				else groups.computeIfAbsent(group, k -> new ArrayList<>()).add(faq(f));
			}
			List<Map<String, Object>> groupList = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
				groupList.add(map("title", e.getKey(), "items", e.getValue()));
			}
			return map("groups", groupList, "items", items);
		});
		b.route("faq/content", r -> {
			Map<String, Object> f = s.byId("faqs", r.need("faq_id"));
			if (f == null) throw new Fail(3, "no such question");
			List<Map<String, Object>> out = new ArrayList<>();
			out.add(faq(f));
			return out;
		});

		// ------------------------------------------------ body-fat scale
		// The people are listed in the order they were added: the app keeps the chosen user as a
		// position in this list, and the main user (added first) is position 0.
		b.route("people/list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : x.mine("people", x.me(r))) out.add(people(p));
			return out;
		});
		b.route("people/add", r -> {
			Map<String, Object> u = x.me(r);
			Map<String, Object> p = map("uid", u.get("uid"), "people_type", "1".equals(r.p("people_type")) ? "1" : "2");
			for (String k : PEOPLE_KEYS) p.put(k, r.p(k));
			if (str(p, "people_name").isEmpty()) throw new Fail(1, "please enter a name");
			return str(s.insert("people", p), "people_id");
		});
		b.route("people/update", r -> {
			Map<String, Object> p = x.person(r);
			for (String k : PEOPLE_KEYS) if (r.params.containsKey(k)) p.put(k, r.p(k));
			return "1";
		});
		b.route("target/add", r -> {
			Map<String, Object> p = x.person(r);
			long weight = num(r.need("target_weight"));
			if (weight <= 0) throw new Fail(1, "bad target_weight");
			Map<String, Object> t = s.find("targets", "people_id", str(p, "people_id"));
			if (t == null) t = s.insert("targets", map("people_id", str(p, "people_id")));
			t.put("target_weight", String.valueOf(weight));
			t.put("is_share", r.p("is_share", "0"));
			return "1";
		});
		b.route("target/get", r -> {
			Map<String, Object> p = x.person(r);
			Map<String, Object> t = s.find("targets", "people_id", str(p, "people_id"));
			return map("target", Json.write(map("target_weight", str(t, "target_weight"))));
		});
		b.route("record/add", r -> {
			Map<String, Object> p = x.person(r);
			Map<String, Object> rec = map("people_id", str(p, "people_id"));
			for (String k : RECORD_KEYS) rec.put(k, r.need(k));
			if (dec(str(rec, "record_weight")) <= 0) throw new Fail(1, "bad record_weight");
			return str(s.insert("records", rec), "record_id");
		});
		b.route("record/analyse", r -> analysis(r));
		// One record per day (the last one measured that day), newest first; day_time is that
		// record's time in Unix seconds.
		b.route("record/list", r -> {
			Map<String, Object> p = x.person(r);
			long start = num(r.p("start_time", "0"));
			long end = r.p("end_time").isEmpty() ? Long.MAX_VALUE : num(r.p("end_time"));
			List<Map<String, Object>> out = new ArrayList<>();
			List<String> days = new ArrayList<>();
			for (Map<String, Object> rec : x.newest(s.t("records"))) {
				long t = num(str(rec, "add_time"));
				if (!str(p, "people_id").equals(str(rec, "people_id")) || t < start || t > end) continue;
				String day = dayKey(t);
				if (days.contains(day)) continue;
				days.add(day);
				Map<String, Object> o = map("record_id", str(rec, "record_id"), "people_id", str(rec, "people_id"),
						"day_time", String.valueOf(t));
				for (String k : RECORD_KEYS) o.put(k, str(rec, k));
				out.add(o);
			}
			return page(out, r);
		});
	}

	// ================================================================ helpers

	private Map<String, Object> me(Req r) {
		String uid = r.sso == null ? null : s.tokens.get(r.sso);
		Map<String, Object> u = uid == null ? null : s.byId("users", uid);
		if (u == null) throw new Fail(2, "please log in");
		return u;
	}

	/** The caller's person named by people_id. */
	private Map<String, Object> person(Req r) {
		Map<String, Object> u = me(r);
		Map<String, Object> p = s.byId("people", r.need("people_id"));
		if (p == null || !u.get("uid").equals(p.get("uid"))) throw new Fail(3, "no such user");
		return p;
	}

	private List<Map<String, Object>> mine(String table, Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> rec : s.t(table)) if (u.get("uid").equals(rec.get("uid"))) out.add(rec);
		return out;
	}

	/** Newest first by add_time, then by insertion. */
	private List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> c = new ArrayList<>(l);
		c.sort((a, b) -> {
			int k = Long.compare(num(str(b, "add_time")), num(str(a, "add_time")));
			return k != 0 ? k : Long.compare(seq(b), seq(a));
		});
		return c;
	}

	private static long seq(Map<String, Object> m) {
		Object v = m.get("_seq");
		return v instanceof Long ? (Long) v : 0;
	}

	private static Map<String, Object> people(Map<String, Object> p) {
		Map<String, Object> o = map("people_id", str(p, "people_id"), "people_type", str(p, "people_type"));
		for (String k : PEOPLE_KEYS) o.put(k, str(p, k));
		return o;
	}

	private static Map<String, Object> faq(Map<String, Object> f) {
		return map("faq_id", str(f, "faq_id"), "title", str(f, "title"), "content", str(f, "content"));
	}

	private void seedFaqs() {
		if (!s.t("faqs").isEmpty()) return;
		String[][] faqs = {
				{"", "测出的水分是什么意思？", "水分值是电极探头测到的肌肤角质层含水量，数值越高表示肌肤越水润。一般 40% 到 60% 为正常。"},
				{"", "为什么每次测的数值不一样？", "肌肤水分随时间、环境温湿度和护肤情况变化，同一部位也会有差异。建议每天同一时间、同一部位测试，看趋势更准确。"},
				{"使用方法", "怎样连接测肤仪？", "打开手机蓝牙，开启测肤仪，进入测试页面后会自动扫描并连接，连接成功后页面会显示当前连接的手机。"},
				{"使用方法", "怎样开始测试？", "先选择护肤前或护肤后，再选择测试部位，然后将电极探头轻触肌肤并保持不动，等数值停止变化即测试完成。"},
				{"使用方法", "测试结果怎样保存？", "测试完成后点击保存即可，保存需要先登录。保存后可以在记录里查看各部位的水分趋势。"},
				{"常见问题", "提示电池电量低怎么办？", "请更换测肤仪的电池后再测试，电量不足会影响测试结果。"},
				{"常见问题", "一直扫描不到设备怎么办？", "请确认测肤仪已开启并靠近手机，关闭再打开手机蓝牙后重新进入测试页面。"}};
		for (String[] f : faqs) {
			s.insert("faqs", map("related_module", "2", "group_title", f[0], "title", f[1], "content", f[2]));
		}
	}

	/** The x of a skin reading in the app's chart: type 1 a day (1..12, two hours each), 2 a week (Monday 1..Sunday 7), 3 a month (day 1..30 → 1..10). */
	private static int trendX(int type, long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		if (type == 2) {
			int w = c.get(Calendar.DAY_OF_WEEK) - 1;
			return w == 0 ? 7 : w;
		}
		if (type == 3) {
			int day = Math.min(30, c.get(Calendar.DAY_OF_MONTH));
			return (int) Math.round(1 + (day - 1) * 9 / 29.0);
		}
		return c.get(Calendar.HOUR_OF_DAY) / 2 + 1;
	}

	private static List<List<String>> rows(TreeMap<Integer, double[]> curve) {
		List<List<String>> rows = new ArrayList<>();
		for (Map.Entry<Integer, double[]> e : curve.entrySet()) {
			List<String> row = new ArrayList<>();
			row.add(oneDecimal(e.getValue()[0] / e.getValue()[1]));
			row.add(String.valueOf(e.getKey()));
			rows.add(row);
		}
		return rows;
	}

	private static double average(TreeMap<Integer, double[]> curve) {
		double sum = 0, n = 0;
		for (double[] v : curve.values()) {
			sum += v[0];
			n += v[1];
		}
		return n == 0 ? 0 : sum / n;
	}

	private static String moistureAdvice(double moisture) {
		if (moisture < 30) return "肌肤严重缺水，请加强补水保湿。";
		if (moisture < 40) return "肌肤有些缺水，注意补水。";
		if (moisture <= 60) return "肌肤水分正常，继续保持。";
		return "肌肤水分充足。";
	}

	/** The scale's analysis text from the posted values (sex-free ranges: BMI 18.5-24, body fat 10-30%). */
	private static String analysis(Req r) {
		double weight = dec(r.need("record_weight"));
		double bmi = dec(r.p("record_bmi"));
		double fat = dec(r.p("record_fat"));
		StringBuilder t = new StringBuilder();
		t.append("体重 ").append(oneDecimal(weight)).append("kg，BMI ").append(oneDecimal(bmi));
		if (bmi < 18.5) t.append("，偏瘦");
		else if (bmi < 24) t.append("，正常");
		else if (bmi < 28) t.append("，偏胖");
		else t.append("，肥胖");
		t.append("；体脂率 ").append(oneDecimal(fat)).append("%");
		if (fat < 10) t.append("，偏低，注意均衡饮食。");
		else if (fat <= 30) t.append("，在正常范围内，继续保持。");
		else t.append("，偏高，建议控制饮食并坚持运动。");
		if (!r.p("record_bmr").isEmpty()) t.append("基础代谢 ").append(r.p("record_bmr")).append(" 大卡。");
		return t.toString();
	}

	private static String dayKey(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
	}

	private static String oneDecimal(double v) {
		return String.format(Locale.US, "%.1f", v);
	}
}
