/*
 * Saves and reads the pushed command version, an "av|cv" pair, in ConfigStoreManager's
 * "ConfigCenterStore". av is stored under a key of app key and environment only. cv is stored
 * under a key that also includes the app version, so cv is kept apart for each app version.
 * saveXcmdVersion splits the pair and writes each non-blank half, and queryXcmdVersion reads both
 * back and joins them, putting "0" in place of any missing half.
 */
package com.taobao.wswitch.xcmd.listener;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * 对于XCMD信息的存储和提取的帮助类集合
 */
public final class XcmdUtils {
    /**
     * 本工具类不允许被实例化
     */
    private XcmdUtils() {

    }

    /**
     * 将app版本信息，user版本信息拼接
     * @param av app版本
     * @param cv user版本
     */
    private static String appendXcmdVersion(String av, String cv) {
        // Blank halves become "0": av null and cv "7" gives "0|7".
        StringBuilder sb = new StringBuilder();
        //AppVAtom
        if (!StringUtils.isBlank(av)) {
            sb.append(av);
        } else {
            sb.append("0");
        }
        sb.append("|");
        //UserVAtom
        if (!StringUtils.isBlank(cv)) {
            sb.append(cv);
        } else {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * 拼接保存XCMD信息所需要的Key字段
     * @param appKey appKey字段
     * @param versionRel 版本信息
     * @return 拼接好的Key字符串
     */
    private static String getStoreItemKeyPrefix(String appKey, String versionRel){
        //appkey版本号+环境
        StringBuilder sb = new StringBuilder(appKey);
        // With versionRel null this gives "appKey_env"; otherwise "appKey_versionRel_env". appKey
        // must not be null, or the StringBuilder constructor throws.
        sb.append("_");
        if(!StringUtils.isBlank(versionRel)){
            sb.append(versionRel);
            sb.append("_");
        }
        sb.append(EntityHelper.getEnvModeStr());
        return sb.toString();
    }

    /**
     * 查询XCMD信息
     * @return xcmd信息
     */
    public static String queryXcmdVersion() {
        String appV = null;
        String userV = null;
        // av is read under the key without an app version.
        String itemKey_V = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), null);
        appV = ConfigStoreManager.getInstance().getConfigItem(SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", itemKey_V, "X_CMD_V_AV");

        // cv is read under the key that includes SDKConfig's global app version.
        itemKey_V = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), SDKConfig.getInstance().getGlobalAppVersion());
        userV = ConfigStoreManager.getInstance().getConfigItem(SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", itemKey_V, "X_CMD_V_CV");
        String version =  appendXcmdVersion(appV, userV);
        LogUtil.Logi("ConfigContainer","[queryXcmdVersion] queryXcmdVersion called. xcmdVersion="+version);
        return version;
    }

    /**
     * 存储XCMD的Version信息
     * @param xcmdVersion av|cv
     */
    public static void saveXcmdVersion(String xcmdVersion) {
        // Returns early for blank input or a value equal to the one ConfigContainer already holds,
        // so a repeated version causes no writes.
        if (StringUtils.isBlank(xcmdVersion) || xcmdVersion.equals(ConfigContainer.getInstance().getXcmdVersion())) {
            return;
        }
        LogUtil.Logi("ConfigContainer","[saveXcmdVersion] saveXcmdVersion called. xcmdVersion="+xcmdVersion);
        // The in-memory copies are updated before the format check, so a value without '|' still
        // reaches ConfigContainer and MtopSetting but is not persisted.
        ConfigContainer.getInstance().setXcmdVersion(xcmdVersion);
        MtopSetting.setXcmdVersion(xcmdVersion);
        String[] versions = xcmdVersion.split("\\|");
        // split drops trailing empties: "5|" gives one part and nothing is stored; "|5" gives ""
        // and "5", so only cv is saved.
        if (versions == null || versions.length < 2) {
            return;
        }
        ConfigStoreManager configStoreManager = ConfigStoreManager.getInstance();
        if(!StringUtils.isBlank(versions[0])){
            //默认的为key_env
            String itemKey = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), null);
            configStoreManager.saveConfigItem(SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", itemKey, "X_CMD_V_AV", versions[0]);
        }
        if(!StringUtils.isBlank(versions[1])){
            //用户的版本
            String itemKey = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), ConfigContainer.getInstance().mAppVersion);
            configStoreManager.saveConfigItem(SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", itemKey, "X_CMD_V_CV", versions[1]);
        }
    }
}
