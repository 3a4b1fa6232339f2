package server;

import static server.Routes.map;
import static server.Routes.num;
import static server.Routes.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * The cosmetics manager: the catalogue the app keeps locally (syncdb/getproduct: brands, products and
 * colours changed after the client's version), and the user's own cosmetics library (cosmetic/sync).
 * Tables: catalogue_brands, catalogue_products, catalogue_colors (seeded here; update_time marks a change), user_cosmetics.
 */
final class RoutesCosmetics {

	/** Fields of one of the user's cosmetics, as the app's LocalCosmeticsInfo names them. */
	private static final String[] COSMETIC_KEYS = {"cosmetic_id", "client_id", "top_cat_id", "top_cat_name", "cat_id",
			"cat_name", "brand_id", "brand_name", "product_id", "product_name", "product_price", "product_num", "color",
			"is_open", "product_status", "expire_time", "buy_time", "add_time", "bar_code", "isFromScan"};
	private static final String[] BRAND_KEYS = {"brand_id", "brand_name", "brand_status"};
	private static final String[] PRODUCT_KEYS = {"product_id", "product_name", "product_price", "max_price", "open_tips",
			"product_status", "brandinfo_id", "top_cat_id", "top_cat_name", "cat_id", "cat_name", "bar_code"};
	private static final String[] COLOR_KEYS = {"product_id", "color_name", "product_status", "bar_code"};

	private final State s;

	private RoutesCosmetics(State s) {
		this.s = s;
	}

	static void register(BackendServer b) {
		State s = b.state;
		RoutesCosmetics x = new RoutesCosmetics(s);
		State.ID_KEYS.putIfAbsent("catalogue_brands", "brand_id");
		State.ID_KEYS.putIfAbsent("catalogue_products", "product_id");
		State.ID_KEYS.putIfAbsent("catalogue_colors", "color_id");
		State.ID_KEYS.putIfAbsent("user_cosmetics", "id");
		x.seedCatalogue();

		// ------------------------------------------------ catalogue (GetDataService)
		// version: the client's catalogue version ("0" = none); answers what changed after it and the new version.
		b.route("syncdb/getproduct", r -> {
			long since = num(r.p("version", "0"));
			long version = since;
			Map<String, Object> list = new LinkedHashMap<>();
			String[][] parts = {{"catalogue_brands", "brandInfos"}, {"catalogue_products", "productInfos"}, {"catalogue_colors", "colorInfos"}};
			String[][] keys = {BRAND_KEYS, PRODUCT_KEYS, COLOR_KEYS};
			for (int i = 0; i < parts.length; i++) {
				List<Object> changed = new ArrayList<>();
				for (Map<String, Object> rec : s.t(parts[i][0])) {
					long t = num(str(rec, "update_time"));
					if (t > since) changed.add(view(rec, keys[i]));
					version = Math.max(version, t);
				}
				list.put(parts[i][1], changed);
			}
			return map("version", String.valueOf(version), "listdata", list);
		});

		// ------------------------------------------------ the user's cosmetics (CosmeticsSyncTask) (login)
		// cosmetic_list: JSON array of the app's changed cosmetics; each is stored by its client_id (a new one is added,
		// a known one replaced). Answers all the user's cosmetics, deleted ones (product_status 0) included.
		b.route("cosmetic/sync", r -> {
			Map<String, Object> u = x.me(r);
			String uid = str(u, "uid");
			Object parsed = Json.tryParse(r.p("cosmetic_list", "[]"));
			if (!(parsed instanceof List)) throw new Fail(1, "cosmetic_list: a JSON array expected");
			for (Object o : (List<?>) parsed) {
				if (!(o instanceof Map)) throw new Fail(1, "cosmetic_list: objects expected");
				Map<?, ?> item = (Map<?, ?>) o;
				String clientId = text(item.get("client_id"));
				if (clientId.isEmpty()) throw new Fail(1, "cosmetic_list: client_id missing");
				Map<String, Object> rec = x.cosmetic(uid, clientId);
				if (rec == null) rec = s.insert("user_cosmetics", map("uid", uid, "client_id", clientId));
				for (String k : COSMETIC_KEYS) {
					if (item.containsKey(k) && !"client_id".equals(k)) rec.put(k, text(item.get(k)));
				}
				if (str(rec, "cosmetic_id").isEmpty()) rec.put("cosmetic_id", clientId);
			}
			List<Object> mine = new ArrayList<>();
			for (Map<String, Object> rec : s.t("user_cosmetics")) {
				if (uid.equals(rec.get("uid"))) mine.add(view(rec, COSMETIC_KEYS));
			}
			return mine;
		});
	}

	private Map<String, Object> me(Req r) {
		String uid = r.sso == null ? null : s.tokens.get(r.sso);
		Map<String, Object> u = uid == null ? null : s.byId("users", uid);
		if (u == null) throw new Fail(2, "please log in");
		return u;
	}

	private Map<String, Object> cosmetic(String uid, String clientId) {
		for (Map<String, Object> rec : s.t("user_cosmetics")) {
			if (uid.equals(rec.get("uid")) && clientId.equals(rec.get("client_id"))) return rec;
		}
		return null;
	}

	/** The listed fields of a record (absent ones as ""). */
	private static Map<String, Object> view(Map<String, Object> rec, String[] keys) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (String k : keys) v.put(k, str(rec, k));
		return v;
	}

	/** A JSON scalar as the string the tables hold (whole numbers without ".0"). */
	private static String text(Object v) {
		if (v == null) return "";
		if (v instanceof Double) {
			double d = (Double) v;
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return String.valueOf(v);
	}

	// ---------------------------------------------------------------- seed

	/** A few brands with products (categories as the app's bill groups them: 10 彩妆, 20 护肤, 30 洗护, 40 身体) and colours. */
	private void seedCatalogue() {
		String now = String.valueOf(State.now());
		String clinique = brand("倩碧 Clinique", now);
		String kiehls = brand("科颜氏 Kiehl’s", now);
		String loreal = brand("欧莱雅 L’oreal", now);
		String missha = brand("谜尚 MISSHA", now);
		String biotherm = brand("碧欧泉 Biotherm", now);

		product(clinique, "净颜修护遮瑕膏", "180", "400", "10", "彩妆", "101", "底妆", ean13("690123400001"), now);
		product(clinique, "浓密炫目睫毛膏", "250", "500", "10", "彩妆", "102", "眼妆", ean13("690123400002"), now);
		String gloss = product(clinique, "果漾滋润唇蜜", "180", "400", "10", "彩妆", "103", "唇妆", "", now);
		color(gloss, "01 蜜桃粉", ean13("690123401001"), now);
		color(gloss, "02 珊瑚橘", ean13("690123401002"), now);
		color(gloss, "03 玫瑰红", ean13("690123401003"), now);
		product(kiehls, "高保湿精华爽肤水", "321", "600", "20", "护肤", "202", "化妆水", ean13("690123400003"), now);
		product(kiehls, "高保湿面霜", "334", "700", "20", "护肤", "203", "乳液", ean13("690123400004"), now);
		product(biotherm, "活泉洁面摩丝", "310", "600", "20", "护肤", "201", "洁面", ean13("690123400005"), now);
		product(loreal, "精油润养3X洗发露", "60", "150", "30", "洗护", "301", "美发", ean13("690123400006"), now);
		product(missha, "密语护手霜", "30", "100", "40", "身体", "401", "身体护理", ean13("690123400007"), now);
	}

	private String brand(String name, String time) {
		return str(s.insert("catalogue_brands", map("brand_name", name, "brand_status", "1", "update_time", time)), "brand_id");
	}

	private String product(String brandId, String name, String price, String maxPrice, String topCatId, String topCatName,
			String catId, String catName, String barcode, String time) {
		Map<String, Object> p = map("product_name", name, "product_price", price, "max_price", maxPrice, "open_tips", "1",
				"product_status", "1", "brandinfo_id", brandId, "top_cat_id", topCatId, "top_cat_name", topCatName,
				"cat_id", catId, "cat_name", catName, "bar_code", barcode, "update_time", time);
		return str(s.insert("catalogue_products", p), "product_id");
	}

	private void color(String productId, String name, String barcode, String time) {
		s.insert("catalogue_colors", map("product_id", productId, "color_name", name, "product_status", "1", "bar_code", barcode,
				"update_time", time));
	}

	/** The 13-digit EAN of 12 digits: the check digit appended. */
	static String ean13(String twelve) {
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			int d = twelve.charAt(i) - '0';
			sum += i % 2 == 0 ? d : 3 * d;
		}
		return twelve + (10 - sum % 10) % 10;
	}
}
