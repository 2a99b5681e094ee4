/*
 * Wraps a TextureVideoView, built with the context's video token only when no ad is needed and a
 * token exists, and exposes it as an IDWVideo. The controller registers itself as the view's
 * lifecycle listener, so onVideoStart and onVideoPlay trigger a volume fade-in that a main-thread
 * Handler runs in four 500 ms steps. mVolume, mMute, mVolumeFadeIn and mFadeInCount are shared by
 * mute, setVolume, retryVideo and the fade runnable, and each volume call first cancels any
 * pending fade step. setVideoSource adds a scheme to protocol-relative URLs and can append rate
 * parameters through appendRateAutoUri before handing the path to the view. startVideo and
 * retryVideo decide from the view's state codes and the presence of a token whether to start,
 * rewind or do nothing.
 */
package com.taobao.avplayer;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.avplayer.common.DWScreenOrientationListenerImp;
import com.taobao.avplayer.player.BaseVideoView;
import com.taobao.avplayer.player.TextureVideoView;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;
import com.taobao.taobaoavsdk.util.DWLogUtils;
import com.taobao.taobaoavsdk.util.TBAVNetworkUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.InnerStartFuncListener;

/**
 * 视频播放层
 */

class DWHighPerformanceVideoVC implements IDWVideo, IDWVideoLifecycleListener2 {

    private static final String TAG = "DWHighPerformanceVideoVC";
    private BaseVideoView mVideoView;
    private DWContext mDWContext;
    private OnStartListener mOnStartListener;
    private RetryListener mRetryListener;
    /**
     * Starts true, so the first audible playback begins at 20% and ramps up; muting sets it true
     * again.
     */
    private boolean mVolumeFadeIn = true;
    private int mFadeInCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this controller,
     * and the fade steps run on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mVolumeRun;
    /**
     * Target volume that the fade scales from; the applied player volume can be lower while a fade
     * is pending or running.
     */
    private float mVolume;
    private boolean mMute;
    DWScreenOrientationListenerImp.Orientation mOrientation;

    public DWHighPerformanceVideoVC(DWContext context, boolean needTBLive) {
        mDWContext = context;
        // The token-based view is used only when no ad is needed and the token is non-empty;
        // otherwise the view is built without a token.
        if (!mDWContext.needAD() && !TextUtils.isEmpty(mDWContext.getVideoToken())){
            mVideoView = new TextureVideoView(mDWContext,true, mDWContext.getVideoToken());
        } else {
            mVideoView = new TextureVideoView(mDWContext,true);
        }
        mVideoView.setLooping(needTBLive);
        // Registering itself means the view's start and play callbacks reach onVideoStart and
        // onVideoPlay here, which drive the fade-in.
        mVideoView.registerIVideoLifecycleListener(this);
    }

    @Override
    public void asyncPrepareVideo(){
        mVideoView.asyncPrepare();
    }


    @Override
    public void closeVideo(){
        mVideoView.closeVideo();
    }

