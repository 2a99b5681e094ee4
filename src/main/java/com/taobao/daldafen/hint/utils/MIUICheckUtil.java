/*
 * Decides whether the device runs MIUI and caches the answer as 1 or 0, first in a static field
 * and then in the app's preference store, so later calls usually skip the ROM property lookup.
 */
package com.taobao.daldafen.hint.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AppCacheSharedPreferences;

import java.util.Locale;

import com.alibaba.wxlib.util.RomBuildProperties;

public final class MIUICheckUtil {
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String MI_BRAND = "Xiaomi";

    /**
     * Tri-state cache: -1 means not yet decided, 1 means MIUI, 0 means not MIUI.
     */
    private static int sFlag = -1;

    public MIUICheckUtil() {
    }

    public static boolean isMIUI() {
        if (sFlag != -1) {
            return sFlag == 1;
        } else {
            final Application app = SourcingBase.getInstance().getApplicationContext();
            RomBuildProperties props = null;
            try {
                // A value stored by an earlier process run is reused, and the ROM properties are
                // then never opened.
                int flag = AppCacheSharedPreferences.getCacheInteger(app, "RomPref", "miuiflag", -1);
                if (flag != -1) {
                    sFlag = flag;
                    return sFlag == 1;
                }
                props = RomBuildProperties.getInstance();
                // Any one of the three MIUI property keys being present is enough to count as
                // MIUI.
                sFlag = (props.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || props.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || props.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) ? 1 : 0;

            } catch (Exception ex) {
                // Fall back to brand and launcher checks when the ROM properties cannot be read
                if (MI_BRAND.equalsIgnoreCase(Build.BRAND)) {
                    sFlag = 1;
                } else {
                    String launcher = RomBuildProperties.getRomLauncher();
                    if (!TextUtils.isEmpty(launcher) && launcher.toLowerCase(Locale.US).startsWith("com.miui")) {
                        sFlag = 1;
                    } else {
                        sFlag = 0;
                        // This return skips the preference write below, so a negative answer from
                        // the fallback lives only in memory and is recomputed in the next process.
                        return false;
                    }
                }

            } finally {
                // props stays null when the cached preference answered or when getInstance threw,
                // so close is only called on an instance that was obtained.
                if (props != null) {
                    props.close();
                }
            }

            AppCacheSharedPreferences.putCacheInteger(app, "RomPref", "miuiflag", sFlag);

            return sFlag == 1;
        }
    }
}
