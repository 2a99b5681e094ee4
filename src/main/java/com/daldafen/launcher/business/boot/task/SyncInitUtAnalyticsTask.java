/*
 * Starts UT analytics and then records launch info. run picks the app version, falling back to the
 * PackageManager version name when AppContext has none. It passes that version, the generated TTID
 * as the channel and the debug flag to initUtAnalytics. Launch tracking then runs asynchronously
 * through Async.
 */
package com.daldafen.launcher.business.boot.task;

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
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class SyncInitUtAnalyticsTask extends QnLauncherSyncTask {
    /**
     * Log tag used only for the fallback's NameNotFoundException.
     */
    private static final String sTAG = "InitUtAnalytics";

    static {
        ReportUtil.by(155528620);
    }

    public SyncInitUtAnalyticsTask() {
        super("InitUtAnalyticsJob", 1);
    }

    @Override
    public void run() {
        Application application = AppContext.getInstance().getContext();
        boolean log = AppContext.getInstance().isDebug();
        String ver = AppContext.getInstance().getAppVersionName();
        // The fallback runs only for a null or empty name. If the package lookup fails, the error
        // is logged and ver keeps its empty value.
        if (TextUtils.isEmpty(ver)) {
            try {
                ver = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(sTAG, e.getMessage(), e, new Object[0]);
            }
        }

        // genTTID supplies the analytics channel, and the debug flag doubles as the UT log switch.
        initUtAnalytics(application, ver, ConfigManager.getInstance().genTTID(), log);
        // Tracking is queued only after initUtAnalytics has set the application instance, so
        // commitLaunchInfo runs against an initialized UTAnalytics.
        Async.on(SyncInitUtAnalyticsTask::commitLaunchInfo).fireAsync();
    }

    /**
     * Returns null only to fit the value-returning callable that Async.on takes, and lets
     * exceptions propagate to that caller.
     */
    private static Object commitLaunchInfo() throws Exception {
        // The language parameter is set in every process, before the main-process check.
        QnTrackUtil.setQnTrackUtilLanguageParam(LanguageHelper.getInstance().getDefaultLang());
        // Only the main process commits the "LaunchInfoTrack" event, with the default locale under
        // "launchLanguage".
        if (AppContext.getInstance().isMainProcess()) {
            TrackMap pageTrackMap = new TrackMap();
            pageTrackMap.put("launchLanguage", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLocale());
            QnTrackUtil.commitCustomUTEvent("LaunchInfoTrack", null, 0L, pageTrackMap);
        }
        return null;
    }

    /**
     * The anonymous IUTApplication captures the version, channel and log flag given here, so each
     * getter returns the same value for the life of the instance.
     */
    private void initUtAnalytics(final Application application, final String appVersionName, final String channel, final boolean logEnable) {
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return appVersionName;
            }

            @Override
            public String getUTChannel() {
                return channel;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // A new authentication object is built on every call, always from the same fixed
                // key string.
                UTSecuritySDKRequestAuthentication authentication = new UTSecuritySDKRequestAuthentication("YOUR_APP_KEY");
                return authentication;
            }

            @Override
            public boolean isUTLogEnable() {
                return logEnable;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied; this matches isUTCrashHandlerDisable returning
                // true below.
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // With this true, UT's own crash handler stays off.
                return true;
            }
        });
        // Automatic page tracking is switched off right after the instance is set, so page events
        // are recorded only when code commits them explicitly.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }
}
