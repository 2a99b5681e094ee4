// Stand-in for the steelorm library: the content URIs of a steelorm provider.
//   content://AUTHORITY/DB_NAME/t/TABLE   a table (query, insert, bulk insert, update, delete)
//   content://AUTHORITY/DB_NAME/sql/SQL   a statement: delete() runs it, query() reads it
// An empty DB_NAME means the provider's own database.
package com.taobao.steelorm.dao.utils;

import android.net.Uri;

public class UriHelper {
    public static final String TABLE = "t";
    public static final String SQL = "sql";

    public static Uri makeTableAccessUri(String authority, String dbName, String table) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(dbName == null ? "" : dbName).appendPath(TABLE).appendPath(table).build();
    }

    public static Uri makeRowSQLUri(String authority, String dbName, String sql) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(dbName == null ? "" : dbName).appendPath(SQL).appendPath(sql).build();
    }

    public static Uri appendParam(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }
}
