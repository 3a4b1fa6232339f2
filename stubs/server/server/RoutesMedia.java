package server;

import static server.Routes.map;
import static server.Routes.num;
import static server.Routes.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;

/** Endpoints of one area of the app, beside the common table in Routes. */
final class RoutesMedia {

	private RoutesMedia() {
	}

	static void register(BackendServer b) {
		State s = b.state;

		// What happened in a live room between two times (seconds), oldest first, for the replay:
		// each row [mark, nickname, avatar, time, text]; a comment on the live is ML_2, a praise ML_3.
		b.route("live/chatrecord", r -> {
			String id = r.need("live_id");
			if (s.byId("lives", id) == null) throw new Fail(3, "no such live");
			long from = num(r.p("start_time", "0"));
			long to = r.p("end_time").isEmpty() ? Long.MAX_VALUE : num(r.p("end_time"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : s.t("comments")) {
				if ("4".equals(str(c, "type")) && id.equals(str(c, "source_id"))) rows.add(map("mark", "ML_2", "uid", str(c, "uid"),
						"time", str(c, "add_time"), "text", str(c, "comment_content")));
			}
			for (Map<String, Object> p : s.t("praises")) {
				if ("4".equals(str(p, "type")) && id.equals(str(p, "source_id"))) rows.add(map("mark", "ML_3", "uid", str(p, "uid"),
						"time", str(p, "add_time"), "text", ""));
			}
			rows.removeIf(m -> num(str(m, "time")) < from || num(str(m, "time")) > to);
			rows.sort((x, y) -> Long.compare(num(str(x, "time")), num(str(y, "time"))));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : rows) {
				Map<String, Object> u = s.byId("users", str(m, "uid"));
				List<String> row = new ArrayList<>();
				row.add(str(m, "mark"));
				row.add(str(u, "nickname"));
				row.add(str(u, "avatar"));
				row.add(str(m, "time"));
				row.add(str(m, "text"));
				out.add(row);
			}
			return out;
		});
	}
}
