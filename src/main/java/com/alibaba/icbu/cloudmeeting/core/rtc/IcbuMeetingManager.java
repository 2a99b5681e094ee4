/*
 * Keeps one process-wide manager for a single active call or meeting. It lazily builds an RTC
 * engine chosen from the running meeting parameters, forwards UI requests such as preview, mute,
 * publish and remote rendering to that engine, and tears it down in end(). setRunningMeetingParam
 * must run first, because engine creation returns false without it. On creation the manager
 * registers two engine listeners. They pick the remote target uid, record first-frame timings and
 * publish results, send tracking events, and post notifications to the registered remote and self
 * listeners on the main looper. launchUI later re-reports the first-frame timings already
 * captured.
 */
package com.alibaba.icbu.cloudmeeting.core.rtc;

import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.LocalChannel;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.core.rtc_base.AliyunRtcEngine;
import com.alibaba.icbu.privetec.core.rtc_base.CombinationRtcEngine;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngineEventListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcNotifyListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcUserOfflineReason;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusHolder;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.translate.RobotTranslateHelper;
import com.alibaba.im.common.api.BizTime;
import com.alivc.rtc.AliRtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.icbu.privetec.core.rtc.MeetingConfig;
import com.alibaba.icbu.privetec.core.rtc.OnRemoteChangeListener;
import com.alibaba.icbu.privetec.core.rtc.OnSelfChangeListener;

/**
 * 单例 只在一个active的meeting时有效
 * 该类全权负责视频通话的管理
 */
public class IcbuMeetingManager {
    public static String TAG = "ICBU-Meeting" + "_IcbuMeetingManger";

    //可以获取此次会议的usreId
    private String mSelfUid;

    /**
     * Set from the engine each time checkAndCreateRtcEngine builds one; it is static, so it
     * outlives end() and reflects the last engine built.
     */
    public static String engineType;
    public static String alirtcVersion;

    /**
     * Current singleton; end() resets it to null so the next getIcbuMeetingManager() call starts
     * from a fresh instance.
     */
    private static IcbuMeetingManager sIcbuMeetingManager;

    /**
     * Callers add and remove entries here. Engine callbacks iterate these lists inside main-looper
     * posts. end() clears the remote list but not the self list.
     */
    private final List<OnRemoteChangeListener> mOnRemoteChangeListeners = new ArrayList<>();
    private final List<OnSelfChangeListener> mOnSelfChangeListeners = new ArrayList<>();
    /**
     * Sticky flags. Once onRemoteTrackAvailableNotify sets the track flags for the target uid they
     * stay true until a setter changes them. mPublishAudioSuccess turns true when audio publishing
     * reaches Published.
     */
    private boolean mGetRemoteAudioTrack;
    private boolean mGetRemoteVideoTrack;
    private boolean mPublishAudioSuccess;
    
    /**
     * -1 means no first frame yet. A callback sets 0 when the presenter has no launch time, and
     * otherwise the milliseconds from that launch time to the frame. launchUI reports any value
     * other than -1.
     */
    private long mFirstAudioDuration = -1L;
    private long mFirstVideoDuration = -1L;
    /**
     * Elapsed values handed in by the engine's first-frame callbacks, kept so launchUI can attach
     * them to its reports.
     */
    private long mAgoraAudioElaspsed = -1L;
    private long mAgoraVideoElaspsed = -1L;
    /**
     * Same scheme as the durations above, for the first received (rather than drawn) remote video
     * frame.
     */
    private long mFirstVideoReceivedDuration = -1L;
    
    /**
     * Input for engine selection, MeetingConfig and every set of tracking parameters; null until
     * setRunningMeetingParam is called.
     */
    private RunningMeetingParam mRunningMeetingParam;
    /**
     * Stored only after a successful engine check in joinChannel and kept until end() or
     * clearJoinChannelListener(); onJoinChannelResult reports to it.
     */
    private OnJoinChannelListener mOnJoinChannelListener;
    /**
     * Last network verdict sent to self listeners, so only changes are reported. One flag covers
     * both self and target reports.
     */
    private boolean mLastNetworkBad = false;
    /**
     * Bound to the main looper; engine callbacks post here so listener loops and most flag updates
     * run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * The one remote user this manager follows. The first first-audio-packet, first-video-received
     * or non-saturn track-available callback fills it, and most other callbacks drop events from
     * any other uid.
     */
    @Nullable
    private String mTargetUid;
    
    /**
     * Checked by the single-view startShowRemoteView overload and reset to false by the overload
     * that takes the network-bad flag.
     */
    private boolean isRenderRemoteView;
    
    /**
     * Null until checkAndCreateRtcEngine succeeds, and null again after end() or
     * clearRtcReference().
     */
    @Nullable
    private IcbuRtcEngine mRtcEngine;
    
    /**
     * Limits launchUI to one detail-page launch per manager instance.
     */
    private boolean mIsDetailLaunched = false;
    
    /**
     * Set to true by joinChannel just before the engine is asked to join.
     */
    public static boolean mIsMeetingOn = false;
    /**
     * Built by setRunningMeetingParam; startPublishStream reads openCamera from it in non-debug
     * runs.
     */
    private MeetingConfig mMeetingConfig;
    private RobotTranslateHelper mTranslateHelper;
    
    /**
     * Only the translate helper is built here; the engine and its listeners come later, through
     * checkAndCreateRtcEngine.
     */
    public IcbuMeetingManager() {
        mTranslateHelper = new RobotTranslateHelper();
    }
    
    /**
     * Lazily creates the instance on first use. After end() clears it, the next call builds a new
     * one with empty listener lists and -1 timings.
     */
    public static IcbuMeetingManager getIcbuMeetingManager() {
        if (sIcbuMeetingManager == null) {
            sIcbuMeetingManager = new IcbuMeetingManager();
        }
        return sIcbuMeetingManager;
    }

    /**
     * Lets callers check for a live manager without creating one as a side effect.
     */
    public static boolean isInstanced() {
        return sIcbuMeetingManager != null;
    }

    /**
     * 添加远程改变的Listener
     * @param onRemoteChangeListener 监参与会议数量、网络质量、音视频状态、加入、离开 变化的监听器
     */
    public void addOnRemoteChangeListener(OnRemoteChangeListener onRemoteChangeListener) {
        // Duplicates are not checked, so adding the same listener twice makes it receive each
        // event twice.
        mOnRemoteChangeListeners.add(onRemoteChangeListener);
    }

    /**
     * 添加通话状态变化的Listener
     * @param onSelfChangeListener 用于监听通话状态
     */
    public void addSelfChangeListener(OnSelfChangeListener onSelfChangeListener) {
        mOnSelfChangeListeners.add(onSelfChangeListener);
    }

