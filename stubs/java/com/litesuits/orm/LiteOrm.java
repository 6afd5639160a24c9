// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): a small
// object store over Android's SQLite. Each entity class gets a table made from its fields (the
// @Table, @Column, @PrimaryKey and @NotNull annotations name and shape it); save, query, update
// and delete really store and read rows, and every value goes to SQL as a parameter. A cascade
// instance also stores and reads the entities of @Mapping(OneToMany) fields, through a mapping
// table "<owner table>_<child table>".
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
	private static final String TAG = "LiteOrm";
	private static final String MAPPING_OWNER = "_owner";
	private static final String MAPPING_CHILD = "_child";

	private final SQLiteOpenHelper mHelper;
	private final boolean mCascade;
	private boolean mDebugged;
	private final Map<Class<?>, EntityTable> mTables = new HashMap<Class<?>, EntityTable>();
	private final Set<String> mCheckedTables = new HashSet<String>();

	private LiteOrm(Context context, String dbName, boolean cascade) {
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are made from the entity classes when first used
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		mCascade = cascade;
	}

	public static LiteOrm newCascadeInstance(Context context, String dbName) {
		return new LiteOrm(context, dbName, true);
	}

	/** When set, every statement is written to the log. */
	public void setDebugged(boolean debugged) {
		mDebugged = debugged;
	}

	/**
	 * Inserts the entity, or replaces the row with the same primary key. Returns the row id, or
	 * -1 when nothing was stored.
	 */
	public synchronized long save(Object entity) {
		if (entity == null) {
			return -1;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			long id = insertOrReplace(db, entity);
			if (id == -1) {
				return -1;
			}
			EntityTable table = table(db, entity.getClass());
			if (mCascade && !table.mappings.isEmpty()) {
				Object ownerKey = table.key.get(entity);
				for (Field mapping : table.mappings) {
					saveMapping(db, table, ownerKey, mapping, mapping.get(entity));
				}
			}
			db.setTransactionSuccessful();
			return id;
		} catch (SQLException e) {
			Log.e(TAG, "save " + entity.getClass().getName() + ": " + e);
			return -1;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.endTransaction();
		}
	}

	/** The rows that the builder selects, as entities (with their mapped entities when cascading). */
	public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		EntityTable table = table(db, builder.getQueryClass());
		String sql = "SELECT * FROM " + quote(table.name);
		if (builder.getWhere() != null) {
			sql += " WHERE " + builder.getWhere();
		}
		if (builder.getOrderBy() != null) {
			sql += " ORDER BY " + builder.getOrderBy();
		}
		return readRows(db, builder.getQueryClass(), table, sql, toArgs(builder.getWhereArgs()));
	}

	/** Sets the given columns on every row the WHERE clause selects. Returns the rows changed, or -1. */
	public synchronized int update(WhereBuilder where, ColumnsValue values, ConflictAlgorithm algorithm) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		EntityTable table = table(db, where.getTableClass());
		StringBuilder sql = new StringBuilder("UPDATE ");
		if (algorithm != null) {
			sql.append("OR ").append(algorithm.name().toUpperCase()).append(' ');
		}
		sql.append(quote(table.name)).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		int i = 0;
		for (Map.Entry<String, Object> e : values.getValues().entrySet()) {
			sql.append(i++ == 0 ? "" : ", ").append(quote(e.getKey())).append(" = ?");
			args.add(e.getValue());
		}
		if (i == 0) {
			return 0;
		}
		if (where.getWhere() != null) {
			sql.append(" WHERE ").append(where.getWhere());
			if (where.getWhereArgs() != null) {
				for (Object arg : where.getWhereArgs()) {
					args.add(arg);
				}
			}
		}
		try {
			SQLiteStatement statement = compile(db, sql.toString());
			try {
				for (int n = 0; n < args.size(); n++) {
					bind(statement, n + 1, args.get(n));
				}
				return statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "update " + table.name + ": " + e);
			return -1;
		}
	}

	/**
	 * Deletes the entity's row by its primary key (when cascading, with its mapped entities).
	 * Returns the number of the entity's rows deleted, or -1.
	 */
	public synchronized int delete(Object entity) {
		if (entity == null) {
			return -1;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			EntityTable table = table(db, entity.getClass());
			Object key = table.key == null ? null : table.key.get(entity);
			if (key == null) {
				return -1;
			}
			if (mCascade) {
				for (Field mapping : table.mappings) {
					EntityTable child = table(db, childClass(mapping));
					String mappingTable = mappingTable(db, table, child);
					execute(db, "DELETE FROM " + quote(child.name) + " WHERE " + quote(child.key.column)
							+ " IN (SELECT " + MAPPING_CHILD + " FROM " + quote(mappingTable) + " WHERE "
							+ MAPPING_OWNER + " = ?)", key);
					execute(db, "DELETE FROM " + quote(mappingTable) + " WHERE " + MAPPING_OWNER + " = ?", key);
				}
			}
			int count = execute(db, "DELETE FROM " + quote(table.name) + " WHERE " + quote(table.key.column)
					+ " = ?", key);
			db.setTransactionSuccessful();
			return count;
		} catch (SQLException e) {
			Log.e(TAG, "delete " + entity.getClass().getName() + ": " + e);
			return -1;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.endTransaction();
		}
	}

	// ------------------------------------------------------------------ rows

	private long insertOrReplace(SQLiteDatabase db, Object entity) throws IllegalAccessException {
		EntityTable table = table(db, entity.getClass());
		if (table.key != null && table.key.get(entity) == null) {
			Log.e(TAG, "save " + entity.getClass().getName() + ": primary key " + table.key.column + " not set");
			return -1;
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < table.columns.size(); i++) {
			names.append(i == 0 ? "" : ", ").append(quote(table.columns.get(i).column));
			marks.append(i == 0 ? "?" : ", ?");
		}
		SQLiteStatement statement = compile(db, "INSERT OR REPLACE INTO " + quote(table.name) + " (" + names
				+ ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < table.columns.size(); i++) {
				bind(statement, i + 1, table.columns.get(i).get(entity));
			}
			return statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	private void saveMapping(SQLiteDatabase db, EntityTable owner, Object ownerKey, Field mapping, Object value)
			throws IllegalAccessException {
		EntityTable child = table(db, childClass(mapping));
		String mappingTable = mappingTable(db, owner, child);
		execute(db, "DELETE FROM " + quote(mappingTable) + " WHERE " + MAPPING_OWNER + " = ?", ownerKey);
		if (!(value instanceof Collection)) {
			return;
		}
		for (Object item : (Collection<?>) value) {
			if (item == null) {
				continue;
			}
			if (insertOrReplace(db, item) == -1) {
				throw new SQLException("mapped entity of " + owner.name + " not stored");
			}
			execute(db, "INSERT INTO " + quote(mappingTable) + " (" + MAPPING_OWNER + ", " + MAPPING_CHILD
					+ ") VALUES (?, ?)", ownerKey, child.key.get(item));
		}
	}

	private <T> ArrayList<T> readRows(SQLiteDatabase db, Class<T> cls, EntityTable table, String sql, String[] args) {
		log(sql);
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(cls);
				for (Property p : table.columns) {
					int index = cursor.getColumnIndex(p.column);
					if (index >= 0) {
						p.read(entity, cursor, index);
					}
				}
				list.add(entity);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		if (mCascade && !table.mappings.isEmpty() && table.key != null) {
			try {
				for (T entity : list) {
					Object key = table.key.get(entity);
					for (Field mapping : table.mappings) {
						mapping.set(entity, readMapped(db, table, key, mapping));
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private Object readMapped(SQLiteDatabase db, EntityTable owner, Object ownerKey, Field mapping) {
		Class<?> childClass = childClass(mapping);
		EntityTable child = table(db, childClass);
		String mappingTable = mappingTable(db, owner, child);
		String sql = "SELECT c.* FROM " + quote(child.name) + " c JOIN " + quote(mappingTable) + " m ON c."
				+ quote(child.key.column) + " = m." + MAPPING_CHILD + " WHERE m." + MAPPING_OWNER
				+ " = ? ORDER BY m.rowid";
		ArrayList<?> rows = readRows(db, childClass, child, sql, toArgs(new Object[]{ownerKey}));
		Class<?> type = mapping.getType();
		if (type.isAssignableFrom(ArrayList.class)) {
			return rows;
		}
		Collection collection = (Collection) newInstance(type);
		collection.addAll(rows);
		return collection;
	}

	// ------------------------------------------------------------------ tables

	private EntityTable table(SQLiteDatabase db, Class<?> cls) {
		EntityTable table = mTables.get(cls);
		if (table == null) {
			table = new EntityTable(cls);
			mTables.put(cls, table);
		}
		if (mCheckedTables.add(table.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table.name) + " (");
			for (int i = 0; i < table.columns.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(table.columns.get(i).definition(true));
			}
			execute(db, sql.append(")").toString());
			// Columns added to the class later are added to an older table.
			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
			try {
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(cursor.getColumnIndex("name")));
				}
			} finally {
				cursor.close();
			}
			for (Property p : table.columns) {
				if (!existing.contains(p.column)) {
					execute(db, "ALTER TABLE " + quote(table.name) + " ADD COLUMN " + p.definition(false));
				}
			}
		}
		return table;
	}

	private String mappingTable(SQLiteDatabase db, EntityTable owner, EntityTable child) {
		String name = owner.name + "_" + child.name;
		if (mCheckedTables.add(name)) {
			execute(db, "CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + MAPPING_OWNER + " "
					+ owner.key.sqlType() + ", " + MAPPING_CHILD + " " + child.key.sqlType() + ")");
		}
		return name;
	}

	private static Class<?> childClass(Field mapping) {
		Type type = mapping.getGenericType();
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class) {
				return (Class<?>) args[0];
			}
		}
		throw new IllegalArgumentException("@Mapping field " + mapping.getName() + " needs a collection type with its element class");
	}

	/** The table of one entity class: its stored fields, its key and its @Mapping fields. */
	private static class EntityTable {
		final String name;
		final List<Property> columns = new ArrayList<Property>();
		final List<Field> mappings = new ArrayList<Field>();
		Property key;

		EntityTable(Class<?> cls) {
			Table t = cls.getAnnotation(Table.class);
			name = t != null ? t.value() : cls.getSimpleName();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
						continue;
					}
					f.setAccessible(true);
					// The Relation value of @Mapping is never read. Every mapped field is handled
					// as a one-to-many collection whose element class comes from its type
					// argument, and childClass throws for anything else. LiteOrm itself also maps
					// single related entities through OneToOne and ManyToOne fields.
					if (f.getAnnotation(Mapping.class) != null) {
						mappings.add(f);
						continue;
					}
					if (Property.sqlType(f.getType()) == null) {
						continue;
					}
					Property p = new Property(f);
					columns.add(p);
					if (p.primary) {
						key = p;
					}
				}
			}
			if (key == null && !mappings.isEmpty()) {
				throw new IllegalArgumentException(cls.getName() + " has @Mapping fields but no @PrimaryKey");
			}
		}
	}

	/** One stored field and its column. */
	private static class Property {
		final Field field;
		final String column;
		final boolean primary;
		final boolean notNull;

		Property(Field field) {
			this.field = field;
			Column c = field.getAnnotation(Column.class);
			column = c != null ? c.value() : field.getName();
			primary = field.getAnnotation(PrimaryKey.class) != null;
			notNull = field.getAnnotation(NotNull.class) != null;
		}

		Object get(Object entity) throws IllegalAccessException {
			return field.get(entity);
		}

		String sqlType() {
			return sqlType(field.getType());
		}

		String definition(boolean withConstraints) {
			String def = quote(column) + " " + sqlType();
			if (withConstraints) {
				if (primary) {
					def += " PRIMARY KEY";
				}
				if (notNull) {
					def += " NOT NULL";
				}
			}
			return def;
		}

		void read(Object entity, Cursor cursor, int index) throws IllegalAccessException {
			Class<?> t = field.getType();
			boolean isNull = cursor.isNull(index);
			if (isNull && !t.isPrimitive()) {
				field.set(entity, null);
			} else if (t == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (t == int.class || t == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (t == short.class || t == Short.class) {
				field.set(entity, cursor.getShort(index));
			} else if (t == byte.class || t == Byte.class) {
				field.set(entity, (byte) cursor.getInt(index));
			} else if (t == boolean.class || t == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (t == float.class || t == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (t == double.class || t == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (t == byte[].class) {
				field.set(entity, cursor.getBlob(index));
			}
		}

		/** The SQLite type of a field type, or null when such fields are not stored. */
		static String sqlType(Class<?> t) {
			if (t == String.class) {
				return "TEXT";
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == short.class || t == Short.class || t == byte.class || t == Byte.class
					|| t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			if (t == byte[].class) {
				return "BLOB";
			}
			// Fields of any other type, such as Date or Serializable objects, get no column here
			// and are silently neither stored nor read. LiteOrm itself stores more field types
			// than these.
			return null;
		}
	}

	// ------------------------------------------------------------------ SQL helpers

	private SQLiteStatement compile(SQLiteDatabase db, String sql) {
		log(sql);
		return db.compileStatement(sql);
	}

	/** Runs one statement with its values bound as parameters; returns the rows changed. */
	private int execute(SQLiteDatabase db, String sql, Object... args) {
		SQLiteStatement statement = compile(db, sql);
		try {
			for (int i = 0; i < args.length; i++) {
				bind(statement, i + 1, args[i]);
			}
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	private static void bind(SQLiteStatement statement, int index, Object value) {
		if (value == null) {
			statement.bindNull(index);
		} else if (value instanceof String) {
			statement.bindString(index, (String) value);
		} else if (value instanceof Boolean) {
			statement.bindLong(index, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			statement.bindLong(index, ((Number) value).longValue());
		} else if (value instanceof byte[]) {
			statement.bindBlob(index, (byte[]) value);
		} else {
			statement.bindString(index, value.toString());
		}
	}

	/**
	 * Query parameters go to SQLite as text; a column of INTEGER or REAL type converts them back
	 * to numbers when it compares.
	 */
	private static String[] toArgs(Object[] values) {
		if (values == null || values.length == 0) {
			return null;
		}
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			if (v == null) {
				throw new IllegalArgumentException("null query parameter " + (i + 1) + "; use IS NULL");
			}
			args[i] = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
		}
		return args;
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(cls.getName() + " needs a constructor without arguments", e);
		}
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private void log(String sql) {
		if (mDebugged) {
			Log.d(TAG, sql);
		}
	}
}
