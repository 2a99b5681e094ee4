/*
 * Preloads the first bytes of up to three upcoming video URLs in the background. preload filters
 * and caps the list, cancels tasks for URLs that dropped out, then starts a range task for each
 * MP4 URL not cached enough. preloadingUrls and preloadTasks, both keyed by URL, record running
 * work and are cleared as tasks finish or are cancelled. onNetChange cancels everything when not
 * on Wi-Fi, and without a listener shouldPreload is false.
 */
package movie.taobao.com.videocache.manager;

import android.text.TextUtils;

import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import movie.taobao.com.videocache.asyncTask.VideoAsyncTask;
import movie.taobao.com.videocache.asyncTask.VideoUniqueId;
import movie.taobao.com.videocache.utils.DataUtils;
import movie.taobao.com.videocache.utils.URLCheckUtils;

/**
 * 预加载管理类
 */
public class VideoPreloadManager implements VideoCacheNetWorkHelper.OnNetChangeListener {
    private static final String TAG = "TPP_VideoCache_VideoPreloadManager";

    private static final int TYPE_RANGE = 0;
    private static final int TYPE_FULL = 1;
    private static final int MAX_PRELOAD_COUNT = 3;
    private boolean preloadEnabled = true;
    /**
     * 1258291 bytes is 1.2 MiB; this size is used whenever the listener is missing or reports a
     * size of zero or less.
     */
    public static int defaultPreloadSize = 1258291; // 默认预加载约1.2MB
    /**
     * URLs with a task started and not yet finished or cancelled; checked so that a second task is
     * not started for the same URL.
     */
    private List<String> preloadingUrls = Collections.synchronizedList(new ArrayList<String>());
    private List<String> validUrls = new ArrayList<>();
    private Map<String, VideoPreloadAsyncTask> preloadTasks = new ConcurrentHashMap<>();


    private IOrangeVideoCacheListener listener;

    private VideoPreloadManager() {
        preloadEnabled = true;
    }

    private static final class Holder {
        private static final VideoPreloadManager instance = new VideoPreloadManager();
    }

    public static final VideoPreloadManager getInstance() {
        return Holder.instance;
    }

    public void setListener(IOrangeVideoCacheListener listener) {
        this.listener = listener;
    }

    public void preload(List<String> urls) {

        if (DataUtils.isNullOrEmpty(urls) || !preloadEnabled) {
            return;
        }

        if (!shouldPreload()) {
            return;
        }

        // On a mobile connection, preloading stops unless the listener allows it; with no listener
        // it is allowed.
        if (VideoCacheNetWorkHelper.is4G() && !isPreloadAllowedIn4G()) {
            return;
        }


        // The filter below removes rejected URLs from the caller's own list, which validUrls now
        // refers to.
        validUrls = urls;

        Iterator<String> iter = urls.iterator();
        while (iter.hasNext()) {
            String url = iter.next();
            if (!URLCheckUtils.isCacheableUrl(url, listener)) {
                iter.remove();
            }
        }

        // Keeps only the first three; with five valid URLs, the fourth and fifth get no preload.
        if (DataUtils.size(validUrls) > MAX_PRELOAD_COUNT) {
            validUrls = validUrls.subList(0, MAX_PRELOAD_COUNT);
        }

        for (Iterator<String> it = preloadingUrls.iterator(); it.hasNext(); ) {
            String val = it.next();
            if (!validUrls.contains(val) && preloadingUrls.contains(val)) {
                // 如果正在预加载的url，不在当前要预加载的列表中
                it.remove();
            }
        }

        // Tasks for URLs no longer wanted are cancelled and dropped, so only tasks for the current
        // list remain.
        for (Iterator<Map.Entry<String, VideoPreloadAsyncTask>> iterator = preloadTasks.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry<String, VideoPreloadAsyncTask> entry = iterator.next();

            if (!validUrls.contains(entry.getKey())) {
                VideoPreloadAsyncTask task = preloadTasks.get(entry.getKey());
                VideoPreloadAsyncTask.cancelTask(new VideoUniqueId(), entry.getKey());
                preloadTasks.remove(entry.getKey());
                iterator.remove();
            }
        }

        for (String url : validUrls) {

            if (preloadingUrls.contains(url)) {
                // 正在预加载时，不不做重复预加载
                continue;
            }

            // removeCache returns false on every path, so this calls the server's removeCache and
            // processing always goes on.
            if (VideoCacheManager.getInstance().removeCache(url)) {
                // 清除缓存
                continue;
            }

            if (URLCheckUtils.isMp4Url(url)) {
                // 判断该URL是否已经缓存

                if (!VideoCacheManager.getInstance().isCached(url)) {
                    // A task starts only if less than one preload size is cached: with the default
                    // 1258291 bytes and 500000 bytes cached, a range task runs.
                    long cacheSize = VideoCacheManager.getInstance().getCachedSize(url);
                    int preloadSize = getPreloadSize();
                    if (cacheSize < preloadSize) {
                        startRangePreload(url);
                    }
                }

            } else if (URLCheckUtils.isM3u8Url(url)) {
                // m3u8类型不需要预加载
            }
        }
    }

