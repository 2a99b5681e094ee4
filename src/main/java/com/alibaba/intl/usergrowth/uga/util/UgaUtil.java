/*
 * Collects device, app and locale facts for the user-growth code. These include identifiers from
 * Settings, TelephonyManager and the security component, ABI and locale data, install and update
 * times, the screen size class and version info. Version-dependent telephony and locale calls go
 * through Reflection, and most failures become null, an empty string or 0 rather than an
 * exception. The multi-slot getters probe slots 0 to 4 and join the distinct values with commas.
 * runInBackground keeps work off the main thread by using a shared pool of three threads.
 */
package com.alibaba.intl.usergrowth.uga.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.attr.Reflection;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UgaUtil {
    /**
     * Shared by every runInBackground call made from the main thread; at most three tasks run at
     * once and the rest wait in the queue.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    public static void runInBackground(Runnable runnable) {
        // A thread with no Looper gets null here, which differs from the main looper, so it also
        // runs the task inline on the calling thread.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            runnable.run();
        } else {
            fixedThreadPool.execute(runnable);
        }

    }

    public static String getGooglePlayAdId(Context context) {
        return Reflection.getGooglePlayAdId(context);
    }

    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        return Reflection.isGooglePlayTrackingEnabled(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getImsi(Context context) {
        // Without READ_PHONE_STATE an empty string comes back, and the multi-slot getters treat
        // that as the end of the slots.
        if(!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        } else {
            TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return tel != null?tel.getSubscriberId():"";
        }
    }

    public static String getImeis(Context context) {
        Set<String> imeis = new HashSet<>();

        // Probes at most five slots and stops at the first empty one, so a gap hides later slots.
        // The set drops duplicates: slots 0 and 1 both giving "A" with slot 2 empty yields "A".
        // HashSet order is unspecified, so the comma order need not follow slot order.
        for(int i = 0; i < 5; ++i) {
            String imei = getImei(context, i);
            if(TextUtils.isEmpty(imei)) {
                break;
            }

            imeis.add(imei);
        }

        return TextUtils.join(",", imeis);
    }

    public static String getImei(Context context, int slotId) {
        if(!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        } else {
            TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26 only slot 0 has a value, read through getTelelphoneId; from API 26 on,
            // every slot goes through Reflection.
            if(Build.VERSION.SDK_INT < 26 && slotId > 0) {
                return "";
            } else if(Build.VERSION.SDK_INT < 26 && slotId == 0) {
                return getTelelphoneId(context, 0);
            } else {
                return tel != null?Reflection.getImei(tel, slotId):"";
            }
        }
    }

    public static String getMeids(Context context) {
        Set<String> meids = new HashSet<>();

        // Same probe as getImeis: up to five slots, stopping at the first empty one, with
        // duplicates dropped.
        for(int i = 0; i < 5; ++i) {
            String meid = getMeid(context, i);
            if(TextUtils.isEmpty(meid)) {
                break;
            }

            meids.add(meid);
        }

        return TextUtils.join(",", meids);
    }

    public static String getMeid(Context context, int slotId) {
        if(!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        } else {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null?Reflection.getMeid(manager, slotId):"";
        }
    }

    public static String getTelelphoneIds(Context context) {
        Set<String> ids = new HashSet<>();

        // Same probe as getImeis; below API 23 slot 1 is always empty, so at most one ID is
        // collected there.
        for(int i = 0; i < 5; ++i) {
            String telephoneId = getTelelphoneId(context, i);
            if(TextUtils.isEmpty(telephoneId)) {
                break;
            }

            ids.add(telephoneId);
        }

        return TextUtils.join(",", ids);
    }

    public static String getTelelphoneId(Context context, int slotId) {
        if(!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        } else {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 23 only slot 0 is read, through getDeviceId, and higher slots give an
            // empty string.
            if(Build.VERSION.SDK_INT < 23 && slotId > 0) {
                return "";
            } else if(Build.VERSION.SDK_INT < 23 && slotId == 0) {
                return manager.getDeviceId();
            } else {
                return manager != null?Reflection.getTelephonyId(manager, slotId):"";
            }
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        int res = context.checkCallingOrSelfPermission(permission);
        // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as denied.
        return res == 0;
    }

    public static String[] getSupportedAbis() {
        return Reflection.getSupportedAbis();
    }

    public static String getCpuAbi() {
        // The result always holds exactly one comma, even when either field is empty.
        return Build.CPU_ABI + "," + Build.CPU_ABI2;
    }

    public static String getVmInstructionSet() {
        return Reflection.getVmInstructionSet();
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The locale-list route is tried first; when it yields null, the single locale field of
        // the configuration is used.
        Locale locale = Reflection.getLocaleFromLocaleList(config);
        return locale != null?locale:Reflection.getLocaleFromField(config);
    }

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String getUmidToken(Context context) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if(securityGuardManager == null) {
                return null;
            } else {
                IUMIDComponent umidComp = securityGuardManager.getUMIDComp();
                if(umidComp == null) {
                    LoggerFactory.getLogger().warn("The umid component may not be included.");
                    return null;
                } else {
                    // The component must initialise synchronously and report 200 before a token is
                    // requested; any other code is logged and gives null.
                    int ret = umidComp.initUMIDSync(0);
                    if(ret != 200) {
                        LoggerFactory.getLogger().warn("it\'s failed to init umid component. code = " + ret);
                        return null;
                    } else {
                        String token = umidComp.getSecurityToken(0);
                        return token;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the security component, including a thrown exception, is logged and
            // turned into null.
            LoggerFactory.getLogger().warn("Couldn\'t get Umid Token. e = %s", e.getMessage());
            return null;
        }
    }

    public static String getAppInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
            // The pattern writes a literal Z followed by the numeric offset of the device's
            // default time zone, such as +0800. A failed package lookup returns null.
            return dateFormat(new Date(packageInfo.firstInstallTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppLastUpdateTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
            // Same format and failure rule as getAppInstallTime, but using the last update time.
            return dateFormat(new Date(packageInfo.lastUpdateTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
        } catch (Exception e) {
            return null;
        }
    }

    public static String dateFormat(Date date, String format) {
        if(date == null) {
            return null;
        } else {
            String value = null;

            try {
                SimpleDateFormat formatter;
                // A null or empty pattern falls back to the default locale pattern. A pattern that
                // fails to parse throws, which is logged and leaves value null.
                if(!TextUtils.isEmpty(format)) {
                    formatter = new SimpleDateFormat(format);
                } else {
                    formatter = new SimpleDateFormat();
                }

                value = formatter.format(date);
            } catch (Exception e) {
                LoggerFactory.getLogger().warn("date formate failed. e = %s", e.getMessage());
            }

            return value;
        }
    }

    public static String getDeviceType(Context context) {
        try {
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            // Keeps the low four bits, the screen size class. Small and normal (1, 2) map to
            // phone, large and xlarge (3, 4) map to tablet, and any other value gives null.
            screenLayout &= 15;
            switch(screenLayout) {
                case 1:
                case 2:
                    return "phone";
                case 3:
                case 4:
                    return "tablet";
                default:
                    return null;
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("It is failed to get app device type. e = %s", e.getMessage());
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        int version = 0;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // version stays 0 when the package cannot be found.
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version code. e = %s", e.getMessage());
        }

        return version;
    }

    public static String getAppVersion(Context context) {
        String version = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // version stays an empty string when the package lookup fails.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version name. e = %s", e.getMessage());
        }

        return version;
    }

    public static String getNetworkOperator(Context context) {
        try {
            // If the telephony service is missing, the next call throws, and the catch turns that
            // into null.
            TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return tel.getNetworkOperator();
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("Couldn\'t return network operator. e = %s", e.getMessage());
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        // Delegates to MacUtil, which tries the sysfs files before the Wi-Fi service.
        return MacUtil.getMacAddress(context);
    }
}
