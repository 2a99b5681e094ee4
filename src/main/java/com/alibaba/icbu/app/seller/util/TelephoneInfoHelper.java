/*
 * Gathers device, screen and app package facts and serves them from one shared instance built by
 * getTelephoneHelper. The constructor reads IMEI, IMSI, model, brand and OS version, and the
 * factory then adds the version name, version code and channel-based ttid. The instance is rebuilt
 * on every request until a request passes a non-null Activity. That request also fills in screen
 * size, resolution and density, and from then on the cached object is returned. The UTDID device
 * id is fetched lazily on the first getDeviceId call.
 */
package com.alibaba.icbu.app.seller.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.ut.device.UTDevice;

public class TelephoneInfoHelper {

    static final String TAG = "TelephoneInfoHelper";

    private String imei = null;
    private String imsi = null;
    private String mtype = null;
    private String brand = null;
    private String deviceId = null;
    private String product;
    private String productVersionName;
    private String productVersionCode;
    private String resoulution;
    /**
     * This default channel id is replaced by getTelephoneHelper with the channel, a fixed infix
     * and the version name once the package info has been read.
     */
    private String ttid = "mobile-eris";// app渠道号
    private float displayDensity;

    private String osVersion = null;// 操作系统版本

    static TelephoneInfoHelper telephoneHelper = null;

    private Object lock = new Object();
    /**
     * This flag is static so it outlives rebuilds; once it is true, getTelephoneHelper stops
     * replacing the shared instance.
     */
    static boolean isInitedByActivity = false;

    private int screenHeight;
    private int screenWidth;

    private TelephoneInfoHelper(Activity activity) {

        if (activity != null) {
            Window mywindow = activity.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            Display display = mywindow.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHigth = dm.heightPixels;
            // The screen size has to be stored before setResoulution, because setResoulution reads
            // it back through the getters.
            setScreen(screenWidth, screenHigth);
            setResoulution();
            displayDensity = dm.density;
            isInitedByActivity = true;
            Logger.i(TAG, "TelephoneInfoHelper(Activity activity),activity!=null");
        } else {
            Logger.i(TAG, "TelephoneInfoHelper(Activity activity),activity=null");
        }

        TelephonyManager mTelephonyMgr = (TelephonyManager) AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Reading these identifiers can throw SecurityException when permission is lacking; the
        // exception is printed and imei and imsi stay null.
        try {
            setIMEI(mTelephonyMgr.getDeviceId());
            setIMSI(mTelephonyMgr.getSubscriberId());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        mtype = android.os.Build.MODEL; // 手机型号
        brand = android.os.Build.BRAND;// 品牌
        osVersion = "android " + android.os.Build.VERSION.RELEASE;// 系统版本

    }

    public static String getTag() {
        return TAG;
    }

    public static synchronized TelephoneInfoHelper getTelephoneHelper() {

        if (telephoneHelper != null) {
            Logger.i(TAG, "getTelephoneHelper(),telephoneHelper is inited");
            return telephoneHelper;

        } else {
            Logger.i(TAG, "getTelephoneHelper(),telephoneHelper is not inited");
            // When there is no instance yet, one is built without an Activity, so the screen
            // fields stay zero and the resolution stays null.
            return getTelephoneHelper(null);
        }
    }

    public static synchronized TelephoneInfoHelper getTelephoneHelper(Activity activity) {
        // A helper built without an Activity is discarded and rebuilt on every call, so screen
        // data appears as soon as any caller passes an Activity.
        if (telephoneHelper == null || !isInitedByActivity) {
            Logger.i(TAG, "initTelephoneHelper,isInited=" + isInitedByActivity);
            try {
                telephoneHelper = new TelephoneInfoHelper(activity);
                Context ctx = AppContext.getInstance().getContext();
                String pkg = ctx.getPackageName();
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                telephoneHelper.productVersionName = pinfo.versionName;
                telephoneHelper.productVersionCode = String.valueOf(pinfo.versionCode);
                telephoneHelper.product = pinfo.packageName;
                telephoneHelper.ttid = AndroidUtil.getChannel(ctx) + "@alisupllier_" + telephoneHelper.productVersionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
        return telephoneHelper;

    }

    public String getTTID() {
        return ttid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProduct() {
        return product;
    }

    public String getResoulution() {
        return resoulution;
    }

    public void setResoulution() {
        // The string is built height first, so a screen 1080 wide and 1920 high yields
        // "1920X1080".
        this.resoulution = getScreenHeight() + "X" + getScreenWidth();// 屏幕分辨率
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getMtype() {
        return mtype;
    }

    public String getDeviceId() {
        // The second check under the lock lets a thread that waited return the id another thread
        // just fetched, instead of querying UTDevice again.
        if (deviceId == null) {
            synchronized (lock) {
                if (deviceId != null) {
                    return deviceId;
                }
                deviceId = UTDevice.getUtdid(AppContext.getInstance().getContext());
            }
        }
        return deviceId;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String iMEI) {
        // The id is padded with a fixed digit run and cut to 15 characters, so any non-null id
        // ends up exactly 15 long: "12345" becomes "123451234567890", and longer ids are
        // truncated. Null stays null, and setIMSI applies the same rule.
        this.imei = iMEI != null ? (iMEI + "123456789012345").substring(0, 15) : iMEI;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setIMSI(String iMSI) {
        this.imsi = iMSI != null ? (iMSI + "123456789012345").substring(0, 15) : iMSI;
    }

    public String getProductId() {
        return "ANDROID";
    }

    public String getProductVersionName() {
        return productVersionName;
    }

    public String getProductVersionCode() {
        return productVersionCode;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public float getDisplayDensity() {
        return displayDensity;
    }

    public void setScreen(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
