/*
 * Switches status bar icon color and layout mode, choosing between two vendor-specific reflective
 * paths and the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR flag. The first switchBlack or
 * switchBlackWithoutImmersive call probes the paths in order: MIUI reflection, then Flyme
 * reflection, then the standard flag. It stores the winner in the static mType, which later calls,
 * including switchWhite, reuse without probing again. Whether the title is immersive comes from
 * TitleUtils, which stores the status bar height as ExtraHeight; the hide, show, popup and
 * white-title calls do nothing unless that height is positive. Each setSystemUiVisibility call
 * replaces the whole flag set, so each one restates the layout flags it needs to keep.
 */
package com.alibaba.intl.android.header.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class StatusBarUtils {
    public static final int NORMAL = 3;
    public static final int FLYME = 2;
    public static final int MIUI = 1;
    // 0 means no path has been detected yet; the value is shared by every activity in the process.
    public static int mType = 0;

    /**
     * 获取状态的高度
     *
     * @param context 上下文
     * @return 数值（px）
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        result = context.getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    /**
     * 隐藏状态栏
     *
     * @param activity activity
     */
    public static void hideStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isImmersiveTitle()) {
            // FULLSCREEN hides the bar while LAYOUT_FULLSCREEN keeps content from shifting; any
            // light-icon flag set earlier is dropped by this call.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    public static void popupWindowShowFix(final PopupWindow window, Activity activity) {
        if (isImmersiveTitle()) {
            window.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void popupWindowDismissFix(PopupWindow popupWindow, Activity activity) {
    }

    /**
     * 设置状态栏黑色字体图标
     *
     * @param window 窗口
     * @param dark   是否设置状态栏黑色字体图标
     * @return boolean 布尔值
     */
    public static boolean setFlymeStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both names are read by reflection, so on builds whose LayoutParams lack them,
                // getDeclaredField throws, the catch swallows it and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only the dark-icon bit and keeps the other bits of the flag word;
                // for example, bit 0x200 on value 0x1 gives 0x201.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed LayoutParams take effect only once written back through
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean setMIUIStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class, field and setExtraFlags lookups run before the version check, so a
                // device without the class fails without spawning getprop processes.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Returns false even though the reflective method was found, which makes
                // switchBlack fall through to the next path on matching versions.
                if (MIUIUtils.isUseOriginStatusBarMethod()) {
                    return  false;
                }
                if (darkmode) {
                    // Dark mode passes the flag as both arguments; light mode passes 0 with the
                    // flag.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            // Leaves FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which the window needs for the color
            // below to be drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // statusColor is a color resource id, not a color value; it is resolved through the
            // activity's resources.
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
            return true;
        }
        return false;
    }

    /**
     * 设置沉浸式状态栏效果
     *
     * @param activity activity
     */
    public static void setStatusBarTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Clearing FLAG_TRANSLUCENT_STATUS removes the translucent status bar mode so the
            // transparent color set below shows through.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE places content under the bar, which is why
            // TitleUtils adds the status bar height as extra title height.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示状态栏
     *
     * @param activity activity
     */
    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isImmersiveTitle()) {
            // Keeps only LAYOUT_FULLSCREEN, which drops the FULLSCREEN flag that hideStatusBar set
            // while keeping content under the bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 切换到黑色title
     *
     * @param activity activity
     */
    public static void switchBlack(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN is repeated because setSystemUiVisibility replaces all flags, and
            // the immersive layout would otherwise be lost.
            int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            switch (mType) {
                // A MIUI success stops probing, and the Flyme helper runs only when its reflective
                // flag write worked.
                case 0:
                    if (setMIUIStatusBarLightMode(activity.getWindow(), true)) {
                        mType = MIUI;
                    } else if (setFlymeStatusBarLightMode(activity.getWindow(), true)) {
                        MeiZuStatusbarColorUtils.setStatusBarDarkIcon(activity, true);
                        mType = FLYME;
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                        mType = NORMAL;
                    }
                    break;
                case MIUI:
                    // The return value is ignored here, so a later failure of the reflective call
                    // does not fall back to another path.
                    setMIUIStatusBarLightMode(activity.getWindow(), true);
                    break;
                case FLYME:
                    MeiZuStatusbarColorUtils.setStatusBarDarkIcon(activity, true);
                    break;
                case NORMAL:
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换到黑色title
     *
     * @param activity activity
     */
    public static void switchBlackWithoutImmersive(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the light-icon flag is set, so this also clears any LAYOUT_FULLSCREEN that a
            // previous call left on the decor view.
            int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            switch (mType) {
                // Shares mType with switchBlack, so whichever runs first fixes the path for both.
                case 0:
                    if (setMIUIStatusBarLightMode(activity.getWindow(), true)) {
                        mType = MIUI;
                    } else if (setFlymeStatusBarLightMode(activity.getWindow(), true)) {
                        MeiZuStatusbarColorUtils.setStatusBarDarkIcon(activity, true);
                        mType = FLYME;
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                        mType = NORMAL;
                    }
                    break;
                case MIUI:
                    setMIUIStatusBarLightMode(activity.getWindow(), true);
                    break;
                case FLYME:
                    MeiZuStatusbarColorUtils.setStatusBarDarkIcon(activity, true);
                    break;
                case NORMAL:
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换到白色title
     *
     * @param activity activity
     */
    public static void switchWhite(Activity activity) {
        if (activity == null) {
            return;
        }

        // Non-immersive titles are left unchanged; with mType still 0 the default branch does
        // nothing, because only the switchBlack methods detect the path.
        if (isImmersiveTitle()) {
            switch (mType) {
                case MIUI:
                    setMIUIStatusBarLightMode(activity.getWindow(), false);
                    break;
                case FLYME:
                    MeiZuStatusbarColorUtils.setStatusBarDarkIcon(activity, false);
                    break;
                case NORMAL:
                    // Omitting LIGHT_STATUS_BAR turns the icons light while keeping the immersive
                    // layout.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isImmersiveTitle() {
        // Positive only after TitleUtils.immerseTitle stored a status bar height with immerse true
        // on API 23 or later.
        return TitleUtils.getExtraHeight() > 0;
    }
}
