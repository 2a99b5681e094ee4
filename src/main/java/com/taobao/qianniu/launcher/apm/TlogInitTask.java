/*
 * Configures and starts TLog logging for the current process at debug level. Service id, bucket,
 * public key and builder settings are applied to the TLogInitializer singleton before init(). The
 * foreground account's nick is added only when one exists. After init(), the uploader, message
 * sender, config switch receiver and remote monitor are attached.
 */
package com.taobao.qianniu.launcher.apm;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.remote.TLogConfigSwitchReceiver;
import com.taobao.tlog.remote.TLogRemoteMonitor;
import com.ut.device.UTDevice;

import java.util.UUID;

public class TlogInitTask {

    /**
     * TLOG初始化
     */
    public static void initTlog() {
        LogLevel level = LogLevel.D;
        String processSimpleName = AppContext.getInstance().getProcessSimpleName();
        // A new random key is made on each call, so each process start uses a different security
        // key.
        String securityKey = UUID.randomUUID().toString();
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        // Replaces the public key before the builder and init() read the configuration.
        TLogInitializer.getInstance().changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM4JQ7LhA/lDnlfufEBjKcEWViuxNoI0vwunZ0NBb+mQVaOWbxfdmR8r48p5wZf47ynjuUjCyvWPpcmYJ+NGvUq0P7io++31R/fVoQnwo1kcMCTXDwZ4Y+gEeFj3U0cj+4qVW6G0hUskoFJ7SpAd4Xip7iMCv/256FWNoED+fuCQIDAQAB");

        TLogInitializer.getInstance()
                .builder(AppContext.getInstance().getContext(),level, "logs", processSimpleName, "APP_KEY_PLACEHOLDER", AppContext.getInstance().getAppVersionName())
                .setApplication(AppContext.getInstance().getContext())
                .setSecurityKey(securityKey)
                .setUtdid(UTDevice.getUtdid(AppContext.getInstance().getContext()))
                .enableZstd(false);

        // If there is no foreground account or it has no nick, the user nick is simply left unset.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account!=null && account.getNick()!=null) {
            TLogInitializer.getInstance().setUserNick(account.getNick());
        }
        // Called only after every builder setting and the nick are in place; the uploader, sender
        // and monitor are attached after it.
        TLogInitializer.getInstance().init();
        TLogUploader tLogUploader = new TLogUploader();
        TLogInitializer.getInstance().setLogUploader(tLogUploader);
        TLogMessage tLogMessage = new TLogMessage();
        TLogInitializer.getInstance().setMessageSender(tLogMessage);
        TLogConfigSwitchReceiver.init(AppContext.getInstance().getContext());
        TLogRemoteMonitor monitor = new TLogRemoteMonitor();
        // The monitor is initialised with the application context before it is handed to
        // TLogInitializer.
        monitor.init(AppContext.getInstance().getContext());
        TLogInitializer.getInstance().settLogMonitor(monitor);
    }

}
