/*
 * Defines column names that every extending key class inherits, so subclasses such as AMPNotifyKey
 * refer to the id, owner and timestamp columns through their own class name.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 数据库表的基础字段名
 */
public class BaseAmpDbModelKey {
    public static final String CREATE_TIME = "create_time";
    public static final String MODIFY_TIME = "modify_time";
    public static final String ID = "id";
    public static final String OWNER_ID = "owner_id";
    public static final String COLUMN_1 = "col1";
    public static final String COLUMN_2 = "col2";

    static {
        ReportUtil.by(-1825066617);
    }
}
