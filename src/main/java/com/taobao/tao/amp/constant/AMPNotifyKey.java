/*
 * Holds the amp_notify table name and its column names as string constants. Through
 * BaseAmpDbModelKey it also exposes the shared id, owner_id, create_time, modify_time, col1 and
 * col2 names, so one class covers every column of a notify row.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Column names of the amp_notify table.
 */
public class AMPNotifyKey extends BaseAmpDbModelKey{
    public static final String TABLE_NAME = "amp_notify";
    public static final String BIZ_ID = "biz_id";
    public static final String BIZ_SUB_TYPE = "biz_sub_type";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String ACTION_TEXT = "action_text";
    public static final String ACTION_URL = "action_url";
    public static final String CODE = "code";
    public static final String PRIORITY = "priority";
    public static final String TAG = "tag";
    public static final String EXP_TIME = "exp_time";
    public static final String ADDITIONAL_INFO = "additional_info";
    public static final String CLASS_TYPE = "class_type";
    public static final String PIC_URL = "pic_url";
    public static final String IS_OFFLINE = "is_offline";
    public static final String SEND_TIME = "send_time";

    static {
        // Runs once when the class is initialised. Reading one of the String constants above does
        // not trigger it, since the compiler inlines them.
        ReportUtil.by(1887550994);
    }
}
