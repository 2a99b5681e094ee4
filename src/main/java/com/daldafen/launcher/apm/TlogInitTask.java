/*
 * Configures and starts the logging library. It first sets the remote-debug service name, bucket
 * name and public key, then builds the initializer with level W, the process name and the app
 * version. It attaches the current account's nick when one exists and calls init. After init, it
 * plugs the uploader, message sender, switch service and remote monitor into the same singleton.
 */
package com.daldafen.launcher.apm;

import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.remote.TLogRemoteMonitor;
import com.taobao.tlog.remote.TLogSwitchService;
import com.taobao.top.android.TOPUtils;

import java.util.UUID;

public class TlogInitTask {
    static {
        ReportUtil.by(-637854403);
    }

    public static void initTlog() {
        String appVersion;
        String userNick;

        // Log level is fixed at W; nothing in this method changes it.
        LogLevel level = LogLevel.W;
        appVersion = AppContext.getInstance().getAppVersionName();
        // The process simple name serves as the based id, so logs from different processes are
        // told apart by it.
        String based_id = AppContext.getInstance().getProcessSimpleName();
        // A fresh random UUID on every call, so each initialization gets a different security key.
        String security_key = UUID.randomUUID().toString();

        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        String rsaPublishKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM4JQ7LhA/lDnlfufEBjKcEWViuxNoI0vwunZ0NBb+mQVaOWbxfdmR8r48p5wZf47ynjuUjCyvWPpcmYJ+NGvUq0P7io++31R/fVoQnwo1kcMCTXDwZ4Y+gEeFj3U0cj+4qVW6G0hUskoFJ7SpAd4Xip7iMCv/256FWNoED+fuCQIDAQAB";
        TLogInitializer.getInstance().changeRsaPublishKey(rsaPublishKey);
        TLogInitializer.getInstance().builder(AppContext.getInstance().getContext(), level, "logs", based_id, "YOUR_APP_KEY", appVersion)
                .setApplication(AppContext.getInstance().getContext())
                .setSecurityKey(security_key)
                .setUtdid(TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
        // The nick is set only when both the account and its nick are non-null; otherwise the
        // logger starts without a user nick.
        if (AccountManager.getInstance().getCurrentAccount() != null && AccountManager.getInstance().getCurrentAccount().getNick() != null) {
            userNick = AccountManager.getInstance().getCurrentAccount().getNick();
            TLogInitializer.getInstance().setUserNick(userNick);
        }
        TLogInitializer.getInstance().init();
        Log.e("InitTlog", "initTlog: "+TOPUtils.getDeviceId(AppContext.getInstance().getContext()) );
        //TLogUploader实例，提供上传能力
        TLogUploader mTLogUploader = new TLogUploader();
        TLogInitializer.getInstance().setLogUploader(mTLogUploader);
        //TLogMessage实例，提供发送消息能力
        TLogMessage mTLogMessageSender = new TLogMessage();
        TLogInitializer.getInstance().setMessageSender(mTLogMessageSender);
        //TLogSwitchService提供远程开关机制
        TLogSwitchService.init(AppContext.getInstance().getContext());
        //TLogRemoteMonitor提供远程监控
        TLogRemoteMonitor tLogRemoteMonitor = new TLogRemoteMonitor();
        tLogRemoteMonitor.init(AppContext.getInstance().getContext());
        TLogInitializer.getInstance().settLogMonitor(tLogRemoteMonitor);
    }
}
