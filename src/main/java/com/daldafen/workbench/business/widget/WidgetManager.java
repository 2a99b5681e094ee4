/*
 * Keeps each account's custom home URL and plugin callback URL up to date. After login, or on a
 * forced call, it requests WORKBENCH_H5_OR_QAP_LIST and stores both URLs in that account's
 * preferences. It posts ResetMainTabEvent when either URL changed. Non-forced refreshes are
 * limited by a last-load timestamp kept in CacheProvider under the account's long nick and expire
 * after 3 hours. The plugin is looked up by appkey, and the plugin list is refreshed once when the
 * lookup fails.
 */
package com.daldafen.workbench.business.widget;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.api.WorkbenchApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetManager implements LoginJdyCallback {

    private PluginRepository pluginRepository;
    private NetProviderProxy netProvider;

    /**
     * 刷新定制化首页链接
     * 3小时缓存
     */
    private static final long CUSTOM_HOME_CACHE_TIME = 3 * 3600 * 1000;

    public WidgetManager() {
        netProvider = NetProviderProxy.getInstance();
        pluginRepository = PluginRepository.getInstance();
    }

    /**
     * 刷新定向的定制化首页
     *
     * @param force 是否强制刷新
     */
    public void refreshCustomHome(final IAccount account, boolean force) {
        if (account == null) {
            return;
        }

        // With force set, the expiry check is skipped, so the stored timestamp is not touched.
        // Otherwise the check itself writes a new timestamp whenever it reports expiry, before the
        // request is sent.
        if (force || isCustomHomeCacheExpired(account.getLongNick())) {
            // All work happens inside parse, which returns null; its effects are the preference
            // writes and the posted event.
            netProvider.requestApi(account, WorkbenchApi.WORKBENCH_H5_OR_QAP_LIST, null, new NetProvider.ApiResponseParser() {
                @Override
                public Object parse(JSONObject jsonResult) throws JSONException {
                    if (jsonResult == null) {
                        return null;
                    }

                    String url = null;
                    Plugin plugin = null;

                    // The result object sits under the API's parse key. When it is missing, url
                    // and plugin stay null, and both stored values are overwritten with null
                    // below.
                    JSONObject resultObj = jsonResult.optJSONObject(WorkbenchApi.WORKBENCH_H5_OR_QAP_LIST.getParseKey());
                    if (resultObj != null) {
                        // optString returns an empty string for a missing field, so url is ""
                        // rather than null when the result object exists without a url.
                        url = resultObj.optString("url");
                        String appkey = resultObj.optString("appkey");

                        // 这里可能存在一种情况，更换了底下的appkey但url还保持不变，单靠url变化无法感知，故需要对appkey过滤
                        if (StringUtils.isNotBlank(appkey)) {
                            // When the first lookup misses, the plugin list is refreshed and the
                            // lookup is tried once more; if that also misses, the plugin callback
                            // URL stored below is null.
                            plugin = pluginRepository.queryPluginByAppkey(account.getUserId(), appkey);
                            if (plugin == null) {
                                // 未查到插件，刷新插件列表
                                pluginRepository.refreshPlugins(account.getUserId());
                                plugin = pluginRepository.queryPluginByAppkey(account.getUserId(), appkey);
                            }
                        }
                    }

                    // Both old values are read before they are overwritten, so the comparison
                    // below sees what was stored before this response.
                    String oldUrl = PriviVel.account(String.valueOf(account.getUserId())).getString("custom_home_url", null);
                    String oldPluginUrl = PriviVel.account(String.valueOf(account.getUserId())).getString("custom_home_plugin_url", null);
                    PriviVel.account(String.valueOf(account.getUserId())).putString("custom_home_url", url);
                    String pluginUrl = plugin == null ? null : plugin.getCallbackUrl();
                    PriviVel.account(String.valueOf(account.getUserId())).putString("custom_home_plugin_url", pluginUrl);

                    // The event fires when either the URL or the plugin callback URL differs from
                    // its old value, as judged by StringUtils.equalsConsiderBlank.
                    if (!StringUtils.equalsConsiderBlank(url, oldUrl) || !StringUtils.equalsConsiderBlank(pluginUrl, oldPluginUrl)) {
                        MsgBus.postMsg(new ResetMainTabEvent());
                    }
                    return null;
                }
            });
        }
    }


    /**
     * 判断定制化首页是否过期
     */
    private synchronized boolean isCustomHomeCacheExpired(String nick) {
        CacheProvider cacheProvider = CacheProvider.getInstance();
        // The first call for a nick finds no timestamp, stores the current server time and reports
        // expiry.
        Object value = cacheProvider.getMixedValue(nick, CacheKey.LAST_LOAD_TIME_CUSTOM_HOME);
        if (value == null) {
            cacheProvider.putMixedValue(nick, CacheKey.LAST_LOAD_TIME_CUSTOM_HOME, TimeManager.getCorrectServerTime());
            return true;
        }

        long lastLoadTime = (Long) value;
        long currentTime = TimeManager.getCorrectServerTime();
        long gap = currentTime - lastLoadTime;
        // The gap must exceed 10,800,000 ms (3 × 3600 × 1000). For example, a last load at 0 with
        // the current time at 10,800,000 is not expired, while 10,800,001 is expired and restamps
        // the time.
        if (gap > CUSTOM_HOME_CACHE_TIME) {
            cacheProvider.putMixedValue(nick, CacheKey.LAST_LOAD_TIME_CUSTOM_HOME, TimeManager.getCorrectServerTime());
            return true;
        }

        return false;
    }

    @Override
    public void onPreLogout(IAccount account, boolean flag) {

    }

    @Override
    public void onPostLogin(IAccount account, boolean isRelogin) {
        // Each login triggers a non-forced refresh, so the request is sent only when the 3-hour
        // window for that nick has passed.
        refreshCustomHome(account, false);
    }

    @Override
    public void onPostLogoutAll() {

    }
}