    public void destroy() {
        mVideoView.destroy();
        if (mHandler != null){
            // Removing all callbacks drops any pending fade step, so the runnable cannot set
            // volume on a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getSurfaceHeight() {
        return mVideoView.getSurfaceHeight();
    }

    @Override
    public int getSurfaceWidth() {
        return mVideoView.getSurfaceWidth();
    }

    @Override
    public float getSysVolume() {
        return mVideoView.getSysVolume();
    }

    @Override
    public int getVideoState2() {
        return mVideoView.isRecycled() ? mVideoView.getStatebfRelease() : mVideoView.getVideoState();
    }

    @Override
    public int getVideoState() {
        return mVideoView.getVideoState();
    }

    @Override
    public void instantSeekTo(int value) {
        mVideoView.instantSeekTo(value);
    }

    public void mute(boolean isMute) {
        // Any fade in progress is cancelled first, so a mute or unmute is never overridden by a
        // later fade step.
        mHandler.removeCallbacks(mVolumeRun);
        if (isMute){
            // Re-arming the fade flag on mute makes the next unmute start quietly and ramp again.
            mVolumeFadeIn = true;
            mVideoView.setVolume(0);
            mMute = isMute;
        } else {
            mMute = isMute;
            // Unmuting always targets VOLUME_MULTIPLIER, replacing any earlier setVolume value.
            mVolume = BaseVideoView.VOLUME_MULTIPLIER;
            if (mVolumeFadeIn) {
                mVideoView.setVolume(BaseVideoView.VOLUME_MULTIPLIER * 0.2f);
                // The fade is started here only when the state is 1; in other states it waits for
                // the start or play callback to call volumeFadeIn.
                if (mVideoView.getVideoState() == 1) {
                    volumeFadeIn();
                }
            } else {
                mVideoView.setVolume(BaseVideoView.VOLUME_MULTIPLIER);
            }
        }
    }

    @Override
    public void pauseVideo() {
        mVideoView.pauseVideo(false);
    }

    @Override
    public void playVideo() {
        mVideoView.playVideo();
    }

    @Override
    public void prepareToFirstFrame() {
        mVideoView.prepareToFirstFrame();
    }

    @Override
    public void refreshScreen() {
        if (mVideoView != null){
            mVideoView.refreshScreen();
        }
    }

    @Override
    public void retryVideo() {
        // A retry is allowed when the live state is 3, when the context has neither a URL nor a
        // token, or when a recycled view's pre-release state was 3.
        if ((mVideoView.getVideoState() == 3) || (TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl()) && TextUtils.isEmpty(mDWContext.getVideoToken())) ||
                (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 3)) {
            if (mRetryListener != null){
                // The retry listener is notified before the view restarts.
                mRetryListener.retry();
            }
            mVideoView.startVideo();
            // When muted, volume 0 is applied again after the restart.
            if (mMute){
                mVideoView.setVolume(0);
            }
        }
    }

    @Override
    public void seekTo(int position){
        mVideoView.seekTo(position);
    }

    @Override
    public void setSysVolume(float value) {
        mVideoView.setSysVolume(value);
    }

