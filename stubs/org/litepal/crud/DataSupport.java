// Stand-in for LitePal (not on any registry): a small in-memory store of entity objects with save, find, where and delete.
package org.litepal.crud;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class of stored entities. Each class is a table held in memory for the life of the
 * process; a row is a copy of the object's fields (those of the class and its superclasses below
 * DataSupport, except static and transient ones), so finds return new objects and changes show
 * only after save. A field named "id" gets the row id. Conditions are LitePal's where clauses:
 * "column op ?" parts joined by "and" / "or", with op one of = != <> > >= < <= like; each ? takes
 * the next argument. Columns name fields, case-insensitively.
 */
public class DataSupport {

	private static final Map<Class<?>, LinkedHashMap<Long, Map<String, Object>>> TABLES = new HashMap<Class<?>, LinkedHashMap<Long, Map<String, Object>>>();
	private static long nextId = 1;

	private static final Pattern CONDITION = Pattern.compile(
			"^\\s*(\\w+)\\s*(==|=|!=|<>|>=|<=|>|<|(?i:like))\\s*(\\?|'[^']*'|\\S+)\\s*$");

	long baseObjId;

	/** Inserts this object, or updates its row if it was saved or found before. */
	public boolean save() {
		synchronized (TABLES) {
			LinkedHashMap<Long, Map<String, Object>> table = table(getClass());
			if (baseObjId <= 0 || !table.containsKey(baseObjId)) {
				baseObjId = nextId++;
			}
			setIdField(this, baseObjId);
			Map<String, Object> row = readFields(this);
			if (!row.containsKey("id")) {
				row.put("id", baseObjId);
			}
			table.put(baseObjId, row);
			return true;
		}
	}

	/** Removes this object's row; answers the number of rows removed (0 or 1). */
	public int delete() {
		synchronized (TABLES) {
			if (baseObjId <= 0) {
				return 0;
			}
			int removed = table(getClass()).remove(baseObjId) != null ? 1 : 0;
			baseObjId = 0;
			return removed;
		}
	}

	/** Every row of the class, oldest first, or only those with the given ids. */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		synchronized (TABLES) {
			List<T> result = new ArrayList<T>();
			LinkedHashMap<Long, Map<String, Object>> table = table(modelClass);
			if (ids != null && ids.length > 0) {
				for (long id : ids) {
					Map<String, Object> row = table.get(id);
					if (row != null) {
						result.add(toObject(modelClass, id, row));
					}
				}
			} else {
				for (Map.Entry<Long, Map<String, Object>> entry : table.entrySet()) {
					result.add(toObject(modelClass, entry.getKey(), entry.getValue()));
				}
			}
			return result;
		}
	}

	public static <T> T find(Class<T> modelClass, long id) {
		synchronized (TABLES) {
			Map<String, Object> row = table(modelClass).get(id);
			return row == null ? null : toObject(modelClass, id, row);
		}
	}

	/** Starts a query: conditions[0] is the clause, the rest fill its ? marks. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Removes the rows that match the conditions (all rows when there are none). */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		synchronized (TABLES) {
			int removed = 0;
			Iterator<Map<String, Object>> rows = table(modelClass).values().iterator();
			while (rows.hasNext()) {
				if (matches(rows.next(), conditions)) {
					rows.remove();
					removed++;
				}
			}
			return removed;
		}
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions) {
		synchronized (TABLES) {
			List<T> result = new ArrayList<T>();
			for (Map.Entry<Long, Map<String, Object>> entry : table(modelClass).entrySet()) {
				if (matches(entry.getValue(), conditions)) {
					result.add(toObject(modelClass, entry.getKey(), entry.getValue()));
				}
			}
			return result;
		}
	}

	private static LinkedHashMap<Long, Map<String, Object>> table(Class<?> modelClass) {
		LinkedHashMap<Long, Map<String, Object>> table = TABLES.get(modelClass);
		if (table == null) {
			table = new LinkedHashMap<Long, Map<String, Object>>();
			TABLES.put(modelClass, table);
		}
		return table;
	}

	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Map<String, Object> readFields(Object object) {
		Map<String, Object> row = new HashMap<String, Object>();
		try {
			for (Field field : columns(object.getClass())) {
				row.put(field.getName().toLowerCase(Locale.US), field.get(object));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return row;
	}

	private static <T> T toObject(Class<T> modelClass, long id, Map<String, Object> row) {
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			for (Field field : columns(modelClass)) {
				String name = field.getName().toLowerCase(Locale.US);
				if (row.containsKey(name)) {
					field.set(object, row.get(name));
				}
			}
			if (object instanceof DataSupport) {
				((DataSupport) object).baseObjId = id;
			}
			setIdField(object, id);
			return object;
		} catch (Exception e) {
			throw new IllegalStateException("cannot build " + modelClass.getName(), e);
		}
	}

	private static void setIdField(Object object, long id) {
		for (Field field : columns(object.getClass())) {
			if (!"id".equalsIgnoreCase(field.getName())) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				if (type == long.class || type == Long.class) {
					field.set(object, id);
				} else if (type == int.class || type == Integer.class) {
					field.set(object, (int) id);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
	}

	private static boolean matches(Map<String, Object> row, String[] conditions) {
		if (conditions == null || conditions.length == 0 || conditions[0] == null
				|| conditions[0].trim().length() == 0) {
			return true;
		}
		int[] argIndex = { 1 };
		for (String alternative : conditions[0].split("(?i)\\s+or\\s+")) {
			boolean all = true;
			for (String part : alternative.split("(?i)\\s+and\\s+")) {
				if (!matchesOne(row, part, conditions, argIndex)) {
					all = false;
				}
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesOne(Map<String, Object> row, String part, String[] conditions, int[] argIndex) {
		Matcher m = CONDITION.matcher(part);
		if (!m.matches()) {
			throw new IllegalArgumentException("unsupported condition: " + part);
		}
		String column = m.group(1).toLowerCase(Locale.US);
		String op = m.group(2).toLowerCase(Locale.US);
		String operand = m.group(3);
		String expected;
		if ("?".equals(operand)) {
			expected = argIndex[0] < conditions.length ? conditions[argIndex[0]] : null;
			argIndex[0]++;
		} else if (operand.startsWith("'")) {
			expected = operand.substring(1, operand.length() - 1);
		} else {
			expected = operand;
		}
		Object value = row.get(column);
		if (value == null && !row.containsKey(column)) {
			throw new IllegalArgumentException("no such column: " + column);
		}
		if (value == null || expected == null) {
			return false;
		}
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? "1" : "0";
		}
		String actual = String.valueOf(value);
		if ("like".equals(op)) {
			String regex = Pattern.quote(expected).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(actual).matches();
		}
		int cmp;
		try {
			cmp = Double.compare(Double.parseDouble(actual), Double.parseDouble(expected));
		} catch (NumberFormatException e) {
			cmp = actual.compareTo(expected);
		}
		if ("=".equals(op) || "==".equals(op)) {
			return cmp == 0;
		} else if ("!=".equals(op) || "<>".equals(op)) {
			return cmp != 0;
		} else if (">".equals(op)) {
			return cmp > 0;
		} else if (">=".equals(op)) {
			return cmp >= 0;
		} else if ("<".equals(op)) {
			return cmp < 0;
		}
		return cmp <= 0;
	}
}
