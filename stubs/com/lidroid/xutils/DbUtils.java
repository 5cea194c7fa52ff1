// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils, not served by any registry), written from the
// project's calls: a small ORM on Android's SQLite. One table per class (@Table name or the simple
// class name), one column per field of a plain type (@Column name or the field name; static,
// transient and @Transient fields and fields of other types are not stored). A column named "id"
// or "_id" is the key; an int/long key is filled in by SQLite on save. Values go in as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final Context context;
	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private DbUtils(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** One database per application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app || !instance.db.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public synchronized void save(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			db.insertOrThrow(t.name, null, t.values(entity, null, !t.autoId));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the given columns (all when none are named) of the row with the entity's key. */
	public synchronized void update(Object entity, String... columns) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			db.update(t.name, t.values(entity, columns, false), t.idWhere(), t.idArgs(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			db.delete(t.name, t.idWhere(), t.idArgs(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		TableInfo t = table(entityType);
		try {
			db.delete(t.name, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.getWhereSql(), selector.getWhereArgs(), null);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query((Class<T>) selector.getEntityType(), selector.getWhereSql(), selector.getWhereArgs(), "1");
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
		TableInfo t = table(type);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.query(t.name, null, where, args, null, null, null, limit);
			while (cursor.moveToNext()) {
				T entity = type.newInstance();
				for (int i = 0; i < t.fields.size(); i++) {
					int index = cursor.getColumnIndex(t.columns.get(i));
					if (index >= 0) {
						t.fields.get(i).set(entity, read(cursor, index, t.fields.get(i).getType()));
					}
				}
				list.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Every call comes through here, finds included, so a missing table is created on the spot and
	 * a find on a class never saved gives an empty list; xUtils first checks in findAll that the
	 * table exists and returns null when it does not.
	 */
	private TableInfo table(Class<?> type) throws DbException {
		TableInfo t = tables.get(type);
		if (t == null) {
			t = new TableInfo(type);
			try {
				db.execSQL(t.createSql());
			} catch (SQLException e) {
				throw new DbException(e);
			}
			tables.put(type, t);
		}
		return t;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) {
			return type.isPrimitive() ? (type == boolean.class ? (Object) false : type == char.class ? (Object) '\0' : defaultNumber(type)) : null;
		}
		if (type == int.class || type == Integer.class) return c.getInt(i);
		if (type == long.class || type == Long.class) return c.getLong(i);
		if (type == short.class || type == Short.class) return c.getShort(i);
		if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
		if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
		if (type == float.class || type == Float.class) return c.getFloat(i);
		if (type == double.class || type == Double.class) return c.getDouble(i);
		if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? '\0' : s.charAt(0);
		}
		return c.getString(i);
	}

	private static Object defaultNumber(Class<?> type) {
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == float.class) return 0f;
		return 0d;
	}

	private static String sqlType(Class<?> type) {
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
				|| type == Byte.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		String idColumn;
		boolean autoId;

		TableInfo(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			// Without @Table the table takes the simple class name here, while xUtils uses the
			// full class name with its dots turned into underscores, so rows the real library
			// wrote under that name are not found.
			name = table != null ? table.name() : type.getSimpleName();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					// Fields of other types, such as java.util.Date or byte[], are skipped here,
					// while xUtils stores them through its column converters.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
						continue;
					}
					Column column = f.getAnnotation(Column.class);
					String col = column != null ? column.column() : f.getName();
					if (columns.contains(col)) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					columns.add(col);
					if (id == null && ("id".equals(col) || "_id".equals(col))) {
						id = f;
						idColumn = col;
						Class<?> t = f.getType();
						autoId = t == int.class || t == long.class || t == Integer.class || t == Long.class;
					}
				}
			}
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
			for (int i = 0; i < fields.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				Field f = fields.get(i);
				sb.append(quote(columns.get(i)));
				if (f == id) {
					sb.append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				} else {
					sb.append(' ').append(sqlType(f.getType()));
				}
			}
			return sb.append(')').toString();
		}

		ContentValues values(Object entity, String[] only, boolean withId) throws DbException {
			ContentValues cv = new ContentValues();
			try {
				for (int i = 0; i < fields.size(); i++) {
					Field f = fields.get(i);
					String col = columns.get(i);
					if (f == id && !withId) {
						continue;
					}
					if (only != null && only.length > 0 && !contains(only, col)) {
						continue;
					}
					Object v = f.get(entity);
					if (v == null) {
						cv.putNull(col);
					} else if (v instanceof Boolean) {
						cv.put(col, ((Boolean) v) ? 1 : 0);
					} else if (v instanceof Number) {
						Number n = (Number) v;
						if (v instanceof Float || v instanceof Double) {
							cv.put(col, n.doubleValue());
						} else {
							cv.put(col, n.longValue());
						}
					} else {
						cv.put(col, String.valueOf(v));
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return cv;
		}

		String idWhere() throws DbException {
			if (id == null) {
				throw new DbException("table " + name + " has no id column");
			}
			return quote(idColumn) + " = ?";
		}

		String[] idArgs(Object entity) throws DbException {
			try {
				return new String[] { String.valueOf(id.get(entity)) };
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		private static boolean contains(String[] names, String name) {
			for (String n : names) {
				if (n.equals(name)) {
					return true;
				}
			}
			return false;
		}
	}
}
