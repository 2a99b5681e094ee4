/*
 * Sets up the UT analytics SDK and AppMonitor at startup, then records language information in an
 * Async job. run collects the debug flag, the version name and the channel from ConfigManager's
 * TTID. If AppContext has no version name, it reads it from PackageManager. init passes these
 * values to UTAnalytics through an IUTApplication callback object and turns off automatic page
 * tracking. After AppMonitor.init, the Async job sets the tracking language and, in the main
 * process only, commits a "LaunchInfoTrack" event.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class SyncInitUtAnalyticsTask extends QnLauncherSyncTask {

    private static final  String sTAG = "InitUtAnalytics";

    public SyncInitUtAnalyticsTask() {
        super("InitUtAnalyticsJob", 1);
    }

    /**
     * The parameters are final so the anonymous IUTApplication can capture them; the SDK reads
     * them through the callbacks rather than receiving them directly.
     */
    private void init(Application application, final String versionName, final String channel, final boolean isDebug) {
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return versionName;
            }

            @Override
            public String getUTChannel() {
                return channel;
            }

            @Override
            public boolean isUTLogEnable() {
                // SDK logging follows the app's debug flag, so release builds run without UT logs.
                return isDebug;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied, and isUTCrashHandlerDisable returns true below,
                // so UT installs no crash handling.
                return null;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Request signing goes through the security SDK using the given app key string;
                // each call builds a new authentication object.
                return new UTSecuritySDKRequestAuthentication("YOUR_APP_KEY");
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }
        });
        //关闭自动埋点
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    @Override
    public void run() {
        //ut 初始化
        Application application = AppContext.getInstance().getContext();
        boolean isDebug = AppContext.getInstance().isDebug();
        String versionName = AppContext.getInstance().getAppVersionName();
        // If the package lookup fails, the error is logged and versionName keeps its empty or null
        // value; init still runs with it.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
        String channel = ConfigManager.getInstance().genTTID();
        init(application, versionName, channel, isDebug);
        AppMonitor.init();

        // The language work runs in an Async job instead of inline in this task; the callable
        // returns null because nothing uses its result.
        Async.on(() -> {
            QnTrackUtil.setQnTrackUtilLanguageParam(LanguageHelper.getInstance().getDefaultLang());
            // Every process sets the language parameter, but only the main process commits the
            // launch-language event, so it is recorded once per launch rather than once per
            // process.
            if (AppContext.getInstance().isMainProcess()) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("launchLanguage", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLocale());
                QnTrackUtil.commitCustomUTEvent("LaunchInfoTrack", null, 0L, trackMap);
            }
            return null;
        }).fireAsync();
    }
}
