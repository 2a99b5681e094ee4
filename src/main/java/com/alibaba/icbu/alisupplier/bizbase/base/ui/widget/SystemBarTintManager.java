package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view of the status bar's height is laid at
 * the top of the window, and getConfig tells how far content must keep clear of the system bars.
 * Without a translucent status bar there is nothing to colour and the insets are zero.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final boolean mStatusBarAvailable;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean navigationTranslucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        mConfig = new SystemBarConfig(activity, mStatusBarAvailable, navigationTranslucent);
        if (mStatusBarAvailable) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            mStatusBarTintView.setVisibility(View.GONE);
            decorView.addView(mStatusBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(colorRes);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /**
     * Sizes of the system bars that lie over the content.
     */
    public static class SystemBarConfig {
        private final int mStatusBarHeight;
        private final int mActionBarHeight;
        private final int mNavigationBarHeight;
        private final boolean mStatusBarTranslucent;
        private final boolean mNavigationBarTranslucent;

        SystemBarConfig(Activity activity, boolean statusBarTranslucent, boolean navigationBarTranslucent) {
            Resources res = activity.getResources();
            mStatusBarTranslucent = statusBarTranslucent;
            mNavigationBarTranslucent = navigationBarTranslucent;
            mStatusBarHeight = getInternalDimension(res, "status_bar_height");
            mNavigationBarHeight = getInternalDimension(res, "navigation_bar_height");
            mActionBarHeight = getActionBarHeight(activity);
        }

        private static int getInternalDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        private static int getActionBarHeight(Context context) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        /**
         * Space at the top under a translucent status bar, and the action bar when asked.
         */
        public int getPixelInsetTop(boolean withActionBar) {
            return (mStatusBarTranslucent ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
        }

        /**
         * The navigation bar stands at the bottom here, so nothing is kept clear on the right.
         */
        public int getPixelInsetRight() {
            return 0;
        }

        public int getPixelInsetBottom() {
            return mNavigationBarTranslucent ? mNavigationBarHeight : 0;
        }
    }
}