    /**
     * 检查并创建Engine
     * @return 是否创建成功
     */
    public boolean checkAndCreateRtcEngine() {
        // Creates the engine with the speaker off; the flag matters only if this call is the one
        // that builds the engine.
        return checkAndCreateRtcEngine(false);
    }
    
    /**
     * 停止所传入View的本地视频预览
     * @param localView 渲染本地视频流的View
     * @param isStartedOnly 交给Engine的stopLocalPreview标志
     */
    public void closeLocalPreviewOnly(SurfaceView localView, boolean isStartedOnly){
        // Unlike stopLocalPreview, this leaves the camera unmuted.
        if (mRtcEngine == null){
            return;
        }
        mRtcEngine.stopLocalPreview(localView, isStartedOnly);
    }
    
    /**
     * 当用户在语音通话的界面选择开启免提的时候，通知Engine本地的音频需要被扬声器播放出来
     *
     * @param isSpeakerOn 是否开启免提
     */
    public void enableSpeaker(boolean isSpeakerOn) {
        // The speaker flag is passed to creation so a freshly built engine starts with it;
        // enableSpeakerphone then applies it to an engine that already existed as well.
        if (checkAndCreateRtcEngine(isSpeakerOn)) {
            if (mRtcEngine == null) {
                return;
            }

            mRtcEngine.enableSpeakerphone(isSpeakerOn);
        }
    }

    /**
     * 关闭通话 结束live 和 纯音频通话
     */
    public void end() {
        //离开会议并销毁Engine，之后将单例置空
        if (mRtcEngine == null) {
            return;
        }
        // leaveChannel runs before destroy. An exception from either is printed, and the finally
        // block still drops the engine, the singleton reference and the join listener.
        try {
            mRtcEngine.leaveChannel();
            // Remote listeners are cleared here, while self listeners stay on this discarded
            // instance.
            mOnRemoteChangeListeners.clear();

            mRtcEngine.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRtcEngine = null;
            sIcbuMeetingManager = null;
            mOnJoinChannelListener = null;
        }
    }

    @Nullable
    public IcbuRtcEngine getAliRtcEngine() {
        // Creates the engine if needed, so this returns null only when creation fails or no
        // running meeting param is set.
        if (!checkAndCreateRtcEngine()) {
            return null;
        }
        
        return mRtcEngine;
    }
    
    /**
     * Unwraps the underlying AliRtcEngine for the two wrapper types handled here. For any other
     * engine type, or when creation fails, it returns null.
     */
    @Nullable
    public AliRtcEngine getRealAliRtcEngine() {
        if (!checkAndCreateRtcEngine()) {
            return null;
        }
        
        AliRtcEngine engine = null;
        if (mRtcEngine instanceof CombinationRtcEngine) {
            engine = ((CombinationRtcEngine) mRtcEngine).getAliyunEngine();
        }
        
        if (mRtcEngine instanceof AliyunRtcEngine) {
            engine = ((AliyunRtcEngine) mRtcEngine).getRtcEngine();
        }
        
        return engine;
    }
    
    /**
     * Drops the reference to the rtc engine without destroying it.
     */
    public void clearRtcReference() {
        // The engine is neither left nor destroyed. The next checkAndCreateRtcEngine call builds a
        // new engine and registers fresh listeners on it.
        mRtcEngine = null;
    }

    public void clearJoinChannelListener() {
        mOnJoinChannelListener = null;
    }

    /**
     * Returns the current engine without trying to create one.
     */
    @Nullable
    public IcbuRtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * 可以获取此次会议的usreId
     * @return usreId
     */
    public String getSelfUid() {
        // Filled by onJoinChannelResult; before that it returns an empty string instead of null.
        return TextUtils.isEmpty(mSelfUid) ? "" : mSelfUid;
    }

    /**
     * 获取目标的UID
     * @return 目标的UID
     */
    @Nullable
    public String getTargetUid(){
        return mTargetUid;
    }
    
    /**
     * 判断是否接收远端流
     * @return isReceivedRemote
     */
    public boolean isAlreadyGetRemoteAudioTrack() {
        // Set on the main thread by onRemoteTrackAvailableNotify, and only for the target uid.
        return mGetRemoteAudioTrack;
    }
    
    public boolean isAlreadyGetRemoteVideoTrack() {
        return mGetRemoteVideoTrack;
    }
    
    /**
     * Turns true on the main thread when audio publishing reaches Published.
     */
    public boolean isAlreadyPublishAudioSuccess() {
        return mPublishAudioSuccess;
    }

    public void setAlreadyGetRemoteAudioTrack(boolean getRemoteAudioTrack) {
        mGetRemoteAudioTrack = getRemoteAudioTrack;
    }

    public void setAlreadyGetRemoteVideoTrack(boolean getRemoteVideoTrack) {
        mGetRemoteVideoTrack = getRemoteVideoTrack;
    }

    public void setPublishAudioSuccess(boolean publishAudioSuccess) {
        mPublishAudioSuccess = publishAudioSuccess;
    }

    /**
     * 该方法用于加入一个具体的会议
     * @param isVideoCall 是否为视频通话
     */
    public void joinChannel(boolean isVideoCall, OnJoinChannelListener listener) {
        // Reported before the engine check, so it is sent even when joining fails.
        DynamicFeatureManager.getInstance().reportInstallStatusByBusiness("RtcSoModule");


        // On creation failure the listener gets error code -999 at once and is not stored, so no
        // later join result reaches it.
        if (!checkAndCreateRtcEngine()) {
            TrackUtil.sendCustomEvent("2025MC_VideoVoiceJoinChannelRtcEngineError", new TrackMap("selfUid", mSelfUid).addMap("targetUid", mTargetUid).addMap("checkAndCreateRtcEngineResult", false));
            
            listener.onError(-999, mRunningMeetingParam.meetingCode, mRunningMeetingParam.getSelfAliId(), 0);
            return;
        }
        
        this.mOnJoinChannelListener = listener;
        if (mRtcEngine == null) {
            TrackUtil.sendCustomEvent("2025MC_VideoVoiceJoinChannelRtcEngineError", new TrackMap("selfUid", mSelfUid).addMap("targetUid", mTargetUid));
            return;
        }
        
        // Flagged on before the engine call. The result arrives asynchronously through
        // onJoinChannelResult, which posts it to the stored listener and the self listeners.
        mIsMeetingOn = true;

        mRtcEngine.joinChannel(mRunningMeetingParam, isVideoCall);
    }

