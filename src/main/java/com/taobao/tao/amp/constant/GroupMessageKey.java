package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Column names of the group_message table.
 */
public class GroupMessageKey extends ImMessageKey {
    /**
     * Adds only its own table name. Every column name comes from ImMessageKey.
     */
    public static final String TABLE_NAME = "group_message";

    static {
        ReportUtil.by(-1817065577);
    }
}
