/*
 * Platform video calls where add answers a long, and remove and update answer booleans.
 * getErrorCode and getErrorString give error details.
 */
package com.taobao.video.vcp;

import java.util.List;

/** Adds, removes, queries and updates videos of the video platform. */
public interface VideoClient {
    void release();

    long add(String uploadId, long userId, TBVideoBaseInfo video);

    boolean remove(List<Long> videos);

    boolean remove(long videoId);

    List<TBVideoItem> query(List<Long> videoIds, TBVideoQueryOption option);

    TBVideoItem query(long videoId, TBVideoQueryOption option);

    boolean update(long videoId, TBVideoBaseInfo video);

    long getErrorCode();

    String getErrorString();
}
