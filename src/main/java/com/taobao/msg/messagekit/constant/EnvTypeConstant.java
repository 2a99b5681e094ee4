/*
 * Three integer environment-type codes, 0, 1 and 2, for ConfigManager; 0 is its default.
 */
package com.taobao.msg.messagekit.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnvTypeConstant {
    public static final int ENV_TYPE_ZERO = 0;
    public static final int ENV_TYPE_ONE = 1;
    public static final int ENV_TYPE_TWO = 2;

    static {
        ReportUtil.by(-837390977);
    }
}