    /**
     * launch 会议Detail界面
     *
     * @param context 页面的栈信息
     */
    public void launchUI(Context context, RunningMeetingParam runningMeetingParam) {
        // Needs an engine. Without one the detail page is not launched and the guard flag stays
        // false, so a later call can try again.
        if (!checkAndCreateRtcEngine()) {
            return;
        }

        if (mRtcEngine == null) {
            return;
        }

        // The flag is set before the activity starts, so repeated calls on the same instance are
        // ignored.
        if (mIsDetailLaunched) {
            return;
        }
        mIsDetailLaunched = true;
        LogUtil.logUt(TAG, "start launch detail page");
        IcbuMeetingDetailActivity.start(context, runningMeetingParam);

        // Tracking params come from the stored meeting param, not from the argument passed in.
        HashMap<String,String> trackParams = TrackUtil.getCommonTrackParams(mRunningMeetingParam);

        //上报启动详情页时已获取的首帧音/视频信息
        TrackMap trackMap = new TrackMap(trackParams)
                .addMap("event", "onFirstAudioPacket")
                .addMap("userId", mSelfUid)
                .addMap("status", "whenLaunch")
                .addMap("launchFirstDuration", mFirstAudioDuration);
        
        // One TrackMap is reused across the three events, so each keeps keys set by earlier ones.
        // For example, with audio and received-video timings but no drawn-video timing, the third
        // event still carries event onFirstAudioPacket and the audio elapsed value.
        if (mFirstAudioDuration != -1L) {
            trackMap.addMap("elapsed", mAgoraAudioElaspsed);
            TrackUtil.sendCustomEvent(TrackUtil.getFirstAudioVideoFrameEvent(), trackMap);
        }
        if (mFirstVideoDuration != -1L){
            trackMap.addMap("event", "onFirstRemoteVideo");
            trackMap.addMap("launchFirstDuration", mFirstVideoDuration);
            trackMap.addMap("elapsed", mAgoraVideoElaspsed);
            TrackUtil.sendCustomEvent(TrackUtil.getFirstAudioVideoFrameEvent(), trackMap);
        }
        if (mFirstVideoReceivedDuration != -1){
            trackMap.addMap("launchFirstDuration", mFirstVideoReceivedDuration);
            TrackUtil.sendCustomEvent("2021MC_Meeting_onFirstVideoFrameReceived", trackMap);
        }

    }

    /**
     * 离开此会议 虽然是RtcEngine的leaveChannel 但是实际工作中一次会议 一个Engine 所以此处现实语义是离开本次会议
     */
    public void leave() {
        // Leaves the channel but keeps the engine, listeners and singleton; end() is the full
        // teardown.
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.leaveChannel();
    }

    /**
     * Mute/unmute audio stream
     * 在现在的meeting中 用于控制本地流的开与关
     *
     * @param isMute 是否静音
     */
    public void muteAudio(boolean isMute) {
        // Does not create an engine, so calls made before creation are dropped.
        if (mRtcEngine == null) {
            return;
        }

        //设置本地自己的mic状态
        mRtcEngine.muteLocalMic(isMute);
    }

    /**
     * mute/unmute camera steam
     * 注 这里也是控制本地流的状态
     *
     * @param isMute 是否mute
     */
    public void muteVideo(boolean isMute) {
        if (mRtcEngine == null) {
            return;
        }
        //设置本地自己的camera状态
        mRtcEngine.muteLocalCamera(isMute);
    }

    /**
     * 移除远程改变的Listener
     *
     * @param onRemoteChangeListener 监参与会议数量、网络质量、音视频状态、加入、离开 变化的监听器
     */
    public void removeRemoteChangeListener(OnRemoteChangeListener onRemoteChangeListener) {
        LogUtil.logUt(TAG,"removeRemoteChangeListener 移除listener:"+onRemoteChangeListener.toString());

        mOnRemoteChangeListeners.remove(onRemoteChangeListener);
    }

    public void removeSelfChangeListener(OnSelfChangeListener onSelfChangeListener) {
        mOnSelfChangeListeners.remove(onSelfChangeListener);
    }

    public void setRunningMeetingParam(RunningMeetingParam runningMeetingParam) {
        // Only stores the param. An engine already created is not rebuilt, so the engine type
        // follows the param present at first creation; MeetingConfig is rederived on every call.
        mRunningMeetingParam = runningMeetingParam;
        mMeetingConfig = MeetingConfig.createMeetingConfig(mRunningMeetingParam);
    }

    public void startLocalPreview(SurfaceView localSurfaceView) {
        // A param that marks the call as audio-only or the camera as closed skips preview. A null
        // param falls through, but engine creation then fails.
        if (mRunningMeetingParam != null &&
                (!mRunningMeetingParam.isVideo || !mRunningMeetingParam.openCamera)) {
            return;
        }
        if (!checkAndCreateRtcEngine()) {
            return;
        }
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.startLocalPreview(localSurfaceView);
        // Starting the preview is paired with an unmuted camera; stopLocalPreview mutes it again.
        mRtcEngine.muteLocalCamera(false);
    }

