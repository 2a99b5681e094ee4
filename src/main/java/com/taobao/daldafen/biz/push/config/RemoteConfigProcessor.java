/*
 * Routes pushed remote configuration to the listener for its business type. process reads the user
 * id and control object, builds a RemoteConfig from control, stamps it with the user id, and
 * switches on its bizType. The listener fields are created once per processor and reused for every
 * push. Types without a case are stored as raw JSON in global preferences, but only when the
 * RemoteConfig accepts the version stored for that type.
 */
package com.taobao.daldafen.biz.push.config;

import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.config.remote.CommonConfigListener;
import com.taobao.daldafen.biz.config.remote.HomeBannerUpdateListener;
import com.taobao.daldafen.biz.config.remote.MessagePushModeListener;
import com.taobao.daldafen.biz.config.remote.PluginConfigUpdateListener;
import com.taobao.qianniu.biz.config.remote.ProtocolUpdateListener;
import com.taobao.qianniu.biz.config.remote.RainbowConfigUpdateListener;
import com.taobao.qianniu.biz.config.remote.SophixUpdateListener;
import com.taobao.qianniu.biz.config.remote.VersionChangeListener;
import com.taobao.qianniu.biz.config.remote.WorkbenchDegradeListener;

import org.json.JSONObject;

/**
 * 服务端远程配置的统一处理类
 *
 */
public class RemoteConfigProcessor extends ConfigProcessor {
    /**
     * 配置推送类型
     * */
    public static final String CMD_JINDOUCLOUD_CONFIG_UPDATE = "qn.jindoucloud.config.update";

    private static final String sTAG = "RemoteConfigProcessor";

    ProtocolUpdateListener protocolListener = new ProtocolUpdateListener();
    PluginConfigUpdateListener pluginConfigListener = new PluginConfigUpdateListener();
    HomeBannerUpdateListener homeBannerListener = new HomeBannerUpdateListener();
    RainbowConfigUpdateListener rainbowConfigListener = new RainbowConfigUpdateListener();
    CommonConfigListener commonConfigListener = new CommonConfigListener();
    VersionChangeListener versionChangeListener = new VersionChangeListener();
    private SophixUpdateListener sophixUpdateListener = new SophixUpdateListener();
    private MessagePushModeListener messagePushModeListener = new MessagePushModeListener();
    private WorkbenchDegradeListener workbenchDegradeListener = new WorkbenchDegradeListener();

    static {
        ReportUtil.by(470109641);
    }

    @Override
    public void process(JSONObject config) {
        if (config == null) {
            return;
        }
        // optLong yields 0 when user is absent, so such a config carries user id 0.
        long userId = config.optLong("user");
        final JSONObject control = config.optJSONObject("control");
        // Without a control object there is nothing to parse, so the push is dropped before any
        // RemoteConfig is built.
        if (null == control) {
            return;
        }
        RemoteConfig remoteConfig = RemoteConfig.fromJson(control);
        remoteConfig.setUserId(userId);
        LogUtil.e(sTAG, "接收到服务端推送的配置：" + control);
        // Some listeners are called through processConfig and others through handleRemoteConfig.
        // All of them get the same RemoteConfig, with the user id already set by the line above.
        switch (remoteConfig.getBizType()) {
            case "protocol":
            case "ignoreProtocolAccessControl":
                protocolListener.processConfig(remoteConfig);
                break;
            case "plugin":
                pluginConfigListener.handleRemoteConfig(remoteConfig);
                break;
            case "banner_home":
                homeBannerListener.handleRemoteConfig(remoteConfig);
                break;
            case "userRainbowProxy":
            case "rainbow":
                rainbowConfigListener.processConfig(remoteConfig);
                break;

            case "utSampleJson":
            case "enableSSLDialog":
            case "qapUseWormhole":
            case "qapCheckPkgSecurity":
            case "realtimeSyncNamespaces":
            case "realtimeSyncCheckTpye":
                commonConfigListener.handleRemoteConfig(remoteConfig);
                break;
            // These two types end here without any handling. Removing the cases would send them to
            // the default branch, which can write them to preferences.
            case "clientPatch":
            case "openIM":
                break;
            case "sophixPatch": {
                sophixUpdateListener.processConfig(remoteConfig);
                break;
            }
            case "androidVersion": {
                versionChangeListener.processConfig(remoteConfig);
                break;
            }
            case "disableMiPush":
                messagePushModeListener.handleRemoteConfig(remoteConfig);
                break;
            case "widgetWorkbenchDegrade": {
                workbenchDegradeListener.processConfig(remoteConfig);
                break;
            }
            default:
                // The type is read again from the raw control JSON rather than from remoteConfig.
                // It forms both the version lookup key and the storage key.
                String bizType = control.optString("bizType");
                LogUtil.d("dxh", "config default key:" + bizType);
                // The stored version, or an empty string if none is stored, is what isVersionValid
                // is checked against.
                String version = PriviVel.global().getString(ResourceUtils.getVersionKey(bizType), "");
                if (remoteConfig.isVersionValid(version)) {
                    // The whole control JSON is saved under the prefix plus the type; for example,
                    // bizType "foo" is written to key sp_key_globalfoo, replacing any earlier
                    // value.
                    PriviVel.global().putString("sp_key_global" + bizType, control.toString());
                }
                break;
        }
    }
}
