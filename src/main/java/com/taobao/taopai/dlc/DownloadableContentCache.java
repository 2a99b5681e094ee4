package com.taobao.taopai.dlc;

public interface DownloadableContentCache {
    Object addArchiveToCache(int p0, Object p1, Object p2);
    Object addFileToCache(int p0, String p1, Object p2);
    Object getCachedPath(int p0, Object p1, Object p2);
}
