/*
 * Wraps one AliyunRtcEngine, built in the constructor, and forwards nearly every call to it,
 * either through getCurEngine or directly behind a null check; only the two extension observer
 * methods do nothing. The mode string, set only by switchRtcMode, affects only which engine type
 * name getEngineType reports, not where calls go. startLocalPreview remembers its surface view so
 * that switchRtcMode can restart the preview on it after a mode change.
 */
package com.alibaba.icbu.privetec.core.rtc_base;

import android.view.SurfaceView;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.openatm.util.ImLog;
import com.alivc.rtc.AliRtcEngine;

import java.util.Objects;
import com.alibaba.icbu.cloudmeeting.core.rtc_base.AliyunRtcEngine;

/**
 * 组合模式，当前所有调用都交给阿里云引擎
 */
public class CombinationRtcEngine extends IcbuRtcEngine {
    /**
     * Log tag used by switchRtcMode for its ImLog and LogUtil messages.
     */
    private static final String TAG = "ICBU-Meeting_CombinationRtcEngine";

    /**
     * Mode strings are compared with Objects.equals against mRtcMode in getEngineType,
     * enableSpeakerphone and switchRtcMode.
     */
    public static final String RTC_MODE_ALIYUN = "0";
    public static final String RTC_MODE_AGORA = "1";
    public static final String RTC_MODE_BOTH = "3";

    /**
     * Null until the first switchRtcMode call, and the null-tolerant Objects.equals comparisons
     * accept that.
     */
    private String mRtcMode;
    /**
     * The last view passed to startLocalPreview. stopLocalPreview does not clear it, so a later
     * mode switch restarts preview on this view even after a stop.
     */
    private SurfaceView mLocalSurfaceView;

    //实时音视频
    private AliyunRtcEngine mAliyunRtcEngine;


    /**
     * The field is assigned only here. If AliyunRtcEngine's constructor throws, the exception
     * propagates and no wrapper is created.
     */
    public CombinationRtcEngine(boolean enableTestServer) throws Exception {
        mAliyunRtcEngine = new AliyunRtcEngine(enableTestServer);
    }

    /**
     * Only mode "1" yields the agora type name. "0", "3", null or any other string all fall
     * through to aliyun, so a fresh instance reports aliyun.
     */
    public String getEngineType() {
        if (Objects.equals(mRtcMode, RTC_MODE_AGORA)) {
            return ENGINE_TYPE_AGORA;
        } else if (Objects.equals(mRtcMode, RTC_MODE_ALIYUN)) {
            return ENGINE_TYPE_ALIYUN;
        }
        return ENGINE_TYPE_ALIYUN;
    }

    public void addEventListener(IcbuRtcNotifyListener listener) {
        if (mAliyunRtcEngine != null) {
            mAliyunRtcEngine.addEventListener(listener);
        }
    }

    public void removeEventListener(IcbuRtcNotifyListener listener) {
        if (mAliyunRtcEngine != null) {
            mAliyunRtcEngine.removeEventListener(listener);
        }
    }

    @Override
    public void addExtensionObserver(IcbuExtensionObserver extensionObserver) {

    }

    /**
     * add rtc engine  event listener，event not include media stream
     *
     */
    public void addRtcEngineEventListener(IcbuRtcEngineEventListener listener) {
        if (mAliyunRtcEngine != null) {
            mAliyunRtcEngine.addRtcEngineEventListener(listener);
        }
    }

    @Override
    public void removeExtensionObserver(IcbuExtensionObserver extensionObserver) {

    }

    /**
     * remove rtc engine  event listener
     *
     */
    public void removeRtcEngineEventListener(IcbuRtcEngineEventListener listener) {
        if (mAliyunRtcEngine != null) {
            mAliyunRtcEngine.removeRtcEngineEventListener(listener);
        }
    }

    /**
     * Exposes the SDK engine object held by the wrapper, or null if the wrapper field is null.
     */
    public AliRtcEngine getAliyunEngine() {
        return null == mAliyunRtcEngine ? null : mAliyunRtcEngine.getRtcEngine();
    }

    /**
     * enable, disable speaker
     *
     * @param enable true:open (Use the speaker), false:close (Use the receiver)
     */
    @Override public void enableSpeakerphone(boolean enable) {
        // Both branches make the same call; whatever the mode, the speaker setting reaches the
        // Aliyun engine.
        if (Objects.equals(mRtcMode, RTC_MODE_BOTH)) {
            mAliyunRtcEngine.enableSpeakerphone(enable);
        } else if (mAliyunRtcEngine != null) {
            mAliyunRtcEngine.enableSpeakerphone(enable);
        }
    }

