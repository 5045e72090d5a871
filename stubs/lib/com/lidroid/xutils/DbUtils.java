// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: stores plain objects in the
// platform SQLite. Table = the class's simple name, created on first use; columns = its non-static,
// non-transient fields (and its superclasses') of type String, int, long, boolean, float, double or
// their boxes; a field "id" (int/long) is the autoincrement primary key. Values are always bound.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<String> created = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One DbUtils per database file, opened (or made) under the app's databases folder. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils utils = OPEN.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPEN.put(path, utils);
		}
		return utils;
	}

	// ---- writes

	/** Inserts the object; a zero/null id is filled in with the new row id. */
	public void save(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			long rowId = db.insertOrThrow(table.quoted, null, values(table, entity, null));
			if (table.id != null && isNewId(table, entity)) {
				Class<?> type = table.id.getType();
				table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Replaces the row with the object's id, or saves the object when it has none yet. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = table(entity.getClass());
		if (table.id == null || isNewId(table, entity)) {
			save(entity);
			return;
		}
		try {
			db.replaceOrThrow(table.quoted, null, values(table, entity, null));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the given columns (all when none are given) to the row with the object's id. */
	public void update(Object entity, String... columns) throws DbException {
		Table table = table(entity.getClass());
		if (table.id == null || isNewId(table, entity)) {
			throw new DbException("update needs a saved " + table.name + " with an id");
		}
		update(entity, WhereBuilder.b("id", "=", get(table.id, entity)), columns);
	}

	/** Writes the given columns (all when none are given) of the object to the rows that match. */
	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		Table table = table(entity.getClass());
		try {
			db.update(table.quoted, values(table, entity, columns), where.getSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row with the object's id; without an id, the rows equal to it in every column. */
	public void delete(Object entity) throws DbException {
		Table table = table(entity.getClass());
		WhereBuilder where;
		if (table.id != null && !isNewId(table, entity)) {
			where = WhereBuilder.b("id", "=", get(table.id, entity));
		} else {
			where = new WhereBuilder();
			for (Field field : table.columns) {
				if (field != table.id) {
					where.and(field.getName(), "=", get(field, entity));
				}
			}
		}
		delete(entity.getClass(), where);
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		Table table = table(entityType);
		try {
			db.delete(table.quoted, where.getSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			db.delete(table.quoted, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ---- reads

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** The matching rows in table order (or the selector's order); empty when none. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, selector.toSql());
	}

	/** The first matching row, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> rows = query(selector, selector.toSql() + " LIMIT 1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String sql) throws DbException {
		Table table = table(selector.getEntityType());
		List<T> rows = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selector.getArgs());
			Constructor<?> constructor = table.type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				rows.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	// ---- mapping

	private static final class Table {
		Class<?> type;
		String name;
		String quoted;
		List<Field> columns = new ArrayList<Field>();
		Field id;
	}

	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	/** The class's table, created in this database on first use. */
	private synchronized Table table(Class<?> type) throws DbException {
		Table table;
		synchronized (TABLES) {
			table = TABLES.get(type);
			if (table == null) {
				table = new Table();
				table.type = type;
				table.name = type.getSimpleName();
				table.quoted = WhereBuilder.quote(table.name);
				for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						int mod = field.getModifiers();
						if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
								|| sqlType(field.getType()) == null) {
							continue;
						}
						field.setAccessible(true);
						table.columns.add(field);
						if (field.getName().equals("id") && sqlType(field.getType()).equals("INTEGER")
								&& field.getType() != boolean.class && field.getType() != Boolean.class) {
							table.id = field;
						}
					}
				}
				TABLES.put(type, table);
			}
		}
		if (!created.contains(table.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.quoted).append(" (");
			for (int i = 0; i < table.columns.size(); i++) {
				Field field = table.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append(WhereBuilder.quote(field.getName())).append(' ')
						.append(field == table.id ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
			}
			try {
				db.execSQL(sql.append(')').toString());
			} catch (Exception e) {
				throw new DbException(e);
			}
			created.add(table.name);
		}
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isNewId(Table table, Object entity) throws DbException {
		Object id = get(table.id, entity);
		return id == null || ((Number) id).longValue() == 0;
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** The named columns (all when none are named) of the entity; a new id is left to SQLite. */
	private static ContentValues values(Table table, Object entity, String[] only) throws DbException {
		ContentValues values = new ContentValues();
		for (Field field : table.columns) {
			if (field == table.id && (only != null || isNewId(table, entity))) {
				continue;
			}
			if (only != null && only.length > 0 && !contains(only, field.getName())) {
				continue;
			}
			Object value = get(field, entity);
			String name = WhereBuilder.quote(field.getName());
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else {
				values.put(name, ((Number) value).doubleValue());
			}
		}
		return values;
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}
}
