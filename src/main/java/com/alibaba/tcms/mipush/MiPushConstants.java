/*
 * Holds the shared string keys, the action name, the push type codes and the monitor point names
 * for the Mi push integration.
 */
package com.alibaba.tcms.mipush;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MiPushConstants {
    public static final String ALI_PUSH_CACHE_DIRECTION = "/ALIPUSH_CACHE";
    public static final String MI_PUSH_TYPE = "mi_push_type";
    public static final String MI_PUSH_DATA = "mi_push_data";
    public static final String MI_PUSH_EVENT_TRACK = "miPushEventTrack";
    public static final String MI_PUSH_TOKEN_KEY = "mi_t_key";
    public static final int  MI_PUSH_ERROR_TYPE = -1;
    /**
     * These type codes are the values of the receiver's switch on getPushType. The error code has
     * no case there, so it falls through to the default and nothing happens.
     */
    public static final int  MI_PUSH_NOTIFICATION_TYPE = 0;
    public static final int  MI_PUSH_NOTIFICATION_CLICK_TYPE = 1;
    public static final int  MI_PUSH_PASSTHROUGH_TYPE = 2;
    public static final int  MI_PUSH_COMMAND_REGISTER_TYPE = 3;

    /**
     * Broadcasts with any other action are ignored by the receiver.
     */
    public static final String MI_PUSH_ACTION = "com.alibaba.mipush.MSG_BROADCAST";
    public static final String MI_PUSH_REG_ID_KEY = "miPush_regId_key";
    /**
     * This and the next key name the fields of the register result JSON. The receiver writes the
     * same literals inline.
     */
    public static final String MI_PUSH_COMMAND_RET_CODE = "retCode";
    public static final String MI_PUSH_REG_ID = "miPushRegId";
    /**
     * Name of the preferences file in which the reg id is stored per app key.
     */
    public static final String MI_PUSH_SP = "push_sp";


    //monitor point
    public static final String MODULE = "MI_PUSH";
    public static final String MONITOR_POINT_CLICK_NOTIFY = "MI_PUSH_CLICK_NOTIFY";
    public static final String MONITOR_POINT_REG = "MI_PUSH_REG";
    public static final String MONITOR_POINT_UPDATE_TOKEN = "MI_PUSH_UDTOKEN";

    static {
        ReportUtil.by(2020971225);
    }
}
