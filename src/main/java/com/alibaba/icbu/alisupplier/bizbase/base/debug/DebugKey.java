/*
 * Enumerates the debug switches that DebugController stores. Each one pairs a title string
 * resource, a description resource that defaults to debug_mode_des_none, an integer code and a
 * debug-only flag. The code is the JSON key DebugController persists, and valueOf(int) maps it
 * back. Codes come from the IncreaseIndex counter as constants are built in declaration order, so
 * MONITOR_TOP_PROXY gets 1, MONITOR_MODE 2 and DEBUG_KEY_TOP_DOMAIN 31.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.debug;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

public enum DebugKey {


    /**
     * TOP 代理调试
     */
    MONITOR_TOP_PROXY(R.string.debug_top_proxy, R.string.debug_top_proxy_tips),

    /**
     * 监控模式
     */
    MONITOR_MODE(R.string.monitor_mode_title, R.string.monitor_mode_tips),

    /**
     * 插件调试
     */
    PLUGIN_DEBUG(R.string.debug_mode_plugin_debug, R.string.debug_mode_plugin_debug_des),

    /**
     * 性能监控（AppMonitor）日志
     */
    APPMONITOR_DEBUG(R.string.appmonitor_debug_key),

    /**
     * 直连QAP
     */
    QAP_DEBUG(R.string.qao_debug_key),

    /**
     * 直连QAP（IP）
     */
    QAP_IP_DEBUG(R.string.qao_debug_key_ip),

    WW_DEBUG(R.string.debug_mode_ww),

    /**
     * 禁用H5离线资源
     */
    DISABLE_H5_OFFLINE_RESOURCE_DEBUG(R.string.debug_mode_disable_h5_off_line_resource),

    LOG_DEBUG(R.string.debug_mode_log_resource),

    /**
     * H5离线资源请求日志
     */
    H5_OFFLINE_RESOURCE_LOG(R.string.debug_h5_offline_res_log),
    HOT_PATCH_DEBUG(R.string.debug_hotpatch),
    SKIN_DEBUG(R.string.debug_skin),
    DISALLOW_REQ_HY_VER(R.string.debug_disallow_request_hy_pck_version),
    H5_PERFORMANCE_VIEW(R.string.debug_show_H5_peformance_version),
    DY_MODULE_LOG(R.string.dy_module_log),

    /**
     * H5离线包离忽略JS描述
     */
    H5_JS_IGNORE_DES(R.string.debug_js_file_ignore_des),

    /**
     * H5 业务调试码
     */
    DEBUG_H5_TEST(R.string.debug_h5_test),

    DEBUG_PROTOCOL_TEST(R.string.debug_module_protocol_test),

    /**
     * 是否展示线程池的线程数量信息
     */
    DEBUG_THREAD_POOL_INFO(R.string.debug_thread_pool_info, true),

    /**
     * 是否制造Java Crash
     */
    DEBUG_MAKE_JAVA_CRASH(R.string.debug_make_java_crash, true),

    /**
     * 是否制造Native Crash
     */
    DEBUG_MAKE_NATIVE_CRASH(R.string.debug_make_native_crash, true),

    /**
     * 是否有ui的严格模型
     */
    DEBUG_UI_STRICT_MODE(R.string.debug_ui_strict, true),

    /**
     * 内存降级
     */
    DEBUG_TRIM_MEMORY(R.string.debug_trim_memory),

    /**
     * 查看推送日志
     */
    DEBUG_PUSH_LOG(R.string.debug_push_log, true),

    /**
     * H5 鉴权测试
     */
    DEBUG_H5_AUTH(R.string.debug_h5_auth_test),


    DEBUG_DATABASE(R.string.debug_database, R.string.debug_mode_des_none),

    DEBUG_LOGIN_SESSION(R.string.debug_login_session, R.string.debug_login_session_des),

    DEBUG_KEY_CLEAN_COOKIE(R.string.debug_key_clean_cookie),

    /**
     * 接口返回切换开关
     */
    INTERFACE_RESULT_SWITCH(R.string.debug_interface_switch, R.string.debug_mode_des_none),

    INTERFACE_RESULT(R.string.debug_interface, R.string.debug_mode_des_none),

    /**
     * 自定义顶级域名
     */
    DEBUG_KEY_TOP_DOMAIN(R.string.debug_top_domain, R.string.debug_mode_des_none),
    /**
     * Inserting, removing or reordering constants above this point renumbers every later code, so
     * switches already saved under the old numbers would map to different keys.
     */
    ;

    private int resId;

    private int desId;

    private int code;

    /**
     * True only for the five constants built with the (int, boolean) constructor and true, such as
     * DEBUG_MAKE_JAVA_CRASH.
     */
    private boolean debug = false;

    /**
     * 是否用于debug调试，不在线上环境中使用
     */
    public boolean isDebug() {
        return debug;
    }

    public int getKey() {
        return code;
    }

    /**
     * Linear scan over all constants; an unknown code, such as 0 or anything above 31, returns
     * null rather than throwing like the String overload.
     */
    public static DebugKey valueOf(int code) {
        for (DebugKey key : DebugKey.values()) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Resolves the title through AppContext's context, so that context must be set before this is
     * called.
     */
    public String getStringValue() {
        return AppContext.getInstance().getContext().getString(resId);
    }

    public String getDesStringValue() {
        return AppContext.getInstance().getContext().getString(desId);
    }

    /**
     * 默认不是debug
     */
    private DebugKey(int id) {
        // Title-only keys get the empty description resource and the next counter value.
        resId = id;
        desId = R.string.debug_mode_des_none;
        code = IncreaseIndex.getIncreaseIndex();
    }

    private DebugKey(int code, int id, int desId, boolean debug) {
        resId = id;
        this.desId = desId;
        this.code = code;
        this.debug = debug;
    }

    private DebugKey(int id, boolean debug) {
        resId = id;
        desId = R.string.debug_mode_des_none;
        code = IncreaseIndex.getIncreaseIndex();
        this.debug = debug;
    }

    private DebugKey(int id, int desId) {
        resId = id;
        this.desId = desId;
        code = IncreaseIndex.getIncreaseIndex();
    }

    /**
     * Counter shared by the constructors; it starts at 0 and pre-increments, so the first call
     * returns 1 and each later call one more.
     */
    public static class IncreaseIndex {
        private static int index = 0;

        public static int getIncreaseIndex() {
            return ++index;
        }

        private IncreaseIndex() {

        }
    }
}
