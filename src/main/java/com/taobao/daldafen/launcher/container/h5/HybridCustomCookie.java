/*
 * Writes one WindVane cookie described by the Orange "android_base_cookie" namespace. init applies
 * the current config once, then registers a listener that applies it again on every update. The
 * cookie is written only when the config exists, its enable value parses as true and a domain is
 * set.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.taobao.windvane.WVCookieManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * cookie 相关
 *
 */

public class HybridCustomCookie {

    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_PATH = "path";
    public static final String KEY_SECURE = "secure";
    public static final String KEY_MAX_AGE = "max-age";
    public static final String KEY_ENABLE = "enable";

    public static void init() {
        setCookieFromOrange();

        OrangeConfig.getInstance().registerListener(new String[]{"android_base_cookie"}, (configName, configArgs) -> {
            setCookieFromOrange();
        }, false);
    }

    public static void setCookieFromOrange(){

        try {
            Map<String, String> cookieMap = OrangeConfig.getInstance().getConfigs("android_base_cookie");
            if (cookieMap == null) {
                return;
            }
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // misspelled enable value turns the cookie off.
            boolean enabld = Boolean.parseBoolean(cookieMap.get(KEY_ENABLE));
            if (!enabld) {
                return;
            }
            String domain = cookieMap.get(KEY_DOMAIN);
            if (TextUtils.isEmpty(domain)) {
                return;
            }

            StringBuilder value = new StringBuilder();
            // With name n, value v, domain d, path /, secure true and max-age 3600, the string is
            // "n=v; Domain=d; Path=/; Secure; MAX-AGE=3600". A missing name, value, path or
            // max-age appears as the text "null".
            value.append(cookieMap.get(KEY_NAME)).append("=").append(cookieMap.get(KEY_VALUE)).append("; ")
                    .append("Domain=").append(cookieMap.get(KEY_DOMAIN)).append("; ")
                    .append("Path=").append(cookieMap.get(KEY_PATH));
            boolean secure = Boolean.parseBoolean(cookieMap.get(KEY_SECURE));
            if (secure) {
                value.append("; ").append("Secure");
            }

            value.append("; ").append("MAX-AGE=").append(cookieMap.get(KEY_MAX_AGE));

            WVCookieManager.setCookie(domain, value.toString());

        } catch(Exception e){
            // Any exception while reading the config or setting the cookie is printed and ignored,
            // so a listener update never throws.
            e.printStackTrace();
        }
    }
}
