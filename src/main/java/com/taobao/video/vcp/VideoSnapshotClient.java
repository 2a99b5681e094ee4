package com.taobao.video.vcp;

import java.util.List;

/** Gets snapshot pictures and gifs of an upload or of a video. */
public interface VideoSnapshotClient {
    void release();

    List<String> getPicByUploadId(String uploadId, int num);

    String getPicByVideoId(long videoId, int pos);

    List<String> getGifByUploadId(String uploadId, int count, int total);

    List<String> getGifByVideoId(long videoId, int count, int total);

    long getErrorCode();

    String getErrorString();
}
