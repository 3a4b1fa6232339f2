// Stand-in for LitePal (not on any registry): its ORM over the app's SQLite database, with the members the app calls.
package org.litepal.crud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base class of stored entities. As in LitePal, each class is a table of the app's database litepal.db, named
 * by the class's simple name in lower case and made on first use: an id column (the row id, kept in baseObjId)
 * and a column per field of the class and its superclasses below DataSupport (except static and transient
 * ones), named by the field in lower case; String fields are text, int and long fields integer. save inserts
 * the object, or updates its row if it was saved or found before. Conditions are SQL where clauses whose ?
 * marks take the arguments that follow.
 */
public class DataSupport {

	private static final String DATABASE = "litepal.db";

	private static Application application;
	private static SQLiteDatabase database;

	long baseObjId;

	/** Inserts this object, or updates its row if it was saved or found before. */
	public boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				values.put(column(field), value == null ? null : String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = database(getClass());
		if (baseObjId > 0 && db.update(table(getClass()), values, "id = ?", new String[] {String.valueOf(baseObjId)}) > 0) {
			return true;
		}
		baseObjId = db.insert(table(getClass()), null, values);
		return baseObjId > 0;
	}

	/** Every row of the class. */
	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, new String[0]);
	}

	/** Starts a query: conditions[0] is the clause, the rest fill its ? marks. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Removes the rows that match the conditions (all rows when there are none); answers how many. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(table(modelClass), clause(conditions), arguments(conditions));
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions), arguments(conditions),
				null, null, null);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T object = constructor.newInstance();
				for (Field field : columns(modelClass)) {
					int index = cursor.getColumnIndexOrThrow(column(field));
					if (cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					field.set(object, type == String.class ? cursor.getString(index)
							: type == long.class || type == Long.class ? (Object) cursor.getLong(index) : (Object) cursor.getInt(index));
				}
				((DataSupport) object).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				result.add(object);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + modelClass.getName(), e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The database of the running application, with the class's table made if it is missing. */
	private static synchronized SQLiteDatabase database(Class<?> modelClass) {
		Application current = ActivityThread.currentApplication();
		if (database == null || application != current) {
			if (database != null) {
				database.close();
			}
			application = current;
			database = current.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
		}
		StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
				.append(" (id integer primary key autoincrement");
		for (Field field : columns(modelClass)) {
			sql.append(", ").append(column(field)).append(field.getType() == String.class ? " text" : " integer");
		}
		database.execSQL(sql.append(')').toString());
		return database;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase(Locale.US);
	}

	private static String column(Field field) {
		return field.getName().toLowerCase(Locale.US);
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] arguments(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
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
}
