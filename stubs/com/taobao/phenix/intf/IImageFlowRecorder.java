/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.intf;

import anetwork.channel.Response;

/** Told of each step of an image's way from the caches and the network to the screen. */
public interface IImageFlowRecorder {

    /** How the disk cache answered: the asked size, a larger one, or nothing. */
    enum DiskCacheResult {
        EXACT_SIZE, HIGH_SIZE, NONE
    }

    void recordMemoryLookup(boolean hitCache, String url, Object extraInfo);

    void startDispatchCache(String url);

    void completeDispatchCache(String url);

    void startLookupCache(String url);

    void completeDiskCacheLookup(DiskCacheResult result, String url);

    void startDispatchNet(String url);

    void completeDispatchNet(String url);

    void startConnection(String url);

    void completeConnection(Response response, String url);

    void startScale(String url);

    void completeScale(String url);

    void startDecode(String url);

    void completeDecode(boolean isSuccess, String url);

    void cancel(String url);
}
