// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils.aliyun_player_manager;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import java.util.Map;

public interface OnAliyunPlayerReleaseListener {
    Object mInitParams = null;

    boolean canReportPlayExperience();
    float getAspectRatio();
    float getAvgPlaySpeed();
    long getDuration();
    String getEncodeType();
    Map<String, String> getExtraInfo();
    String getMediaUrl();
    String getPlayType();
    long getTotalPlayTime();
    int getVideoHeight();
    int getVideoWidth();
    float getVolume();
    void init(DoveVideoViewInitParams arg0);
    boolean isHitCache();
    boolean isLoading();
    boolean isMute();
    boolean isPlaying();
    void onPlayerRelease();
    void pause();
    void release();
    void seek(float arg0);
    void seek(long arg0);
    void setLoopPlay(boolean arg0);
    void setMute(boolean arg0);
    void setSpeed(float arg0);
    void setVideoAspectRatio(VideoAspectRatio arg0);
    void setVideoResource(DoveVideoInfo arg0);
    void setVolume(float arg0);
    void start();
    void stop();
}
