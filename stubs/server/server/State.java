package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the backend stand-in: named tables of records (maps of strings), tokens,
 * verification codes and uploaded files. Filled from seed.json at start; everything else is added by requests.
 */
final class State {

	/** The id field of each table. */
	static final Map<String, String> ID_KEYS = new HashMap<>();
	static {
		String[] pairs = {"users", "uid", "courses", "course_id", "lives", "live_id", "tags", "tag_id", "banners", "id",
				"splash", "id", "activities", "activity_id", "topics", "topic_id", "configs", "config_id",
				"comments", "comment_id", "praises", "praise_id", "favorites", "favorite_id", "follows", "follow_id",
				"unfollows", "id", "feedback", "feedback_id", "images", "img_id", "binds", "bind_id", "signins", "sign_id",
				"notices", "notice_id", "stats", "id"};
		for (int i = 0; i < pairs.length; i += 2) ID_KEYS.put(pairs[i], pairs[i + 1]);
	}

	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<String, Long> lastIds = new HashMap<>();
	/** sso token → uid */
	final Map<String, String> tokens = new HashMap<>();
	/** "purpose:mobile" → code */
	final Map<String, String> codes = new HashMap<>();
	/** "purpose:mobile" marks of a code that was checked */
	final Set<String> verified = new HashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileTypes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	/** Insertion order over all tables (ties of add_time: the later record is newer). */
	private long seq;

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	List<Map<String, Object>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	String idKey(String table) {
		String k = ID_KEYS.get(table);
		return k == null ? "id" : k;
	}

	/** The first record whose field equals the value, or null. */
	Map<String, Object> find(String table, String field, String value) {
		if (value == null) return null;
		for (Map<String, Object> r : t(table)) if (value.equals(r.get(field))) return r;
		return null;
	}

	Map<String, Object> byId(String table, String id) {
		return find(table, idKey(table), id);
	}

	/** Stores a record with a new id and add_time (if not given), and answers it. */
	Map<String, Object> insert(String table, Map<String, Object> rec) {
		String key = idKey(table);
		long id = lastIds.getOrDefault(table, 0L) + 1;
		lastIds.put(table, id);
		rec.put(key, String.valueOf(id));
		rec.put("_seq", ++seq);
		if (!rec.containsKey("add_time")) rec.put("add_time", String.valueOf(now()));
		t(table).add(rec);
		return rec;
	}

	String token(String uid) {
		String sso = hex(16);
		tokens.put(sso, uid);
		return sso;
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	String storeFile(byte[] bytes, String type) {
		String id = String.valueOf(files.size() + 1) + hex(3);
		files.put(id, bytes);
		fileTypes.put(id, type);
		return id;
	}

	// ---------------------------------------------------------------- seed

	/**
	 * Reads seed.json: the system property backend.seed (a file), else the class path (seed.json or
	 * server/seed.json), else stubs/server/seed.json under the working directory or next to the classes.
	 */
	static State load() {
		State s = new State();
		Object root = Json.parse(readSeed());
		if (!(root instanceof Map)) throw new IllegalStateException("seed.json: an object expected");
		long now = now();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
			String table = String.valueOf(e.getKey());
			if (!(e.getValue() instanceof List)) continue;
			List<Map<String, Object>> rows = s.t(table);
			long max = 0;
			for (Object o : (List<?>) e.getValue()) {
				if (!(o instanceof Map)) continue;
				Map<String, Object> rec = new LinkedHashMap<>();
				for (Map.Entry<?, ?> f : ((Map<?, ?>) o).entrySet()) rec.put(String.valueOf(f.getKey()), normalize(f.getValue(), now));
				String id = (String) rec.get(s.idKey(table));
				if (id != null) {
					try {
						max = Math.max(max, Long.parseLong(id));
					} catch (NumberFormatException ignored) {
						// a non-numeric id stays as given
					}
				}
				rows.add(rec);
			}
			for (Map<String, Object> rec : rows) {
				if (!rec.containsKey(s.idKey(table))) rec.put(s.idKey(table), String.valueOf(++max));
				if (!rec.containsKey("add_time")) rec.put("add_time", String.valueOf(now));
				rec.put("_seq", ++s.seq);
			}
			s.lastIds.put(table, max);
		}
		return s;
	}

	/** Top-level scalars become strings; "now", "now-3600", "now+86400" become Unix seconds. */
	private static Object normalize(Object v, long now) {
		if (v instanceof Long) return String.valueOf(v);
		if (v instanceof Double) {
			double d = (Double) v;
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		if (v instanceof Boolean) return ((Boolean) v) ? "1" : "0";
		if (v instanceof String) {
			String s = (String) v;
			if (s.matches("now([+-]\\d+)?")) return String.valueOf(now + (s.length() > 3 ? Long.parseLong(s.substring(3).replace("+", "")) : 0));
			return s;
		}
		return v;
	}

	/** The folder of the seed.json read (its pictures lie in pictures/ there); null when it came from the class path. */
	private static File seedDir;

	/** A picture of the seed at the path that the seed names under its picture host, with or without an ending "!name". */
	static File picture(String path) {
		File f = seedDir == null ? null : new File(new File(seedDir, "pictures"), path.replaceAll("!.*$", ""));
		return f != null && f.isFile() ? f : null;
	}

	private static String readSeed() {
		try {
			String prop = System.getProperty("backend.seed");
			if (prop != null && !prop.isEmpty()) {
				seedDir = new File(prop).getAbsoluteFile().getParentFile();
				return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
			}
			for (String res : new String[] {"/seed.json", "/server/seed.json"}) {
				try (InputStream in = State.class.getResourceAsStream(res)) {
					if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
				}
			}
			List<File> tries = new ArrayList<>();
			tries.add(new File("stubs/server/seed.json"));
			tries.add(new File("seed.json"));
			try {
				File here = new File(State.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (File d = here; d != null; d = d.getParentFile()) {
					tries.add(new File(d, "seed.json"));
					tries.add(new File(d, "stubs/server/seed.json"));
				}
			} catch (Exception ignored) {
				// no code source: only the working directory is searched
			}
			for (File f : tries) {
				if (f.isFile()) {
					seedDir = f.getAbsoluteFile().getParentFile();
					return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		throw new IllegalStateException("seed.json not found (set -Dbackend.seed=<file>)");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
