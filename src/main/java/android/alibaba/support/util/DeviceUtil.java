/*
 * Gathers device facts: a device id, an IMEI and IMSI pair, screen size in pixels with or without
 * the status bar, storage sizes, core count, Android ID, a su-file root check and an analytics
 * session id. The screen helpers return -1 by -1 for a null context, while getAndroidId and
 * getDisplayDensity take the application context from SourcingBase. The device id is cached in a
 * static field, and a static counter bounds how often getTbsUtSid answers null; everything else is
 * read again on each call.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.WindowManager;

import com.alibaba.analytics.AnalyticsMgr;
import com.ta.utdid2.device.Device;
import com.ta.utdid2.device.DeviceInfo;
import com.ut.device.UTDevice;
import com.ut.mini.internal.UTTeamWork;

public class DeviceUtil {

    /**
     * Cached device id; once non-empty it is returned without another lookup.
     */
    private static String sUtdidi;

    public static final String getDeviceId(Context context){
        if (!TextUtils.isEmpty(sUtdidi)) {
            return sUtdidi;
        }

        if(context == null) {
            return null;
        }

        // A failed lookup is swallowed and leaves the cache as it was, so the next call tries
        // again.
        try{
            sUtdidi = UTDevice.getUtdid(context.getApplicationContext());
        }catch (Throwable e) {
        }
        return sUtdidi;
    }

    /**
     * Returns IMEI and IMSI joined by an underscore, or null when the device or either value is
     * missing.
     */
    public static final String getImsiByUTDevice(Context ac) {
        Device device = DeviceInfo.getDevice(ac);

        if (device==null || device.getImei() == null || device.getImsi() == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(60);
        sb.append(device.getImei());
        sb.append("_");
        sb.append(device.getImsi());
        return sb.toString();
    }

    public static Size getScreenSize(Context context){
        if(context == null){
            return new Size(-1,-1);
        }
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm  = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new Size(dm.widthPixels,dm.heightPixels);
    }

    /**
     * Pixel width of the default display; -1 for a null context.
     */
    public static int getScreenWidth(Context context){
        return getScreenSize(context).getWidth();
    }

    public static Size getScreenSizeWithStatusBar(Context context){
        if(context == null){
            return new Size(-1,-1);
        }
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm  = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = 0;
        // Looks up the system status_bar_height dimension; when it is not found the height stays 0
        // and the size equals getScreenSize's.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return new Size(dm.widthPixels,dm.heightPixels + statusBarHeight);
    }

    /**
     * Counts calls answered null while the analytics instance is missing.
     */
    private static int utsidCount = 0;
    public static final String getTbsUtSid() {
        // With no analytics instance, calls 0 through 30 return null, 31 in all; after that the
        // session id is requested even if the instance is still null.
        if(AnalyticsMgr.iAnalytics == null && utsidCount <= 30) {
            utsidCount ++;
            if (LogUtil.isDebug()) {
                Log.w("DUtil", "Couldn't get getTbsUtSid for iAnalytics is null!!!");
            }
            return null;
        }
        return UTTeamWork.getInstance().getUtsid();
    }

    /**
     * Free space of the internal storage, in bytes, as text.
     */
    public static String getRomAvailableSize() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    public static int getCpuNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The device's Android ID; null when it cannot be read.
     */
    public static String getAndroidId() {
        Context context = com.alibaba.android.sourcingbase.SourcingBase.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Whether a su binary is found in the usual places.
     */
    public static boolean isRoot() {
        // Reports root only if one of these five files exists; a su binary anywhere else is not
        // seen.
        String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String place : places) {
            if (new java.io.File(place).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The screen as "width*height" pixels, with its density, e.g. "1080*2400*2.75".
     */
    public static String getDisplayDensity() {
        Context context = com.alibaba.android.sourcingbase.SourcingBase.getInstance().getApplicationContext();
        // Returns an empty string when no application context is set.
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.density;
    }

    /** Free space of the shared storage, in bytes, as text. */
    public static String getSDAvailableSize() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    /** Size of the shared storage, in bytes, as text. */
    public static String getSDTotalSize() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    /** Size of the internal storage, in bytes, as text. */
    public static String getRomTotalSize() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }
}
