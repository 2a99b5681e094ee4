// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public class AKAbilityEngine {

    private static volatile AKAbilityGlobalInitConfig sGlobalConfig;

    /** Keeps the global configuration; the first call wins. */
    public static synchronized void init(AKAbilityGlobalInitConfig config) {
        if (sGlobalConfig == null) {
            sGlobalConfig = config;
        }
    }

    public static AKAbilityGlobalInitConfig getGlobalConfig() {
        return sGlobalConfig;
    }
}
