// Stand-in for the steelorm library: maps an entity class (@Table, @Column fields) to its table -
// the CREATE statement, ContentValues from an object, and objects from a cursor row.
package com.taobao.steelorm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntityInfo {
    private static final Map<Class<?>, EntityInfo> CACHE = new ConcurrentHashMap<>();

    public final String table;
    final List<Field> fields = new ArrayList<>();
    final List<Column> columns = new ArrayList<>();

    private EntityInfo(Class<?> type) {
        Table t = null;
        for (Class<?> k = type; t == null && k != null; k = k.getSuperclass()) {
            t = k.getAnnotation(Table.class);
        }
        table = t != null && t.value().length() > 0 ? t.value() : type.getSimpleName();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Column c = f.getAnnotation(Column.class);
                if (c == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
                columns.add(c);
            }
        }
    }

    public static EntityInfo of(Class<?> type) {
        EntityInfo info = CACHE.get(type);
        if (info == null) {
            info = new EntityInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    String name(int i) {
        String v = columns.get(i).value();
        return v.length() > 0 ? v : fields.get(i).getName();
    }

    private static boolean numeric(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class;
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Class<?> t = fields.get(i).getType();
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(name(i)).append(' ');
            if (numeric(t)) {
                sb.append("INTEGER");
            } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                sb.append("REAL");
            } else if (t == byte[].class) {
                sb.append("BLOB");
            } else {
                sb.append("TEXT");
            }
            if (columns.get(i).primaryKey()) {
                sb.append(numeric(t) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            } else if (columns.get(i).unique()) {
                sb.append(" UNIQUE");
            }
        }
        return sb.append(")").toString();
    }

    public ContentValues toValues(Object entity) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Object v;
            try {
                v = fields.get(i).get(entity);
            } catch (IllegalAccessException e) {
                continue;
            }
            String n = name(i);
            if (columns.get(i).primaryKey() && (v == null || (v instanceof Number && ((Number) v).longValue() == 0))) {
                continue;
            }
            if (v == null) {
                cv.putNull(n);
            } else if (v instanceof Boolean) {
                cv.put(n, (Boolean) v ? 1 : 0);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                cv.put(n, ((Number) v).intValue());
            } else if (v instanceof Long) {
                cv.put(n, (Long) v);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(n, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                cv.put(n, (byte[]) v);
            } else {
                cv.put(n, String.valueOf(v));
            }
        }
        return cv;
    }

    /** Writes a new row id into the primary key field, when that field is numeric. */
    void setKey(Object entity, long id) {
        for (int i = 0; i < fields.size(); i++) {
            if (!columns.get(i).primaryKey()) {
                continue;
            }
            Field f = fields.get(i);
            try {
                Class<?> t = f.getType();
                if (t == long.class || t == Long.class) {
                    f.set(entity, id);
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, (int) id);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public <T> T fromCursor(Class<T> type, Cursor c) {
        T obj;
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("entity " + type.getName() + " needs a constructor without arguments", e);
        }
        for (int i = 0; i < fields.size(); i++) {
            int idx = c.getColumnIndex(name(i));
            if (idx < 0 || c.isNull(idx)) {
                continue;
            }
            Field f = fields.get(i);
            Class<?> t = f.getType();
            try {
                if (t == String.class) {
                    f.set(obj, c.getString(idx));
                } else if (t == int.class || t == Integer.class) {
                    f.set(obj, c.getInt(idx));
                } else if (t == long.class || t == Long.class) {
                    f.set(obj, c.getLong(idx));
                } else if (t == short.class || t == Short.class) {
                    f.set(obj, c.getShort(idx));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(obj, (byte) c.getInt(idx));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(obj, c.getInt(idx) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(obj, c.getDouble(idx));
                } else if (t == float.class || t == Float.class) {
                    f.set(obj, c.getFloat(idx));
                } else if (t == byte[].class) {
                    f.set(obj, c.getBlob(idx));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return obj;
    }
}
