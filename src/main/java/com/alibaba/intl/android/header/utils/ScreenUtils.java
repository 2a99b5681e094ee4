/*
 * Groups display helpers with a small amount of static state: dp/px conversion from the system
 * display metrics, color blending, MD5 hex, file extensions, system bar sizes, full-screen window
 * setup and enlarged touch areas. The static initializer checks whether the ViewToken class can
 * load. That check, together with a runtime switch, decides whether the APM tag helpers write
 * ViewToken.APM_VIEW_TOKEN or a fallback boolean tag under a resource id. getPreferences caches
 * one SharedPreferences instance for all callers, and init stores the Application in a public
 * static field.
 */
package com.alibaba.intl.android.header.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.alibaba.icbu.app.seller.R;
import com.taobao.monitor.procedure.ViewToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

/**
 * 屏幕大小相关的工具类
 *
 */
public class ScreenUtils {
    private static final String PREFER_NAME     = "NirvanaExtGraph";
    private static boolean      isViewTokenValid;
    private static boolean      enableSkeletoneApmToken;
    private static SharedPreferences preferences;
    static {
        try {
            Class.forName(ViewToken.class.getName());
            isViewTokenValid = true;
        } catch (Throwable e) {
            isViewTokenValid = false;
        }
        enableSkeletoneApmToken = true;
    }
    public static Application sApplication;

    public ScreenUtils() {
    }

    /**
     * Emits two lowercase hex digits per byte, so a 16-byte MD5 digest gives a 32-character
     * string.
     */
    private static String bytesToHexString(byte[] input) {
        StringBuffer hexString = new StringBuffer();
        int length = input.length;

        for(int i = 0; i < length; ++i) {
            byte b = input[i];
            hexString.append(String.format("%02x", Byte.valueOf(b)));
        }

        return hexString.toString();
    }

    public static int computeColor(@ColorInt int fromColor, @ColorInt int toColor, float ratio) {
        // Clamps ratio to 0..1 so the blend never overshoots either color.
        ratio = Math.max(Math.min(ratio, 1.0F), 0.0F);
        int a1 = Color.alpha(fromColor);
        int r1 = Color.red(fromColor);
        int g1 = Color.green(fromColor);
        int b1 = Color.blue(fromColor);
        int a2 = Color.alpha(toColor);
        int r2 = Color.red(toColor);
        int g2 = Color.green(toColor);
        int b2 = Color.blue(toColor);
        // Each channel moves linearly and truncates toward zero: alpha going from 0 to 255 at
        // ratio 0.5 gives 0 + (int)127.5 = 127.
        int a = a1 + (int)((float)(a2 - a1) * ratio);
        int r = r1 + (int)((float)(r2 - r1) * ratio);
        int g = g1 + (int)((float)(g2 - g1) * ratio);
        int b = b1 + (int)((float)(b2 - b1) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static String computeMD5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
            // on it; a null string throws NullPointerException.
            byte[] digest = md5.digest(string.getBytes());
            return bytesToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception in an unchecked one so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static float dp2pixel(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Unlike dp2px, this keeps the +0.5 in the float result, so 10dp at density 2 returns
        // 20.5.
        return dp * density + 0.5F;
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 54dp at density 2.75
        // is 148.5, and adding 0.5 gives 149.
        return (int)(dp * density + 0.5F);
    }

    public static void enableSkeletonApmToken(boolean enable) {
        enableSkeletoneApmToken = enable;
    }

    public static void fullScreen(Activity activity) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Content is laid out under both bars while they stay visible; with the transparent
            // bar colors set below, it draws edge to edge.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } catch (Throwable e) {
            Log.e("ThemeUtils", e.toString());
        }

    }

    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static String getExtension(String fullPath) {
        String extension = "";
        // 46 and 47 are the character codes of '.' and '/', so the i > p test ignores a dot inside
        // a directory name.
        int i = fullPath.lastIndexOf(46);
        int p = fullPath.lastIndexOf(47);
        // The length test keeps only suffixes of at most four characters: "a/b.jpeg" has length 8
        // and i = 3, 9 > 8 holds, giving "jpeg"; "a/b.webpx" has length 9, 9 > 9 fails, giving "".
        if(i != -1 && i > p && i + 2 + 4 > fullPath.length()) {
            extension = fullPath.substring(i + 1);
        }

        return extension;
    }

    /**
     * 获取虚拟按键高度
     *
     * @param context 上下文
     * @return 高度
     */
    @Deprecated
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            Resources systemResources = Resources.getSystem();
            // The id is looked up in the system resources but resolved through the context's
            // resources; an id of 0 means the dimension is not defined, and 0 is returned.
            int resourceId = systemResources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public static SharedPreferences getPreferences(Activity activity) {
        // The first activity passed decides the preferences instance; later calls return it and
        // ignore their argument. Mode 0 is MODE_PRIVATE, and the lazy check is not synchronized.
        if (preferences == null) {
            preferences = activity.getSharedPreferences("NirvanaExtGraph", 0);
        }

        return preferences;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 高度
     */
    @Deprecated
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            Resources systemResources = Resources.getSystem();
            int resourceId = systemResources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEnableImageApmToken() {
        return isViewTokenValid && enableSkeletoneApmToken;
    }

    public static boolean isStringEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static void markViewApmInvalid(View view) {
        // When the token is usable, writes the monitor's own token key. Otherwise, and only while
        // the switch is enabled, falls back to the boolean tag under
        // R.id.apm_view_ignore_boolean_tag; with the switch off nothing is written.
        if (!isEnableImageApmToken()) {
            if (enableSkeletoneApmToken && view != null) {
                view.setTag(R.id.apm_view_ignore_boolean_tag, Boolean.valueOf(true));
            }
        } else if (view != null) {
            try {
                view.setTag(ViewToken.APM_VIEW_TOKEN, "invalid_view");
            } catch (Throwable e) {
                ;
            }
        }
    }

    public static float px2dp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // No rounding is applied: 3px at density 2 gives 1.5.
        return (float)px / density;
    }

    public static void resetViewApmTag(View view) {
        // Mirrors markViewApmInvalid, clearing whichever tag that method would have set under the
        // same switch state.
        if (!isEnableImageApmToken()) {
            if (enableSkeletoneApmToken && view != null) {
                view.setTag(R.id.apm_view_ignore_boolean_tag, (Object)null);
            }
        } else if (view != null) {
            try {
                if (view.getTag(ViewToken.APM_VIEW_TOKEN) != null) {
                    view.setTag(ViewToken.APM_VIEW_TOKEN, (Object)null);
                }
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void setTouchDelegate(final View view, final int dp) {
        if (view != null) {
            try {
                final View touchDelegate = (View)view.getParent();
                if (touchDelegate != null) {
                    // Posting defers the work until after the current layout pass, so getHitRect
                    // reads laid-out bounds.
                    touchDelegate.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect bounds = new Rect();
                            view.getHitRect(bounds);
                            // dp is added to the hit rect as is, with no density conversion, so it
                            // acts as a pixel count.
                            bounds.top -= dp;
                            bounds.bottom += dp;
                            bounds.left -= dp;
                            bounds.right += dp;
                            // A parent holds a single TouchDelegate, so enlarging a second child
                            // of the same parent replaces the first.
                            touchDelegate.setTouchDelegate(new TouchDelegate(bounds, view));
                        }
                    });
                }
            } catch (Throwable e) {
                Log.e("setTouchDelegate", e.toString());
            }

        }
    }
}
