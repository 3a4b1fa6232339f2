package server;

import java.util.ArrayList;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/** Endpoints of one area of the app, beside the common table in Routes. */
final class RoutesStart {

	private RoutesStart() {
	}

	static void register(BackendServer b) {
		State s = b.state;

		// ------------------------------------------------ push client ids (PushReceiver, main tabs)
		// client_id (app_version, platform): the push client of this device; with a login it belongs to that user.
		b.route("getuipush/add", r -> {
			String cid = r.need("client_id");
			Map<String, Object> u = user(s, r);
			Map<String, Object> c = s.find("pushclients", "client_id", cid);
			if (c == null) c = s.insert("pushclients", Routes.map("client_id", cid));
			c.put("uid", u == null ? "" : Routes.str(u, "uid"));
			c.put("app_version", r.p("app_version"));
			c.put("platform", r.p("platform"));
			return "1";
		});
		// The logged-in user's devices stop getting pushes (logout).
		b.route("getuipush/delete", r -> {
			Map<String, Object> u = me(s, r);
			for (Map<String, Object> c : new ArrayList<>(s.t("pushclients"))) {
				if (Routes.str(u, "uid").equals(Routes.str(c, "uid"))) s.t("pushclients").remove(c);
			}
			return "1";
		});

		// ------------------------------------------------ follow several teachers at once (BatchStarFragment)
		// uid: comma-separated teacher uids; unknown ones and yourself are skipped, a teacher already followed stays followed.
		b.route("user/batchsubscribe", r -> {
			Map<String, Object> u = me(s, r);
			String mine = Routes.str(u, "uid");
			int known = 0;
			for (String t : Routes.split(r.need("uid"))) {
				if (t.equals(mine) || s.byId("users", t) == null) continue;
				known++;
				if (!follows(s, mine, t)) s.insert("follows", Routes.map("uid", mine, "teacher_uid", t));
			}
			if (known == 0) throw new Fail(3, "no such user");
			return "1";
		});
	}

	private static Map<String, Object> user(State s, Req r) {
		if (r.sso == null || r.sso.isEmpty()) return null;
		String uid = s.tokens.get(r.sso);
		return uid == null ? null : s.byId("users", uid);
	}

	private static Map<String, Object> me(State s, Req r) {
		Map<String, Object> u = user(s, r);
		if (u == null) throw new Fail(2, "please log in");
		return u;
	}

	private static boolean follows(State s, String uid, String teacher) {
		for (Map<String, Object> f : s.t("follows")) {
			if (uid.equals(f.get("uid")) && teacher.equals(f.get("teacher_uid"))) return true;
		}
		return false;
	}
}
