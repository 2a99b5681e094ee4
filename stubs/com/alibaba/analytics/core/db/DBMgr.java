// Stand-in for the analytics SDK's log database: names the app's database for hits; hits are only
// written to the log here, so nothing is stored in it.
package com.alibaba.analytics.core.db;

import android.content.Context;

public class DBMgr {

    private final Context context;
    private final String dbName;

    public DBMgr(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
