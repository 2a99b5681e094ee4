/*
 * Data source for MiPush mode. It keeps the rainbow packet and channel listeners of its parent and
 * adds MiPush SDK setup on init and cleanup on close.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.mc.bussiness.push.env.MCPushEnv;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

class DataSourceMi extends DataSourceRB {

    private static final String TAG = "DataSourceMi";

    static {
        ReportUtil.by(542184541);
    }

    public DataSourceMi(ICtl controller) {
        super(controller);
    }


    @Override
    public void init() {
        // The parent init runs first, so the rainbow listeners are registered before the MiPush
        // SDK is set up.
        super.init();
        com.taobao.daldafen.android.newrainbow.base.util.Utils.logD(TAG,"init");


        MCPushEnv.initMiPush();
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                LogUtil.d("PUSH-", content, t);
            }

            @Override
            public void log(String content) {
                LogUtil.d("PUSH-", content);
            }

            @Override
            public void setTag(String tag) {


            }

        };
        // SDK log lines go to LogUtil at debug level under the "PUSH-" tag; the tag the SDK passes
        // in is ignored.
        com.xiaomi.mipush.sdk.Logger.setLogger(AppContext.getInstance().getContext(), newLogger);
        // The SDK's own file log is turned off, leaving only the LogUtil output.
        com.xiaomi.mipush.sdk.Logger.disablePushFileLog(AppContext.getInstance().getContext());

    }

    @Override
    protected boolean doClose() {
        // The parent cleanup runs first, then all MiPush notifications are cleared; this override
        // always returns true.
        super.doClose();

        MiPushClient.clearNotification(AppContext.getInstance().getContext());

        return true;
    }
}
