/*
 * Decides whether the device is a tablet from three independent signals, any one of which is
 * enough: a vendor-specific flag read by reflection from classes present only on some
 * manufacturers' builds, the generic "ro.build.characteristics" system property, and the screen's
 * physical or density-independent size. Each reflective probe turns its failures into false, so on
 * a device without the vendor class the answer falls through to the next signal. No state is kept
 * between calls; every probe reads Build fields, system properties or display metrics afresh.
 */
package android.alibaba.support.device.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TabletDetector {

    /**
     * The checks short-circuit from left to right, so the display metrics are read only when
     * neither the vendor flag nor the system property marks the device as a tablet.
     */
    public static boolean checkTabletDevice(Context context) {
        if (context == null) {
            return false;
        }

        //基于 Build.MANUFACTURER 判断
        return isTabletByManufacture(context)
                //基于系统属性判断
                || isTabletBySystemProperties()
                //基于屏幕尺寸
                || isTabletByScreenSize(context);
    }

    /**
     * Applies only when Build.BRAND matches case-insensitively, so a device whose manufacturer and
     * brand strings differ is not flagged. The property is read with an empty default, so an
     * absent property gives "" and false. Catching Throwable also covers linkage errors raised
     * while loading the class.
     */
    private static boolean isHvTablet() {
        if (!"huawei".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }

        try {
            Class<?> clsSysProp = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method get = clsSysProp.getMethod("get", String.class, String.class);
            return "tablet".equals(get.invoke(clsSysProp.newInstance(), "ro.build.characteristics", ""));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Asks the vendor feature manager's singleton whether the tablet hardware feature is present.
     * A non-Boolean result leaves false, and the listed reflective exceptions are ignored, so a
     * missing class or method gives false.
     */
    private static boolean isOPPOTablet() {
        boolean ret = false;
        try {
            Class<?> clazz;
            clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Object instance = clazz.getMethod("getInstance").invoke(null);
            Method hasFeature = clazz.getDeclaredMethod("hasFeature", String.class);
            Object obj = hasFeature.invoke(instance, "oplus.hardware.type.tablet");
            if (obj instanceof Boolean) {
                ret = (Boolean) obj;
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
        }
        return ret;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean isTabletByManufacture(@NonNull Context context) {
        // Build.MANUFACTURER is lower-cased and matched against the three switch labels. Any other
        // manufacturer returns false without any reflection, and the context is not read.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        boolean isPad = false;
        switch (manufacturer) {
            case "oppo":
                isPad = isOPPOTablet();
                break;
            case "huawei":
                isPad = isHvTablet();
                break;
            case "vivo":
                isPad = isVivoTablet();
            default:
                break;
        }
        return isPad;
    }

    public static boolean isTabletByScreenSize(Context context) {
        // Any one of three signals is enough: configured size LARGE or bigger, a diagonal of at
        // least 7 inches, or a shorter side of at least 600 dp.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // 获得屏幕的尺寸信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Each axis in inches is pixels divided by that axis's dpi. For example, 1200 px at 200
        // xdpi is 6 in and 1920 px at 240 ydpi is 8 in, so the diagonal is sqrt(36 + 64) = 10
        // inches.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);

        double screenInches = Math.sqrt(x + y);
        // 获得屏幕较短边（像素），与横竖屏无关。
        int widthPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // 获取屏幕密度（每英寸的点数）。
        float density = displayMetrics.density;
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (widthPixels / density);

        return isTablet || screenInches >= 7.0 || screenWidth >= 600;
    }

    /**
     * 系统属性判断
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean isTabletBySystemProperties() {
        try {
            Class<?> clsSysProp = Class.forName("android.os.SystemProperties");
            Method get = clsSysProp.getMethod("get", new Class[]{String.class});
            // SystemProperties.get(String) is looked up by reflection; if it is static, invoke
            // ignores the Class object passed as receiver.
            String characteristics = (String) get.invoke(clsSysProp, new Object[]{"ro.build.characteristics"});
            // Either the whole value equals "tablet" ignoring case, or one comma-separated entry
            // equals "tablet" exactly and case-sensitively. The entries are not trimmed, so
            // "tablet,nosdcard" matches but "default, tablet" does not. A null value, any other
            // value, or any exception gives false.
            if (characteristics != null && characteristics.equalsIgnoreCase("tablet")) {
                return true;
            } else if (characteristics != null && characteristics.contains(",")) {
                return Arrays.asList(characteristics.split(",")).contains("tablet");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Applies only when the brand matches. The result of getDeviceType is compared to "tablet"
     * exactly, so a null or differently cased value, or any exception, yields false.
     */
    private static boolean isVivoTablet() {
        if (!"vivo".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }

        try {
            Class<?> ftDeviceInfoClz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = ftDeviceInfoClz.getMethod("getDeviceType");
            Object objType = getDeviceType.invoke(ftDeviceInfoClz);
            return "tablet".equals(objType);
        } catch (Exception e) {
            return false;
        }
    }
}
