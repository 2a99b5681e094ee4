package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Single;

/**
 * Keeps downloaded content (filters, music, stickers) by type and id.
 */
public interface DownloadableContentCache {

    /** Downloads the archive at url and unpacks it into the cache; emits the unpacked directory. */
    Single<File> addArchiveToCache(int type, String tid, String url);

    /** Downloads the file at url into the cache as it is; emits the cached file. */
    Single<File> addFileToCache(int type, String tid, String url);

    /** The cached copy of the content, or null when it isn't cached. */
    File getCachedPath(int type, String id, String key);
}
