/*
 * Reports whether the device runs MIUI. The answer is kept in sFlag (-1 not yet known, 0 no, 1
 * yes) and also saved in the "RomPref" preferences under "miuiflag", so later processes skip the
 * property lookup. Detection checks three build properties; if reading them throws, it falls back
 * to the device brand and then to the launcher package prefix.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public final class MIUICheckUtil {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String MI_BRAND = "Xiaomi";

    private static int sFlag = -1;

    /**
     * check whether your app is running on MIUI rom or not.
     * @return true if the rom your app is running on is MIUI.
     */

    public static boolean isMIUI() {
        // Fast path after the first answer in this process.
        if (sFlag != -1) {
            return (sFlag == 1);
        }
        // SysUtil.sApp must already be set, because it is the Context used to open "RomPref".
        final SharedPreferences preferences = IMPrefsTools.getPreferences(SysUtil.sApp, "RomPref");
        RomBuildProperties props = null;
        try {
            int saveFlag = preferences.getInt("miuiflag", -1);
            if (saveFlag != -1) {
                sFlag = saveFlag;
                return sFlag == 1;
            }
            props = RomBuildProperties.getInstance();
            // The flag becomes 1 if any one of the three properties is present, and 0 only when
            // all three are absent.
            sFlag = (props.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && props.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                    && props.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null ? 0 : 1);
        }catch (Exception e){
            // Runs only when the property lookup threw. The brand is compared case-insensitively,
            // so "xiaomi" also counts.
            if(MI_BRAND.equalsIgnoreCase(Build.BRAND)){
                sFlag = 1;
            } else {
                String romLauncher = RomBuildProperties.getRomLauncher();
                if(!TextUtils.isEmpty(romLauncher) && romLauncher.toLowerCase().startsWith("com.miui")){
                    sFlag = 1;
                } else {
                    // not saved to preferences in this case
                    sFlag = 0;
                    return false;
                }
            }
        } finally {
            // props stays null if getInstance threw, so close runs only on an instance that was
            // actually created.
            if (props != null) {
                props.close();
            }
        }
        // A positive fallback result is saved as well as a result from the properties.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("miuiflag", sFlag);
        editor.apply();
        return sFlag == 1;
    }
}
