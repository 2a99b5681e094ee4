/*
 * Finds a TopAndroidClient for a plugin's app key in three steps. It first checks the registry,
 * then registers a client from the plugin record in PluginRepository, and if that fails, refreshes
 * the user's plugins and packages and queries once more. A user id of 0 is replaced with the
 * foreground account before any query, and the result stays null when all three steps fail.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.top.android.TopAndroidClient;

public class PluginClient {

    public static TopAndroidClient getPluginTopAndroidClient(long user_id, String appKey) {
        if (user_id == 0) {
            user_id = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        }
        TopAndroidClient androidClient = TopAndroidClient.getAndroidClientByAppKey(appKey);
        if (androidClient == null) {
            androidClient = getTopAndroidClientByQueryPlugin(user_id, appKey);

            if (androidClient == null) {
                // Refreshing runs only after the first lookup has failed, so the common case of an
                // already registered client costs no refresh.
                PluginPackageManager.getInstance().refreshPluginsAndPluginPackages(user_id);
                androidClient = getTopAndroidClientByQueryPlugin(user_id, appKey);
            }
        }

        return androidClient;
    }

    /**
     * Uses the given Plugin directly on the first try. After a refresh it queries the repository
     * again by app key, so the stored record is used instead of the object passed in.
     */
    public static TopAndroidClient getPluginTopAndroidClient(long userId, Plugin plugin){
        if(plugin == null){
            return null;
        }
        if (userId == 0) {
            userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        }
        TopAndroidClient androidClient = TopAndroidClient.getAndroidClientByAppKey(plugin.getAppKey());
        if (androidClient == null) {
            androidClient = getTopAndroidClientByQueryPlugin(plugin);

            if (androidClient == null) {
                PluginPackageManager.getInstance().refreshPluginsAndPluginPackages(userId);
                androidClient = getTopAndroidClientByQueryPlugin(userId, plugin.getAppKey());
            }
        }

        return androidClient;
    }

    private static TopAndroidClient getTopAndroidClientByQueryPlugin(long user_id,  String appKey){
        Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(user_id, appKey);
        return getTopAndroidClientByQueryPlugin(plugin);
    }

    /**
     * Registers a client with the plugin's app key, secret, callback URL and TOP environment, then
     * reads it back from the registry by app key; a null plugin gives null.
     */
    private static TopAndroidClient getTopAndroidClientByQueryPlugin(Plugin plugin){
        TopAndroidClient androidClient = null;
        if (plugin != null) {
            String appKey = plugin.getAppKey();
            String callUrl = plugin.getCallbackUrl();
            String appS = plugin.getAppSec();
            // Logs only whether the secret is empty, never its value.
            LogUtil.d("PluginClient", "getTopAndroidClientByQueryPlugin appS is empty: %b",
                    StringUtils.isEmpty(appS));
            TopAndroidClient.registerAndroidClient(AppContext.getInstance().getContext(), appKey, appS
                    , callUrl, ConfigManager.getInstance().getEnvironment().getTopEnv());
            androidClient = TopAndroidClient.getAndroidClientByAppKey(appKey);
        }
        return androidClient;
    }

}