    public boolean shouldPreload() {
        // Needs a listener that allows preloading, the local flag and the cache manager's
        // shouldUseCache; without a listener nothing preloads.
        return listener != null && (listener.isShouldUseVideoPreload()) && preloadEnabled && VideoCacheManager.getInstance().shouldUseCache();
    }

    public boolean isPreloadAllowedIn4G() {
        return listener != null ? listener.isShouldUseVideoPreloadIn4G() : true;
    }

    /**
     * Cancels through each task's own cancel, which also turns off caching for that URL, then
     * empties both collections and resets validUrls to a fresh list.
     */
    public void cancelAll() {
        //取消所有正在预加载任务
        List<String> list = new ArrayList<String>(preloadingUrls);
        for (String url : list) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (preloadTasks.containsKey(url)) {
                VideoPreloadAsyncTask per = preloadTasks.get(url);
                per.cancel();
            }
        }
        preloadingUrls.clear();
        validUrls = new ArrayList<>();
        preloadTasks.clear();
    }

    /**
     * Unlike cancelAll, this cancels through the static cancelTask keyed by URL and leaves caching
     * for the URL enabled.
     */
    public void cancelPreload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (preloadingUrls.contains(url)) {
            preloadingUrls.remove(url);
        }
        if (preloadTasks.containsKey(url)) {
            VideoPreloadAsyncTask task = preloadTasks.get(url);
            VideoPreloadAsyncTask.cancelTask(new VideoUniqueId(), url);
            preloadTasks.remove(url);
        }
    }

    /**
     * Background job for one URL; taskType selects either a range preload from the current cached
     * size or a sized full preload.
     */
    private class VideoPreloadAsyncTask extends VideoAsyncTask<Void, String, String> {

        private volatile boolean cancelled = false;
        private String url;
        private int taskType = 0;
        private int size;

        public VideoPreloadAsyncTask(int type, String url, int size) {
            this.taskType = type;
            this.url = url;
            this.size = size;
            setTaskKey(url);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (cancelled) {
                    return url;
                }

                boolean cached = VideoCacheManager.getInstance().isCached(url);

                if (cached) {
                    return url; // 本地已经缓存好了
                }

                int cachedSize = (int) VideoCacheManager.getInstance().getCachedSize(url);

                if (taskType == TYPE_RANGE) {
                    // Fetches size bytes starting where the cache ends: with 300000 bytes cached
                    // and size 1258291, it asks for 1258291 bytes from offset 300000.
                    if (cachedSize >= 0) {
                        VideoCacheManager.getInstance().preloadRange(url, cachedSize, size, true);
                    }
                } else if (taskType == TYPE_FULL) {

                    VideoCacheManager.getInstance().preloadWithSize(url, size, true);
                }
                return url;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String vid) {
            removeTask(url);
        }

        @Override
        public void cancel() {

            VideoCacheManager.getInstance().setUrlCacheEnabled(false, url);
            cancelled = true;
            removeTask(url);
            boolean cancelResult = cancel(true);
            TLog.loge(TAG, "cancelResult = " + cancelResult + "   url=" + url);
        }


        public synchronized void markCancelled() {
            this.cancelled = true;
        }

        @Override
        protected void onCancelled() {
            this.cancelled = true;
        }
    }

    public int getPreloadSize() {

        if(listener == null){
            return defaultPreloadSize;
        }

        // A listener size of 0 or -1 gives 1258291, while 2000000 is used as is.
        if (listener.getPreloadSize() <= 0) {
            return defaultPreloadSize;
        }
        return listener.getPreloadSize();
    }

    private void startRangePreload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        VideoPreloadAsyncTask task = new VideoPreloadAsyncTask(TYPE_RANGE, url, getPreloadSize());
        preloadingUrls.add(url);
        preloadTasks.put(url, task);
        task.execute();
    }

    private void startFullPreload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoPreloadAsyncTask task = new VideoPreloadAsyncTask(TYPE_FULL, url, getPreloadSize());
        preloadingUrls.add(url);
        preloadTasks.put(url, task);
        task.execute();
    }

    /**
     * Called on finish and on cancel; besides clearing both records, it hands the URL to the cache
     * manager's removeCacheFile.
     */
    private void removeTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (preloadingUrls.size() > 0) {
            preloadingUrls.remove(url);
        }

        preloadTasks.remove(url);
        VideoCacheManager.getInstance().removeCacheFile(url);
    }

    @Override
    public void onNetChange(boolean newState, boolean oldState) {
        // Both branches leave preloadEnabled true; leaving Wi-Fi only cancels running tasks, and
        // later preload calls still apply the mobile-network rule.
        if (VideoCacheNetWorkHelper.isWifi()) {
            preloadEnabled = true;
        } else {
            cancelAll();
            preloadEnabled = true;
        }

    }
}
