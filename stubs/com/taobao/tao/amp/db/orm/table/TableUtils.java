// Stand-in for the AMP messaging SDK's ORM: TableUtils, builds the SQL of a model's table from its
// @DatabaseTable and @DatabaseField annotations (the whole class hierarchy), and reads the columns
// a stored table has.
package com.taobao.tao.amp.db.orm.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.tao.amp.db.orm.db.BaseSqliteDatabaseType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds SQL only from the annotations by reflection: fields are gathered from the topmost
 * superclass down, and getCreateTableStatements turns each into a column, a UNIQUE part or an
 * index statement that executeStatements then runs in list order.
 */
public class TableUtils {

    /** The annotated table name, or the lower-case simple class name. */
    public static String getTableName(Class<?> clazz) {
        DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);
        if (table != null && table.tableName().length() > 0) {
            return table.tableName();
        }
        return clazz.getSimpleName().toLowerCase();
    }

    /**
     * The CREATE TABLE statement first, then one CREATE INDEX per indexed column. A column named
     * id is the row id; the columns marked uniqueCombo form one UNIQUE constraint.
     */
    public static List<String> getCreateTableStatements(BaseSqliteDatabaseType databaseType, Class<?> clazz) {
        String tableName = getTableName(clazz);
        List<String> columns = new ArrayList<>();
        List<String> unique = new ArrayList<>();
        List<String> indexed = new ArrayList<>();
        for (Field field : fields(clazz)) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            String name = columnName(field, column);
            // A column named id always becomes the AUTOINCREMENT key at the front, whatever its
            // annotated type; e.g. fields id and name give (`id` INTEGER PRIMARY KEY
            // AUTOINCREMENT, `name` TEXT).
            if ("id".equals(name)) {
                columns.add(0, "`id` INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            StringBuilder sb = new StringBuilder();
            sb.append('`').append(name).append("` ").append(column.dataType().getSqlType());
            if (!column.canBeNull()) {
                sb.append(" NOT NULL");
            }
            columns.add(sb.toString());
            if (column.uniqueCombo()) {
                unique.add("`" + name + "`");
            }
            if (column.index()) {
                indexed.add(name);
            }
        }
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
        create.append(join(columns));
        if (!unique.isEmpty()) {
            create.append(", UNIQUE (").append(join(unique)).append(')');
        }
        create.append(')');
        List<String> statements = new ArrayList<>();
        statements.add(create.toString());
        for (String name : indexed) {
            statements.add("CREATE INDEX IF NOT EXISTS `" + tableName + "_" + name + "_idx` ON `" + tableName + "` ( `" + name + "` )");
        }
        return statements;
    }

    public static List<String> getDropTableStatements(BaseSqliteDatabaseType databaseType, Class<?> clazz) {
        List<String> statements = new ArrayList<>();
        statements.add("DROP TABLE IF EXISTS `" + getTableName(clazz) + "`");
        return statements;
    }

    public static void executeStatements(SQLiteDatabase db, List<String> statements) {
        if (statements == null) {
            return;
        }
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    /**
     * The columns the stored table has, in table order. With a rename map (new name to old name),
     * each mapped name is replaced by its old one.
     */
    public static String[] getColumnNames(SQLiteDatabase db, String tableName, Map<String, String> renameMap) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                if (renameMap != null && renameMap.containsKey(name)) {
                    name = renameMap.get(name);
                }
                names.add(name);
            }
        } finally {
            cursor.close();
        }
        return names.toArray(new String[0]);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column == null) {
                    continue;
                }
                String name = columnName(field, column);
                // Walking from the superclass first means a superclass column wins over a subclass
                // field with the same column name.
                if (!seen.contains(name)) {
                    seen.add(name);
                    result.add(field);
                }
            }
        }
        return result;
    }

    private static String columnName(Field field, DatabaseField column) {
        return column.columnName().length() > 0 ? column.columnName() : field.getName();
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
