/*
 * Collects device-side signals for notification diagnosis: a check passed through from NHook, the
 * notification stream volume, and which installed packages match a fixed list. The package scan is
 * meant to be served from a cache that expires after three hours; in this code nothing fills that
 * cache, so each call scans the installed apps. Logging and tracing helpers do nothing unless the
 * app runs in debug mode.
 */
package com.taobao.daldafen.common.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Trace;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Util {

    private static final String BASE_TAG = "NN- ";

    /**
     * 可疑应用包名列表
     */
    private static final String[] pckList = {"com.kingroot.kinguser", "com.kingroot.master", "com.dianxinos.optimizer", "com.cleanmaster.lite_cn", "com.tencent.qqpimsecure", "com.qihoo360.mobilesafe", "com.qihoo.cleandroid_cn"};

    private static final boolean DEBUG = ConfigManager.isDebug(AppContext.getInstance().getContext());
    private static final boolean TRACE = true;

    /**
     * Returns NHook's int result unchanged; diagnose treats 1 as notifications turned off.
     */
    public static int isNotificationDisabledByPhone() {

        return NHook.isNotificationEnabled(AppContext.getInstance().getContext());
    }

    private static final int PCK_LIST_CACHE_EXPIRED_TIME = 3 * 60 * 60 * 1000;//3小时过期

    private static long lastDataTime;
    private static List<String> sPckListCache;
    /**
     * Returns null when the cache is absent or expired. An expired cache is also cleared, so the
     * caller scans again.
     */
    private static synchronized List<String> checkCache() {
        if (sPckListCache == null) {
            logD("U", "checkCache , no cache ");
            return null;
        }
        if (System.currentTimeMillis() - lastDataTime < PCK_LIST_CACHE_EXPIRED_TIME) {
            logD("U", "checkCache , use cache ");
            return sPckListCache;
        } else {
            logD("U", "checkCache , cache expired! ");
            sPckListCache = null;
            lastDataTime = 0;
            return null;
        }
    }

    /**
     * Reports mute when the notification stream volume is zero or below. Any failure, such as a
     * missing service, reports not muted.
     */
    public static boolean isNotificationVolumeMute(){
        traceBegin("isNotificationVolumeMute");
        try {
            int ringerMode = ((AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            logD("U", "isNotificationVolumeMute " + ringerMode);
            return ringerMode <= 0;
        } catch (Exception e) {
            logE("U", e);
            return false;
        } finally {
            traceEnd();
        }
    }

    /**
     * Returns null if the installed list is empty or an exception occurs. Returns an empty list
     * when nothing matches. Matches appear in the order of the installed-app list.
     */
    public static List<String> listSuspiciousApps() {
        traceBegin("listSuspiciousApps");
        try {
            List<String> cachePckList = checkCache();
            if (cachePckList != null) {
                return cachePckList;
            }
            List<ApplicationInfo> installList = AppContext.getInstance().getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            if (installList == null || installList.size() == 0) {
                return null;
            }
            List<String> ret = new ArrayList<>(2);
            for (ApplicationInfo info : installList) {
                for (String s : pckList) {
                    if (StringUtils.equals(s, info.packageName)) {
                        ret.add(info.packageName);
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            logE("U", e);
            return null;
        } finally {
            traceEnd();
        }
    }

    /**
     * Joins the matches with the separator, for example two matches a and b with "#" give "a#b".
     * Returns null rather than "" when there are none.
     */
    public static String listSuspiciousApps2Str(String seperator) {
        List<String> list = listSuspiciousApps();
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String pck : list) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(pck);
            } else {
                stringBuilder.append(seperator);
                stringBuilder.append(pck);
            }
        }
        return stringBuilder.toString();
    }

    public static void logD(String label, String msg) {
        if (DEBUG) {
            LogUtil.d(BASE_TAG + label, msg);
        }
    }

    public static void logE(String label, Exception e) {
        if (DEBUG) {
            LogUtil.e(BASE_TAG + label, e.getMessage(), e);
        }
    }

    public static void logE(String label, String msg) {
        if (DEBUG) {
            LogUtil.e(BASE_TAG + label, msg);
        }
    }

    /**
     * Calls must pair with traceEnd; both use the same DEBUG flag, so the sections stay balanced.
     */
    public static void traceBegin(String msg) {
        if (DEBUG) {
            Trace.beginSection(msg);
        }
    }

    public static void traceEnd() {
        if (DEBUG) {
            Trace.endSection();
        }
    }
}
