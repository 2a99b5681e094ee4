/*
 * Adapts one muted TextureVideoView, created with false as its second argument, to the IDWVideo
 * interface, and registers itself as the DWContext's video when constructed. Most calls are
 * forwarded to that view behind a null check and return 0, false or nothing when it is absent.
 * getVideoState2, retryVideo, startVideo, canVideoStart, getView and the IDWVideo listener
 * registrations use the view without that check. retryVideo and startVideo choose their action
 * from state codes 3 and 4, reading the pre-release state when the view has been recycled.
 */
package com.taobao.avplayer;

import android.text.TextUtils;
import android.view.View;

import com.taobao.avplayer.common.IDWSurfaceTextureListener;
import com.taobao.avplayer.player.TextureVideoView;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.List;

public class DWGifVideoViewController implements IDWVideo {

    private DWContext mDWContext;
    private TextureVideoView mTextureVideoView;

    /**
     * init runs before setVideo, so the context is only handed a controller whose view already
     * exists.
     */
    public DWGifVideoViewController(DWContext context, boolean needTBLive) {
        mDWContext = context;
        init(needTBLive);
        mDWContext.setVideo(this);
    }

    private void init(boolean needTBLive) {
        // Looping follows needTBLive, and a URL is set only when the play context has a non-empty
        // one; otherwise the view has no source until setVideoUrl is called.
        mTextureVideoView = new TextureVideoView(mDWContext,false);
        mTextureVideoView.setLooping(needTBLive);
        if (!TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl())){
            setVideoUrl(mDWContext.mPlayContext.getVideoUrl());
        }
        // Mute is applied last, after the source is set, so a freshly built controller always
        // starts at volume 0.
        mute();
    }

    @Override
    public void asyncPrepareVideo() {
        if (mTextureVideoView != null){
            mTextureVideoView.asyncPrepare();
        }
    }

    @Override
    public void closeVideo() {
        if (mTextureVideoView != null){
            mTextureVideoView.closeVideo();
        }
    }

    public void destory() {
        if (mTextureVideoView != null){
            mTextureVideoView.destroy();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mTextureVideoView != null){
            return mTextureVideoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mTextureVideoView != null){
            return mTextureVideoView.getDuration();
        }
        return 0;
    }

    @Override
    public int getSurfaceHeight() {
        if (mTextureVideoView != null){
            return mTextureVideoView.getSurfaceHeight();
        }
        return 0;
    }

    @Override
    public int getSurfaceWidth() {
        if (mTextureVideoView != null){
            return mTextureVideoView.getSurfaceWidth();
        }
        return 0;
    }

    @Override
    public float getSysVolume() {
        if (mTextureVideoView != null){
            return mTextureVideoView.getSysVolume();
        }
        return 0;
    }

    @Override
    public int getVideoState2() {
        // A recycled view reports the state it saved before release rather than its live state, so
        // callers still see the last real playback state.
        return mTextureVideoView.isRecycled() ? mTextureVideoView.getStatebfRelease() : mTextureVideoView.getVideoState();
    }

    @Override
    public void instantSeekTo(int value) {
        if (mTextureVideoView != null){
            mTextureVideoView.instantSeekTo(value);
        }
    }

    /**
     * 设置静音
     */
    public void mute(){
        // Muting is done by setting the player volume to 0, so a later setVolume with a non-zero
        // value unmutes it.
        if (mTextureVideoView != null){
            mTextureVideoView.setVolume(0);
        }

    }

    @Override
    public void pauseVideo() {
        if (mTextureVideoView != null){
            mTextureVideoView.pauseVideo(false);
        }
    }

    @Override
    public void playVideo() {
        if (mTextureVideoView != null){
            mTextureVideoView.playVideo();
        }
    }

    @Override
    public void prepareToFirstFrame() {
        if (mTextureVideoView != null){
            mTextureVideoView.prepareToFirstFrame();
        }
    }

    /**
     * 注册生命周期接口
     * @param videoLifecycleListener
     */
    public void registerIDWVideoLifecycleListener(IDWVideoLifecycleListener2 videoLifecycleListener) {
        if (mTextureVideoView != null){
            mTextureVideoView.registerIVideoLifecycleListener(videoLifecycleListener);
        }
    }

    @Override
    public void retryVideo() {
        // Restarts only when the live state is 3, or the view is recycled and its pre-release
        // state was 3; any other state makes this a no-op.
        if ((mTextureVideoView.getVideoState() == 3)  || (mTextureVideoView.isRecycled()&&mTextureVideoView.getStatebfRelease() == 3)){
            mTextureVideoView.startVideo();
        }
    }

    @Override
    public void seekTo(int position) {
        if (mTextureVideoView != null){
            mTextureVideoView.seekTo(position);
        }
    }

    /**
     * surfaceTexture生命周期监听
     * @param textureListener
     */
    public void setSurfaceTextureListener(IDWSurfaceTextureListener textureListener) {
        if (mTextureVideoView != null){
            mTextureVideoView.setSurfaceTextureListener(textureListener);
        }
    }

    @Override
    public void setSysVolume(float value) {
        if (mTextureVideoView != null){
            mTextureVideoView.setSysVolume(value);
        }
    }

    /**
     * 设置视频地址
     * @param videoUrl
     */
    public void setVideoUrl(String videoUrl) {
        if (videoUrl.startsWith("//")) {
            IDWConfigAdapter configAdapter = mDWContext.mConfigAdapter;
            if (configAdapter == null || configAdapter.useHttpsSchemeForVideoUrl()) {
                videoUrl = "https:" + videoUrl;
            } else {
                videoUrl = "http:" + videoUrl;
            }
        }
        mTextureVideoView.setVideoPath(videoUrl);
    }

    @Override
    public void setVolume(float volume) {
        if (mTextureVideoView != null){
            mTextureVideoView.setVolume(volume);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void startVideo(){
        // State 4, live or saved before recycling, is handled as a restart from the beginning
        // instead of a plain start.
        if (mTextureVideoView.getVideoState() == 4||
                (mTextureVideoView.isRecycled() && mTextureVideoView.getStatebfRelease() == 4)) {
            // A recycled view has its stored position reset to 0 rather than being sought, then
            // playVideo resumes from that position.
            if (mTextureVideoView.isRecycled()) {
                mTextureVideoView.setLastPosition(0);
            } else {
                mTextureVideoView.seekTo(0);
            }
            playVideo();
        } else {
            mTextureVideoView.startVideo();
        }
    }

    @Override
    public void refreshScreen() {

    }

    public boolean canVideoStart() {
        // Starting is refused only while the view reports state 1 or 2; every other state,
        // including 0, allows it.
        return mTextureVideoView.getVideoState() != 1 && mTextureVideoView.getVideoState() != 2;
    }

    public boolean getHitCache() {
        // Both cache queries report false when there is no view rather than failing.
        return mTextureVideoView != null && mTextureVideoView.isHitCache();
    }

    public boolean getUseCache() {
        return mTextureVideoView != null && mTextureVideoView.isUseCache();
    }

    @Override
    public int getVideoState() {
        return mTextureVideoView.getVideoState();
    }

    public View getView() {
        return mTextureVideoView.getView();
    }

    @Override
    public void registerIDWVideoLayerListener(IDWVideoLayerListener layerListener) {
        mTextureVideoView.registerIDWVideoLayerListener(layerListener);
    }

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 videoLifecycleListener) {
        mTextureVideoView.registerIVideoLifecycleListener(videoLifecycleListener);
    }

    @Override
    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopCompleteListener) {
        mTextureVideoView.registerIVideoLoopCompleteListener(loopCompleteListener);
    }

    @Override
    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener preCompleteListener) {
        mTextureVideoView.registerIVideoPreCompleteListener(preCompleteListener);
    }

    @Override
    public List<HitTestResult> hitTest(List<HitTestRequest> requests) {
        return null;
    }

    @Override
    public void setFov(float fovx, float fovy, float fovBase) {
    }

    @Override
    public void setVideoLoop(boolean loop) {

    }

    @Override
    public void toggleScreen() {

    }
}
