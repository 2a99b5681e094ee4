/*
 * Reads screen metrics for callers. Width and height come from the default display's metrics, or
 * from resource metrics when no display is reachable, and stay cached in static fields until
 * resetScreenSizeHolder clears them. Density is read fresh on each call. Bar heights come from
 * framework dimension resources, and the screen type is a caller-set string compared with "pad".
 */
package android.alibaba.support.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具：屏幕宽高、密度、状态栏与导航栏高度、横竖屏，以及由资源给出的屏幕类型（phone / pad）。
 * 宽高在第一次读取时缓存，屏幕配置变化后调用 {@link #resetScreenSizeHolder()} 重新读取。
 */
public final class ScreenSizeUtil {

    public static final String SCREEN_TYPE_PHONE = "phone";
    public static final String SCREEN_TYPE_PAD = "pad";

    /**
     * Stays "phone" until setScreenTypeByStr receives a non-empty value.
     */
    private static String sScreenType = SCREEN_TYPE_PHONE;
    /**
     * Zero means not read yet. The getters re-read on any value <= 0, so a display reporting 0 is
     * queried again on every call.
     */
    private static int sDeviceWidth;
    private static int sDeviceHeight;

    private ScreenSizeUtil() {
    }

    private static DisplayMetrics metricsOf(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A null context skips the window manager and falls through to the system resources'
        // metrics.
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static int getDeviceWidth(Context context) {
        // Only the first successful call's context is used; later calls get the cached value
        // whatever context they pass, until a reset.
        if (sDeviceWidth <= 0) {
            sDeviceWidth = metricsOf(context).widthPixels;
        }
        return sDeviceWidth;
    }

    public static int getDeviceHeight(Context context) {
        if (sDeviceHeight <= 0) {
            sDeviceHeight = metricsOf(context).heightPixels;
        }
        return sDeviceHeight;
    }

    /**
     * 屏幕密度（dp 与像素的比例）
     */
    public static float getDeivceDensity(Context context) {
        return metricsOf(context).density;
    }

    /**
     * 清除缓存的屏幕宽高，下次读取时重新计算
     */
    public static void resetScreenSizeHolder() {
        sDeviceWidth = 0;
        sDeviceHeight = 0;
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // getIdentifier returns 0 when the framework has no such dimension, so the height is then
        // 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /**
     * 由资源给出屏幕类型，例如 values-sw600dp 中的 "pad"；空字符串保持原类型
     */
    public static void setScreenTypeByStr(String screenType) {
        if (!TextUtils.isEmpty(screenType)) {
            sScreenType = screenType;
        }
    }

    public static String getScreenTypeName() {
        return sScreenType;
    }

    public static boolean isPad() {
        return SCREEN_TYPE_PAD.equals(sScreenType);
    }

    public static boolean isLand() {
        // Reads the system configuration rather than a context's; an orientation other than these
        // two makes both isLand and isPort false.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPort() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