    public void setVideoSource(String videoUrl, boolean isRateAuto) {
        // An empty URL is logged and ignored, so the view keeps whatever source it had.
        if (TextUtils.isEmpty(videoUrl)) {
            if (mDWContext != null) {
                DWLogUtils.e(mDWContext.mTlogAdapter, "setVideoSource## sorry  VideoSource is Empty  ");
            }
            return;
        }
        // Local videos go to the view unchanged, with no scheme, no rate parameters and no monitor
        // data.
        if (mDWContext.mPlayContext.mLocalVideo){
            mVideoView.setVideoPath(videoUrl);
            return;
        }
        if (videoUrl.startsWith("//")) {
            IDWConfigAdapter configAdapter = mDWContext.mConfigAdapter;
            if (configAdapter == null || configAdapter.useHttpsSchemeForVideoUrl()) {
                videoUrl = "https:" + videoUrl;
            } else {
                videoUrl = "http:" + videoUrl;
            }
        }
        // If appending rate parameters throws, the error is logged and the scheme-prefixed URL is
        // used unchanged, because videoUrl is only reassigned on success.
        if (isRateAuto) {
            try {
                videoUrl = appendRateAutoUri(videoUrl);
            } catch (Throwable e) {
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, " URL illegal " + e.getMessage());
                }
            }
        }
        // Monitor data is attached before the path is set.
        mVideoView.setMonitorData(mDWContext.getUTParams());
        mVideoView.setVideoPath(videoUrl);
    }

    @Override
    public void setVolume(float volume) {
        mHandler.removeCallbacks(mVolumeRun);
        mVolume = volume;
        // While a fade is still pending, a non-zero volume is applied at 20%: setVolume(1.0f)
        // plays at 0.2 until volumeFadeIn ramps it up. Zero, or any volume after the fade has
        // begun, is applied as is.
        if (mVolumeFadeIn && volume!=0){
            mVideoView.setVolume(volume * 0.2f);
        } else {
            mVideoView.setVolume(volume);
        }
    }

    @Override
    public void startVideo() {
        // Without a token, states 1 and 2 block the start. With a token, only state 1 blocks it:
        // for example, a token with state 2 still reaches startVideoInner.
        if ((mVideoView.getVideoState() == 1 || mVideoView.getVideoState() == 2) &&
                TextUtils.isEmpty(mDWContext.getVideoToken())){
            return;
        } else if (TextUtils.isEmpty(mDWContext.getVideoToken()) ||
                (!TextUtils.isEmpty(mDWContext.getVideoToken()) && mVideoView.getVideoState() != 1)) {
            startVideoInner();
        }
    }

    public void startVideoInner(){
        // States 5 and 8, or any token, start the view directly without the rewind check below.
        if (mVideoView.getVideoState() == 5 ||
                mVideoView.getVideoState() == 8 ||
                !TextUtils.isEmpty(mDWContext.getVideoToken()))
        {
            mVideoView.startVideo();
        } else {
            // State 4, live or saved before recycling, restarts from 0: a recycled view has its
            // stored position reset, a live one is sought to 0, then playVideo resumes.
            if (mVideoView.getVideoState() == 4 ||
                    (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 4))
            {
                if (mVideoView.isRecycled()) {
                    mVideoView.setLastPosition(0);
                } else {
                    mVideoView.seekTo(0);
                }
                playVideo();
            } else {
                mVideoView.startVideo();
            }
        }
    }

    public void videoPlayError() {
        if (mVideoView != null){
            mVideoView.videoPlayError();
        }
    }

    public BaseVideoView getBaseVideoView() {
        return mVideoView;
    }

    public Map<String, String> getPlayerQos() {
        if (mVideoView != null ){
            return mVideoView.getPlayerQos();
        }
        return null;
    }

    public View getView() {
        return mVideoView.getView();
    }

    @Override
    public void registerIDWVideoLayerListener(IDWVideoLayerListener layerListener) {
        mVideoView.registerIDWVideoLayerListener(layerListener);
    }

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 videoLifecycleListener) {
        mVideoView.registerIVideoLifecycleListener(videoLifecycleListener);
    }

    @Override
    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopCompleteListener) {
        mVideoView.registerIVideoLoopCompleteListener(loopCompleteListener);
    }

    @Override
    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener preCompleteListener) {
        mVideoView.registerIVideoPreCompleteListener(preCompleteListener);
    }

    @Override
    public void toggleScreen() {
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        mOnStartListener = onStartListener;
    }

    @Override
    public void onVideoStart() {
        volumeFadeIn();
    }

    @Override
    public void onVideoPause(boolean isComplete) {
    }

    @Override
    public void onVideoPlay() {
        volumeFadeIn();
    }

    @Override
    public void onVideoSeekTo(int currentPosition) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {

    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(Object player, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object player, long what, long currentPosition, long duration, Object object) {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int duration, int percent) {

    }

    @Override
    public void onVideoClose() {

    }

    public void setFirstRenderAdapter(FirstRenderAdapter firstRenderAdapter) {
        // The cast holds because the constructor builds a TextureVideoView on both branches.
        if (mVideoView != null){
            ((TextureVideoView)mVideoView).setFirstRenderAdapter(firstRenderAdapter);
        }
    }

    public void setInnerStartFuncListener(InnerStartFuncListener innerStartFuncListener) {
        if (mVideoView != null) {
            ((TextureVideoView)mVideoView).setInnerStartFuncListener(innerStartFuncListener);
        }
    }

    private void volumeFadeIn(){
        // The fade starts only when unmuted, with a non-zero target, and only once per arming: the
        // flag is cleared at once, so repeated start and play callbacks do not restart it.
        if (!mMute && mVolume != 0 && mVolumeFadeIn) {
            mVolumeFadeIn = false;
            mFadeInCount = 0;
            // The runnable is created once and reused for every fade.
            if (mVolumeRun == null){
                mVolumeRun = new Runnable() {
                    @Override
                    public void run() {
                        mFadeInCount++;
                        // Step n sets mVolume × (0.2 + 0.2n), giving 0.4, 0.6, 0.8 and 1.0 of the
                        // target at 500, 1000, 1500 and 2000 ms; after the fourth step it stops
                        // posting.
                        mVideoView.setVolume(mVolume * (0.2f + mFadeInCount * 0.2f));
                        if (mFadeInCount < 4) {
                            mHandler.postDelayed(mVolumeRun, 500);
                        }
                    }
                };
            }
            mHandler.postDelayed(mVolumeRun, 500);
        }
    }

    public boolean isUseCache() {
        return mVideoView != null && mVideoView.isUseCache();
    }

    public boolean isHitCache() {
        return mVideoView != null && mVideoView.isHitCache();
    }

    public boolean isCompleteHitCache() {
        return mVideoView != null && mVideoView.isCompleteHitCache();
    }

    @Override
    public List<HitTestResult> hitTest(List<HitTestRequest> requests) {
        // Returns null when there is no view; otherwise the view's results are returned as is.
        return mVideoView != null ? mVideoView.hitTest(requests) : null;
    }

    @Override
    public void setFov(float fovx, float fovy, float fovBase) {
        if (mVideoView != null) {
            mVideoView.setFov(fovx, fovy, fovBase);
        }
    }

    @Override
    public void setVideoLoop(boolean needTBLive) {
        if (mVideoView != null){
            mVideoView.setLooping(needTBLive);
        }
    }

    /*
     * 在给定的connect的URL后面增加rate_auto_uri的字段
     * SOS=Android&SNet=网络类型&SBizCode=mFrom&SRid=时间戳utdid
     * */
    public String appendRateAutoUri(String connectUrl) throws Exception {
        // Only the "TBVideo" source gets parameters; any other source returns the URL untouched.
        if (!"TBVideo".equals(mDWContext.getVideoSource())) {
            return connectUrl;
        }
        URI uri = new URI(connectUrl);
        StringBuilder sb = new StringBuilder(50);
        //添加操作系统
        sb.append("SOS").append("=").append("Android");
        String network = TBAVNetworkUtils.getNetworkType(mDWContext.mNetworkUtilsAdapter,mDWContext.getActivity());
        //添加网络状况
        if (!TextUtils.isEmpty(network)) {
            sb.append("&").append("SNet").append("=").append(network);
        }
        //添加bizCode
        if (!TextUtils.isEmpty(mDWContext.mFrom)) {
            sb.append("&").append("SBizCode").append("=").append(mDWContext.mFrom);
        }
        //添加utdid相关信息
        String utdid = mDWContext.mConfigParamsAdapter != null
                ? mDWContext.mConfigParamsAdapter.getUtdid(mDWContext.getActivity()) : null;
        if (mDWContext.mConfigParamsAdapter != null && !TextUtils.isEmpty(utdid)) {
            // SRid is the current time in milliseconds with the utdid appended directly, with no
            // separator.
            sb.append("&").append("SRid")
                    .append("=").append(System.currentTimeMillis()).append(utdid);
        }
        //验证是否存在参数
        String query = uri.getRawQuery();
        // Passing the built string through the multi-argument URI constructor quotes any illegal
        // characters, and getRawQuery returns that encoded form. It is never null, because
        // SOS=Android is always present.
        String params = new URI(null, null, null, sb.toString(), null).getRawQuery();
        if (query == null) {
            query = params;
        } else {
            query += "&" + params;
        }
        //生成新的URL
        StringBuilder newUri = new StringBuilder();
        // The URL is rebuilt from its raw parts (scheme, authority, path, query, fragment) so that
        // existing escapes are not decoded; the fragment stays after the new query.
        if (uri.getScheme() != null) {
            newUri.append(uri.getScheme()).append(':');
        }
        if (uri.getRawAuthority() != null) {
            newUri.append("//").append(uri.getRawAuthority());
        }
        if (uri.getRawPath() != null) {
            newUri.append(uri.getRawPath());
        }
        newUri.append('?').append(query);
        if (uri.getRawFragment() != null) {
            newUri.append('#').append(uri.getRawFragment());
        }
        return newUri.toString();
    }

    public String getVideoToken() {
        // Returns null when there is no view.
        return mVideoView != null ? mVideoView.getToken() : null;
    }

    public void setRetryListener(RetryListener retryListener) {
        mRetryListener = retryListener;
    }

    public interface OnStartListener {
        void start();
    }

    /**
     * Implemented by callers that need to act just before retryVideo restarts playback.
     */
    public interface RetryListener {
        void retry();
    }

}
