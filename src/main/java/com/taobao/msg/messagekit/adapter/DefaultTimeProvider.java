/*
 * Fallback TimeProvider installed by ConfigManager.check(), returning wall-clock milliseconds
 * since the Unix epoch.
 */
package com.taobao.msg.messagekit.adapter;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultTimeProvider implements TimeProvider {
    static {
        ReportUtil.by(-2059151872);
        ReportUtil.by(782184893);
    }

    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