    /**
     * get current runtime engine version
     */
    public String getRtcVersion() {
        return getCurEngine().getRtcVersion();
    }

    /**
     * Stored before forwarding so switchRtcMode can reuse it.
     */
    public void startLocalPreview(SurfaceView localSurfaceView) {
        mLocalSurfaceView = localSurfaceView;

        getCurEngine().startLocalPreview(localSurfaceView);
    }

    public void stopLocalPreview(final SurfaceView surfaceView, boolean owner) {

        getCurEngine().stopLocalPreview(surfaceView, owner);
    }

    public void joinChannel(final RunningMeetingParam runningMeetingParam, boolean autoPublish) {
        getCurEngine().joinChannel(runningMeetingParam, autoPublish);
    }

    public void leaveChannel() {
        getCurEngine().leaveChannel();
    }


    /**
     * Forwards destroy but keeps the field's reference, so later calls still reach the same engine
     * object.
     */
    public void destroy() {
        getCurEngine().destroy();
    }

    public void publishLocalAudioStream(boolean enable) {
        getCurEngine().publishLocalAudioStream(enable);
    }

    public void publishLocalVideoStream(boolean enable) {
        getCurEngine().publishLocalVideoStream(enable);
    }

    public void publishLocalDualStream(boolean enable) {
        getCurEngine().publishLocalDualStream(enable);
    }

    public void switchVideoStreamType(String remoteUserId, boolean isDualStream) {
        getCurEngine().switchVideoStreamType(remoteUserId, isDualStream);
    }

    public void muteLocalMic(boolean isMute) {
        getCurEngine().muteLocalMic(isMute);
    }

    public void muteLocalCamera(boolean isMute) {
        getCurEngine().muteLocalCamera(isMute);
    }

    public void muteAllRemoteAudioPlaying(boolean isMute) {
        getCurEngine().muteAllRemoteAudioPlaying(isMute);
    }

    public void muteAllRemoteVideoPlaying(boolean isMute) {
        getCurEngine().muteAllRemoteVideoPlaying(isMute);
    }

    public boolean isLocalVideoStreamPublished() {
        return getCurEngine().isLocalVideoStreamPublished();
    }

    public void switchCamera() {
        getCurEngine().switchCamera();
    }

    public void startShowRemoteView(SurfaceView surfaceView, String remoteUserId) {
        getCurEngine().startShowRemoteView(surfaceView, remoteUserId);
    }

    public void playAudioEffect(int effectId, String path) {
        getCurEngine().playAudioEffect(effectId, path);
    }

    public void pauseAudioEffect(int effectId) {
        getCurEngine().pauseAudioEffect(effectId);
    }

    public void resumeAudioEffect(int effectId) {
        getCurEngine().resumeAudioEffect(effectId);
    }

    public void stopAudioEffect(int effectId) {
        getCurEngine().stopAudioEffect(effectId);
    }


    /**
     * Returns false and changes nothing when the mode equals the current one, including null
     * against a fresh instance. Otherwise it stores the mode, publishes the engine type and
     * restarts any remembered preview. Example: switching to "1" returns true, after which
     * getEngineType reports agora while the static type comes from the Aliyun engine.
     */
    public boolean switchRtcMode(String mode) {
        if (Objects.equals(mode, mRtcMode)) {
            ImLog.d(TAG, "don't need switchRtcMode ：" + mode);
            return false;
        }
        ImLog.d(TAG, "switchRtcMode ：" + mode);

        mRtcMode = mode;

        // every mode runs on the aliyun engine
        LogUtil.d(TAG, "caller switch to aliyun engine");
        // Sets a static field on IcbuMeetingManager from the wrapped engine's own type, not from
        // this class's mode-based getEngineType.
        IcbuMeetingManager.engineType = mAliyunRtcEngine.getEngineType();

        if (null != mLocalSurfaceView) {
            if (mAliyunRtcEngine != null) {
                mAliyunRtcEngine.startLocalPreview(mLocalSurfaceView);
            }
        }

        return true;
    }

    /**
     * Returns the Aliyun engine for every mode. Every delegating method above routes through here
     * without a null check.
     */
    private IcbuRtcEngine getCurEngine() {
        return mAliyunRtcEngine;
    }

}
