/*
 * Stand-in for the live streaming engine (com.taobao.living.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.api;

import android.app.Activity;
import android.widget.RelativeLayout;
import com.taobao.artc.api.ArtcVideoLayout;

public class TBMediaSDKEngine {
    private int mCameraBrightness;
    private Runnable mCompositorChangedCallback;
    private boolean mFaceBeautyEnable;
    private boolean mFrontCameraMirrored;
    private IAudioRecordSamplesCallback mOnAudioSamplesReady;
    private RelativeLayout mRemoteRenderView;
    private ArtcVideoLayout mVideoLayout;

    public void setVideoLayout(ArtcVideoLayout p0) {
        this.mVideoLayout = p0;
    }

    public static TBMediaSDKEngine create(Activity p0, TBLSConfig p1, IAudioRecordSamplesCallback p2, IAudioRecordSamplesCallback p3, IAudioRecordSamplesCallback p4) {
        return new TBMediaSDKEngine();
    }

    public void setCompositorChangedCallback(Runnable p0) {
        this.mCompositorChangedCallback = p0;
    }

    public void init() {
    }

    public Object registCameraCallback(Object p0) {
        return null;
    }

    public void setOnAudioSamplesReady(IAudioRecordSamplesCallback p0) {
        this.mOnAudioSamplesReady = p0;
    }

    public void setCameraBrightness(int p0) {
        this.mCameraBrightness = p0;
    }

    public boolean isFaceBeautyAvaliable() {
        return false;
    }

    public void setFaceBeautyEnable(boolean p0) {
        this.mFaceBeautyEnable = p0;
    }

    public void setFrontCameraMirrored(boolean p0) {
        this.mFrontCameraMirrored = p0;
    }

    public void switchCamera() {
    }

    public boolean checkCameraLight() {
        return false;
    }

    public void enableCameraLight(boolean p0) {
    }

    public boolean isFrontFacingCamera() {
        return false;
    }

    public void startLive(String p0, String p1) {
    }

    public void stopLive() {
    }

    public void startLinkLiveWithPeer(String p0, int p1, Object p2, String p3) {
    }

    public void setRemoteRenderView(RelativeLayout p0) {
        this.mRemoteRenderView = p0;
    }

    public void endLinkLiveWithPeer(String p0, Object p1, Object p2) {
    }

    public void cancelLinkLiveWithPeer(String p0, Object p1, Object p2) {
    }

    public void respondToLinkLiveCall(String p0, boolean p1, Object p2, Object p3) {
    }

    public Object getCompositor() {
        return null;
    }

    public void startPreview(RelativeLayout p0) {
    }

    public void stopPreview() {
    }

    public void deInit() {
    }

    /** Hears of the frames the engine captures. */
    public interface IAudioRecordSamplesCallback {
        void onVideoFrame(com.taobao.artc.api.ArtcExternalVideoProcess.VideoFrame videoFrame);

        void audioRecordSamplesCallback(com.taobao.artc.api.ArtcExternalAudioProcess.AudioFrame audioFrame);
    }
}
