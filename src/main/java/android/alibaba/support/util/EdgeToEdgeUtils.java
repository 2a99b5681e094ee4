/*
 * Window helpers for edge-to-edge display. applyEdgeToEdge decides whether content is laid out
 * under the system bars and sets the bar colours. The two light-bar setters share one routine that
 * uses the insets controller on Android 11 and later and system UI visibility flags before that.
 * applyBottomEdge pads a view by the navigation bar height whenever insets arrive. Every method
 * returns at once on a null window or view.
 */
package android.alibaba.support.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import android.os.Build;
import android.view.WindowInsetsController;

import androidx.core.view.ViewCompat;

/**
 * 沉浸式（edge-to-edge）显示的工具：内容绘制到系统栏之下，设置系统栏图标的深浅，
 * 以及给列表底部留出导航栏的高度。
 */
public final class EdgeToEdgeUtils {

    private EdgeToEdgeUtils() {
    }

    /**
     * @param window             页面窗口
     * @param edgeToEdge         true 时内容绘制到状态栏与导航栏之下
     * @param statusBarColor     状态栏颜色；null 表示透明
     * @param navigationBarColor 导航栏颜色；null 表示透明
     */
    @SuppressWarnings("deprecation")
    public static void applyEdgeToEdge(Window window, boolean edgeToEdge, Integer statusBarColor, Integer navigationBarColor) {
        if (window == null) {
            return;
        }
        // On Android 11 and later, decor fitting is the switch: false lets content draw under the
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(!edgeToEdge);
        } else {
            // Before Android 11 the same effect comes from three layout flags. They are added or
            // removed without touching the other visibility bits already set.
            int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(edgeToEdge ? (flags | layoutFlags) : (flags & ~layoutFlags));
        }
        // Colours are set on every call, so a null colour resets that bar to transparent even when
        // edgeToEdge is false.
        window.setStatusBarColor(statusBarColor == null ? Color.TRANSPARENT : statusBarColor);
        window.setNavigationBarColor(navigationBarColor == null ? Color.TRANSPARENT : navigationBarColor);
    }

    /**
     * @param light true 时导航栏使用深色图标（适合浅色背景）
     */
    public static void setLightNavigationBar(Window window, boolean light) {
        if (window == null) {
            return;
        }
        setLightBar(window, light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /**
     * @param light true 时状态栏使用深色图标（适合浅色背景）
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null) {
            return;
        }
        setLightBar(window, light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @SuppressWarnings("deprecation")
    private static void setLightBar(Window window, boolean light, int appearance, int legacyFlag) {
        View decor = window.getDecorView();
        // When the insets controller is null, the legacy flags are used even on Android 11 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window.getInsetsController() != null) {
            // The mask is the appearance bit alone, so only that bit changes: passing the bit
            // turns it on and 0 turns it off.
            window.getInsetsController().setSystemBarsAppearance(light ? appearance : 0, appearance);
            return;
        }
        // Legacy path: the one flag is set or cleared and every other visibility bit is kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? (flags | legacyFlag) : (flags & ~legacyFlag));
    }

    /**
     * 给视图的底部内边距加上导航栏的高度，保留视图原有的内边距
     */
    @SuppressWarnings("deprecation")
    public static void applyBottomEdge(View view) {
        if (view == null) {
            return;
        }
        // Padding is captured once, before the listener, so each inset pass adds to the original
        // bottom rather than to what an earlier pass left. For example, bottom 16 and inset 48
        // always give 64.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(left, top, right, bottom + insets.getSystemWindowInsetBottom());
            // The insets are handed back unconsumed, so children still receive them.
            return insets;
        });
        // Asks for an insets pass now, so the padding applies even if the view already received
        // its insets.
        ViewCompat.requestApplyInsets(view);
    }
}
