/*
 * Names the mconfig table and its columns. It does not extend BaseAmpDbModelKey, so it declares
 * its own ID, COLUMN_1 and COLUMN_2, with the same values as that class.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Column names of the mconfig table.
 */
public class ConfigKey {
    public static final String TABLE_NAME = "mconfig";
    public static final String ID = "id";
    public static final String TYPE = "config_type";
    public static final String BIZ_ID = "config_biz_id";
    public static final String BIZ_SUB_TYPE = "biz_sub_type";
    public static final String CONFIG_CONTENT = "config_content";
    /**
     * The literal is spelled cverstion, and code that builds queries from this constant gets that
     * exact column name.
     */
    public static final String VERSION = "cverstion";  // Current version
    public static final String UPDATE_VERSION = "uversion"; //Latest version
    public static final String CONFIG_KEY = "config_key";
    public static final String CONFIG_SUID = "config_suid";
    public static final String CACHE_TIME = "cache_time";
    public static final String COLUMN_1 = "col1";
    public static final String COLUMN_2 = "col2";

    static {
        ReportUtil.by(-1239359843);
    }
}
