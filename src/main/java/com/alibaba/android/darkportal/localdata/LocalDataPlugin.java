/*
 * Serves three Flutter method-channel queries from local app state. It returns the cached country
 * icon URL, the cached currency code (defaulting to "USD" when nothing is cached), and the app
 * language setting cut to two characters. The cached values are read through
 * AppCacheSharedPreferences using the plugin's activity as context.
 */
package com.alibaba.android.darkportal.localdata;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LocalDataPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    private static final String _SELECTED_COUNTRY_ICON = "_selected_country_icon";
    private static final String _CURRENT_SELECT_CURRENCY = "_current_select_currency";

    private static final String DEFAULT_CURRENCY = "USD";

    private static final String TAG = "LocalDataPlugin";

    public LocalDataPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        String methodName = call.method;
        // An empty or null method name is reported as unhandled.
        if (TextUtils.isEmpty(methodName)) {
            return false;
        } else {
            // Any other non-empty name reaches default, which sends no reply, yet onMethodCall
            // still returns true for it.
            switch (methodName) {
                case "getCountryIconUrl":
                    result.success(AppCacheSharedPreferences.getCacheString(activity, _SELECTED_COUNTRY_ICON));
                    break;
                case "getLocalCurrency":
                    String currency = AppCacheSharedPreferences.getCacheString(activity, _CURRENT_SELECT_CURRENCY);
                    if (TextUtils.isEmpty(currency)) {
                        currency = DEFAULT_CURRENCY;
                    }
                    result.success(currency);
                    break;
                case "getLocalLanguage":// 只返回语言代码的前两位
                    String language = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
                    if (!isCompliance(language)) {
                        // Example: a five-character code such as "pt-BR" is sent as "pt". A null
                        // or shorter value passes through unchanged, so a null language is replied
                        // as null.
                        language = language.substring(0, 2);
                    }
                    result.success(language);
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * True for null or any value of at most two characters, so only longer values are truncated.
     */
    private boolean isCompliance(String language) {
        return (language == null || 2 >= language.length());
    }
}
