/*
 * Serves a hybrid plugin's web resources from local offline packages, returning null so the caller
 * loads from the network instead. init fixes the user, plugin, app key and secret once, registers
 * a receiver for config updates and reads the current resource version. A later version change
 * cancels a prepare task for another version and clears the url-to-path map and both response
 * caches. loadResource checks an in-memory response cache (separate for JS and other files), then
 * the package on disk, then maps the URL to a file, loads it and caches the result.
 * prepareResource hands download and unzip to the shared TaskCenter, and destroy unregisters the
 * receiver and empties the caches.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid.event.EventHasNewHybridAppResource;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.LruExpireCache;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

public class HybridAppResourceLoadController {


    private static final String TAG = "HybridAppResourceLoadController";

    /**
     * Entry count passed to the url-to-path LruExpireCache.
     */
    private static final int CACHE_COUNT_URL_2_PATH = 1000;

    /**
     * Result of the last on-disk package check in loadResource; cache hits and early returns leave
     * it unchanged.
     */
    private boolean hasResources;
    private String appKey;
    private long userId;
    private String pluginId;
    private String appSec;
    private String resVersion;
    private ResourceCache commonResourceResponseCache;
    private ResourceCache jsResourceResponseCache;
    private Cache<String, String> url2PathCache;
    /**
     * Volatile so a destroy on one thread is seen by loadResource and prepareResource running on
     * others.
     */
    private volatile boolean destroy;
    private BroadcastReceiver resVersionRefreshBroadcastReceiver;
    protected HybridAppResConfigManager hybridAppResConfigManager = new HybridAppResConfigManager();
    ConfigManager configManager = ConfigManager.getInstance();
    protected TaskCenter taskCenter = TaskCenter.getInstance();
    /**
     * Millisecond time of the last query broadcast; it starts at 0, so the first broadcast is
     * never throttled.
     */
    private long sendQueryBroadcastTime;

    public HybridAppResourceLoadController() {

        ActivityManager mActivityManager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer division drops the remainder: a 256 MB memory class gives 1024*1024*25 =
        // 26214400 bytes, and the JS and common caches each get this full size.
        int mMemoryCacheSize = 1024 * 1024 * (mActivityManager.getMemoryClass() / 10);

        url2PathCache = new LruExpireCache<>(null, CACHE_COUNT_URL_2_PATH, -1L);

        jsResourceResponseCache = new ResourceCache(mMemoryCacheSize);

        commonResourceResponseCache = new ResourceCache(mMemoryCacheSize);
    }

    public void init(String appKey, String appSec, String pluginId, long userId) {

        log("init -- pluginId " + pluginId + " appKey " + appKey + " userId " + userId);

        // pluginId doubles as the initialised flag, so a second init with a non-null pluginId
        // throws, while a null pluginId leaves the guard open.
        if (this.pluginId != null) {
            throw new RuntimeException("can not recall this method !");
        }

        this.userId = userId;
        this.pluginId = pluginId;
        this.appKey = appKey;
        this.appSec = appSec;

        // Registered before the first query so every later config update reruns queryResVersion.
        registerBroadcast();

        queryResVersion();

    }

    /**
     * 查询以及下载需要的资源。
     * <p>
     * 注意：{@link #init(String, String, String, long)}之后,才可以调用
     * </p>
     *
     * @return 一般只需要关注error返回值，如果不空，就代表这次准备失败.
     */
    public PluginResPrepareError prepareResource(AbsPluginResPrepareListener listener) {
        log("prepareResource -- appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + resVersion);

        // After destroy no task is queued and an ERROR_OTHER error is returned instead.
        if (destroy) return new PluginResPrepareError(PluginResPrepareError.ERROR_OTHER);

        // resVersion is passed as read by the last query and may still be null if no config was
        // found.
        return taskCenter.addTask(userId, appKey, pluginId, resVersion, listener);
    }

    /**
     * 从本地加载资源。
     * <p>
     * 注意：{@link #init(String, String, String, long)}之后,才可以调用
     * </p>
     *
     * @param url 需要加载的url
     * @return null代表本地没有对应的资源, 需要自己走网络加载
     */
    public WebResourceResponse loadResource(String url) {

        log("loadResource -- userId " + userId + " appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + resVersion + " -- url " + url);
        // Without a resource version there is no package to read, so the caller must go to the
        // network.
        if (destroy || StringUtils.isEmpty(resVersion)) return null;

        boolean jsResource = Util.isJsUrl(url);

        // A hit skips the disk check and path lookup, since entries are only cached after a load
        // that produced data.
        WebResourceResponse webResourceResponse = getResourceFromCache(url, jsResource);
        if (webResourceResponse != null) return webResourceResponse;

        // Package presence is checked against user, app key, resource version and the VERSION_NAME
        // config value.
        hasResources = Util.hasResource(userId, appKey, resVersion, configManager.getString("VERSION_NAME"));

        if (!hasResources) {
            log("loadResource -- hasResource == false");
            return null;
        }

        // Paths are computed once per URL and reused until a version change or destroy clears the
        // map.
        String path = getPathByUrlForCache(url);
        if (path == null) {
            path = Util.urlToPath(userId, appKey, resVersion, url, configManager.getString("VERSION_NAME"));
            updateUrl2PathCache(url, path);
        }
        log("loadResource -- path " + path);
        if (path == null) return null;

        // Handed to the loader to be filled; putResourceIntoCache keeps it only if it then holds
        // data.
        ResourceCache.ResourceItem resourceItem = new ResourceCache.ResourceItem(null, null, null);

        // With the DISABLE_H5_OFFLINE_RESOURCE_DEBUG switch on, JS files take the common loader
        // path and the app secret is not used.
        if (jsResource && !DebugController.isEnable(DebugKey.DISABLE_H5_OFFLINE_RESOURCE_DEBUG)) {

            webResourceResponse = Util.loadJsResource(path, MimeTypeMap.getFileExtensionFromUrl(url), resourceItem, appSec);

        } else {

            webResourceResponse = Util.loadCommonResource(path, MimeTypeMap.getFileExtensionFromUrl(url), resourceItem);

        }

        if (webResourceResponse == null) {

            // A failed load from a package that exists triggers a config query broadcast,
            // throttled by sendConfigQueryBroadcast.
            sendConfigQueryBroadcast();

            return null;

        } else {

            putResourceIntoCache(url, resourceItem, jsResource);

            return webResourceResponse;

        }

    }

    public boolean getHasResources() {
        return hasResources;
    }

    public void destroy() {

        // Only the first call unregisters the receiver and clears the caches; later calls return
        // at once.
        if (destroy) return;

        destroy = true;

        if (resVersionRefreshBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered; that failure is
                // swallowed so the caches are still cleared.
                AppContext.getInstance().getContext().unregisterReceiver(resVersionRefreshBroadcastReceiver);
            } catch (Exception ignore) {
            }
            resVersionRefreshBroadcastReceiver = null;
        }

        clearResourceCache();

        clearUrl2PathCache();

    }


    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hybridapp_update_config");

        // Each hybridapp_update_config broadcast rereads the version from
        // HybridAppResConfigManager.
        resVersionRefreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                log("onReceive -- config update ");
                queryResVersion();
            }
        };
        AppContext.getInstance().getContext().registerReceiver(resVersionRefreshBroadcastReceiver, filter);
    }

    /**
     * @return 当前使用的资源版本号
     */
    public String getResVersion() {
        return resVersion;
    }

    private void queryResVersion() {
        // old is null on the first call, so the query from init never cancels tasks or clears
        // caches.
        String old = resVersion;
        PluginResourcePck resourcePck = hybridAppResConfigManager.getConfig(userId, pluginId);
        resVersion = resourcePck != null ? resourcePck.getVersion() : null;
        // The package object is released as soon as its version string has been read.
        if (resourcePck != null) resourcePck.release();
        log("queryResVersion -- userId " + userId + " appKey " + appKey + " -- pluginId " + pluginId + " -- cur ver " + old + " -- new ver " + resVersion);

        //如果版本号变化，要清除url到路径的缓存以及资源cache，以及取消已经存在的准备任务
        if (old != null && !old.equals(resVersion)) {
            // A switch from a version to null counts as a change, but a switch from null to a
            // version does not.
            cancelOldPrepareTaskIfExist();
            clearUrl2PathCache();
            clearResourceCache();
        }

        //如果本地还没有该版本的资源，那么就发消息，通知app进行下载/更新
        if (!TextUtils.isEmpty(resVersion) && !Util.hasResource(userId, appKey, resVersion, configManager.getString("VERSION_NAME"))) {
            log("queryResVersion -- update res ");
            EventHasNewHybridAppResource event = new EventHasNewHybridAppResource();
            event.version = resVersion;
            event.userId = userId;
            event.appKey = appKey;

            MsgBus.postMsg(event);
        }

        //清除磁盘上的残留文件
        if (!TextUtils.isEmpty(resVersion)) {
            // Cleanup runs off the calling thread after every query that yields a non-empty
            // version, passing that version.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Util.recycleOldPck(userId, appKey, configManager.getString("VERSION_NAME"), resVersion);
                }
            }, "recycleOldPck", false);
        }
    }

    private void cancelOldPrepareTaskIfExist() {

        log("cancelOldPrepareTaskIfExist -- userId " + userId + " -- appKey " + appKey + " -- resVersion " + resVersion);

        // The result is compared with resVersion, so a running task for the current version is
        // kept and any other is cancelled.
        String ver = taskCenter.hasTask(userId, appKey);

        if (!StringUtils.equals(ver, resVersion)) {
            log("cancelOldPrepareTaskIfExist -- cancel old " + ver);

            taskCenter.cancelTask(userId, appKey);
        }
    }


    private void sendConfigQueryBroadcast() {

        log("sendConfigQueryBroadcast -- appKey " + appKey + " -- pluginId " + pluginId + " -- sendQueryBroadcastTime " + sendQueryBroadcastTime);

        long current = System.currentTimeMillis();

        //30分钟内只查询一次
        if (current - sendQueryBroadcastTime < 30 * 60 * 1000) return;

        // Updated only when a broadcast is sent, so the 1,800,000 ms window runs from the last
        // send, not from the last failed load.
        sendQueryBroadcastTime = current;

        Intent intent = new Intent("hybridapp_query_config");

        AppContext.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * url 2 path的缓存
     */
    private String getPathByUrlForCache(String url) {
        // A null URL or map yields null, which loadResource treats as a miss.
        return ((url2PathCache != null && url != null) ? url2PathCache.get(url) : null);
    }

    private void updateUrl2PathCache(String url, String path) {
        url2PathCache.put(url, path);
    }

    private void clearUrl2PathCache() {
        url2PathCache.clear();
    }


    private void putResourceIntoCache(String key, ResourceCache.ResourceItem item, boolean isJSResource) {

        // Items without data are not cached, so a failed load is tried again on the next request.
        if (!StringUtils.isEmpty(key) && item != null && item.getData() != null) {

            if (isJSResource) {
                jsResourceResponseCache.put(key, item);
            } else {
                commonResourceResponseCache.put(key, item);
            }

        }
    }


    private WebResourceResponse getResourceFromCache(String key, boolean isJSResource) {
        if (key == null) return null;
        // The boolean picks the JS or the common cache; a null cache counts as a miss.
        ResourceCache.ResourceItem item = isJSResource ? (jsResourceResponseCache == null ? null : jsResourceResponseCache.get(key)) : (commonResourceResponseCache == null ? null : commonResourceResponseCache.get(key));
        if (item != null && item.getData() != null) {
            // A new WebResourceResponse is built on each hit from the cached mime type, encoding
            // and data.
            return new WebResourceResponse(item.getMimeType(), item.getEnCoding(), item.getData());
        } else {
            return null;
        }
    }


    /**
     * 清除cache中的资源.
     */
    public void clearResourceCache() {
        // Public so callers can drop cached responses without destroying the controller; the
        // url-to-path map is kept.
        commonResourceResponseCache.clear();
        jsResourceResponseCache.clear();
    }


    private void log(final String message) {

        // Output depends on the H5_OFFLINE_RESOURCE_LOG debug switch, but callers build the
        // message strings either way.
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, message);
        }
    }
}
