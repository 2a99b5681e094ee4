/*
 * Holds a fixed page name, two event ids and arg1 labels for tracking config-center operations,
 * plus thin wrappers that send them out. commitSuccess and commitFail both pass the module
 * "configCenter", the monitor point, the arg and a count of 1.0 to b_2.a, and log a warning on any
 * failure. The two log overloads forward their arguments unchanged to TBS.Ext.commitEvent.
 */
package com.taobao.wswitch.util;

import com.alibaba.mtl.appmonitor.b_2;
import com.taobao.statistic.TBS;

public class UserTrackUtil {

    public static final int TBS_EVENTID_SUCCESS = 66401;

    public static final int TBS_EVENTID_FAIL = 66402;

    public static final String TBS_PAGE = "Page_ConfigCenter";

    public static final String TBS_ARG1_PARSE_CONFIG_ERROR = "ParseConfigError";

    public static final String TBS_ARG1_SAVE_CONFIG_ERROR = "SaveConfigError";

    public static final String TBS_ARG1_REGISTER = "RegisterToken";

    public static final String TBS_ARG1_NOTIFY_CONFIG_CHANGED = "NotifyConfigChanged";

    public static final String TBS_ARG1_SYNCONFIG = "SyncConfigsFromApi";

    public static final String TBS_ARG1_UPDATE_XCMD = "XcmdUpdateConfig";

    public static final String TBS_ARG1_UPDATE_SYNCONFIG = "SynconfigUpdateConfig";

    public static final String TBS_ARG1_NOTIFY_LOAD_CONFIG = "NotifyLoadConfig";

    public static final String TBS_ARG1_REFER = "SyncReferFromCdn";

    public static final String TBS_ARG1_XCMD = "SyncXcommandFromCdn";

    private static final  String MONITOR_MODULE = "configCenter";

    /**
     * 打点，发送成功
     */
    public static void commitSuccess(String monitorPoint, String arg) {
        try {
            // Catches Throwable rather than Exception, so even an Error from the call is logged as
            // a warning instead of reaching the caller.
            b_2.a(MONITOR_MODULE, monitorPoint, arg, 1.0);
        } catch (Throwable ignore) {
            LogUtil.Logw("ConfigContainer", "[commitSuccess]AppMonitor.Counter.commit failed");
        }
    }

    /**
     * 打点，发送失败
     */
    public static void commitFail(String monitorPoint, String arg, String errorInfo) {
        try {
            // Sends the same module and count of 1.0 as commitSuccess, with the same Throwable
            // guard.
            b_2.a(MONITOR_MODULE, monitorPoint, arg, 1.0);
        } catch (Throwable ignore) {
            LogUtil.Logw("ConfigContainer", "[commitFail]AppMonitor.Counter.commit failed");
        }
    }

    /**
     * 打日志
     */
    public static void log(String pageName, int eventId, String arg1, Object arg2, Object arg3, String params) {
        // Nothing here is guarded: anything commitEvent throws propagates to the caller.
        TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, params);
    }

    /**
     * 打日志（简化）
     */
    public static void log(String pageName, int eventId, String arg1, String arg2) {
        TBS.Ext.commitEvent(pageName, eventId, arg1, arg2);
    }
}
