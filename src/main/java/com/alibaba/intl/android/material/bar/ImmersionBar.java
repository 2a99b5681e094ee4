package com.alibaba.intl.android.material.bar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets up the status bar of a page: its colour and transparency, dark or light icons, whether the
 * content stays below the bar, and a title bar that is pushed below it. Settings are collected
 * with the chained calls and applied by {@link #init()}.
 */
public class ImmersionBar {

    /** Title bars already pushed below the status bar, so a second init does not push again. */
    private static final Map<View, Boolean> sPaddedTitleBars = new WeakHashMap<View, Boolean>();

    private final Activity mActivity;
    private final Window mWindow;
    private Integer mStatusBarColor;
    private float mStatusBarAlpha = 0f;
    private boolean mDarkFont;
    private Boolean mFitsSystemWindows;
    private View mTitleBar;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity != null ? activity.getWindow() : null;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Colour resource of the status bar. */
    public ImmersionBar statusBarColor(int colorRes) {
        if (mActivity != null) {
            mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        }
        return this;
    }

    /** Darkening laid over the status bar colour, from 0 (none) to 1 (black). */
    public ImmersionBar statusBarAlpha(float alpha) {
        mStatusBarAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    /** Dark icons and text in the status bar, for a light background. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /** Whether the page content stays below the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** A title bar drawn under the status bar: it gets the status bar height as top padding. */
    public ImmersionBar titleBar(View titleBar) {
        mTitleBar = titleBar;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = mStatusBarColor != null ? mStatusBarColor : Color.TRANSPARENT;
        mWindow.setStatusBarColor(blend(color, mStatusBarAlpha));

        View decorView = mWindow.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        boolean fits = mFitsSystemWindows != null ? mFitsSystemWindows : mTitleBar == null;
        if (fits) {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);

        if (mFitsSystemWindows != null) {
            ViewGroup content = mWindow.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                View root = content.getChildAt(0);
                root.setFitsSystemWindows(mFitsSystemWindows);
                root.requestApplyInsets();
            }
        }
        applyTitleBar();
    }

    private void applyTitleBar() {
        if (mTitleBar == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(mActivity.getResources());
        if (sPaddedTitleBars.containsKey(mTitleBar)) {
            return;
        }
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            mTitleBar.setLayoutParams(params);
        }
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        sPaddedTitleBars.put(mTitleBar, Boolean.TRUE);
    }

    private static int blend(int color, float alpha) {
        if (alpha <= 0f) {
            return color;
        }
        float keep = 1f - alpha;
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        int a = Math.max(Color.alpha(color), (int) (255 * alpha));
        return Color.argb(a, r, g, b);
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
