/*
 * Fetches offline package metadata for plugins from the plugin resource API and turns each plugin
 * and its package into a QAPApp that is registered with IWB. Package files are then downloaded by
 * a background task. refreshPackages gathers plugin ids, calls requestPackages, and hands the
 * resulting map to syncQapApps, which refreshes the IWB app records and then, under a lock on
 * IPluginPackageUpdater.class, updates QAP package files and the JS service package. loadPlugins,
 * loadPluginsFromNet and refreshPluginsAndPluginPackages decide when the plugin list itself is
 * reloaded through PluginRepository. checkUpdate requests only the packages the update adapter
 * reports as stale. Outcomes are written to PriviVel under QAP_TROUBLESHOOTING_PACKAGE_REQ keys,
 * and the public refresh methods synchronize on the single shared instance.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.biz.pkg.IPluginPackageUpdater;
import com.alibaba.icbu.alisupplier.coreplugin.biz.pkg.JSServicePackageHelper;
import com.alibaba.icbu.alisupplier.coreplugin.biz.pkg.PluginPackageUpdaterFactory;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackage;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackageHelper;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPAppUpdateAdapter;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginPackageManager {
    private final String TAG = "PluginPackageManager";
    /**
     * Plugin id of the front-end JS package; it is added to every batch refresh and used as the
     * key for looking up the JS service package in the returned map.
     */
    private static final String JS_PACKAGE_ID = "10726";

    private NetProviderProxy     mNetProviderProxy;
    private ConfigManager        configManager;

    /**
     * Private so that the only instance is the one built by SingletonHolder; it takes the shared
     * network proxy and config manager once.
     */
    private PluginPackageManager() {
        mNetProviderProxy = NetProviderProxy.getInstance();
        configManager = ConfigManager.getInstance();
    }

    public static PluginPackageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Always returns true, even when the request fails; callers cannot tell success from failure
     * by the return value.
     */
    public synchronized boolean refreshPackages(long userId) {
        List<Plugin> updatedPlugins = PluginRepository.getInstance().queryAllPlugins(userId);
        Set<String> pluginIds = new HashSet<>();
        // Only plugins whose hasPackage() is true contribute ids, and the Set collapses
        // duplicates, so each id is requested once.
        if (updatedPlugins != null && !updatedPlugins.isEmpty()) {
            for (Plugin p : updatedPlugins) {
                if (p.hasPackage()) {
                    pluginIds.add(p.getPluginIdString());
                }
            }
        }
        // 增加前端JS包
        pluginIds.add(JS_PACKAGE_ID);
        // A null map means the request or the parse failed, while an empty map means the server
        // answered without data; syncQapApps treats the two differently.
        final Map<String, PluginPackage> serverPluginPackages = requestPackages(userId, pluginIds);
        if (serverPluginPackages == null) {
            LogUtil.e(TAG, "refreshPackages() failed ,request plugin packages return null !");
        }
        // Runs even when the map is null; every app is then built as type H5 and refreshApps is
        // told that no server data arrived.
        syncQapApps(userId, updatedPlugins, serverPluginPackages);
        return true;

    }


    /**
     * Single-plugin variant. It returns false only for a null plugin and requests type 5 alone
     * instead of the 5 and 6 pair used by the batch call.
     */
    public synchronized boolean refreshPackage(long userId, Plugin plugin) {
        if(plugin == null){
            return false;
        }
        PluginPackage pluginPackage = requestPackage(userId,plugin.getPluginIdString(), String.valueOf(5));
        if (pluginPackage == null) {
            LogUtil.e(TAG, "refreshPackages() failed ,request plugin packages return null !");
        }
        syncQapApp(userId, plugin, pluginPackage);
        return true;
    }


    /**
     * 同步JS包（24小时请求一次）
     * @param userId
     * @return
     */
    public synchronized boolean refreshJSPackage(final long userId){
        // With the default of 0 the elapsed time is huge, so a device with no stored timestamp
        // always passes the 24-hour check.
        long lastUpdate = PriviVel.global().getLong("key_js_package_update_time",0L);
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastUpdate;
        //24 小时更新一次
        if(intervalTime > 86400000L) {
            // Requests only type 6 for the JS id; a null result, from failure, an id mismatch or
            // the min-version filter, skips the file update entirely.
            final PluginPackage pluginPackage = requestPackage(userId, JS_PACKAGE_ID, String.valueOf(6));
            if (pluginPackage != null) {
                // File writing is moved to a background task so this synchronized method returns
                // without waiting for the download.
                ThreadManager.getInstance().submitTask("PluginManager",
                        "updatePluginPackages", true, false, true,
                        new Runnable() {
                            @Override
                            public void run() {
                                JSServicePackageHelper jsServicePackageHelper = new JSServicePackageHelper(AppContext.getInstance().getContext(), configManager);
                                jsServicePackageHelper.updatePackageFiles(pluginPackage);
                            }
                        });
            }
        }
        return true;
    }

    /**
     * Because hasPackageMap is true exactly when the package is non-null, the app comes out as QAP
     * or H5 here, never OLD; unlike syncQapApps, no file download is scheduled afterwards.
     */
    private void syncQapApp(long userId,Plugin plugin, PluginPackage serverPluginPackage) {
        String spaceId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
        QAPApp qapApp = parQAPApp(spaceId, plugin, serverPluginPackage, serverPluginPackage != null);
        try {
            IWB.getInstance().refreshApp(spaceId,qapApp,serverPluginPackage!=null);
        } catch (RegisterAppException e) {
            e.printStackTrace();
        }
    }
    /**
     * Used by checkUpdate for a partial set of packages. It passes false to both refreshApps and
     * updatePackageFiles, and it neither touches the JS package nor writes a troubleshooting
     * record.
     */
    private void refreshQapApps(final long userId, List<MultiPlugin> updatedPlugins, final Map<String, PluginPackage> serverPluginPackages) {
        String spaceId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
        List<QAPApp> localQapApps = parQAPApps(spaceId, updatedPlugins, serverPluginPackages);
        try {
            // If refreshApps throws, localQapApps keeps the list built locally, and that list is
            // still handed to the background updater.
            localQapApps = IWB.getInstance().refreshApps(spaceId,localQapApps,false);
        } catch (RegisterAppException e) {
            e.printStackTrace();
        }

        final List<QAPApp> finalQapApps = localQapApps;

        ThreadManager.getInstance().submitTask("PluginManager",
                "updatePluginPackages",  false,false, true,
                new Runnable() {
                    @Override
                    public void run() {
                        // Locking on the IPluginPackageUpdater class serializes this task with the
                        // one in syncQapApps, so the two never update package files at the same
                        // time.
                        synchronized (IPluginPackageUpdater.class) {
                            if (finalQapApps != null && !finalQapApps.isEmpty()) {
                                IPluginPackageUpdater updater = PluginPackageUpdaterFactory
                                        .create(AppContext.getInstance().getContext());
                                updater.updatePackageFiles(userId, finalQapApps, false);
                            }
                        }
                    }
                });
    }
    /**
     * Main sync path for a full refresh. It rebuilds every plugin's QAPApp, lets IWB merge them,
     * records the outcome for troubleshooting, then schedules the file updates.
     */
    private void syncQapApps(final long userId, List<Plugin> updatedPlugins, final Map<String, PluginPackage> serverPluginPackages) {
        String spaceId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
        List<QAPApp> localQapApps = parQAPApp(spaceId, updatedPlugins, serverPluginPackages);
        BridgeResult bridgeResult = new BridgeResult();

        try {
            // The flag is true only when the server answered. The list IWB returns replaces the
            // locally built one and is what the background task downloads.
            localQapApps = IWB.getInstance().refreshApps(spaceId,localQapApps,serverPluginPackages != null);
            //Qap 离线包请求成功
            bridgeResult.setErrorCode("QAP_SUCCESS");
            bridgeResult.setErrorMsg("");
        } catch (RegisterAppException e) {
            e.printStackTrace();
            bridgeResult.setErrorCode("QAP_DB_FAILURE");
            bridgeResult.setErrorMsg(e.getMessage());
        }
        // Written under the same key that requestPackages may have just used, for example for
        // QAP_RET_NULL, so that earlier entry is overwritten by QAP_SUCCESS or QAP_DB_FAILURE.
        PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ", bridgeResult.getResult().toString());

        final List<QAPApp> finalQapApps = localQapApps;

        ThreadManager.getInstance().submitTask("PluginManager",
                "updatePluginPackages",  false,false, true,
                new Runnable() {
                    @Override
                    public void run() {
                        // serverPluginPackages.get(JS_PACKAGE_ID) below yields null when the
                        // response lacked the JS id or the min-version filter dropped it.
                        synchronized (IPluginPackageUpdater.class) {
                            //QAP离线包更新
                            if (finalQapApps != null && !finalQapApps.isEmpty()) {
                                IPluginPackageUpdater updater = PluginPackageUpdaterFactory
                                        .create(AppContext.getInstance().getContext());
                                updater.updatePackageFiles(userId, finalQapApps, true);
                            }
                            //JS Service 离线包更新
                            if (serverPluginPackages != null) {
                                JSServicePackageHelper jsServicePackageHelper = new JSServicePackageHelper(AppContext.getInstance().getContext(), configManager);
                                jsServicePackageHelper.updatePackageFiles(serverPluginPackages.get(JS_PACKAGE_ID));
                            }
                        }
                    }
                });
    }
    /**
     * Produces one QAPApp per plugin in list order, and an empty list for a null input. A null
     * packageMap makes every app H5; a present map that lacks a plugin's id makes that app OLD.
     */
    public List<QAPApp> parQAPApp(String spaceId, List<Plugin> plugins, Map<String, PluginPackage> packageMap){
        List<QAPApp> list = new ArrayList<>();
        if(plugins != null){
            for(Plugin plugin : plugins){
                list.add(parQAPApp(spaceId,plugin,packageMap==null? null : packageMap.get(plugin.getPluginIdString()),packageMap!=null ));
            }
        }
        return list;
    }

    /**
     * Same mapping for MultiPlugin lists; the loop treats each element as a Plugin, so the
     * per-item rules are identical.
     */
    public List<QAPApp> parQAPApps(String spaceId, List<MultiPlugin> plugins, Map<String, PluginPackage> packageMap){
        List<QAPApp> list = new ArrayList<>();
        if(plugins != null){
            for(Plugin plugin : plugins){
                list.add(parQAPApp(spaceId, plugin, packageMap==null? null : packageMap.get(plugin.getPluginIdString()),packageMap!=null ));

            }
        }
        return list;
    }

    /**
     * Starts from H5 defaults with version "1.0". A package upgrades the app to QAP with full and
     * incremental download data. No package but a non-null map gives OLD. For example, plugin "7"
     * with map {} becomes OLD, while with a null map it stays H5.
     */
    public QAPApp parQAPApp(String spaceId, Plugin plugin, PluginPackage pluginPackage, boolean hasPackageMap) {
        QAPApp app = new QAPApp();
        app.setSpaceId(spaceId);
        app.setAppType("H5");
        app.setId(plugin.getPluginIdString());
        app.setName(plugin.getName());
        app.setAppKey(plugin.getAppKey());
        app.setUrl(plugin.getCallbackUrl());
        app.setVersionCode("1.0");
        app.setVersionName("1.0");
        if (pluginPackage != null) {
            app.setPackageMD5(pluginPackage.getFullPackageDownloadMd5());
            app.setPackageUrl(pluginPackage.getFullPackageDownloadUrl());
            app.setVersionCode(pluginPackage.getVersion());
            app.setVersionName(pluginPackage.getCVersion());
            app.setBaseVersionName(pluginPackage.getIncrBaseCversion());
            app.setBaseVersionCode(pluginPackage.getIncrBaseVersion());
            app.setIncrPackageUrl(pluginPackage.getIncrPackageDownloadUrl());
            app.setIncrPackageMD5(pluginPackage.getIncrPackageDownloadMd5());
            app.setAppType("QAP");
            // The whole qap-json object is stored as a string, and min_qn_android and jssdk are
            // also copied out of it; without ext info these fields stay unset.
            JSONObject jsonObject = pluginPackage.getExtInfoJsonObject();
            if (jsonObject != null) {
                JSONObject qapJSON = jsonObject.getJSONObject("qap-json");
                if (qapJSON != null) {
                    app.setQAPJson(qapJSON.toJSONString());
                    app.setMinVersion(qapJSON.getString("min_qn_android"));
                    app.setJssdk(qapJSON.getString("jssdk"));
                }
            }
        } else if (hasPackageMap) {
            app.setAppType("OLD");
        }
        return app;
    }

    /**
     * 批量获取离线资源
     * @param userId
     * @param pluginIds
     * @return
     */
    public Map<String, PluginPackage> requestPackages(long userId, Set<String> pluginIds) {
        // Joins non-null ids with commas in the Set's iteration order, for example {"101","202"}
        // becomes "101,202" or "202,101".
        StringBuilder pluginIs = new StringBuilder();
        for (String pluginId : pluginIds) {
            if (pluginId != null) {
                if (pluginIs.length() > 0) {
                    pluginIs.append(',');
                }
                pluginIs.append(pluginId);
            }
        }

        log("requestPluginPackages -- pluginIs:" + pluginIs);

        // An empty or all-null id set returns null without any network call; refreshPackages never
        // hits this because it always adds the JS id.
        if (TextUtils.isEmpty(pluginIs)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        // Asks for types 5 and 6 in one call, so both QAP packages and the JS package can come
        // back together.
        params.put("typeList", String.valueOf(5) + "," + String.valueOf(6));
        params.put("pluginIdList", pluginIs.toString());
        APIResult result = mNetProviderProxy.requestWGApi(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), JDY_API.GET_PLUGIN_RESOURCE_API, params, null);
        org.json.JSONObject response = result.getJsonResult();
        log("requestPluginPackages -- result is  " + response);
        if (result.isSuccess() && response != null) {
            IcbuTrack.icbuMonitorTrack("getPluginResourceApi", new TrackMap("status","success").addMap("pluginIds", String.valueOf(pluginIs)));
            try {
                // The payload sits under a key named after the API method; if that key is missing,
                // org.json's getJSONObject throws and the outer catch returns null.
                org.json.JSONObject jsonObject = response.getJSONObject(JDY_API.GET_PLUGIN_RESOURCE_API.method);
                // An empty map instead of null tells callers the server replied with nothing to
                // apply; checkUpdate then skips the refresh and reports every requested id as
                // having no update.
                if (jsonObject == null || jsonObject.length() == 0 || !jsonObject.has("data")) {
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode("QAP_RET_NULL");
                    bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.plugin_package_not_requested_to_offline_package));
                    PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ", bridgeResult.getResult().toString());
                    Map<String, PluginPackage> serverPluginPackages = new HashMap<>();
                    return serverPluginPackages;
                } else {
                    JSONArray packageArray = jsonObject.getJSONArray("data");
                    Map<String, PluginPackage> serverPluginPackages = new HashMap<>(packageArray.length());
                    // Each entry is parsed in its own try block, so one malformed entry is logged
                    // and skipped while the remaining entries are still processed.
                    for (int i = 0; i < packageArray.length(); ++i) {
                        try {
                            PluginPackage pluginPackage = PluginPackageHelper.parseJSONObject(packageArray.getJSONObject(i));
                            pluginPackage.setUserId(userId);
                            IWBLogUtils.d(pluginPackage.getPluginId(),"获取到离线包信息："+pluginPackage.getCVersion()+",url:"+pluginPackage.getFullPackageDownloadUrl());

                            BridgeResult bridgeResult = new BridgeResult();
                            bridgeResult.setErrorCode("QAP_SUCCESS");
                            JSONObject dataObj = new JSONObject();
                            dataObj.put("appVersion",pluginPackage.getCVersion());
                            bridgeResult.setData(dataObj);
                            // Per-plugin troubleshooting entry, keyed by the fixed prefix plus the
                            // plugin id, holding the package's cVersion.
                            PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ"+ pluginPackage.getPluginId(), bridgeResult.getResult().toString());


                            // Kept only when comparing the app's version name with the package's
                            // min version gives a positive result; a result of zero or less leaves
                            // the id out of the map, so that plugin ends up as OLD.
                            if(VersionUtils.compareVersion(configManager.getVersionName(),pluginPackage.getMinVersion()) >0) {
                                serverPluginPackages.put(pluginPackage.getPluginId(), pluginPackage);
                            }
                        } catch (JSONException e) {
                            IWBLogUtils.e(TAG, "解析离线包返回结果失败！", e);
                            IcbuTrack.icbuMonitorTrack("parsePackage", new TrackMap().addMap("status", "fail").addMap("error", e.toString()).addMap("pluginIds",String.valueOf(pluginIs)));
                        }
                    }
                    return serverPluginPackages;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "解析离线包返回结果失败! ", e);
                IcbuTrack.icbuMonitorTrack("parsePackage", new TrackMap().addMap("status", "fail").addMap("error", e.toString()).addMap("pluginIds",String.valueOf(pluginIs)));
                //把失败的放到BridgeResult,放到 troubleshoot 工具上
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode("QAP_INVALID_PARAM");
                bridgeResult.setErrorMsg(e.getMessage());

                PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ", bridgeResult.getResult().toString());

                IWBLogUtils.v("请求离线包 成功");
            }
        } else {
            // Request-level failure: the API error code and string are recorded for
            // troubleshooting and tracking, and null is returned.
            IWBLogUtils.e("请求离线包 失败:" + result.toString());
            //把失败的放到BridgeResult,放到 troubleshoot 工具上
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(result.getErrorCode());
            bridgeResult.setErrorMsg(result.getErrorString());
            PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ", bridgeResult.getResult().toString());
            TrackMap trackMap = new TrackMap();
            trackMap.put("status", "error");
            trackMap.put("error", result.getErrorString());
            trackMap.put("pluginIds",String.valueOf(pluginIs));
            IcbuTrack.icbuMonitorTrack("getPluginResourceApi", trackMap);
        }
        return null;
    }

    /**
     * Single-package request. Only the first data entry is examined, and it is returned only when
     * its id equals pluginId and it passes the min-version check; every other case returns null,
     * and no troubleshooting entry is written except on success.
     */
    public PluginPackage requestPackage(long userId, String pluginId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("typeList", type);
        params.put("pluginIdList", pluginId);
        APIResult result = mNetProviderProxy.requestWGApi(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), JDY_API.GET_PLUGIN_RESOURCE_API, params, null);
        org.json.JSONObject response = result.getJsonResult();
        log("requestPluginPackages -- result is  " + response);
        if (result.isSuccess() && response != null) {
            IcbuTrack.icbuMonitorTrack("getPluginResourceApi", new TrackMap().addMap("status","success").addMap("pluginId", pluginId));
            try {
                org.json.JSONObject jsonObject = response.getJSONObject(JDY_API.GET_PLUGIN_RESOURCE_API.method);
                if (jsonObject == null || jsonObject.length() == 0
                            || !jsonObject.has("data")) {
                    return null;
                }
                JSONArray packageArray = jsonObject.getJSONArray("data");
                if(packageArray.length()>0){
                    PluginPackage pluginPackage = PluginPackageHelper.parseJSONObject(packageArray.getJSONObject(0));
                    if(TextUtils.equals(pluginPackage.getPluginId(),pluginId)){
                        // Same strict filter as the batch call: a comparison result of zero or
                        // less drops the package.
                        if(VersionUtils.compareVersion(configManager.getVersionName(),pluginPackage.getMinVersion()) >0) {
                            pluginPackage.setUserId(userId);
                            IWBLogUtils.d(pluginPackage.getPluginId(),"获取到离线包信息："+pluginPackage.getCVersion()+",url:"+pluginPackage.getFullPackageDownloadUrl());

                            BridgeResult bridgeResult = new BridgeResult();
                            bridgeResult.setErrorCode("QAP_SUCCESS");
                            JSONObject dataObj = new JSONObject();
                            dataObj.put("appVersion",pluginPackage.getCVersion());
                            bridgeResult.setData(dataObj);
                            PriviVel.global().putString("QAP_TROUBLESHOOTING_PACKAGE_REQ"+ pluginPackage.getPluginId(), bridgeResult.getResult().toString());
                            return pluginPackage;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "解析离线包返回结果失败! ", e);
                IcbuTrack.icbuMonitorTrack("parsePackage", new TrackMap().addMap("status", "fail").addMap("error", e.toString()).addMap("pluginId",pluginId));
            }
            IWBLogUtils.v("请求离线包 成功");
        } else {
            IWBLogUtils.e("请求离线包 失败:" + result.toString());
            IcbuTrack.icbuMonitorTrack("getPluginResourceApi", new TrackMap().addMap("status", "fail").addMap("error", result.getErrorString()).addMap("pluginId",pluginId));
        }
        return null;
    }

    private void log(String text) {
        IWBLogUtils.d("PluginPackageManager", text);
    }

    /**
     * Reads the NESTED_PACKAGE_PLUGINS config as a fastjson array. A blank or missing value yields
     * an empty array, and any error from parseArray is not caught here.
     */
    public com.alibaba.fastjson.JSONArray getNestedPackagePluginsMap() {
        String NestedPackagePlugins = configManager.getString("NESTED_PACKAGE_PLUGINS");
        if (StringUtils.isNotBlank(NestedPackagePlugins)) {
            return com.alibaba.fastjson.JSONArray.parseArray(NestedPackagePlugins);
        } else {
            return new com.alibaba.fastjson.JSONArray();
        }
    }

    /**
     * Matches only numeric array entries by long value, so with [123, "456"] the id 123 matches
     * but 456 does not.
     */
    public boolean isNestedPackagePlugin(long pluginId) {
        com.alibaba.fastjson.JSONArray array = getNestedPackagePluginsMap();
        for (Object item : array) {
            if (item instanceof Number && ((Number) item).longValue() == pluginId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first name listed under assets "package/<packageName>" as the version; it returns
     * null when the folder is empty, missing or the listing throws.
     */
    public String getAssetsPackageVersion(String packageName) {
        String result = null;
        try {
            AssetManager assetManager = AppContext.getInstance().getContext().getAssets();
            String[] versions = assetManager.list("package/" + packageName);
            if (versions != null && versions.length > 0) {
                result = versions[0];
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "call getAssetsBundleVersion() failed:", e);
        }
        return result;
    }

    // 加载插件列表：强制刷新或本地为空时从网络拉取，否则在后台检查离线包更新
    public synchronized List<MultiPlugin> loadPlugins(final long userId, boolean forceNetWork, String appCode) {
        // The network branch runs synchronously while holding the lock, but
        // refreshPluginsAndPluginPackages only schedules refreshPackages, so the returned list may
        // come back before package files are synced.
        List<MultiPlugin> plugins = PluginRepository.getInstance().queryMultiPluginsWithoutWW(userId, appCode);
        if (forceNetWork || plugins == null || plugins.size() == 0) {
            // 需要更新插件列表
            refreshPluginsAndPluginPackages(userId);
            PluginRepository.getInstance().requestProtocolTree(userId);
            // Re-queried so that the result reflects what the refresh and protocol-tree request
            // just stored.
            plugins = PluginRepository.getInstance().queryMultiPluginsWithoutWW(userId, appCode);
        } else {
            final List<MultiPlugin> finalPlugins = plugins;
            // checkUpdate is synchronized on this same instance, so the background check waits for
            // any refresh that currently holds the lock.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    checkUpdate(userId, finalPlugins);
                }
            }, "updatePackage", true);
        }
        return plugins;
    }

    // 检查离线包是否需要更新
    synchronized private void checkUpdate(long userId, List<MultiPlugin> plugins) {
        final String spaceId = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
        // The cast requires the registered app update adapter to be a QAPAppUpdateAdapter; the
        // returned set lists the plugin ids whose packages need checking.
        Set<String> packageUpdateIds = ((QAPAppUpdateAdapter) QAPSDKManager.getInstance().getAppUpdateAdapter()).getUpdateApps(spaceId, plugins);

        if (!packageUpdateIds.isEmpty()) {
            Map<String,PluginPackage> packageMap = requestPackages(userId, packageUpdateIds);
            if (packageMap != null && !packageMap.isEmpty()) {
                // Ids the server returned are removed, leaving those without a package; for
                // example {a,b,c} with a returned leaves {b,c} for updateNoApps. On a null or
                // empty map, all ids are reported.
                packageUpdateIds.removeAll(packageMap.keySet());
                refreshQapApps(userId, plugins, packageMap);
            }
            ((QAPAppUpdateAdapter)QAPSDKManager.getInstance().getAppUpdateAdapter()).updateNoApps(spaceId, packageUpdateIds);
        }
    }

    /**
     * 按需从网络加载插件（强制加载标记或距上次加载超过 2 小时）
     *
     * @return 刷新结果；不需要加载时返回 null
     */
    public synchronized APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> loadPluginsFromNet(IAccount account) {
        // Loads when the global force flag is set or when more than 7,200,000 ms (2 hours) have
        // passed since this account's last load. A null account always yields null.
        boolean toLoad = false;
        if (!toLoad) {
            boolean needForceLoad = PriviVel.global().getBoolean("force_load_plugins", false);
            if (needForceLoad) {
                toLoad = true;
            }
        }
        if (!toLoad && account != null) {
            long lastLoadTime = PriviVel.account(String.valueOf(account.getUserId()), true).getLong("key_load_plugins", 0L);
            long interval = System.currentTimeMillis() - lastLoadTime;
            if (interval > 7200000L) {
                toLoad = true;
            }
        }
        if (toLoad && account != null) {
            return refreshPluginsAndPluginPackages(account.getUserId());
        }
        return null;
    }

    /**
     * 刷新插件及离线包列表
     *
     * @param userId
     * @return
     */
    public synchronized APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> refreshPluginsAndPluginPackages(final long userId) {
        // The plugin list refresh is synchronous. refreshPackages is submitted to a background
        // thread and, being synchronized on this instance, can only start once this call releases
        // the lock.
        APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> result = PluginRepository.getInstance().refreshPlugins(userId);
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                refreshPackages(userId);
            }
        }, "refreshPackages", false);
        // The force flag is cleared only on success, but the load timestamp below is stamped
        // regardless, so a failed refresh still postpones the next timed load by 2 hours.
        if (result.isSuccess()) {
            PriviVel.global().putBoolean("force_load_plugins", false);
        }
        PriviVel.account(String.valueOf(userId), true).putLong("key_load_plugins", System.currentTimeMillis());
        return result;
    }

    /**
     * Holder class whose static field is initialized on the first getInstance call, giving one
     * lazily created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final PluginPackageManager sInstance = new PluginPackageManager();
    }

}
