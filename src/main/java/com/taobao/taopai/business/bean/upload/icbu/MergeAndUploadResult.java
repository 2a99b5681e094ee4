/*
 * Holds a serializable snapshot of a merge-and-upload job. Stage and progress are set together,
 * and the resulting video id and cover URL are set as a pair.
 */
package com.taobao.taopai.business.bean.upload.icbu;

import java.io.Serializable;

public class MergeAndUploadResult implements Serializable {

    private int mStage;
    private int mProgress;
    private String mVideoId;
    private String mCoverUrl;
    /**
     * No value is checked here; the meaning and range of stage and progress are up to callers.
     */
    public MergeAndUploadResult(int stage, int progress, String videoId, String coverUrl) {
        mStage = stage;
        mProgress = progress;
        mVideoId = videoId;
        mCoverUrl = coverUrl;
    }

    public void setStageAndProgress(int stage,int progress){
        mStage = stage;
        mProgress = progress;
    }

    public void setVideoResult(String videoId,String coverUrl){
        mVideoId = videoId;
        mCoverUrl = coverUrl;
    }
    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getStage() {
        return mStage;
    }

    public String getVideoId() {
        return mVideoId;
    }
}
