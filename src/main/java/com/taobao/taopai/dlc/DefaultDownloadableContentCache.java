/*
 * Downloads remote content into paths chosen by a CacheStorage and shares one job per destination.
 * registerJob returns existing content at once, or the in-flight cached Single for that path, or
 * else registers a new one. Archives download to a "download" temporary, unpack into an "unpack"
 * temporary and are renamed into place; plain files are renamed straight from the download. When a
 * job ends or is disposed, it leaves the map and its temporaries are deleted. Results arrive on
 * the main thread.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.reactive.android.DownloaderJob;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class DefaultDownloadableContentCache implements DownloadableContentCache {
    static final String STAGE_NAME_DOWNLOAD = "download";
    static final String STAGE_NAME_UNPACK = "unpack";

    private final CacheStorage storage;
    /**
     * Keyed by final content path; only touched inside the synchronized registerJob and removeJob.
     */
    private final HashMap<File, Single<File>> jobs = new HashMap<>();

    public DefaultDownloadableContentCache(CacheStorage storage) {
        this.storage = storage;
    }

    private synchronized Single<File> registerJob(File key, Single<File> producer) {
        if (key.exists()) {
            return Single.just(key);
        }

        Single<File> then = jobs.get(key);
        if (null != then) {
            return then;
        }

        // cache() subscribes upstream once and replays its result, so every caller for the same
        // path shares one download.
        then = producer.cache();
        jobs.put(key, then);
        return then;
    }

    private synchronized void removeJob(File key) {
        jobs.remove(key);
    }

    /**
     * Reports the bad arguments to Trackers and returns a failing Single rather than throwing, so
     * callers see the error through subscribe.
     */
    private Single<File> sendNPE(int type, String tid, String url) {
        final String message = String.format(Locale.ROOT, "type=%d tid=%s url=%s", type, tid, url);
        final NullPointerException e = new NullPointerException(message);
        Trackers.sendError(0, e);
        return Single.error(e);
    }

    @Override
    public Single<File> addArchiveToCache(int type, String tid, String url) {
        if (null == tid || null == url) {
            return sendNPE(type, tid, url);
        }

        final String typeName = type + "";
        final File contentPath = storage.resolveContentPath(typeName, tid, url);
        final File tmp1 = storage.getTemporaryContentPath(contentPath, STAGE_NAME_DOWNLOAD);
        final File tmp2 = storage.getTemporaryContentPath(contentPath, STAGE_NAME_UNPACK);
        return registerJob(contentPath, DownloaderJob.create(url, tmp1).map(
                zipFile -> {
                    // Removes any unpack tree left in this session before extracting into it.
                    TPFileUtils.deleteRecursive(tmp2);
                    TPFileUtils.unZipFolder(zipFile.getAbsolutePath(), tmp2.getAbsolutePath(), false);
                    // Content appears at contentPath only after unpacking has finished; a failed
                    // rename ends the job with an IOException.
                    if (!tmp2.renameTo(contentPath)) {
                        throw new IOException("failed to move " + tmp2 + " to " + contentPath);
                    }
                    return contentPath;
                }
        ).doOnDispose(() -> {
            removeJob(contentPath);
            TPFileUtils.deleteRecursive(tmp2);
            TPFileUtils.deleteRecursive(tmp1);
        }).doOnEvent((path, e) -> {
            removeJob(contentPath);
            TPFileUtils.deleteRecursive(tmp2);
            TPFileUtils.deleteRecursive(tmp1);
        }).observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public Single<File> addFileToCache(int type, String tid, String url) {
        if (null == tid || null == url) {
            return sendNPE(type, tid, url);
        }

        final String typeName = type + "";
        final File contentPath = storage.resolveContentPath(typeName, tid, url);
        final File tmp1 = storage.getTemporaryContentPath(contentPath, STAGE_NAME_DOWNLOAD);
        return registerJob(contentPath, DownloaderJob.create(url, tmp1).map(
                zipFile -> {
                    if (!zipFile.renameTo(contentPath)) {
                        throw new IOException("failed to move " + zipFile + " to " + contentPath);
                    }
                    return contentPath;
                }
        ).doOnDispose(() -> {
            removeJob(contentPath);
            TPFileUtils.deleteRecursive(tmp1);
        }).doOnEvent((path, e) -> {
            removeJob(contentPath);
            TPFileUtils.deleteRecursive(tmp1);
        }).observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public File getCachedPath(int type, String id, String key) {
        final File contentPath = storage.resolveContentPath("" + type, id, key);
        // Null when nothing has been moved into place yet.
        return !contentPath.exists() ? null : contentPath;
    }
}
