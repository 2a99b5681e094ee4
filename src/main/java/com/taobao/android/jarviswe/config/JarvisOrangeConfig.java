/*
 * Supplies runtime switches and config strings read from OrangeConfig. The constructor registers a
 * listener that mirrors every key of the jarvis_config_v2 group into a private SharedPreferences
 * file of the same name. Most boolean getters read that local copy and compare it with "true" or
 * "enable". The remaining getters query OrangeConfig directly for other groups or single keys.
 * Local values therefore come from updates received by some instance's listener, and they persist
 * across runs.
 */
package com.taobao.android.jarviswe.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.jarviswe.util.EncodeUtil;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.SdkContext;

import java.util.Map;

import org.json.JSONObject;

public class JarvisOrangeConfig implements IOrangeConfig {
    private static final String NATIVE_FEATURE_USE_NEW_TABLE = "nativeFeatureUseNewTable";
    public static final String CONFIG_SWITCH_KEY_ENABLE_LAYER_CONFIG ="enableLayerConfigExperiment";
    public static final String JARVIS_SCENE_CONFIG_GROUP = "jarvis_scenes";
    public static final String ORANGE_JARVIS_SET_GROUP_NAME = "jarvis_config_v2";

    public static final String TAG = "JarvisOrangeConfig";

    private static final String SDK_API_BLACKLIST = "sdk_black";
    private static final String UTTID_BLACKLIST = "black";
    private static final String ENABLE_NATIVE_IPV = "enableNativeIPV";
    private static final String ENABLE_NATIVE_IPV_PATCH = "enableNativeIPVPatch";
    private static final String ENABLE_IPV = "enableIPV";
    private static final String DISABLE_OLD_JARVIS_IPV = "disableOldJarvisIPV";
    private static final String ENABLE_REAL_TIME_REGISTER = "realTimeRegister";
    private static final String JARVIS_INIT = "tbAndroidJarvisInit";
    public  static final String JARVIS_SCENES_BLACKLIST="jarvis_scenes_blacklist";
    private static final String RES_PREFIX = "res_";

    public static final String JARVIS_SCENES_LAYER_GROUP = "jarvis_scenes_layer_v2";
    public static final String JARVIS_SCENES_V2 = "jarvis_scenes_cfg_v2";
    public static final String JARVIS_BASE_LIB_GROUP = "ODCP_python_base_lib";
    public static final String WALLE_CONFIG_GROUP = "ODCP_walle_config";
    public static final String JARVIS_SCENE_V3 = "jarvis_scenes_v3";
    private static final String LOAD_STRATEGY_VER = "load_strategy_ver";
    private static final String BEHAVIX_GROUP = "behavix";
    public static final String JARVIS_RATIO_SPACE_NAME = "jarvis_ratio";

