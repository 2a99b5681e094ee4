package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Completable;

public interface CacheStorage {
    File resolveContentPath(String p0, String p1, String p2);
    File getTemporaryContentPath(File file, String p1);

    /** Removes what the cache no longer needs, when subscribed. */
    Completable createMaintenanceJob();
}
