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

	/** Runs the work while the stand-in holds every request (each is answered once the work is done). */
	public static void holding(BackendServer server, Runnable work) {
		synchronized (server.state) {
			work.run();
		}
	}
}
