/*
 * Process-wide singleton that starts single-file uploads and remembers the URL each file was
 * uploaded to. uploadFile wraps the caller's listener in ListeneCacheWrapper, then builds and runs
 * a FileUploadTask. When the result is 1, the wrapper stores the URL in mUrlCache, keyed by the
 * file's absolute path. getCachedUrl and hasCachedUrl read that cache and drop entries whose age
 * is out of range. start must be called before uploadFile, because uploads are ignored while the
 * manager is stopped.
 */
package com.alibaba.icbu.app.seller.util.fileupload;

import com.alibaba.icbu.app.seller.network.HttpTaskManager;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileUploadManager {
    private static final String LOG_TAG = "FileUploadManager";
    /**
     * Sixty days in milliseconds: 2 * 30 * 24 * 60 * 60 * 1000 = 5,184,000,000; the L suffix makes
     * the last multiplication long.
     */
    private static final long URL_VALID_PERIOD = 2 * 30 * 24 * 60 * 60 * 1000L; // the valid period of url
    /**
     * Five minutes in milliseconds, an extra age allowed only by getCachedUrl.
     */
    private static final long URL_CHECK_OFFSET = 5 * 60 * 1000L; // offset

    /**
     * A ConcurrentHashMap lets the result callback and the lookup methods use the cache without
     * extra locking.
     */
    private final Map<String, UrlCacheItem> mUrlCache = new ConcurrentHashMap<String, UrlCacheItem>();

    private volatile boolean mIsRunning = false;

    private FileUploadManager() {}

    public static FileUploadManager getInstance() {
        return FileUploadManager.Holder.sInstance;
    }

    public void start() {
        synchronized (this) {
            if (!mIsRunning) {
                Logger.d(LOG_TAG, "start");
                mIsRunning = true;
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (mIsRunning) {
                mIsRunning = false;
                Logger.d(LOG_TAG, "stop");
            }
        }
    }

    /**
     * 取消所有任务
     */
    public void cancelTasks() {
        HttpTaskManager.getInstance().cancelTasks(false);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public FileUploadTask newFileUploadTask(FileUploadListener listener) {
        FileUploadTask task = new FileUploadTask(listener);
        return task;
    }

    /**
     * While the manager is stopped this returns without any callback, so the listener never hears
     * about the file.
     */
    public void uploadFile(File file, FileUploadListener listener) {
        if (mIsRunning) {
            listener = new ListeneCacheWrapper(file.getAbsolutePath(), listener);
            FileUploadTask task = newFileUploadTask(listener);
            task.addFile(file);
            task.doAsyncTask();
            Logger.d(LOG_TAG, "upload file:" +file.getAbsolutePath());
        }
    }

    /**
     * 获取缓存的image url
     *
     * @param file 图片源文件
     * @return image url
     */
    public String getCachedUrl(File file) {
        String filename = file.getAbsolutePath();
        UrlCacheItem item = mUrlCache.get(filename);
        String url = null;
        if (item != null) {
            long now = System.currentTimeMillis();
            // An entry is kept only if its timestamp is strictly in the past and less than sixty
            // days plus five minutes old; a timestamp equal to now or in the future also evicts
            // it.
            if (item.timestamp >= now || item.timestamp <= now - URL_VALID_PERIOD - URL_CHECK_OFFSET) {
                // the cached item is invalid, remove it from cache
                mUrlCache.remove(filename);
            } else {
                url = item.url;
            }
        }
        Logger.d(LOG_TAG, "get cache url, file:" +filename + " url:" + url);
        return url;
    }

    public boolean hasCachedUrl(File file) {
        String filename = file.getAbsolutePath();
        UrlCacheItem item = mUrlCache.get(filename);
        if (item != null) {
            long now = System.currentTimeMillis();
            // The age limit here is five minutes shorter than in getCachedUrl, so an entry in that
            // window is reported as absent and evicted here.
            if (item.timestamp >= now || item.timestamp <= now - URL_VALID_PERIOD) {
                // the cached item is invalid, remove it from cache
                mUrlCache.remove(filename);
                Logger.d(LOG_TAG, "cache url is expired");
                return false;
            }
            Logger.d(LOG_TAG, "has cache url");
            return true;
        }
        return false;
    }

    class ListeneCacheWrapper implements FileUploadListener {
        private final String mFilename;
        private final FileUploadListener mListener;

        ListeneCacheWrapper(String filename, FileUploadListener listener) {
            mFilename = filename;
            mListener = listener;
        }

        @Override
        public void onPreUpload() {
            mListener.onPreUpload();
        }

        @Override
        public void updateProgress(long currentBytes, long totalBytes) {
            mListener.updateProgress(currentBytes, totalBytes);
        }

        @Override
        public void onResult(int result, String msg) {
            // FileUploadTask.onError passes a null msg, so only a successful result reaches the
            // cache. The wrapped listener is told after the cache write, so it can read the URL
            // back at once.
            if (result == 1 && msg != null) {
                // cache url
                UrlCacheItem item = new UrlCacheItem();
                item.url = msg;
                item.timestamp = System.currentTimeMillis();
                mUrlCache.put(mFilename, item);

                Logger.d(LOG_TAG, "cache url, file:" +mFilename + " url:" + msg);
            } else {
                Logger.d(LOG_TAG, "failed to upload file, msg:" +msg);
            }
            mListener.onResult(result, msg);
        }
    }

    static class UrlCacheItem {
        String url;
        long timestamp;

        private UrlCacheItem() {}
    }

    static class Holder {
        static FileUploadManager sInstance = new FileUploadManager();

        private Holder() {}
    }
}
