// Stand-in for the AMP messaging SDK: TableUtils, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.table;

public class TableUtils {
    public static void executeStatements(android.database.sqlite.SQLiteDatabase arg0, java.util.List<String> arg1) {}
    public static String[] getColumnNames(android.database.sqlite.SQLiteDatabase arg0, String arg1, Object arg2) { return null; }
    public static String[] getColumnNames(android.database.sqlite.SQLiteDatabase arg0, String arg1, java.util.Map<String,String> arg2) { return null; }
    public Object getCreateTableStatements(com.taobao.tao.amp.db.orm.db.BaseSqliteDatabaseType arg0, Class<Object> arg1) { return null; }
    public static java.util.List<String> getDropTableStatements(com.taobao.tao.amp.db.orm.db.BaseSqliteDatabaseType arg0, Object arg1) { return null; }
    public String getTableName(Class<Object> arg0) { return null; }
}
