/*
 * Uses reflection to turn table classes into SQLite DDL and ContentValues, and cursor rows back
 * into objects. columns decides which fields count by walking the class and its superclasses, and
 * every other method goes through it, so a field type that sqlType does not know is left out of
 * the table, the values and the reads alike. Tables and indexes are named by the class's simple
 * name; readCursor fills an object from the cursor's current row.
 */
package com.umeng.umzid.ad;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps DbHelper table objects to rows: one column per field (static and @Ignored fields are
 * skipped), named like the field; the @PrimaryKey field is the row key. Fields of int, long,
 * boolean, float, double and String are stored; booleans as 0/1.
 */
public class DbObjectMapper {

    /**
     * Marks a column that gets its own index.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface Index {
    }

    private static List<Field> columns(Class cls) {
        List<Field> list = new ArrayList<>();
        // Walks up to, but not into, Object, so inherited fields become columns too. Subclass
        // fields come first in the list, and therefore first in CREATE TABLE.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields are skipped as well, and so is any field whose type maps to no
                // SQL type, e.g. a List or Date field.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(DbHelper.Ignored.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                // setAccessible lets get and set work on private fields. It runs on every call,
                // because the list is rebuilt each time.
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static String sqlType(Class type) {
        // short and boxed Integer, Long and Boolean also map to INTEGER. Boxed Short is not
        // listed, so it never becomes a column.
        if (type == int.class || type == long.class || type == boolean.class || type == short.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /**
     * Booleans are stored as 1 or 0 to fit an INTEGER column. A value of any other type falls back
     * to toString, which among the mapped types applies only to String.
     */
    private static void put(ContentValues cv, String name, Object value) {
        if (value == null) {
            cv.putNull(name);
        } else if (value instanceof Boolean) {
            cv.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer) {
            cv.put(name, (Integer) value);
        } else if (value instanceof Long) {
            cv.put(name, (Long) value);
        } else if (value instanceof Short) {
            cv.put(name, (Short) value);
        } else if (value instanceof Float) {
            cv.put(name, (Float) value);
        } else if (value instanceof Double) {
            cv.put(name, (Double) value);
        } else {
            cv.put(name, value.toString());
        }
    }

    private static Field primaryKey(Class cls) {
        for (Field field : columns(cls)) {
            if (field.isAnnotationPresent(DbHelper.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * One entry per column under the field's name. An access failure is printed and ends the loop,
     * leaving only the values built so far.
     */
    public static ContentValues toInsertValues(Object obj) {
        ContentValues cv = new ContentValues();
        try {
            for (Field field : columns(obj.getClass())) {
                put(cv, field.getName(), field.get(obj));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * The key's column name under "primaryKeyStr" and its value under that name. withKey false
     * leaves the marker out; keyOnly false adds the other columns too.
     */
    public static ContentValues toDeleteValues(Object obj, boolean withKey, boolean keyOnly) {
        // With keyOnly false, all columns are added and the key is then put again, overwriting its
        // entry with the same value. Example: for key id = 7 with withKey and keyOnly both true,
        // the result is {id: 7, primaryKeyStr: "id"}.
        ContentValues cv = keyOnly ? new ContentValues() : toInsertValues(obj);
        Field key = primaryKey(obj.getClass());
        if (key != null) {
            try {
                // With no key field, the values carry neither the key nor the primaryKeyStr
                // marker.
                put(cv, key.getName(), key.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (withKey) {
                cv.put("primaryKeyStr", key.getName());
            }
        }
        return cv;
    }

    /**
     * All columns, plus the key's column name under "primaryKeyStr" when withKey is true.
     */
    public static ContentValues toUpdateValues(Object obj, boolean withKey) {
        return toDeleteValues(obj, withKey, false);
    }

    /**
     * Fills obj's fields from the cursor's current row; columns the row lacks are left as they are.
     */
    public static void readCursor(Cursor cursor, Object obj) throws IllegalAccessException {
        for (Field field : columns(obj.getClass())) {
            // getColumnIndex returns -1 for a column the cursor lacks, e.g. when the query
            // selected only some columns.
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class type = field.getType();
            if (cursor.isNull(index)) {
                // SQL NULL becomes null for boxed and String fields. A primitive field cannot hold
                // null and keeps its current value.
                if (!type.isPrimitive()) {
                    field.set(obj, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(obj, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(obj, cursor.getLong(index));
            } else if (type == short.class) {
                field.set(obj, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Any non-zero integer reads back as true, which matches the 1/0 written by put.
                field.set(obj, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(obj, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(obj, cursor.getDouble(index));
            } else {
                // The only type left to reach here is String, the one TEXT mapping.
                field.set(obj, cursor.getString(index));
            }
        }
    }

    public static String createTableSql(Class cls) {
        // E.g. class Book with int id marked @PrimaryKey and String name gives CREATE TABLE IF NOT
        // EXISTS Book (id INTEGER PRIMARY KEY, name TEXT).
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName()).append(" (");
        List<Field> fields = columns(cls);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (field.isAnnotationPresent(DbHelper.PrimaryKey.class)) {
                sb.append(" PRIMARY KEY");
            }
        }
        return sb.append(")").toString();
    }

    public static String[] createIndexSqls(Class cls) {
        List<String> sqls = new ArrayList<>();
        String table = cls.getSimpleName();
        for (Field field : columns(cls)) {
            if (field.isAnnotationPresent(Index.class)) {
                // Index names combine table and column, e.g. idx_Book_name, so the same column
                // name in two tables gets two distinct indexes. IF NOT EXISTS makes reruns
                // harmless.
                sqls.add("CREATE INDEX IF NOT EXISTS idx_" + table + "_" + field.getName() + " ON " + table + " (" + field.getName() + ")");
            }
        }
        return sqls.toArray(new String[0]);
    }
}
