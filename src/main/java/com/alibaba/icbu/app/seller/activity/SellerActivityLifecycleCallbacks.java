/*
 * Application-wide activity callbacks that adjust each activity as it moves through its lifecycle.
 * Before creation and before start, they resolve the launcher system type shared through
 * StartupRecord and GlobalStats. On creation they lock portrait orientation for IcbuBaseActivity
 * pages and recheck the language of base and Flutter pages against the foreground account. On
 * resume they color the navigation bar and status icons for dark or light mode, and the remaining
 * callbacks do nothing.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.playback.StartupPointHost;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.idlefish.flutterboost.containers.AliBoostFlutterActivity;
import com.taobao.monitor.impl.data.GlobalStats;

/**
 * 控制 App 内 Activity 生命周期回调都放这里
 */
public class SellerActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    @RequiresApi(api = 29)
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The framework calls pre-callbacks only on API 29 and later; passing true lets
        // handleLauncherSysType drop the recorded type when no activity is active yet.
        handleLauncherSysType(activity, true);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        try {
            // Android 8.0 上不固定竖屏方向
            if (activity instanceof IcbuBaseActivity) {
                // Only API 26 skips the lock; every other version, including 27, gets portrait. A
                // RuntimeException from the call is handed to ApplicationUtil instead of failing
                // creation.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (RuntimeException ignored) {
            ApplicationUtil.ignoreRuntimeException(ignored);
        }

        if ((activity instanceof ParentBaseActivity)
                || (activity instanceof AliBoostFlutterActivity)) {
            // Uses the language and account-behalf implementations on CoreApiImpl, which App
            // installs in initCoreApiBeforePrivacy ahead of its privacy gate.
            CoreApiImpl.getInstance().getLanguageImpl().checkContextDefaultLanguage(activity,
                    CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
        }
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        // Passing false keeps any already recorded type, so the activity supplies one only when
        // nothing is recorded.
        handleLauncherSysType(activity, false);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 适配暗黑模式
        try {
            // Any Throwable in the styling below is swallowed, so a window that cannot be
            // recolored still resumes normally.
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            boolean inDarkMode = DarkModeController.isDarkMode(activity);
            // Dark mode gives a black navigation bar with light status icons; light mode gives a
            // white bar with dark icons.
            window.setNavigationBarColor(inDarkMode ? Color.BLACK : Color.WHITE);
            StatusBarKt.setDarkStatusIcon(window, !inDarkMode);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Keeps StartupRecord and GlobalStats agreeing on the launcher system type. Example: on
     * pre-create with no active activity and A recorded, A is discarded; if the activity is a
     * StartupPointHost reporting B, both stores become B. On pre-start with A recorded,
     * GlobalStats simply receives A.
     */
    private void handleLauncherSysType(@NonNull Activity activity, boolean isPreCreate) {
        String launcherSysType = StartupRecord.getLauncherSysType();
        if (isPreCreate) {
            // 当前没有活动页面时，重新从页面读取启动类型
            if (ActivityTraceHelper.getInstance().getActiveActivity() == null) {
                launcherSysType = null;
            }
        }

        if (launcherSysType == null) {
            if (activity instanceof StartupPointHost) {
                launcherSysType = ((StartupPointHost) activity).getLauncherSysType();
            }
            // A non-host activity, or a host reporting null, leaves both stores unchanged.
            if (launcherSysType != null) {
                StartupRecord.setLauncherSysType(launcherSysType);
                GlobalStats.launcherSysType = launcherSysType;
            }
        } else {
            GlobalStats.launcherSysType = launcherSysType;
        }
    }
}
