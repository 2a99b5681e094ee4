/*
 * Static helpers for the chat screens and for settings that other modules inject. For a chat
 * Activity it sets the status-bar icon contrast from the current night mode. Behind an A/B switch
 * and on API 35 or later, it also pads the content view so the input box stays above the keyboard
 * or the navigation bar. The widget and push-server calls use handlers registered on HermesModule;
 * when none is registered, they do nothing or return true.
 */
package com.alibaba.hermes;

import android.alibaba.support.util.EdgeToEdgeUtils;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import com.alibaba.hermes.injection.WidgetSettingsHandler;
import com.alibaba.hermes.internal.DefaultImSettingsConfig;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.hermes.HermesModule;

public class HermesManager {
    public static final String ACTION_EVENT_MEMBERLOGOUT = "enalibaba.android.intent.action.HERMESLOGOUT";



    /**
     * im Edge-to-Edge 及暗黑模式适配
     */
    public static void compatEdgeToEdgeAndDarkModeForChat(@NonNull Activity activity) {
        // The status-bar step runs first and does not depend on the edge-to-edge step, which may
        // return early. Each step does its own version and app checks.
        configSystemUIColorForDarkMode(activity);
        compatEdgeToEdgeModeForChat(activity);
    }

    /**
     * 判断使用聊天 Edge-to-Edge，输入框被键盘遮住问题适配
     */
    private static void compatEdgeToEdgeModeForChat(@NonNull Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        // All three conditions must hold: the A/B flag is on, the content root exists, and the
        // device runs API 35 (VANILLA_ICE_CREAM) or newer. Otherwise the window is left untouched.
        if (!ImAbUtils.enableEdgeToEdge() || rootView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        if (ImUtils.sellerApp()) {
            // Seller app only: the navigation bar is made light, with dark icons, unless
            // DarkModeManager reports dark mode.
            EdgeToEdgeUtils.setLightNavigationBar(activity.getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode());
        }
        rootView.setBackgroundColor(Color.WHITE);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (top, insets) -> {
            int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            int inputBoardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // The bottom padding is the larger of the keyboard and navigation bar heights. For
            // example, a 48px bar with an 800px keyboard gives 800, and with the keyboard hidden
            // (ime bottom 0) it gives 48. The insets are returned unchanged, so child views still
            // receive them.
            int paddingBottom = inputBoardHeight > navigationBarHeight ? inputBoardHeight : navigationBarHeight;
            top.setPadding(top.getPaddingLeft(), top.getPaddingTop(), top.getPaddingRight(), paddingBottom);
            return insets;
        });
    }

    public static void configSystemUIColorForDarkMode(@NonNull Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the M cutoff. Buyer-app
        // screens are left unchanged as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ImUtils.buyerApp()) {
            return;
        }
        try {
            Configuration configuration = activity.getResources().getConfiguration();
            // Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES counts as dark, so
            // NIGHT_NO and NIGHT_UNDEFINED both set the light flag and get dark icons. Any
            // exception is swallowed, and the old flags stay in place.
            int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            boolean isDarkMode = (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if(isDarkMode){
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }catch (Exception ignore){

        }
    }

    public static void displayWidgetSettings(boolean enabeld) {
        // Does nothing when no WidgetSettingsHandler has been injected into HermesModule.
        WidgetSettingsHandler widgetSettingsHandler = HermesModule.getInstance().getWidgetSettingsHandler();
        if (widgetSettingsHandler != null) {
            widgetSettingsHandler.displayWidgetSettings(enabeld);
        }
    }

    public static boolean isNeedDefaultImPushServer() {
        ImSettingsConfigHook imSettingsConfigHook = HermesModule.getInstance().getImSettingsConfigHook();
        // With no hook injected, the default push server is used; otherwise the hook decides.
        return imSettingsConfigHook == null || imSettingsConfigHook.isNeedDefaultImPushServer();
    }

    public static void displayWidgetSettings(boolean enabeld, boolean needToast) {
        WidgetSettingsHandler widgetSettingsHandler = HermesModule.getInstance().getWidgetSettingsHandler();
        if (widgetSettingsHandler != null) {
            widgetSettingsHandler.displayWidgetSettings(enabeld, needToast);
        }
    }

    public static ImSettingsUtils.ImSettingsConfig getImSettingsConfig() {
        // Always returns the default config singleton; the injected ImSettingsConfigHook is not
        // consulted here.
        return DefaultImSettingsConfig.getInstance();
    }





}
