/*
 * Looks up the offline package config for a plugin and returns it only when it matches the
 * requested version and can be downloaded. query checks the arguments and the network, reads the
 * config from HybridAppResConfigManager, and accepts either a full download URL or an incremental
 * URL when the base version's resources already exist locally for clientVer.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

class TaskGetDownloadUrl {

    private static final String TAG = "TaskGetDownloadUrl";

    private HybridAppResConfigManager hybridAppResConfigManager;

    /**
     * Used to locate the local base-version directory for incremental packages.
     */
    private String clientVer;

    /**
     * 构造函数
     */
    public TaskGetDownloadUrl(NetProviderProxy netProvider, HybridAppResConfigManager hybridAppResConfigManager, String clientVer) {
        this.hybridAppResConfigManager = hybridAppResConfigManager;
        this.clientVer = clientVer;
    }

    /**
     * 获取H5容器离线包信息
     **/
    public PluginResourcePck query(long workSpaceId, IAccountBehalf accountManager, String appKey, String pluginId, String ver) {
        log("query -- appKey " + appKey + " -- pluginId " + pluginId + " -- version " + ver);
        // With no network, null is returned before the config is read.
        if (StringUtils.isEmpty(pluginId) || TextUtils.isEmpty(appKey) || !NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
            log("query -- pluginId == null || appKey == null || net error");
            return null;
        }

        PluginResourcePck pck = hybridAppResConfigManager.getConfig(workSpaceId, pluginId);

        if (pck != null) {
            // A config for a different version is never returned, whatever URLs it carries.
            if (ver.equals(pck.getVersion())) {
                // A full URL is enough on its own; local files are not checked in that case.
                if (!TextUtils.isEmpty(pck.getFullDownloadUrl())) {
                    return pck;
                }

                // An incremental URL counts only when the base version's directory already exists
                // for the same workspace, app key and clientVer.
                if (!TextUtils.isEmpty(pck.getIncDownloadUrl()) && TaskCenterUtil.hasResource(workSpaceId, appKey, pck.getBaseVersion(), clientVer)) {
                    return pck;
                }
            }
        }
        if (pck != null && pck.isLocal()) {

        }
        // Every other config, including a version mismatch or one with no usable URL, yields null.
        return null;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        log("cancel -- pluginId ");
    }

    private void log(String logText) {
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, logText);
        }
    }
}