    /**
     * 开始推流
     */
    public void startPublishStream(){
        if(!checkAndCreateRtcEngine()){
            return;
        }
        TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
        trackMap.addMap("event","onStartPubLocalStream");

        // The gap stays zero when the presenter has no launch time. For example, a launch at 10000
        // ms and a current time of 12500 ms give a gap of 2500.
        long  startLaunchMeetingElaspsedTime = 0L;
        if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
            startLaunchMeetingElaspsedTime = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
        }
        trackMap.addMap("timegap",startLaunchMeetingElaspsedTime);
        LogUtil.logUt(TAG,"开始发布本地音频流 gap:"+startLaunchMeetingElaspsedTime);
        TrackUtil.sendCustomEvent("2021MC_Meeting_onStartPubLocalStream", trackMap);
        // This time is the baseline for later publish-result timeCost, the offline report and the
        // audio publish total in onLeaveChannel.
        MeetingPresenter.getInstance().setStartPubAudioTime(SystemClock.elapsedRealtime());
        // Debug or hook builds gate each stream on DebugCheckUtils flags and read openCamera from
        // the presenter's current meeting info; other builds use mMeetingConfig.
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()||SourcingBase.getInstance().getRuntimeContext().isDebug()){
            if (DebugCheckUtils.canPublishAudio){
                IcbuRtcEngine engine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
                if (engine!=null) {
                    engine.publishLocalAudioStream(true);
                }
            }

            if (MeetingPresenter.getInstance().getCurRunningMeetingInfo().openCamera){
                if (DebugCheckUtils.canPublishVideo){
                    IcbuRtcEngine engine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
                    if (engine!=null){
                        engine.publishLocalVideoStream(true);
                        engine.publishLocalDualStream(true);
                    }
                    LogUtil.logUt(TAG,"开始发布本地视频流 gap:"+startLaunchMeetingElaspsedTime);
                }
            }
        } else{
            if (mRtcEngine == null) {
                return;
            }

            // Audio always goes out; video and the dual stream go out only when the config opens
            // the camera.
            mRtcEngine.publishLocalAudioStream(true);
            if (mMeetingConfig.openCamera){
                mRtcEngine.publishLocalDualStream(true);
                mRtcEngine.publishLocalVideoStream(true);
                LogUtil.logUt(TAG,"开始发布本地视频流 gap:"+startLaunchMeetingElaspsedTime);
            }
        }

    }

    /**
     * 开始发布本地视频流
     */
    public void startPublishVideoStream(){
        if(!checkAndCreateRtcEngine()){
            return;
        }
        if (mRtcEngine == null) {
            return;
        }

        // Returns early when video is already published, so repeated calls do not publish again.
        if(mRtcEngine.isLocalVideoStreamPublished()){
            return;
        }

        mRtcEngine.publishLocalDualStream(true);
        mRtcEngine.publishLocalVideoStream(true);
        long  startLaunchMeetingElaspsedTime = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
        LogUtil.logUt(TAG,"开始发布本地视频流gap:"+startLaunchMeetingElaspsedTime);
    }

    public void startShowRemoteView(String uid, SurfaceView remoteSurfaceView) {
        if (!checkAndCreateRtcEngine()) {
            return;
        }

        // Renders the given uid even when it is not the target.
        mRtcEngine.startShowRemoteView(remoteSurfaceView, uid);
    }
    
    public void startShowRemoteView(SurfaceView remoteSurfaceView) {
        // Renders only once the target uid is known and the render flag is false.
        if (mTargetUid != null && !isRenderRemoteView) {
            startShowRemoteView(mTargetUid, remoteSurfaceView);
        }
    }

    public void startShowRemoteView(SurfaceView remoteSurfaceView, boolean isNetworkBadReset) {
        // Clearing the flag lets the target be rendered again after a bad-network period.
        if (isNetworkBadReset) {
            isRenderRemoteView = false;
        }
        
        startShowRemoteView(remoteSurfaceView);
    }
    
    public void stopLocalPreview(SurfaceView localSurfaceView, boolean isStartedOnly) {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.stopLocalPreview(localSurfaceView, isStartedOnly);
        mRtcEngine.muteLocalCamera(true);
    }
    
    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (mRtcEngine == null) {
            return;
        }

        mRtcEngine.switchCamera();
    }

    public void switchVideoStreamType(boolean isHighStream) {
        // Needs both an engine and a known target; otherwise the request is dropped.
        if (mRtcEngine != null && mTargetUid != null) {
            mRtcEngine.switchVideoStreamType(mTargetUid, isHighStream);
        }
    }

    /**
     * 检查并获取相应的Engine
     * @param isSpeakerOn 是否已经打开免提
     * @return 是否创建成功
     */
    public boolean checkAndCreateRtcEngine(boolean isSpeakerOn) {
        // An existing engine short-circuits here, so isSpeakerOn affects only the first creation.
        if (mRtcEngine != null) {
            return true;
        }

        //If wanna listen events of rtc , users must set run meeting param
        if (mRunningMeetingParam == null) {
            return false;
        }
        
        // Callers choose by the caller mode switch: "0" gives an AliyunRtcEngine and anything else
        // a CombinationRtcEngine. Receivers get an AliyunRtcEngine only when their switch is "0";
        // otherwise no engine is made and this returns false.
        if (mRunningMeetingParam.isCall) {
            if ("0".equals(MeetingSwitchManager.getCallerSupportRtcMode())) {
                mRtcEngine = new AliyunRtcEngine(isSpeakerOn);
                LogUtil.d(TAG, "使用阿里云");
            } else {
                try {
                    mRtcEngine = new CombinationRtcEngine(isSpeakerOn);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "使用组合rtc 异常 " + e);
                    TrackUtil.sendCustomEvent("create_engine_error", new TrackMap("reason", e.toString()).addMap("error", e.getMessage()));
                    return false;
                }
                LogUtil.d(TAG, "使用组合rtc");
            }
        } else {
            if ("0".equals(MeetingSwitchManager.getReceiverSupportRtcMode())) {
                mRtcEngine = new AliyunRtcEngine(isSpeakerOn);
                LogUtil.d(TAG, "使用阿里云");
            }
        }

        if (mRtcEngine == null) {
            return false;
        }

        engineType = mRtcEngine.getEngineType();

        // Listeners are attached once per engine instance, right after creation, so a new engine
        // also gets new first-frame flags.
        mRtcEngine.addEventListener(new IcbuRtcNotifyListener() {
            
            // 只记录首帧
            boolean isAlreadyGetVoiceFrame = false;
            // Per-listener one-shot flags: each first-frame callback acts only once per engine,
            // while the manager's duration fields survive an engine swap.
            boolean isAlreadyGetFirstVideoFrame = false;
            boolean isFirstVideoFrameReceived = false;
            
            @Override
            public void onDataChannelMessage(String uid, String message) {
                // Only robot uids pass, and messages whose uid contains this side's uid are
                // skipped.
                if (!AliyunRtcEngine.isRobotUid(uid)) {
                    return;
                }
                if (uid.contains(getIcbuMeetingManager().getSelfUid())) {
                    return;
                }
                
                LogUtil.d(TAG, "onDataChannelMessage: " + message);
                // Parsing runs on the callback thread; only the listener loop is posted to the
                // main looper.
                final RobotTranslateHelper.TranslateResultFormat newTranslate = mTranslateHelper.TransToResultFormat(message);
                LogUtil.d(TAG, "ontranslate done"
                        + ", begin time=" + newTranslate.beginTime
                        + ", end time=" + newTranslate.endTime
                        + ", is finish=" + newTranslate.isFinish
                        + ", sentence id=" + newTranslate.sentenceId
                        + ", origin text=" + newTranslate.originText
                        + ", trans text=" + newTranslate.transText
                );
                mHandler.post(() -> {
                    //通知数据变化给外界的监听者
                    for (final OnRemoteChangeListener listner : mOnRemoteChangeListeners) {
                        listner.onTranslate(uid, newTranslate);
                    }
                });
            }
            
            @Override
            public void onFirstAudioPacketReceived(final String uid, final int elapsed) {
                // The first remote uid to deliver audio becomes the target when none is set. A
                // null uid also passes the filter below.
                if (mTargetUid == null) {
                    mTargetUid = uid;
                }
                
                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }
                
                if (isAlreadyGetVoiceFrame) {
                    return;
                }

                // Worked example: a launch at 5000 ms and a packet at 6200 ms give a duration of
                // 1200. With no launch time the duration stays 0, which still marks the frame as
                // seen for launchUI.
                mAgoraAudioElaspsed = elapsed;
                mFirstAudioDuration = 0L;
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    if(mFirstAudioDuration == 0L){
                        mFirstAudioDuration = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
                    }
                }

                HashMap<String,String> trackParams = TrackUtil.getCommonTrackParams(mRunningMeetingParam);
                TrackMap trackMap = new TrackMap(trackParams)
                        .addMap("event", "onFirstAudioPacket")
                        .addMap("timeCost", elapsed)
                        .addMap("elapsed", elapsed)
                        .addMap("userId", uid)
                        .addMap("status", "afterLaunch")
                        .addMap("isLaunch", MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L ? "true" : "false")
                        .addMap("launchFirstDuration", mFirstAudioDuration);
                LogUtil.logUt(TAG,"音频首帧："+trackMap.get("launchFirstDuration")+" elapsed:"+elapsed,trackParams);
                // The afterLaunch event is sent only when a launch time exists; the sub-result
                // event below is sent either way.
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    TrackUtil.sendCustomEvent(TrackUtil.getFirstAudioVideoFrameEvent(),trackMap);
                }

                trackMap.addMap("event", "onFirstAudioPacketReceivedWithUid")
                        .addMap("rtcTimeCost", elapsed)
                        .addMap("timeCost", mFirstAudioDuration)
                        .addMap("result", "YES");
                TrackUtil.sendCustomEvent("2021MC_Call_Sub_Result", trackMap);
                // Marked only after reporting, so later packets from the target return at the
                // one-shot check.
                isAlreadyGetVoiceFrame = true;
            }
            
            @Override
            public void onFirstAudioPacketSent(String uid, int elapsed) {
                IcbuRtcNotifyListener.super.onFirstAudioPacketSent(uid, elapsed);
                // Stamps the presenter with the time the first audio packet left this device.
                MeetingPresenter.getInstance().mFirstVoiceFramePublishTime = SystemClock.elapsedRealtime();
                LogUtil.d(TAG,"音频首包发出时间："+MeetingPresenter.getInstance().mFirstVoiceFramePublishTime);
            }
    
            @Override
            public void onFirstRemoteVideoFrameDrawn(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int width, int height, int elapsed) {
                // This callback does not assign the target, so frames drawn while no target is
                // known are dropped unless the uid is null.
                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }
                
                if (isAlreadyGetFirstVideoFrame) {
                    return;
                }
                
                // The duration follows the same rule as audio: 0 without a launch time, otherwise
                // milliseconds since launch.
                mFirstVideoDuration = 0L;
                mAgoraVideoElaspsed = elapsed;
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    mFirstVideoDuration = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
                }

                HashMap<String,String> trackParams = TrackUtil.getCommonTrackParams(mRunningMeetingParam);
                TrackMap trackMap = new TrackMap(trackParams).addMap("event", "onFirstRemoteVideo")
                        .addMap("width", width)
                        .addMap("height", height)
                        .addMap("elapsed", elapsed)
                        .addMap("userId", uid)
                        .addMap("status", "afterLaunch")
                        .addMap("launchFirstDuration",mFirstVideoDuration);
                LogUtil.d(TAG,"视频渲染首帧："+trackMap.get("launchFirstDuration")+"  elapsed:"+elapsed);
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    TrackUtil.sendCustomEvent(TrackUtil.getFirstAudioVideoFrameEvent(), trackMap);
                }

                trackMap.addMap("event", "onFirstRemoteVideoFrameDrawn")
                        .addMap("timeCost", mFirstVideoDuration)
                        .addMap("rtcTimeCost", elapsed)
                        .addMap("result", "YES");
                TrackUtil.sendCustomEvent("2021MC_Call_Sub_Result", trackMap);
                isAlreadyGetFirstVideoFrame = true;
            }
            
            @Override
            public void onFirstVideoFrameReceived(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
                if (mTargetUid == null) {
                    mTargetUid = uid;
                }

                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }

                if (isFirstVideoFrameReceived) {
                    return;
                }

                // Marked before the timing work, unlike the audio and drawn-video handlers.
                isFirstVideoFrameReceived = true;

                mFirstVideoReceivedDuration = 0L;
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    mFirstVideoReceivedDuration = SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime;
                }
                HashMap<String,String> trackParams = TrackUtil.getCommonTrackParams(mRunningMeetingParam);

                TrackMap trackMap = new TrackMap(trackParams).addMap("event", "onFirstRemoteVideo")
                        .addMap("elapsed", elapsed)
                        .addMap("userId", uid)
                        .addMap("status", "afterLaunch")
                        .addMap("launchFirstDuration",mFirstVideoReceivedDuration);
                LogUtil.d(TAG,"收到视频首帧："+mFirstVideoReceivedDuration);
                if (MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L){
                    // Sent only when a launch time exists; otherwise launchUI later reports the
                    // stored 0.
                    TrackUtil.sendCustomEvent("2021MC_Meeting_onFirstVideoFrameReceived", trackMap);
                }

            }
            
            @Override
            public void onFirstVideoPacketSent(String uid, IcbuRtcEngine.IcbuRtcVideoTrack track, int elapsed) {
                IcbuRtcNotifyListener.super.onFirstVideoPacketSent(uid, track, elapsed);
                // Stamps the presenter with the time the first video packet was sent.
                MeetingPresenter.getInstance().mFirstVideoFramePublishTime = SystemClock.elapsedRealtime();
                LogUtil.d(TAG,"视频首包发出时间："+MeetingPresenter.getInstance().mFirstVideoFramePublishTime);
            }

            @Override
            public void onRemoteTrackAvailableNotify(String uid, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack,String provider) {
                // Uids starting with saturn never become the target here.
                if (!uid.startsWith("saturn") && mTargetUid == null) {
                    mTargetUid = uid;
                }
                // Camera tracks produce an extra subscribe event carrying the gap since the
                // presenter's launch time.
                if (videoTrack == IcbuRtcEngine.IcbuRtcVideoTrack.AliRtcVideoTrackCamera){
                    {
                        HashMap<String,String> trackParams = TrackUtil.getCommonTrackParams(mRunningMeetingParam);
                        TrackMap trackMap = new TrackMap(trackParams);
                        trackMap.addMap("event","onStartSubRemoteVideo");
                        trackMap.addMap("timegap",SystemClock.elapsedRealtime()-MeetingPresenter.getInstance().mStartLaunchMeetingTime);
                        trackMap.addMap("uid", uid);
                        TrackUtil.sendCustomEvent("2021MC_Meeting_onStartSubRemoteVideoWithUid", trackMap);
                    }
                }

                //订阅远端视频流对应的埋点
                TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam))
                        .addMap("userId", uid)
                        .addMap("audioTrack",audioTrack.getValue())
                        .addMap("videoTrack",videoTrack.getValue());
                TrackUtil.sendCustomEvent("2021MC_Meeting_onRemoteTrackAvailableNotify", trackMap);
                // Flag updates and listener calls happen on the main thread and only for the
                // target. The flags only move from false to true, and each is set when its track
                // value equals 1.
                mHandler.post(() -> {
                    if (!uid.equals(mTargetUid)) {
                        return;
                    }
                    
                    if (!mGetRemoteAudioTrack) {
                        mGetRemoteAudioTrack = audioTrack.getValue() == 1;
                    }
                    if (!mGetRemoteVideoTrack) {
                        mGetRemoteVideoTrack = videoTrack.getValue() == 1;
                    }

                    LogUtil.logUt(TAG,"onRemoteTrackAvalilbaleNotify video:"+videoTrack.getValue()+"  "+"audio:"+audioTrack.getValue()+" uid:"+uid,null);
                    //通知数据变化给外界的监听者
                    for (OnRemoteChangeListener listner : mOnRemoteChangeListeners){
                        listner.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                    }
                });

                //p2s 发送消息通知 server——sdk接受到对方信息
                if (mRunningMeetingParam != null
                        && mRunningMeetingParam.isCall) {

                    // For calls, an audio track value of 1 sends a SUCCESS_JOINED signal that
                    // names the target as aliId and this side as contact. meetingServer is "1"
                    // when the provider is "agora" and "0" otherwise. The send is posted to the
                    // main looper and skipped if no LocalChannel exists.
                    if (audioTrack.getValue() == 1) {
                        LogUtil.logUt(TAG, "receive other join meeting by " + provider);
                        //通知server sdk，自己收到原始sdk进房通知
                        MeetingSignalData meetingSignalData = new MeetingSignalData();
                        meetingSignalData.meetingEvent = AliYunMeetingEventEnum.SUCCESS_JOINED.getEventName();
                        meetingSignalData.meetingType = mRunningMeetingParam.meetingType;
                        meetingSignalData.meetingCode = mRunningMeetingParam.meetingCode;
                        meetingSignalData.aliId = mRunningMeetingParam.targetAliId;
                        meetingSignalData.contactAliId = mRunningMeetingParam.aliId;
                        meetingSignalData.meetingServer = "agora".equals(provider) ? "1" : "0";
                        meetingSignalData.timestamp = BizTime.getInstance().getServerTime();
                        mHandler.post(() -> {
                            LocalChannel localChannel = MessageChannelManager.getInstance(mRunningMeetingParam.getSelfAliId()).getMessageChannel(LocalChannel.class);
                            if (localChannel != null) {
                                localChannel.send(meetingSignalData, "rtc");
                            }
                        });
                    }
                }
            }
            
            @Override
            public void onRemoteUserOffLineNotify(String uid, IcbuRtcUserOfflineReason reason) {
                // Events for other uids are dropped; a null uid is still handled.
                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }

                LogUtil.logUt(TAG, "remote user offline", null);
                // During a call, an offline event that arrives before the presenter has a
                // success-join is ignored entirely, with no hang-up and no tracking.
                if (mRunningMeetingParam != null
                        && mRunningMeetingParam.isCall
                        && !MeetingPresenter.getInstance().isReceiveSuccessJoin()) {
                    return;
                }

                // On the main thread the user's status monitor is removed and a HAND_UP for this
                // meeting code is sent over the LocalChannel.
                mHandler.post(() -> {
                    MeetingUserStatusHolder.getInstance().removeMeetingUserStatusMonitor(uid);
                    LocalChannel localChannel = MessageChannelManager.getInstance(mRunningMeetingParam.getSelfAliId()).getMessageChannel(LocalChannel.class);
                    if (localChannel != null) {
                        localChannel.send(mRunningMeetingParam.meetingCode, AliYunMeetingEventEnum.HAND_UP, "rtc");
                    }
                });

                //上报remoteUser离线的reason和uid 和音频推流时长
                TrackMap trackMap = new TrackMap();
                // timeCost is measured from the start time that startPublishStream stamped.
                trackMap.addMap("uid", uid)
                        .addMap("timeCost", SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().getStartPubAudioTime())
                        .addMap("reason", String.valueOf(reason))
                        .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_onRemoteUserOffLineNotify", trackMap);
            }

            @Override
            public void onRemoteUserOnLineNotify(String uid, int elapsed) {
                // Saturn-prefixed uids are skipped; every other uid, target or not, gets a status
                // monitor.
                if (uid.startsWith("saturn")) {
                    return;
                }
                //朝用户状态监控里面assign用户
                MeetingUserStatusHolder.getInstance().addMeetingUserStatusMonitor(uid);

                //remoteUserOnline的时间--埋点
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("uid", uid).addMap("elapsed", elapsed)
                        .addMap("event","onRemoteUserOnLineNotify")
                        .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_UserOnline_Notify", trackMap);
            }


            @Override
            public void onRemoteVideoChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack, IcbuRtcEngine.IcbuRtcVideoState videoState, IcbuRtcEngine.IcbuRtcVideoReason videoReason) {
                IcbuRtcNotifyListener.super.onRemoteVideoChanged(uid, videoTrack, videoState, videoReason);
                //视频通话的状态变化
                if (videoReason == IcbuRtcEngine.IcbuRtcVideoReason.AliRTCVideoChangedByNetwork) {
                    // Only network-caused changes reach listeners, for any uid; listeners get true
                    // when the new state is open.
                    mHandler.post(() -> {
                        for (OnRemoteChangeListener listner : mOnRemoteChangeListeners){
                            listner.onRemoteVideoChange(videoState == IcbuRtcEngine.IcbuRtcVideoState.AliRtcVideoVideoOpen);
                        }
                    });
                }
            }

            @Override
            public void onStreamMessage(String uid,String message) {
                IcbuRtcNotifyListener.super.onStreamMessage(uid,message);


                // Raw stream messages go to listeners unparsed and without a uid filter, unlike
                // onDataChannelMessage.
                mHandler.post(() -> {
                    //通知数据变化给外界的监听者
                    for (OnRemoteChangeListener listner : mOnRemoteChangeListeners){
                        listner.onTranslate(uid,message);
                    }
                });
            }

            @Override
            public void onUserVideoEnabled(String uid, boolean enabled) {
                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }
                
                //视频通话的状态变化
                mHandler.post(() -> {
                    for (OnRemoteChangeListener listener : mOnRemoteChangeListeners){
                        listener.onRemoteVideoChange(enabled);
                    }
                });
            }
    
            @Override
            public void onUserVideoMuted(String uid, boolean muted) {
                if (uid != null && !uid.equals(mTargetUid)) {
                    return;
                }
                
                //对应新的事件进行音视频的订阅时长的统计
                if (muted){
                    // Toggles the presenter's video subscribe timer on the callback thread, before
                    // listeners are told; listeners then receive the inverse of muted.
                    MeetingPresenter.getInstance().stopSubVideoForTimeRecord();
                } else {
                    MeetingPresenter.getInstance().startSubVideoForTimeRecord();
                }

                //视频通话的状态变化
                mHandler.post(() -> {
                    for (OnRemoteChangeListener listner : mOnRemoteChangeListeners){
                        listner.onRemoteVideoChange(!muted);
                    }
                });
            }
            
            @Override
            public void onBye(int errorCode) {
                IcbuRtcNotifyListener.super.onBye(errorCode);
            }

            @Override
            public void onIcbuRtcStats(IcbuRtcEngine.IcbuRtcStats rtcStats) {
                // Statistics callbacks only feed TrackUtil with the current meeting param; no
                // listener is notified.
                TrackUtil.trackAlirtcStatics(rtcStats,mRunningMeetingParam);
            }
                    
            @Override
            public void onRtcLocalAudioStats(IcbuRtcEngine.IcbuRtcLocalAudioStats localAudioStats) {
                TrackUtil.trackLocalAudioStatics(localAudioStats,mRunningMeetingParam);
            }
            
            @Override
            public void onRtcLocalVideoStats(IcbuRtcEngine.IcbuRtcLocalVideoStats localVideoStats) {
                TrackUtil.trackLocalVideoStatics(localVideoStats,mRunningMeetingParam);
            }

            @Override
            public void onRtcRemoteAudioStats(IcbuRtcEngine.IcbuRtcRemoteAudioStats remoteAudioStats) {
                TrackUtil.trackRemoteAudioStatics(remoteAudioStats,mRunningMeetingParam);
            }
            
            @Override
            public void onRtcRemoteVideoStats(IcbuRtcEngine.IcbuRtcRemoteVideoStats videoStats) {
                TrackUtil.trackRemoteVideoStatics(videoStats,mRunningMeetingParam);
            }


            @Override
            public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsedTime) {
                IcbuRtcNotifyListener.super.onFirstLocalVideoFrameDrawn(width, height, elapsedTime);
            }
            @Override
            public void onUserAudioMuted(String uid, boolean isMuted) {
                IcbuRtcNotifyListener.super.onUserAudioMuted(uid, isMuted);
            }

            @Override
            public void onVideoResolutionChanged(String uid, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack, int width, int height) {
                IcbuRtcNotifyListener.super.onVideoResolutionChanged(uid, videoTrack, width, height);
            }

        });


        mRtcEngine.addRtcEngineEventListener(new IcbuRtcEngineEventListener() {
            @Override
            public void onAudioPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                                   IcbuRtcEngine.IcbuRtcPublishState newState,
                                                   int elapseSinceLastState,
                                                   String channel) {
                super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("oldState",getStreamStateStr(oldState))
                        .addMap("newState",getStreamStateStr(newState))
                        .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_onAudioPublishStateChanged",trackMap);

                // Published audio reports timeCost since startPublishStream stamped the start
                // time; dual and video results use the same baseline.
                if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                    //注意语音视频的区分
                    //音频通话——也走这个地方
                    TrackMap events = new TrackMap("timeCost", String.valueOf(SystemClock.elapsedRealtime()-MeetingPresenter.getInstance().getStartPubAudioTime()));
                    events.addMapAll(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                    events.addMap("result","YES");
                    events.addMap("isLaunch",MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L ? "true" : "false");
                    events.addMap("type","audio");

                    TrackUtil.sendCustomEvent("2021MC_Call_Pub_Result",events);
                    LogUtil.logUt(TAG,"publish voice successful:"+events.get("timeCost"));
                }

                if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                    // On the main thread the audio-success flag is set and self listeners get code
                    // 2; dual stream uses 1 and video uses 0.
                    mHandler.post(() -> {
                        mPublishAudioSuccess = true;
                        for (OnSelfChangeListener listner : mOnSelfChangeListeners){
                            listner.onPubSuccess(2);
                        }
                    });
                }
            }

            @Override
            public void onDualStreamPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState,
                                                        IcbuRtcEngine.IcbuRtcPublishState newState,
                                                        int elapseSinceLastState,
                                                        String channel) {
                super.onDualStreamPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
                {
                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("oldState",getStreamStateStr(oldState))
                            .addMap("newState",getStreamStateStr(newState))
                            .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                    TrackUtil.sendCustomEvent("2021MC_Call_onDualStreamPublishStateChanged",trackMap);
                }

                {
                    //推双流的状态通知
                    if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                        TrackMap events = new TrackMap("timeCost", String.valueOf(SystemClock.elapsedRealtime()-MeetingPresenter.getInstance().getStartPubAudioTime()));
                        events.addMapAll(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                        events.addMap("result","YES");
                        events.addMap("type","dual");
                        events.addMap("isLaunch",MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L ? "true" : "false");
                        TrackUtil.sendCustomEvent("2021MC_Call_Pub_Result",events);
                    }
                }

                // Unlike audio, no flag is stored for dual or video publishing.
                mHandler.post(()->{
                    if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                        for (OnSelfChangeListener listner : mOnSelfChangeListeners){
                            listner.onPubSuccess(1);
                        }
                    }
                });
            }

            @Override
            public void onVideoPublishStateChanged(IcbuRtcEngine.IcbuRtcPublishState oldState, IcbuRtcEngine.IcbuRtcPublishState newState, int elapseSinceLastState, String channel) {
                super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("oldState",getStreamStateStr(oldState))
                        .addMap("newState",getStreamStateStr(newState))
                        .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_onVideoPublishStateChanged",trackMap);

                if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                    TrackMap events = new TrackMap("timeCost", String.valueOf(SystemClock.elapsedRealtime()-MeetingPresenter.getInstance().getStartPubAudioTime()));
                    events.addMapAll(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                    events.addMap("result","YES");
                    events.addMap("isLaunch",MeetingPresenter.getInstance().mStartLaunchMeetingTime != 0L ? "true" : "false");
                    events.addMap("type","video");
                    TrackUtil.sendCustomEvent("2021MC_Call_Pub_Result",events);
                    LogUtil.logUt(TAG,"publish video successful:"+events.get("timeCost"));
                }

                mHandler.post(()->{
                    if (newState == IcbuRtcEngine.IcbuRtcPublishState.AliRtcStatsPublished) {
                        for (OnSelfChangeListener listner : mOnSelfChangeListeners) {
                            listner.onPubSuccess(0);
                        }
                    }
                });
            }

            @Override
            public void onJoinChannelResult(int result, String channel, String uid, int elapseSinceLastState) {
                super.onJoinChannelResult(result, channel, uid, elapseSinceLastState);

                // The uid is stored before posting, so getSelfUid and network filtering see it at
                // once. The local monitor takes its camera and mic state from the running param.
                mSelfUid = uid;
                // 自己入会 作为本地用户加入监控用户列表
                MeetingUserStatusHolder.getInstance().addMeetingUserStatusMonitor(uid);
                MeetingUserStatusHolder.getInstance().getMonitor(uid).setCameraStatus(mRunningMeetingParam.openCamera ? "on" : "off");
                MeetingUserStatusHolder.getInstance().getMonitor(uid).setMicrophoneStatus(mRunningMeetingParam.openMicrophone ? "on" : "off");

                mHandler.post(() -> {
                    // Result 0 means success; any other value goes to onError and
                    // onJoinChannelFail. The join listener may already be null if end() or
                    // clearJoinChannelListener() ran.
                    if (result == 0) {
                        if (mOnJoinChannelListener != null) {
                            mOnJoinChannelListener.onSuccess(result, channel, uid, elapseSinceLastState);
                        }
                        for (OnSelfChangeListener listner : mOnSelfChangeListeners) {
                            listner.onJoinChannelSuccess();
                        }
                    } else {
                        if (mOnJoinChannelListener != null) {
                            mOnJoinChannelListener.onError(result, channel, uid, elapseSinceLastState);
                        }
                        for (OnSelfChangeListener listner : mOnSelfChangeListeners) {
                            listner.onJoinChannelFail(result);
                        }
                    }
                });
            }

            @Override
            public void onLeaveChannel(IcbuRtcEngine.IcbuRtcStats icbuRtcStats) {
                super.onLeaveChannel(icbuRtcStats);

                // The subscribe timer is stopped first so mSubVideoTotalTime includes the final
                // stretch before it is reported.
                MeetingPresenter.getInstance().stopSubVideoForTimeRecord();
              // Audio publish time runs from the startPublishStream stamp to now.
              long pubAudioTimegap = SystemClock.elapsedRealtime()-MeetingPresenter.getInstance().getStartPubAudioTime();
              LogUtil.d(TAG,"音频推流总时长："+pubAudioTimegap +" rtc总时长："+icbuRtcStats.callDuration);
              Map<String,String> trackParams =TrackUtil.getCommonTrackParams(mRunningMeetingParam);
              trackParams.put("audioPublishTime",String.valueOf(pubAudioTimegap));
              trackParams.put("videoSubscribeTime",String.valueOf(MeetingPresenter.getInstance().mSubVideoTotalTime));
                TrackUtil.sendCustomEvent("2022MC_Call_Agora_Publish_Cost",new TrackMap(trackParams));
            }

            @Override
            public void onOccurError(int error, String msg) {
                super.onOccurError(error, msg);

                // Engine errors are only tracked with their code and message; no listener is told.
                TrackMap trackMap = new TrackMap("errorDesc",msg);
                trackMap.addMap("errorCode",error)
                        .addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_onOccurError",trackMap);
            }

            @Override
            public void onNetworkQualityChanged(String uid, IcbuRtcEngine.IcbuRtcNetworkQuality upQuality, IcbuRtcEngine.IcbuRtcNetworkQuality downQuality) {
                super.onNetworkQualityChanged(uid, upQuality, downQuality);
                // Only the target and this side are considered; quality reports for other users
                // are ignored.
                if (!(uid.equals(mTargetUid) || uid.equals(mSelfUid))) {
                    return;
                }


                //收到远端和本地的网络质量通知
                boolean isSelf = uid.equals(mSelfUid);
                if (isSelf) {
                    //本地的网络质量通知
                    HashMap<String,String> trackParams =TrackUtil.getCommonTrackParams(mRunningMeetingParam);
                    trackParams.put("rxQuality",String.valueOf(downQuality.getValue()));
                    trackParams.put("txQuality",String.valueOf(upQuality.getValue()));
                    trackParams.put("type","meeting_sdk_local_statistics");
                    LogUtil.logUt("","",trackParams);
                }
                // Upload counts as bad when its value is above Bad, and download when its value is
                // at or above VeryBad. An Unknown upload quality rules out both.
                boolean isNetworkBad = ( (upQuality.getValue() > IcbuRtcEngine.IcbuRtcNetworkQuality.AliRtcNetworkBad.getValue() && upQuality != IcbuRtcEngine.IcbuRtcNetworkQuality.AliRtcNetworkUnknow) ||
                        (downQuality.getValue() >= IcbuRtcEngine.IcbuRtcNetworkQuality.AliRtcNetworkVeryBad.getValue() && upQuality != IcbuRtcEngine.IcbuRtcNetworkQuality.AliRtcNetworkUnknow));
                //与上一次的值进行判断 如果没有改变 就不通知
                if (isNetworkBad == mLastNetworkBad) {
                    return;
                }
                // Example: the sequence bad, bad, good reports twice, once for the first bad (the
                // flag starts false) and once for the good; the middle report returns early.
                mLastNetworkBad = isNetworkBad;
                // Like the other callbacks, the listener list is walked on the main looper.
                mHandler.post(() -> {
                    for (OnSelfChangeListener listner : mOnSelfChangeListeners){
                        listner.onNetworkChanged(isNetworkBad, isSelf);
                    }
                });
            }
        });

        return true;
    }

    /**
     * Maps the four publish states to short labels for tracking; any other state gives Unknown.
     */
    private static String getStreamStateStr(IcbuRtcEngine.IcbuRtcPublishState stateEnum){
        String streamState = "Unknown";
        switch (stateEnum) {
            case AliRtcStatsPublished:
                streamState = "Published";
                break;
            case AliRtcStatsNoPublish:
                streamState = "NoPublish";
                break;
            case AliRtcStatsPublishIdle:
                streamState = "Idle";
                break;
            case AliRtcStatsPublishing:
                streamState = "Publishing";
                break;
            default:
                break;
        }
        return streamState;
    }
}
