package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lets tests read what the backend stand-in stored (its state is package-visible only). */
public final class Tables {

	private Tables() {
	}

	/** A copy of the rows of one table. */
	public static List<Map<String, Object>> rows(BackendServer server, String table) {
		return new ArrayList<>(server.state.t(table));
	}
}
