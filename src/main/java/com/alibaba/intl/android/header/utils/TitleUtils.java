/*
 * Computes title bar heights and applies immersive or non-immersive status bar styling through
 * StatusBarUtils. immerseTitle stores the extra height in the app cache preferences under
 * ExtraHeight. getExtraHeight and StatusBarUtils.isImmersiveTitle read that value back, so it is
 * state shared between the two classes.
 */
package com.alibaba.intl.android.header.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.Locale;

/**
 * 标题栏帮助类
 */
public class TitleUtils {
    public static final String EXTRA_HEIGHT = "ExtraHeight";
    /**
     * Computed once at class load from the system density: 54dp at density 3 is 162, plus 0.5,
     * truncated to 162.
     */
    private final static int DEFAULT_HEIGHT = ScreenUtils.dp2px(54f);

    public static void immerseTitle(Activity immerseActivity, boolean immerse) {
        // Resetting to 0 first means a non-immersive call, or any call below API 23, leaves
        // isImmersiveTitle false.
        AppCacheSharedPreferences.putCacheInteger(immerseActivity,
                EXTRA_HEIGHT, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (immerse) {
                AppCacheSharedPreferences.putCacheInteger(
                        immerseActivity,
                        EXTRA_HEIGHT,
                        StatusBarUtils.getStatusBarHeight(immerseActivity));
                // Runs before switchBlack because on the standard flag path the translucent setup
                // replaces all system UI flags, so the reverse order would drop the light-icon
                // flag.
                StatusBarUtils.setStatusBarTranslucent(immerseActivity);

                StatusBarUtils.switchBlack(immerseActivity);
            } else {
                StatusBarUtils.switchBlackWithoutImmersive(immerseActivity);
                StatusBarUtils.setStatusBarColor(immerseActivity,
                        R.color.transparent);
            }
        }
    }

    public static int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    public static int getExtraHeight() {
        return AppCacheSharedPreferences.getCacheInteger(
                SourcingBase.getInstance().getApplicationContext(),
                EXTRA_HEIGHT, 0);
    }

    public static int getTitleHeight() {
        // For example, a default of 162 plus a stored status bar height of 63 gives 225.
        return getDefaultHeight() + getExtraHeight();
    }

    public static boolean isRtl() {
        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
