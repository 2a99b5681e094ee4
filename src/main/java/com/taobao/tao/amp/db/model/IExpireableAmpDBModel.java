package com.taobao.tao.amp.db.model;

/**
 * A stored model that expires: cacheTime is when the row was last refreshed, serverVersion the
 * server's version of the data.
 */
public interface IExpireableAmpDBModel {

    long getServerVersion();

    void setServerVersion(long serverVersion);

    long getCacheTime();

    void setCacheTime(long cacheTime);
}
