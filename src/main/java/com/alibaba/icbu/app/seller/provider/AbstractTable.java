package com.alibaba.icbu.app.seller.provider;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Common part of the provider tables. An instance stands for one URI match code of its table:
 * the whole-table code or the single-row (id) code, which picks the MIME type and whether a query
 * is narrowed to the row whose _id ends the URI.
 */
public abstract class AbstractTable implements IDBTable {

    /** Database of the tables that belong to the signed-in user. */
    public static final String USER_DB_NAME = "seller_user.db";

    /** Database of the tables shared by every user of the device. */
    public static final String APP_DB_NAME = "seller_app.db";

    private final int mCode;

    protected AbstractTable(int code) {
        mCode = code;
    }

    public abstract int getUriMatchCode();

    public abstract int getUriMatchIdCode();

    /**
     * The table for the given match code.
     */
    public abstract IDBTable getInstance(int code);

    @Override
    public boolean hasIdCode() {
        return mCode == getUriMatchIdCode();
    }

    @Override
    public String getDBName() {
        return isUserDB() ? USER_DB_NAME : APP_DB_NAME;
    }

    @Override
    public String getType() {
        return hasIdCode() ? getContentItemType() : getContentType();
    }

    @Override
    public String[] getIndexSQL() {
        return new String[0];
    }

    @Override
    public SQLiteQueryBuilder query(Uri uri) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(getTableName());
        if (hasIdCode() && uri != null && uri.getLastPathSegment() != null) {
            builder.appendWhere(BaseColumns._ID + "=");
            builder.appendWhereEscapeString(uri.getLastPathSegment());
        }
        return builder;
    }
}
