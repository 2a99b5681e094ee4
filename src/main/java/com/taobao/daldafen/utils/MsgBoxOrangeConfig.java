/*
 * Reports whether the native message box is enabled: true only when the remote value is exactly
 * "true", which is also the default used when no value is available.
 */
package com.taobao.daldafen.utils;

import com.taobao.orange.OrangeConfig;

public class MsgBoxOrangeConfig {
    public static final String ORANGE_KEY = "msgbox_native_gray";
    public static final String PARAM_KEY = "useNative";

    public static boolean useNativeVersion() {
        String retWord = OrangeConfig.getInstance().getConfig(MsgBoxOrangeConfig.ORANGE_KEY,MsgBoxOrangeConfig.PARAM_KEY,"true");
        return "true".equals(retWord);
    }
}
