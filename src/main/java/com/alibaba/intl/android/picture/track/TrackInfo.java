package com.alibaba.intl.android.picture.track;

import android.os.SystemClock;

/**
 * The record of one image request, from the loader's entry point through network, first byte,
 * download and decode, to its result. Trackers read it once the request has ended.
 */
public class TrackInfo {

    /** Name of the loader that served the request. */
    public final String loaderName;
    /** The loader API the request came through. */
    public String fromApi;
    /** What the caller asked for (url or resource id). */
    public Object originalObject;
    /** The model actually handed to the engine. */
    public Object targetObject;
    /** The url after CDN handling. */
    public String targetUrl;
    public String tag;
    public Throwable throwable;
    public NetworkStatistic networkstatistic;
    /** 0 memory, 1 disk cache (transformed), 2 disk cache (source), 4 remote; -1 until the result is known. */
    public int dataSourceType = -1;
    public int sourceWidth;
    public int sourceHeight;
    public int imageViewWidth;
    public int imageViewHeight;
    public boolean isCDNSupportAVIF;

    private String bizModule;
    private String module;
    private String pageName;
    private String bizName;

    private long intoRequestTime;
    private long networkStartTime;
    private long firstByteReadTime;
    private long downloadFinishTime;
    private long decodeStartTime;

    public TrackInfo(String loaderName) {
        this.loaderName = loaderName;
    }

    public void onIntoRequest() {
        intoRequestTime = SystemClock.uptimeMillis();
    }

    public void onNetworkStart() {
        networkStartTime = SystemClock.uptimeMillis();
    }

    public boolean hasFirstByteRead() {
        return firstByteReadTime > 0;
    }

    public void onFirstByteRead() {
        firstByteReadTime = SystemClock.uptimeMillis();
    }

    public void onDownloadFinish() {
        downloadFinishTime = SystemClock.uptimeMillis();
    }

    public void onDecodeStart() {
        decodeStartTime = SystemClock.uptimeMillis();
    }

    /** A request succeeded when it ended with a resource and no failure was recorded. */
    public boolean isSuccess() {
        return throwable == null && dataSourceType >= 0;
    }

    public String getBizModule() {
        return bizModule;
    }

    public void setBizModule(String bizModule) {
        this.bizModule = bizModule;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    @Override
    public String toString() {
        return "TrackInfo{loader=" + loaderName + ", fromApi=" + fromApi + ", targetUrl=" + targetUrl
                + ", dataSourceType=" + dataSourceType + ", source=" + sourceWidth + "x" + sourceHeight
                + ", view=" + imageViewWidth + "x" + imageViewHeight + ", bizModule=" + bizModule
                + ", module=" + module + ", pageName=" + pageName + ", throwable=" + throwable
                + ", network=" + networkstatistic
                + ", firstByteMs=" + cost(networkStartTime, firstByteReadTime)
                + ", downloadMs=" + cost(networkStartTime, downloadFinishTime)
                + ", beforeDecodeMs=" + cost(intoRequestTime, decodeStartTime) + "}";
    }

    private static long cost(long from, long to) {
        return from > 0 && to > 0 ? to - from : -1;
    }
}
