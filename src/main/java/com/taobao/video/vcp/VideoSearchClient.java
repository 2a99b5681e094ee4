package com.taobao.video.vcp;

import com.taobao.video.vcp.impl.TBSearchResult;

/** Searches the videos of the video platform. */
public interface VideoSearchClient {
    void release();

    TBSearchResult search(TBVideoSearchCondition searchCond);

    long getErrorCode();

    String getErrorString();
}
