/*
 * Singleton front end for the local HTTP proxy cache server. init decides from free storage
 * whether caching is on and builds the server; every other method forwards to that server or falls
 * back when it is missing. While proxyServer is null, because free space is short or building
 * failed, URL methods return the original URL and queries return false or zero. The optional
 * listener is stored only when the server builds, and it can switch caching off through
 * shouldUseCache.
 */
package movie.taobao.com.videocache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;

import java.io.File;

import movie.taobao.com.videocache.CacheListener;
import movie.taobao.com.videocache.HttpProxyCacheServer;
import movie.taobao.com.videocache.utils.FileUtil;
import movie.taobao.com.videocache.utils.URLCheckUtils;

public class VideoCacheManager implements CacheListener {

    private static final String TAG = "TPP_VideoCache_VideoCacheManager";

    private static final long DEFAULT_MAX_SIZE = 300 * 1024 * 1024L; // 300MB
    /**
     * Passed to the server builder as the count limit alongside the size limit; it is read only
     * when init runs, so changes made later have no effect.
     */
    public static int maxConnections = 500;
    private HttpProxyCacheServer proxyServer;
    private IOrangeVideoCacheListener listener;
    public boolean useVideoCache = true;

    private VideoCacheManager() {
    }

    private static class VideoCacheManagerHolder {
        private static VideoCacheManager instance = new VideoCacheManager();
    }


    public static VideoCacheManager getInstance() {
        return VideoCacheManagerHolder.instance;
    }

    public void init(Context context, IOrangeVideoCacheListener listener) {

        // Caching is enabled only with more than 500 MB free; with exactly 500 MB or less, init
        // returns before building the server and proxyServer stays null.
        if (FileUtil.getDataAvailableBytes() > (500 * 1024 * 1024L)) //  留500MB的余量，小于则不缓存
        {
            useVideoCache = true;
        } else {
            useVideoCache = false;
        }
        if (!useVideoCache) {
            return;
        }
        try {
            // The size cap comes from getMaxCacheSize, which samples free space again after the
            // check above.
            proxyServer = new HttpProxyCacheServer.Builder(context).setCacheLimits(getMaxCacheSize(), maxConnections).build();
            this.listener = listener;
        } catch (Exception e) {
            TLog.loge(TAG, "init error = " + e.getMessage());
            // A failed build logs the error and disables caching; proxyServer and listener keep
            // their earlier values.
            useVideoCache = false;
        }
    }

    public String getProxyUrl(String url) {

        return buildProxyUrl(url, false);
    }

    public String getProxyAddress() {
        return proxyServer != null ? proxyServer.getProxyAddress() : "";
    }

    /**
     * Returns the input URL unchanged when it is empty, caching is off, there is no server, the
     * cacheability check rejects it, or the server gives back no address.
     */
    public String buildProxyUrl(String url, boolean isFilePath) {
        if (TextUtils.isEmpty(url) || !shouldUseCache() || proxyServer == null) {
            return url;
        }

        if (!URLCheckUtils.isCacheableUrl(url, listener)) {
            TLog.loge(TAG, "cache 不合法");
            return url;
        }

        TLog.loge(TAG, "VideoCacheManager cacheName = " + proxyServer.getFileName(url));
        String videoSource = proxyServer.getProxyUrl(url);
        if (TextUtils.isEmpty(videoSource)) {
            return url;
        }
        if (videoSource.contains("file:///") && isFilePath) {
            videoSource = videoSource.substring(7);
        }

        return videoSource;
    }

    public boolean shouldUseCache() {
        // With a listener, both its switch and useVideoCache must be true; without one, only
        // useVideoCache counts.
        return listener != null ? (listener.isShouldUseVideoCahe() && useVideoCache) : useVideoCache;
    }

    /**
     * Caps the cache at 300 MB when at least that much is free, else at a third of free space: 240
     * MB free gives an 80 MB cap.
     */
    private long getMaxCacheSize() {
        long maxCacheSize = DEFAULT_MAX_SIZE;
        long availableStorage = FileUtil.getDataAvailableBytes();
        if (availableStorage >= maxCacheSize) {
            maxCacheSize = DEFAULT_MAX_SIZE;
        } else {
            maxCacheSize = availableStorage / 3;
        }
        return maxCacheSize;
    }

    public boolean removeCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (proxyServer != null) {
            proxyServer.removeCache(url);
        }

        // Returns false on every path, whether or not the server removed anything.
        return false;
    }

    public void deleteCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (proxyServer != null) {
            proxyServer.deleteCache(url);
        }
    }

    public void setUrlCacheEnabled(boolean enable, String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        if (proxyServer != null) {
            proxyServer.setUrlCacheEnabled(enable, videoId);
        }
    }

    public void shutdown() {
        if (proxyServer != null) {
            proxyServer.shutdown();
        }
    }

    public HttpProxyCacheServer getProxyServer() {
        return proxyServer;
    }

    public void preloadRange(String url, int offset, int length, boolean preloadCache) {
        if (proxyServer != null) {
            proxyServer.preloadRange(url, offset, length, preloadCache);
        }
    }

    public void preloadWithSize(String url, int size, boolean preloadCache) {
        if (proxyServer == null) {
            return;
        }

        proxyServer.preloadWithSize(url, size, preloadCache);
    }

    public boolean isCached(String url) {

        if (proxyServer != null) {
            return proxyServer.isCached(url);
        }

        return false;
    }

    public long getCachedSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        if (proxyServer != null) {
            return proxyServer.getCachedSize(url);
        }
        return 0;
    }

    public boolean isFullyCached(String url) {
        if (TextUtils.isEmpty(url) || proxyServer == null) {
            return false;
        }

        return proxyServer.isFullyCached(url);

    }

    public void removeCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (proxyServer != null) {
            proxyServer.removeCacheFile(url);
        }
    }


    public void clearCacheSync() {
        if (proxyServer == null) {
            return;
        }
        File cacheDir = proxyServer.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            deleteDir(cacheDir);
        }
    }

    /**
     * Deletes depth-first and stops, returning false, at the first entry that fails to delete, so
     * a partial failure leaves the remaining entries in place.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.exists())
            return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                File temp = new File(dir, child);
                if (!deleteDir(temp)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }
}