    /**
     * On each update of the group, every key/value pair is copied into the preferences and written
     * with apply, which commits asynchronously. Entries are only added or overwritten, never
     * removed. A null map leaves the file unchanged.
     */
    public JarvisOrangeConfig() {
        JarvisLog.d(TAG, "initJarvisOrangeConfig");
               /*注册 Orange Group*/
        String[] jarvisGroup = new String[]{
                ORANGE_JARVIS_SET_GROUP_NAME,
        };
        OrangeConfig.getInstance().registerListener(jarvisGroup, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean fromCache) {
                Map<String,String> map = OrangeConfig.getInstance().getConfigs(ORANGE_JARVIS_SET_GROUP_NAME);
                if (map == null) {
                    return;
                }
                SharedPreferences.Editor editor = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).edit();
                for (String key: map.keySet()){
                    editor.putString(key, map.get(key));
                }
                editor.apply();
            }
        });
    }

    @Override
    public boolean disableOldJarvisIPV() {
        //默认enable
        String disableOldJarvisIPV = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(DISABLE_OLD_JARVIS_IPV, "enable");
        if ("true".equals(disableOldJarvisIPV)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enableIPV() {
        // Read straight from the behavix group, not from the local mirror; defaults to off.
        String enable = OrangeConfig.getInstance().getConfig(BEHAVIX_GROUP, ENABLE_IPV, "false");
        if ("true".equals(enable)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enableNativeIPV() {
        String enable = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(ENABLE_NATIVE_IPV, "");
        if ("true".equals(enable)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enableNativeIPVPatch() {
        String enable = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(ENABLE_NATIVE_IPV_PATCH, "");
        if ("true".equals(enable)) {
            return true;
        }
        return false;
    }

    @Override
    public String getJarvisSceneLayerConfig() {
        // A null result returns ""; otherwise the compressed string is decoded by EncodeUtil into
        // JSON and returned as text.
        String compressStr = OrangeConfig.getInstance().getCustomConfig(JARVIS_SCENES_LAYER_GROUP, "");
        if (compressStr == null) {
            return "";
        }
        String decodeStr = EncodeUtil.decodeOrangeCompressConfigToJSON(compressStr).toString();
        return decodeStr;
    }

    @Override
    public String getLoadStrategyVer() {
        return getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(
                LOAD_STRATEGY_VER, "");
    }

    @Override
    public String getSceneConfig() {
        // Merges the scene group into one JSON object, parsing each value as JSON. Keys starting
        // with "res_" are skipped (getResourceByName serves them), and values that fail to parse
        // are dropped silently. Example: {"a":"{\"x\":1}","res_b":"z","c":"bad"} gives
        // {"a":{"x":1}}. A missing group returns "".
        Map<String, String> tmpMap = OrangeConfig.getInstance().getConfigs(JARVIS_SCENE_CONFIG_GROUP);
        if (tmpMap == null) {
            return "";
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String,String> entry : tmpMap.entrySet()) {
            try {
                if (entry.getKey().startsWith(RES_PREFIX)) {
                    continue;
                }
                JSONObject jsonMem = new JSONObject(entry.getValue());
                json.put(entry.getKey(), jsonMem);
            } catch (Exception e) {
            }

        }

        return json.toString();
    }

    @Override
    public boolean isJarvisInit() {
        // Unlike the "true" checks, this switch defaults to on: an absent key reads as "enable",
        // and only a stored value other than "enable" turns it off.
        String enable = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(JARVIS_INIT, "enable");
        if ("enable".equals(enable)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRealTimeRegister() {
        // Also on by default, following the same "enable" rule as isJarvisInit.
        String realTimeRegister = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(ENABLE_REAL_TIME_REGISTER, "enable");
        if ("enable".equals(realTimeRegister)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSwitchEnable(String key) {
        // Generic check for any mirrored key: on only when the stored value is exactly "true", and
        // off when the key is absent.
        String compressStr = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(key,"");
        if ("true".equals(compressStr)){
            return true;
        }
        return false;
    }

    @Override
    public boolean nativeFeatureCenterUseNewTable() {
        String compressStr = getPreference(ORANGE_JARVIS_SET_GROUP_NAME).getString(NATIVE_FEATURE_USE_NEW_TABLE,"");
        if ("true".equals(compressStr)){
            return true;
        }
        return false;
    }

    /**
     * Opens the preferences file named after the group through SdkContext's context; every
     * mirrored getter and the update listener depend on that context being available.
     */
    private SharedPreferences getPreference(String group) {
        SharedPreferences sp = SdkContext.getInstance().getContext().getSharedPreferences(
                group, Context.MODE_PRIVATE);
        return sp;
    }

    @Override
    public String getJarvisBetaRatio() {
        return OrangeConfig.getInstance().getCustomConfig(JARVIS_RATIO_SPACE_NAME, "");
    }

    @Override
    public Map<String, String> getJarvisScenesBlacklist() {
       return OrangeConfig.getInstance().getConfigs(JARVIS_SCENES_BLACKLIST);
    }

    @Override
    public String getResourceByName(String name) {
        // Looks up one key of the scene group, including the "res_" entries that getSceneConfig
        // leaves out.
        return OrangeConfig.getInstance().getConfig(JARVIS_SCENE_CONFIG_GROUP, name, "");
    }

    @Override
    public String getSceneConfigV3() {
        return OrangeConfig.getInstance().getCustomConfig(JARVIS_SCENE_V3, "");
    }

    @Override
    public String getSdkApiBlackList() {
        // Reads the same group that is mirrored locally, but straight from OrangeConfig rather
        // than from the preferences.
        return OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, SDK_API_BLACKLIST, "");
    }

    @Override
    public String getUtdidBlackList() {
        return OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, UTTID_BLACKLIST, "");
    }

    @Override
    public Map<String, String> getWalleConfig() {
        return OrangeConfig.getInstance().getConfigs(WALLE_CONFIG_GROUP);
    }

    @Override
    public String getWalleLib() {
        return OrangeConfig.getInstance().getCustomConfig(JarvisOrangeConfig.JARVIS_BASE_LIB_GROUP,"");
    }
}
