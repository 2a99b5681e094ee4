/*
 * Serves WebView resource requests whose URL carries a qntag parameter from three tiers in turn:
 * an in-memory LRU of bytes, a file on disk at a path derived from the URL, and a synchronous
 * download into that path. A hit at the disk or download tier is copied into the memory LRU, so
 * the next request for the same URL is answered from memory. getRequestType reports which tier
 * served the last request. URL-to-path results are kept in a provider-registered cache that is
 * created on first use. destroy tears down the downloader and both caches and makes every later
 * loadResource return null, while startRecycleTask prunes old files in the background.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

public class QnTagResourceController {
    private static final String TAG = QnTagResourceController.class.getSimpleName();
    private static volatile boolean isRecycling; // 是否正在回收，避免重复执行
    private static final int CACHE_COUNT_URL_2_PATH = 1000;
    /**
     * Starts at 5 MB and is overwritten by every constructor call; being static, the value from
     * the latest constructor applies to byte caches created afterwards by any instance.
     */
    private static int CACHE_SIZE_DATA = 1024 * 1024 * 5;

    private CacheProvider cacheProvider = CacheProvider.getInstance();
    private Cache<String, String> url2PathCache;
    private ResourceCache resourceResponseCache;// 存储加载过webView的资源字节数组
    private CommonSyncDownloader commonSyncDownloader;
    private boolean isEnable = true;

    private String mRequestType; // cache-内存中，local-本地缓存，download-下载
    /**
     * Set only by destroy and read by loadResource, startRecycleTask and clearResourceCache;
     * volatile so a destroy on another thread is seen.
     */
    private volatile boolean destroy;

    public QnTagResourceController() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // A tenth of the per-app heap limit in MB, using integer division: a memory class of 256
        // gives 25 * 1024 * 1024 = 26214400, while any class below 10 gives 0.
        CACHE_SIZE_DATA = (memoryClass / 10) * 1024 * 1024;
    }

    public String getRequestType() {
        return mRequestType;
    }

    /**
     * Returns null, leaving the WebView to load the URL itself, when loading is disabled, the
     * controller is destroyed, the URL lacks the qntag marker, or it maps to no path.
     */
    public WebResourceResponse loadResource(String url) {
        log("loadResource -- url " + url);
        if (!isEnable || destroy || StringUtils.isEmpty(url) || !url.contains(Util.TAG_QNTAG)) {
            return null;
        }

        WebResourceResponse response = getResourceFromCache(url);
        if (response != null) {
            mRequestType = "cache";
            return response;
        }

        String path = getPathByUrl(url);
        log("loadResource -- path " + path);
        if (path == null) {
            return null;
        }

        // Empty holder that Util.loadResource fills with bytes, MIME type and encoding; on success
        // it becomes the cached entry.
        ResourceCache.ResourceItem item = new ResourceCache.ResourceItem(null, null, null);
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        WebResourceResponse res = Util.loadResource(path, extension, item);
        mRequestType = "local";
        if (res == null) {// 没有文件
            try {
                // Tags this thread's socket traffic as H5 resource download for traffic
                // accounting; any failure is swallowed so it cannot stop the download.
                TrafficStats.setThreadStatsTag(TrafficConstants.TrafficModule.DOWNLOAD_H5RES.getValue());
            } catch (Throwable e) {
            }
            res = downloadResource(url, item);
            mRequestType = "download";
        }
        if (res == null) {// 下载资源失败
            return null;
        }
        // Reached only for local and download hits, since memory hits return earlier.
        putResourceFromCache(url, item);
        return res;
    }

    public void setEnable(boolean enable) {
        log("setEnable -- isEnable " + enable);
        isEnable = enable;
    }

    public void destroy() {
        log("destroy --  ");
        destroy = true;
        if (commonSyncDownloader != null) {
            commonSyncDownloader.cancel();
            commonSyncDownloader = null;
        }
        if (url2PathCache != null) {
            // Unregisters the URL-to-path cache from the shared provider before emptying and
            // dropping it.
            cacheProvider.removeCache(null, CacheKey.QN_TAG_URL_TO_PATH);
            url2PathCache.clear();
            url2PathCache = null;
        }
        clearResourceCache();
    }

    public void startRecycleTask() {
        log("startRecycleTask --  ");
        // Skips if destroyed or if a recycle is already running; isRecycling is static, so this
        // guard spans all instances.
        if (destroy || isRecycling) {
            return;
        }
        // Pruning runs only in a process other than the main one.
        if (ProcessUtils.isMainProcess()) {
            return;
        }
        isRecycling = true;
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                new RecycleTask().start();
                // Cleared after the task finishes so a later call can start another pass.
                isRecycling = false;
            }
        }, "QnTagResourceController_recycle_task", true);
    }

    /**
     * Empties the byte LRU; the instance is kept for reuse unless destroy has run, in which case
     * it is dropped.
     */
    public void clearResourceCache() {
        if (resourceResponseCache != null) {
            resourceResponseCache.clear();
            if (destroy) {
                resourceResponseCache = null;
            }
        }
    }

    //----------------------------------- private method-----------------------------
    private WebResourceResponse downloadResource(String url, ResourceCache.ResourceItem item) {
        log("downloadResource -- url " + url);
        if (commonSyncDownloader == null) {
            commonSyncDownloader = new CommonSyncDownloader();
        }
        // Normally a hit in the URL-to-path cache, since loadResource resolved the same URL first.
        String path = getPathByUrl(url);
        log("downloadResource -- path " + path);
        if (path == null) {
            return null;
        }
        WebResourceResponse response = null;
        // Cancellation, download errors and null pointers all yield null, which loadResource
        // treats as a failed load.
        try {
            boolean res = commonSyncDownloader.download(url, path);
            log("downloadResource -- res  " + res);
            if (res) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                response = Util.loadResource(path, extension, item);
            }
        } catch (CommonSyncDownloader.CancelException ignore) {
        } catch (CommonSyncDownloader.ErrorException ignore) {
        } catch (NullPointerException ignore) {
        }
        return response;
    }

    private String getPathByUrl(String url) {
        if (url == null) {
            return null;
        }
        // Checks the cache first; a fresh mapping from Util.urlToPath is stored, but a null result
        // is not, so URLs that cannot be mapped are recomputed on each call.
        String path = getPathByUrlForCache(url);
        if (path == null) {
            path = Util.urlToPath(url);
            if (path == null) {
                return null;
            } else {
                updateCache(url, path);
            }
        }
        return path;
    }

    private String getPathByUrlForCache(String url) {
        Cache<String, String> cache = url2PathCache;
        return cache == null || url == null ? null : cache.get(url);
    }

    private void updateCache(String url, String path) {
        Cache<String, String> cache = url2PathCache;
        if (cache == null) {
            // Created lazily with room for 1000 URLs and registered under its provider key so that
            // destroy can remove it.
            cache = cacheProvider.createLruExpireCache(null, CacheKey.QN_TAG_URL_TO_PATH, CACHE_COUNT_URL_2_PATH, -1);
            url2PathCache = cache;
        }
        cache.put(url, path);
    }

    private void putResourceFromCache(String url, ResourceCache.ResourceItem item) {
        // Only entries with bytes are stored; Util.loadResource fills the item only after reading
        // a non-empty file.
        if (StringUtils.isEmpty(url) || item == null || item.getData() == null) {
            return;
        }
        ResourceCache cache = resourceResponseCache;
        if (cache == null) {
            // Sized from CACHE_SIZE_DATA as it stands when the first entry is stored.
            cache = new ResourceCache(CACHE_SIZE_DATA);
            resourceResponseCache = cache;
        }
        cache.put(url, item);
    }

    private WebResourceResponse getResourceFromCache(String url) {
        if (url == null) {
            return null;
        }
        ResourceCache cache = resourceResponseCache;
        ResourceCache.ResourceItem item = cache == null ? null : cache.get(url);
        // A new response is built on every hit because each getData call wraps the stored bytes in
        // a fresh stream, so repeated hits each read from the start.
        return item != null && item.getData() != null
                ? new WebResourceResponse(item.getMimeType(), item.getEnCoding(), item.getData()) : null;
    }

    private void log(String str) {
    }
}
