/*
 * Describes the settings table for the provider: its create statement, its content URIs and MIME
 * types, and its URI match codes. Callers such as AppSettingDataManager build queries from the
 * Settings constants and the SettingColumns names. getInstance returns a new contract carrying the
 * given code, not this object.
 */
package com.alibaba.icbu.app.seller.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class AppSettingContract extends AbstractTable implements BaseProviderContract , IDBTable {

    /**
     * The key column is unique and not null, so each key has at most one row, and every row needs
     * a value. The test column is nullable, and SettingColumns gives it no name.
     */
    private static final String DATABASE_SETTING = "create table if not exists "+Settings.TABLE_NAME +" ("+
            Settings._ID        + " integer primary key autoincrement," +
            Settings.KEY        + " text not null unique,"   +
            "test text,"   +
            Settings.VALUE      + " text not null" +
            ");";

    private static final int CODE_SETTING       = AppProviderMatchCode.ATM_SETTING_CODE;
    private static final int CODE_SETTING_ID    = AppProviderMatchCode.ATM_SETTING_CODE_ID;

    AppSettingContract(int code) {
        super(code);
    }

    public static final class Settings implements SettingColumns {

        public static final String TABLE_NAME = "setting";

        private Settings() {}

        /**
         * Collection URI is the authority URI plus "setting". Single-row URIs append the row _id
         * to this, as AppSettingDataManager does when it updates.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BaseProviderContract.AUTHORITY_URI, TABLE_NAME);

        /**
         * Resolves to "vnd.android.cursor.dir/setting", the type for a cursor over many rows. The
         * item type below is "vnd.android.cursor.item/setting", for one row.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    }

    /**
     * Extending BaseColumns adds _ID ("_id"), which the create statement uses as the autoincrement
     * primary key.
     */
    public static interface SettingColumns extends BaseColumns {
        public static final String KEY      = "key";
        public static final String VALUE    = "value";
    }

    @Override
    public String getTableDescSQL() {
        return DATABASE_SETTING;
    }

    @Override
    public String getTableName() {
        return AppSettingContract.Settings.TABLE_NAME;
    }

    @Override
    public Uri getCotentUri() {
        return AppSettingContract.Settings.CONTENT_URI;
    }

    @Override
    public String getContentType() {
        return AppSettingContract.Settings.CONTENT_TYPE;
    }

    @Override
    public String getContentItemType() {
        return AppSettingContract.Settings.CONTENT_ITEM_TYPE;
    }
    @Override
    public boolean isUserDB() {
        return true;
    }

    /**
     * Returns 600 for the collection URI, and the next method returns 601 for single-row URIs.
     * Both are taken from AppProviderMatchCode.
     */
    @Override
    public int getUriMatchCode() {
        return CODE_SETTING;
    }

    @Override
    public int getUriMatchIdCode() {
        return CODE_SETTING_ID;
    }

    @Override
    public IDBTable getInstance(int code) {
        return new AppSettingContract(code);
    }
}
