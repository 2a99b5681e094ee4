/*
 * Turns on logging for the startup sequence. It hands the application to SysUtil, then sets the
 * WxLog level from AppContext.isDebug, then configures LogUtil.
 */
package com.daldafen.launcher.business.boot.task;

import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SyncInitLogTask extends QnLauncherSyncTask {
    static {
        ReportUtil.by(-1630410039);
    }

    public SyncInitLogTask() {
        super("InitLogTask", 1);
    }

    @Override
    public void run() {
        // alisupplier的log初始化
        // 调试log日志打开，开始记录log
        SysUtil.setApplication(AppContext.getInstance().getContext());
        // Debug builds log at Log.DEBUG and above; all other builds log at Log.WARN and above.
        WxLog.initLogLevel(AppContext.getInstance().isDebug() ? Log.DEBUG : Log.WARN);
        // LogUtil console and file logging are on in every build, tagged "daldafen".
        LogUtil.config().logSwitch(true).logFileSwitch(true).includeTag("daldafen");
    }
}
