/*
 * Reads a remote switch through OrangeConfig; useNativeVersion is true only when the stored value
 * equals "true", and the default passed in is "true".
 */
package com.daldafen.workbench.business.hometools;

import com.taobao.orange.OrangeConfig;

public class ToolsOrangeConfig {

    public static final String ORANGE_KEY = "tools_native_gray";

    public static final String PARAM_KEY = "useNative";

    public static boolean useNativeVersion() {
        return "true".equals((OrangeConfig.getInstance().getConfig(ORANGE_KEY, PARAM_KEY,"true")));
    }
}
