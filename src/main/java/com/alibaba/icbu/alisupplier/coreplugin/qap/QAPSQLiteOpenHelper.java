/*
 * Opens the qap_normal SQLite database at version 10 and passes schema creation and version
 * upgrades to DatabaseXMLBuilder.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QAPSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases. The upgrade
     * file then needs a matching step such as From10To11; a missing step is skipped rather than
     * treated as an error.
     */
    private static final int DATABASE_VERSION = 10;
    private Context mContext;

    public QAPSQLiteOpenHelper(Context context) {
        super(context, "qap_normal", null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new builder is created for each call; it reads its SQL from the app's assets through
        // mContext.
        DatabaseXMLBuilder builder = new DatabaseXMLBuilder(mContext);
        builder.create(db);
    }

    /**
     * if we have upgrade5 -> upgrade6, but fromVersion is 3. we will executor upgrade3 -> upgrade4.
     * upgrade4->upgrade5，upgrade5->upgrade6
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseXMLBuilder builder = new DatabaseXMLBuilder(mContext);
        builder.upgrade(db, oldVersion, newVersion);
    }
}
