/*
 * Applies logging settings pushed as cloud configuration. process passes the JSON straight to
 * applyLogConfig, which drops null input and otherwise queues the work on ThreadManager under the
 * inherited mUniqueId. The background task reads the control object, updates LogUtil's log-file
 * switch, log switch and log level, and turns the LOG_DEBUG debug key on or off.
 */
package com.taobao.daldafen.biz.push.config;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

/**
 * 接收日志相关的云配置
 */
public class LogConfigProcessor extends ConfigProcessor {
    public static final String CMD_LOG_CONFIG = "qn.solution.log.config";

    static {
        ReportUtil.by(160165997);
    }

    @Override
    public void process(final JSONObject config) {
        applyLogConfig(config);
    }

    private void applyLogConfig(final JSONObject config) {
        if (config == null) {
            return;
        }
        ThreadManager.getInstance().submitTask(mUniqueId, false, true, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = config.optJSONObject("control");
                if (jsonObject != null) {
                    // Each key is applied only when present, so a push carrying only logLevel
                    // leaves both switches as they were.
                    if (jsonObject.has("logFileSwitch")) {
                        LogUtil.config().logFileSwitch(jsonObject.optBoolean("logFileSwitch"));
                    }
                    if (jsonObject.has("logSwitch")) {
                        LogUtil.config().logSwitch(jsonObject.optBoolean("logSwitch"));
                    }
                    if (jsonObject.has("logLevel")) {
                        LogUtil.config().logLevel(jsonObject.optInt("logLevel"));
                    }
                    if (jsonObject.has("log_debug")) {
                        // Any positive value enables the debug key. Zero, a negative number, or a
                        // non-numeric value (which optInt reads as 0) disables it; for example, 1
                        // enables it and 0 disables it.
                        if (jsonObject.optInt("log_debug") > 0) {
                            DebugController.enable(DebugKey.LOG_DEBUG);
                        } else {
                            DebugController.disable(DebugKey.LOG_DEBUG);
                        }
                    }
                }
            }
        });
    }
}
