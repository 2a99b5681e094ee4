/*
 * Answers version questions in two ways. One set checks whether the app's declared
 * targetSdkVersion reaches API 33, 34 or 35, read from a passed Context or Application or from the
 * SourcingBase application context. The other set checks whether the device's running SDK_INT
 * reaches S, 33, 34 or 35. The no-argument target checks return false while SourcingBase has no
 * application context.
 */
package android.alibaba.support.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;

public class AppVersionUtil {

    /**
     * Preview codenames are compared by string order. On a device with codename "T", a target of
     * "S" gives "T".compareTo("S") > 0, so the result is true. A release build ("REL") always
     * gives false.
     */
    private static boolean isAtLeastPreReleaseCodename(@NonNull String targetCodename, @NonNull String deviceCodename) {
        //如果设备的 codename 为“REL”，一定是正式版
        if ("REL".equals(deviceCodename)) {
            return false;
        }
        return deviceCodename.compareTo(targetCodename) >= 0;
    }

    public static boolean isTargetSdkAtLeastT(Application application) {
        return application.getApplicationInfo().targetSdkVersion >= 33;
    }

    public static boolean isTargetSdkAtLeastU(Context mContext) {
        return mContext.getApplicationInfo().targetSdkVersion >= 34;
    }

    public static boolean isTargetSdkAtLeastV(Context mContext) {
        return mContext.getApplicationInfo().targetSdkVersion >= 35;
    }

    public static boolean isTargetSdkAtLeastT(Context mContext) {
        return mContext.getApplicationInfo().targetSdkVersion >= 33;
    }


    public static boolean isTargetSdkAtLeastU() {
        // The first getApplicationContext call guards the second against null, so a missing
        // context yields false rather than an exception.
        return SourcingBase.getInstance().getApplicationContext() != null &&
                SourcingBase.getInstance().getApplicationContext().getApplicationInfo().targetSdkVersion >= 34;
    }


    public static boolean isTargetSdkAtLeastV() {
        return SourcingBase.getInstance().getApplicationContext() != null &&
                SourcingBase.getInstance().getApplicationContext().getApplicationInfo().targetSdkVersion >= 35;
    }


    public static boolean isTargetSdkAtLeastT() {
        return SourcingBase.getInstance().getApplicationContext() != null &&
                SourcingBase.getInstance().getApplicationContext().getApplicationInfo().targetSdkVersion >= 33;
    }


    public static boolean isAtLeastS() {
        // Also true on a pre-release build whose codename sorts at or after "S", even when SDK_INT
        // is below S.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || isAtLeastPreReleaseCodename("S", Build.VERSION.CODENAME);
    }


    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }


    public static boolean isAtLeastU() {
        return Build.VERSION.SDK_INT >= 34;
    }


    public static boolean isAtLeastV() {
        return Build.VERSION.SDK_INT >= 35;
    }
}
