/*
 * Reports a snapshot of every cached remote-config namespace at launch. It then registers itself
 * as a global listener, so each later config update triggers a fresh full report.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.model.ConfigDO;

import java.util.HashMap;
import java.util.Map;

public class AsyncEnvUploadTask extends QnLauncherAsyncTask implements OConfigListener {
    public AsyncEnvUploadTask() {
        super("AsyncEnvUploadTask", 1);
    }

    @Override
    public void run() {
        //上报线上配置信息
        uploadEnvConfig();
        //如果线上配置更新，则重新上报
        ConfigCenter.getInstance().addGlobalListener(this);
    }

    /**
     * 配置中心上报
     */
    public void uploadEnvConfig() {
        try {
            Map<String, ConfigDO> configMap = ConfigCenter.getInstance().getConfigCache().getConfigMap();
            // Each namespace maps to its content map's toString(). Namespaces with a null entry or
            // null content are skipped, and an empty result is still reported.
            HashMap<String, String> configData = new HashMap<>();
            if (configMap != null) {
                for (String nameSpace : configMap.keySet()) {
                    ConfigDO configDO = configMap.get(nameSpace);
                    if (configDO == null) {
                        continue;
                    }
                    Map<String, String> content = configDO.content;
                    if (content == null) {
                        continue;
                    }
                    configData.put(nameSpace, content.toString());
                }
            }
            // Any exception during collection or reporting is swallowed, so neither launch nor the
            // listener callback can be interrupted by it.
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("orange"), "info", configData);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigUpdate(String s, Map<String, String> map) {
        // An update to any single namespace re-uploads all namespaces, not only the changed one.
        uploadEnvConfig();
    }

}
