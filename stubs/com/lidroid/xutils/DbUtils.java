// Stand-in for xUtils 2's DbUtils: stores @Table classes in the platform's SQLite, one column per
// @Column field, the @Id field as the row key; values always go into SQL as bound parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName;
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteDatabase db;
    private boolean debug;

    private DbUtils(DaoConfig config) {
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // The version is set with no upgrade step, whereas xUtils, when a stored nonzero version
        // differs, calls the configured upgrade listener or else drops all tables.
        db.setVersion(config.dbVersion);
    }

    public static DbUtils create(DaoConfig config) {
        // A new instance per call, whereas xUtils keeps one DbUtils per database name and hands it
        // back on later calls.
        return new DbUtils(config);
    }

    /** With debug on, each statement is logged. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        try {
            insert(entity);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        try {
            if (!entities.isEmpty()) {
                table(entities.get(0).getClass());
            }
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    insert(entity);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            String table = table(entityType);
            log("DELETE FROM " + table + " WHERE " + where.sql, where.args);
            db.delete(table, where.sql, where.args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The first row the selector finds, or null when there is none. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row the selector finds, in an ArrayList that is empty when there is none. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    public long count(Selector selector) throws DbException {
        try {
            String table = table(selector.entityType);
            String where = selector.where == null ? null : selector.where.sql;
            String[] args = selector.where == null ? null : selector.where.args;
            log("COUNT " + table + " WHERE " + where, args);
            return DatabaseUtils.queryNumEntries(db, table, where, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> query(Selector selector, String limit) throws DbException {
        ArrayList<T> rows = new ArrayList<>();
        try {
            String table = table(selector.entityType);
            String where = selector.where == null ? null : selector.where.sql;
            String[] args = selector.where == null ? null : selector.where.args;
            log("SELECT FROM " + table + " WHERE " + where + " ORDER BY " + selector.orderBy, args);
            Cursor cursor = db.query(table, null, where, args, null, null, selector.orderBy, limit);
            try {
                Constructor<?> constructor = selector.entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : columns(selector.entityType)) {
                        int i = cursor.getColumnIndex(columnName(field));
                        if (i < 0 || cursor.isNull(i)) {
                            continue;
                        }
                        // Only int, long and double are read as numbers; any other field type is
                        // set from the column's text, which assigns only to String-compatible
                        // fields, whereas xUtils converts booleans, floats, dates and more through
                        // its column converters.
                        Class<?> type = field.getType();
                        if (type == int.class) {
                            field.setInt(entity, cursor.getInt(i));
                        } else if (type == long.class) {
                            field.setLong(entity, cursor.getLong(i));
                        } else if (type == double.class) {
                            field.setDouble(entity, cursor.getDouble(i));
                        } else {
                            field.set(entity, cursor.getString(i));
                        }
                    }
                    rows.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return rows;
    }

    /** Inserts every column but the @Id one, then sets the @Id field to the new row's key. */
    private void insert(Object entity) throws Exception {
        String table = table(entity.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field field : columns(entity.getClass())) {
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            } else {
                Object value = field.get(entity);
                // Every value goes in as its toString text, and SQLite's column affinity turns
                // numeric text back into numbers, unlike xUtils, which binds each value with its
                // own type.
                values.put(columnName(field), value == null ? null : value.toString());
            }
        }
        log("INSERT INTO " + table, values);
        long rowId = db.insertOrThrow(table, null, values);
        if (idField != null && idField.getType() == int.class) {
            idField.setInt(entity, (int) rowId);
        } else if (idField != null) {
            idField.setLong(entity, rowId);
        }
    }

    /** The class's table name; the table is created when it does not exist yet. */
    private String table(Class<?> entityType) {
        Table annotation = entityType.getAnnotation(Table.class);
        String table = annotation != null ? annotation.name() : entityType.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        String separator = "";
        for (Field field : columns(entityType)) {
            Class<?> type = field.getType();
            sql.append(separator).append(columnName(field)).append(' ').append(
                    field.isAnnotationPresent(Id.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                            : type == int.class || type == long.class ? "INTEGER"
                            : type == double.class ? "REAL" : "TEXT");
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private void log(String statement, Object args) {
        if (debug) {
            Log.d("DbUtils", statement + " " + (args instanceof Object[] ? Arrays.toString((Object[]) args) : args));
        }
    }
}
