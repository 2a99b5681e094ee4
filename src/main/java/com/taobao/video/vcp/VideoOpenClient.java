package com.taobao.video.vcp;

import java.util.List;

/** Sets the open flag of one video or of a list of videos. */
public interface VideoOpenClient {
    void release();

    boolean open(long videoId, boolean isOpen);

    boolean open(List<Long> videoIds, boolean isOpen);

    long getErrorCode();

    String getErrorString();
}
