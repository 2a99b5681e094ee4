// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe.config;

import java.util.Map;

/**
 * Callers reach it through JarvisCoreManager.getOrangeConfig, which builds one JarvisOrangeConfig
 * on its first call under the manager's lock and returns that same object afterwards, so every
 * reader shares one configuration object.
 */
public interface IOrangeConfig {
    boolean disableOldJarvisIPV();
    boolean enableIPV();
    boolean enableNativeIPV();
    boolean enableNativeIPVPatch();
    String getJarvisBetaRatio();
    String getJarvisSceneLayerConfig();
    Map<String, String> getJarvisScenesBlacklist();
    String getLoadStrategyVer();
    String getResourceByName(String arg0);
    String getSceneConfig();
    String getSceneConfigV3();
    String getSdkApiBlackList();
    String getUtdidBlackList();
    Map<String, String> getWalleConfig();
    String getWalleLib();
    boolean isJarvisInit();
    boolean isRealTimeRegister();
    boolean isSwitchEnable(String arg0);
    boolean nativeFeatureCenterUseNewTable();
}
