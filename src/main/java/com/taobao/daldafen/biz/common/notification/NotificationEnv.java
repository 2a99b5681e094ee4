/*
 * Checks device conditions that can stop notifications from being noticed: whether the
 * notification stream volume is zero, and which packages from a fixed list are installed.
 * listSuspiciousApps asks checkCache first, which returns the static list only while it is under
 * three hours old; the list and its timestamp are guarded by the class lock. NOTIFICATION_STATUS
 * is shared volatile state that isNotificationDisabled reads; it starts as UNKNOWN. Errors are
 * logged through Util and come back as false or null.
 */
package com.taobao.daldafen.biz.common.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationEnv {

    // 可疑应用的包名
    private final static String pckList[] = { "com.kingroot.kinguser", "com.kingroot.master",
                                              "com.dianxinos.optimizer", "com.cleanmaster.lite_cn",
                                              "com.tencent.qqpimsecure", "com.qihoo360.mobilesafe" };

    private static final String TAG = "NotificationEnv";

    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms, three hours.
     */
    private static final int PCK_LIST_CACHE_EXPIRED_TIME = 1000 * 60 * 60 * 3;

    /**
     * UNKNOWN is 0, the int default, while DISABLED and ENABLED take 1 and -1.
     */
    public static final int NOTIFICATION_UNKNOWN = 0, NOTIFICATION_DISABLED = 1, NOTIFICATION_ENABLED = -1;

    private static List<String> sPckListCache;

    private static long lastDataTime;

    /**
     * Package-private and volatile, so code in this package can update it and readers on other
     * threads see the latest write.
     */
    static volatile int NOTIFICATION_STATUS = NOTIFICATION_UNKNOWN; // 千牛通知状态

    private synchronized static List<String> checkCache(){
        if(sPckListCache == null){
            Util.logD(TAG, "checkCache , no cache ");
            return null;
        }else if(System.currentTimeMillis() - lastDataTime < PCK_LIST_CACHE_EXPIRED_TIME){
            Util.logD(TAG, "checkCache , use cache ");
            return sPckListCache;
        }else{
            Util.logD(TAG, "checkCache , cache expired! ");
            sPckListCache = null;
            lastDataTime = 0;
            return null;
        }
    }

    /**
     * 检测通知(铃声)音量是否被禁用
     */
    public static boolean isNotificationVolumeMute() {
        Util.traceBegin("isNotificationVolumeMute");
        boolean result = false;
        try {
            // A missing audio service or any other exception is logged and gives false.
            int volume = ((AudioManager)AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE))
                    .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            Util.logD(TAG, "isNotificationVolumeMute " + volume);
            // A volume of zero or below counts as muted.
            if (volume <= 0) {
                result = true;
            }
            // The finally block still calls traceEnd before this return, which keeps the trace
            // sections paired.
            return result;
        } catch (Exception e) {
            Util.logE(TAG, e);
        } finally {
            Util.traceEnd();
        }
        return result;
    }

    public static List<String> listSuspiciousApps() {
        Util.traceBegin("listSuspiciousApps");
        try {
            List<String> pckListCache = checkCache();
            if(pckListCache != null){
                return pckListCache;
            }
            PackageManager pckManager = AppContext.getInstance().getContext().getPackageManager();
            List<ApplicationInfo> appLists = pckManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // No installed applications gives null, the same result as an error, not an empty
            // list.
            if (appLists == null || appLists.size() == 0) {
                return null;
            }
            List<String> result = new ArrayList<String>(2);
            // Each installed app is compared with each listed name, so matches keep the
            // installed-app order.
            for (ApplicationInfo appInfo : appLists) {
                for (String pckName : pckList) {
                    if (StringUtils.equals(pckName, appInfo.packageName)) {
                        result.add(appInfo.packageName);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Util.logE(TAG, e);
        } finally {
            Util.traceEnd();
        }
        return null;
    }

    public static String listSuspiciousApps2Str(String split) {
        List<String> list = listSuspiciousApps();
        // A null list and an empty list both give null, so callers cannot tell "nothing found"
        // apart from a failure.
        if(list == null || list.size() == 0){
            return null;
        }
        StringBuilder strBuilder = new StringBuilder();
        for(String str : list){
            // The separator goes only between entries: ["a", "b"] with "," gives "a,b".
            if (strBuilder.length() == 0){
                strBuilder.append(str);
            }else{
                strBuilder.append(split).append(str);
            }
        }
        return strBuilder.toString();
    }


    public static boolean isNotificationDisabled(){
        return NOTIFICATION_STATUS == NOTIFICATION_DISABLED;
    }

}
