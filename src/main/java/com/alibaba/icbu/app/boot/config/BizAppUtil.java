/*
 * Subscribes to two remote configuration groups and pushes their JSON payloads into app-wide
 * settings whenever a group updates. The 'getAppStartUpInfo' listener parses key 'startUpInfo'
 * into AppDynamicConfig and hands its domain whitelist and forbidden H5 list to GlobalConfig. The
 * 'AppDynamicBizCard' listener parses 'chatCardInfo' into DynamicBizCardConfig, fills its
 * timestamp map from 'validTimeStampConfig' and passes it to DynamicCardHelper. Parse errors are
 * printed and swallowed, and when nothing was parsed the setters are skipped. The single instance
 * is created lazily by a holder class on the first getInstance call.
 */
package com.alibaba.icbu.app.boot.config;

import android.alibaba.support.GlobalConfig;
import android.content.Context;

import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.im.common.card.DynamicCardHelper;
import android.alibaba.im.common.model.card.DynamicBizCardConfig;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Map;

public class BizAppUtil {

    private final static String TAG = BizAppUtil.class.getSimpleName();
    private static final String DEFAULT_TIME_ZONE = "America/Los_Angeles";


    /**
     * Only registers the listeners. Each callback reads OrangeConfig's current values for the
     * group by name instead of using the configs argument it receives.
     */
    public void getAppDynamicConfig(final Context context) {
        OrangePlatform.registerListener("getAppStartUpInfo", (groupName, configs) -> {
            Map<String, String> config = OrangeConfig.getInstance().getConfigs(groupName);
            AppDynamicConfig appDynamicConfig = null;
            try {
                String jsonString = config.get("startUpInfo");
                appDynamicConfig = JsonMapper.json2pojo(jsonString, AppDynamicConfig.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (appDynamicConfig != null) {
                onConfigDomainWhiteList(appDynamicConfig.domainWhiteList);
                GlobalConfig.getInstance().setForbiddenH5Lis(appDynamicConfig.forbiddenH5List);
            }
            // Runs on every update, even when the JSON was missing or failed to parse.
            HermesSupportCardConfig.getInstance().initSupportCardType();
        });

        OrangePlatform.registerListener("AppDynamicBizCard", (groupName, configs) -> {
            Map<String, String> config = OrangeConfig.getInstance().getConfigs(groupName);
            DynamicBizCardConfig bizCardConfig = null;
            try {
                String jsonString = config.get("chatCardInfo");
                bizCardConfig = JsonMapper.json2pojo(jsonString, DynamicBizCardConfig.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                String validTimeStampConfigJson = config.get("validTimeStampConfig");
                bizCardConfig.cardTypeAndValidTimestamp = JsonMapper.jsonToMap(validTimeStampConfigJson);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (bizCardConfig != null) {
                DynamicCardHelper.updateRemoteConfig(bizCardConfig);
            }
        });
    }

    public static class SingletonHolder {
        private static final BizAppUtil INSTANCE = new BizAppUtil();

        private SingletonHolder() {
        }
    }

    public static BizAppUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void onConfigDomainWhiteList(final ArrayList<String> domainWhiteList) {
        GlobalConfig.getInstance().setExtendWhiteList(domainWhiteList);
    }

}
