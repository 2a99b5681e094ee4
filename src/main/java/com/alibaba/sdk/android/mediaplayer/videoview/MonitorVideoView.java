// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.taobao.mediaplay.MediaPlayScreenType;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MonitorVideoView {
    private boolean loopPlay;
    private boolean mute;
    private float speed;
    private Surface surface;
    private VideoAspectRatio videoAspectRatio;
    private DoveVideoInfo videoResource;
    private float volume;

    public MonitorVideoView(Context arg0) {}

    public boolean canReportPlayExperience() {
        return false;
    }
    public void doTriggerLoadingChanged(boolean arg0) {}
    public void doTriggerRenderedFirstFrame(int arg0, int arg1) {}
    public void doTriggerVideoComplete() {}
    public void doTriggerVideoError(String arg0, String arg1) {}
    public void doTriggerVideoPrepared(int arg0) {}
    public void doTriggerVideoProgress(int arg0, int arg1, float arg2) {}
    public void doTriggerVideoSizeChanged(int arg0, int arg1) {}
    public void doTriggerVideoViewSizeChanged(int arg0, int arg1, int arg2, int arg3) {}
    public void getApplicationContext() {}
    public float getAspectRatio() {
        return 0f;
    }
    public float getAvgPlaySpeed() {
        return 0f;
    }
    protected long getDuration() {
        return 0;
    }
    public String getEncodeType() {
        return null;
    }
    public Bitmap getLastVideoFrame() {
        return null;
    }
    public String getMediaUrl() {
        return null;
    }
    public String getPlayType() {
        return null;
    }
    public String getToken() {
        return null;
    }
    public long getTotalPlayTime() {
        return 0;
    }
    public void getValue() {}
    public int getVideoHeight() {
        return 0;
    }
    public int getVideoWidth() {
        return 0;
    }
    public float getVolume() {
        return volume;
    }
    public void init(DoveVideoViewInitParams arg0) {}
    public boolean isLoading() {
        return false;
    }
    public boolean isMute() {
        return mute;
    }
    public boolean isPlaying() {
        return false;
    }
    public void monitorCompletion() {}
    public void monitorError(String arg0, String arg1) {}
    public void monitorLoadingChanged(boolean arg0) {}
    public void monitorRenderFirstFrame() {}
    public void onClick(int arg0, int arg1, int arg2, int arg3, int arg4, String arg5) {}
    public void onDetachedFromWindow() {}
    public void onLoopCompletion() {}
    public void onMediaClose() {}
    public void onMediaComplete() {}
    public void onMediaError(IMediaPlayer arg0, int arg1, int arg2) {}
    public void onMediaInfo(IMediaPlayer arg0, long arg1, long arg2, long arg3, Object arg4) {}
    public void onMediaPause(boolean arg0) {}
    public void onMediaPlay() {}
    public void onMediaPrepared(IMediaPlayer arg0) {}
    public void onMediaProgressChanged(int arg0, int arg1, int arg2) {}
    public void onMediaRecycled() {}
    public void onMediaScreenChanged(MediaPlayScreenType arg0) {}
    public void onMediaSeekTo(int arg0) {}
    public void onMediaStart() {}
    public void onVideoSizeChanged(IMediaPlayer arg0, int arg1, int arg2, int arg3, int arg4) {}
    public void pause() {}
    public void release() {}
    public void seek(float arg0) {}
    public void seek(long arg0) {}
    public void setLoopPlay(boolean arg0) { this.loopPlay = arg0; }
    public void setMute(boolean arg0) { this.mute = arg0; }
    public void setSpeed(float arg0) { this.speed = arg0; }
    public void setSurface(Surface arg0) { this.surface = arg0; }
    public void setSurfaceSize(int arg0, int arg1) {}
    public void setVideoAspectRatio(VideoAspectRatio arg0) { this.videoAspectRatio = arg0; }
    public void setVideoResource(DoveVideoInfo arg0) { this.videoResource = arg0; }
    public void setVolume(float arg0) { this.volume = arg0; }
    public void start() {}
    public void stop() {}
}
