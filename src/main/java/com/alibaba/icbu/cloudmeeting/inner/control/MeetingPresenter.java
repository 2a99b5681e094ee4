/*
 * Drives one call as a state machine. Integer codes map to AbstractMeetingState objects, and
 * enterState swaps the current state, tells listeners, then runs the new state's onStateStart and
 * doAction. Incoming signals, from the message-channel consumer or the broadcast receiver, go
 * through handleSignal. It picks a target state by whether this side is the caller or the callee.
 * onCreate must fill the state map before any transition does anything. endFlow ends the states
 * and the engine, then clear drops the shared instance. Meeting parameters live here, and the
 * running meeting info is mirrored into IcbuMeetingManager whenever it changes.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.core.message.MessageConsumer;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.CallingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.EndState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.HangupState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinExistMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinFailedState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinMeetingWithAnotherEngineState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.NetErrorState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.OtherDeviceAnswered;
import com.alibaba.icbu.cloudmeeting.inner.control.state.PreJoinCheckState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.PreJoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.SelfAnsweredState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.SelfCancelState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.SelfDeclineState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.SelfNotSupportRtcState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetBusyState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetDeclineState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetFailedState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetNotSupportRtcState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TimeoutState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.WaitingAnsweringState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.WaitingRemoteStreamState;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingBizInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.privetec.inner.statis.UtCheckHelper;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.monitor.MeetingMonitorService;
import com.alibaba.icbu.cloudmeeting.translate.MeetingTransService;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeetingPresenter {
    private static final String TAG = "ICBU-Meeting_MeetingPresenter";
    /**
     * Created lazily by getInstance and set back to null by clear. A getInstance after clear
     * therefore returns a fresh presenter with an empty state map.
     */
    private static MeetingPresenter mInstance = null;
    public long mFirstVideoFramePublishTime;
    public long mFirstVoiceFramePublishTime;
    private AbstractMeetingState mCurrentMeetingState;
    private Context mContext;
    private StartMeetingParam mStartParam;
    private boolean isPrejoinSuccess;
    private boolean mReceiveSuccessJoin;
    private boolean mHasSendSuccessJoin;
    private boolean mGetMetingInfoSuccessful = false;
    private boolean mIsDynamicInstalled = false;
    // 当前正在加入会议过程的 会议信息
    private RunningMeetingParam mCurRunningMeetingInfo;
    private JoinMeetingParam mJoinMeetingParam;
    private MeetingBizInfo mMeetingBizInfo;
    private boolean mIsCaller;
    private long mStartPubAudioTime;
    /**
     * 设置会议内订阅开启的时间
     */
    public long mStartSubVideoTime;
    /**
     * 视频总时长
     */
    public long mSubVideoTotalTime;
    public long mStartLaunchMeetingTime;
    /**
     * Subscribed in onCreate and unsubscribed in clear on the channel keyed by the self id of
     * mCurRunningMeetingInfo. The same consumer object is used both times, so the unsubscribe
     * matches the subscribe.
     */
    private MessageConsumer mMessageConsumer = new MessageConsumer() {
        @Override
        public void onMessageArrive(MeetingSignalData message, String from) {
            handleSignal(message);
        }
    };
    private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The signal comes as a Parcelable extra under "push_info". A missing extra gives
            // null, which handleSignal ignores.
            final MeetingSignalData meetingInfo = intent.getParcelableExtra(
                "push_info");
            handleSignal(meetingInfo);
        }
    };
    /**
     * Empty until initMeetingStateHandle runs and cleared again by endFlow. While it is empty,
     * every enterState call returns without doing anything.
     */
    private Map<Integer, AbstractMeetingState> mAllMeetingStateMap = new HashMap<>();
    // 当前状态
    private int mCurrentIntMeetingState = -1;
    private List<OnFlowStateChangeListener> mOnFlowStateChangeListeners = new ArrayList<>();

    /**
     * true 表示主动点击应答按钮
     */
    private boolean mSelfClickAnswer;
    private boolean mUseAgora;
    private boolean isJoinExistMeeting;

    private MeetingTransService mMeetingTransService;

    private MeetingMonitorService mMeetingMonitorService;
    public long mStartAnswerTime;
    private boolean mAfterPreJoin;

    public MeetingPresenter() {
        mMeetingTransService = new MeetingTransService();

        mMeetingMonitorService = new MeetingMonitorService();
    }

    public static MeetingPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new MeetingPresenter();
            LogUtil.d(TAG, "创建一个新的meetingPresenter实例");
        }
        return mInstance;
    }

    /**
     * True whenever an instance exists, from the first getInstance until clear, whatever the
     * current state is.
     */
    public static boolean isInMeetingState() {
        return mInstance != null;
    }

    public Context getContext() {
        return mContext;
    }

    public RunningMeetingParam getCurRunningMeetingInfo() {
        return mCurRunningMeetingInfo;
    }

    public JoinMeetingParam getJoinMeetingParam() {
        return mJoinMeetingParam;
    }

    /**
     * Also hands the same object to IcbuMeetingManager, so the engine side and this presenter read
     * one shared running-meeting record.
     */
    public void setCurRunningMeetingInfo(RunningMeetingParam mCurRunningMeetingInfo) {
        this.mCurRunningMeetingInfo = mCurRunningMeetingInfo;
        // 把会议信息保存
        IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(mCurRunningMeetingInfo);
    }

    public MeetingBizInfo getMeetingBizInfo() {
        return mMeetingBizInfo;
    }

    public void setMeetingBizInfo(MeetingBizInfo mMeetingBizInfo) {
        this.mMeetingBizInfo = mMeetingBizInfo;
    }

    public MeetingMonitorService getMeetingMonitorService() {
        return mMeetingMonitorService;
    }

    public MeetingTransService getMeetingTransService() {
        return mMeetingTransService;
    }

    // 获取最原始的会话参数
    public StartMeetingParam getStartParam() {
        return mStartParam;
    }

    public void setJoinMeetingParam(JoinMeetingParam joinMeetingParam) {
        mJoinMeetingParam = joinMeetingParam;
        // A RunningMeetingParam is reused as the running info. Any other JoinMeetingParam is
        // wrapped in a new RunningMeetingParam, so only in the first case are mJoinMeetingParam
        // and mCurRunningMeetingInfo the same object.
        if (joinMeetingParam instanceof RunningMeetingParam) {
            setCurRunningMeetingInfo((RunningMeetingParam) joinMeetingParam);
        } else {
            setCurRunningMeetingInfo(
                new RunningMeetingParam(joinMeetingParam));
        }
    }

    /**
     * Starts from the common track params of mStartParam, or from an empty map when no start param
     * is set. It then adds the role, for example isCaller=true and role=Caller for the caller, or
     * isCaller=false and role=Receiver for the callee.
     */
    private HashMap<String, String> getTrackBaseData(boolean isCaller) {
        HashMap<String, String> args = new HashMap<>();
        if (mStartParam != null) {
            args = TrackUtil.getCommonTrackParams(mStartParam);
        }
        args.put("isCaller", isCaller ? "true" : "false");
        args.put("role", isCaller ? "Caller" : "Receiver");
        return args;
    }

    public long getStartPubAudioTime() {return mStartPubAudioTime;}

    public void setStartPubAudioTime(long startPubAudioTime) {mStartPubAudioTime = startPubAudioTime;}

    /**
     * Also rebuilds the running meeting info from the new start param, which mirrors it into
     * IcbuMeetingManager.
     */
    public void setStartParam(StartMeetingParam startParam) {
        mStartParam = startParam;
        setCurRunningMeetingInfo(RunningMeetingParam.create(mStartParam));
    }

    /**
     * Zero means no timing is in progress, so repeated start calls keep the first timestamp.
     * elapsedRealtime is used so wall-clock changes do not affect the measured span.
     */
    public void startSubVideoForTimeRecord() {
        if (mStartSubVideoTime != 0) {
            return;
        }
        mStartSubVideoTime = SystemClock.elapsedRealtime();
        LogUtil.d(TAG, "开始订阅视频：" + mStartSubVideoTime);
    }

    public void stopSubVideoForTimeRecord() {
        if (mStartSubVideoTime == 0) {
            return;
        }
        // For example, a start at 10000 ms and a stop at 13500 ms add 3500 to the total. Resetting
        // the start to 0 lets the next start call record again.
        long time = SystemClock.elapsedRealtime() - mStartSubVideoTime;
        mSubVideoTotalTime += time;
        mStartSubVideoTime = 0;
        LogUtil.d(TAG, "此次订阅时长：" + time + "  total:" + mSubVideoTotalTime);
    }

    private void handleSignal(MeetingSignalData meetingInfo) {
        if (meetingInfo == null) {
            return;
        }
        // Caller side: the callee's answer, decline, busy or end signals pick the next state.
        if (mIsCaller) {
            // 我发起的会议
            // 被叫方直接接听通话，走正常流程
            if (AliYunMeetingEventEnum.SUCCESS_JOINED.isSameEvent(meetingInfo.meetingEvent)) {
                // A success-join whose meetingServer is "1" goes to code 23
                // (SelfNotSupportRtcState). It returns before the target is marked as accepted.
                if ("1".equals(meetingInfo.meetingServer)) {
                    enterState(23);
                    return;
                }

                // Read back through isTargetAccept and isReceiveSuccessJoin.
                mReceiveSuccessJoin = true;
                if (mStartParam != null && mStartParam.isVideo) {
                    //被叫方已接听
                    TrackUtil.track("2020MC_VideoCall_Accepted", getTrackBaseData(mIsCaller));
                } else {
                    TrackUtil.track("2020MC_VoiceCall_Accepted", getTrackBaseData(mIsCaller));
                }
                LogUtil.d(TAG, "开始响应successjoin信令");
                // 保存被叫方使用的mode
                MeetingSwitchManager.setReceiverSupportRtcMode(meetingInfo.meetingServer);
                TrackMap trackMap = new TrackMap(getTrackBaseData(mIsCaller));
                trackMap.addMap("meeting_step", "receiveSuccessJoinEvent");
                BusinessTrackInterface.getInstance().onCustomEvent(TrackUtil.getMeetingEnterEvent(), trackMap);
                UtCheckHelper.targetReceiveCall();
                // Code 12 is PreJoinCheckState.
                enterState(12);
            } else if (AliYunMeetingEventEnum.DECLINED.isSameEvent(meetingInfo.meetingEvent)) {
                // Code 1 is TargetDeclineState.
                enterState(1);
            } else if (AliYunMeetingEventEnum.BUSY.isSameEvent(meetingInfo.meetingEvent)) {
                // Code 16 is TargetBusyState.
                enterState(16);
            } else if (AliYunMeetingEventEnum.ACTIVE_END.isSameEvent(meetingInfo.meetingEvent)) {
                // 当前主叫方版本不支持new EASY
                enterState(23);
            }
        } else {
            // Callee side. A signal carrying a non-empty meetingCode that differs from the joined
            // meeting is dropped, and an empty code passes through. This relies on
            // mJoinMeetingParam being set, as the callee onCreate does.
            if (!TextUtils.isEmpty(meetingInfo.meetingCode)
                && !TextUtils.equals(meetingInfo.meetingCode, mJoinMeetingParam.meetingCode)) {
                //非当前会议的信令，不理会
                return;
            }
            // 被叫方
            if (AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.isSameEvent(meetingInfo.meetingEvent)) {
                // Timeout, decline and cancel all lead to code 15 (EndState). Only the description
                // passed as "from" in the transition log differs.
                getInstance().enterState(15, "three_minute_timeout");
            } else if (AliYunMeetingEventEnum.DECLINED.isSameEvent(meetingInfo.meetingEvent)) {
                getInstance().enterState(15, "declined");
            } else if (AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.isSameEvent(meetingInfo.meetingEvent)) {
                // Once this device has clicked answer, an answered-elsewhere signal is ignored.
                // Otherwise code 19 (OtherDeviceAnswered) is entered.
                if (mSelfClickAnswer) {
                    //说明正好自己也加入了
                    return;
                }
                //在其他地方接听会议
                getInstance().enterState(19);
            } else if (AliYunMeetingEventEnum.CANCELLED.isSameEvent(meetingInfo.meetingEvent)) {
                getInstance().enterState(15, "canceled");
            }
        }
        // Error and hang-up are checked for both roles after the role branch. Signals that
        // returned early, such as a foreign meeting code, never reach these checks.
        if (AliYunMeetingEventEnum.ERROR.isSameEvent(meetingInfo.meetingEvent)) {
            // Code 10 is TargetFailedState.
            enterState(10);
        }
        if (AliYunMeetingEventEnum.HAND_UP.isSameEvent(meetingInfo.meetingEvent)) {
            // Code 11 is HangupState.
            getInstance().enterState(11, "receive_hangup_signal");
        }
    }

    public boolean isTargetAccept() {
        return mReceiveSuccessJoin;
    }

    public void onCreate(Context context, JoinMeetingParam meetingParam) {
        // Callee entry point. The join param also becomes the running info, and the state map is
        // built with the callee-only codes.
        mIsCaller = false;
        mContext = context;
        // 设置当前会议信息
        setJoinMeetingParam(meetingParam);
        initMeetingStateHandle();
        // 订阅消息，响应主叫方
        if (mCurRunningMeetingInfo != null) {
            MessageChannelManager.getInstance(mCurRunningMeetingInfo.getSelfAliId()).getChannel().subscribe(
                mMessageConsumer);
        }
        // Cleared on every onCreate, so volume upload resumes for each new flow.
        TrackUtil.shouldStopUploadVolume = false;
    }

    public void onCreate(Context context, boolean caller, boolean reInitStates) {
        // Caller or re-entry path. With reInitStates false the existing map is kept, and if it is
        // empty every later enterState is a no-op.
        mIsCaller = caller;
        mContext = context;
        if (reInitStates) {
            initMeetingStateHandle();
        }
        // 订阅消息，响应主叫方或从叫方
        if (mCurRunningMeetingInfo != null) {
            MessageChannelManager.getInstance(mCurRunningMeetingInfo.getSelfAliId()).getChannel().subscribe(
                mMessageConsumer);
        }
        if (caller) {
            // 主叫方
            UtCheckHelper.initCallerUtRule();
        }
        TrackUtil.shouldStopUploadVolume = false;
    }

    public void addOnFlowChangeListener(OnFlowStateChangeListener listener) {
        LogUtil.d(TAG, "add listener:" + listener.toString());
        // Listeners are kept in order and duplicates are allowed. Each registered copy is called
        // once per transition.
        mOnFlowStateChangeListeners.add(listener);
    }

    public void removeOnFlowChangeListener(OnFlowStateChangeListener listener) {
        mOnFlowStateChangeListeners.remove(listener);
    }

    public void receiverPreJoin() {
        // Without a join param, a NULL_Param event is tracked and no state is entered.
        if (mJoinMeetingParam == null) {
            HashMap<String, String> args = getTrackBaseData(false);
            args.put("method", "receiverPreJoin");
            TrackUtil.sendCustomEvent("2020MC_Meeting_NULL_Param", new TrackMap(args));
            return;
        }

        mJoinMeetingParam.isCall = false;

        // The join param is reused as the start param, so tracking data and getStartParam reflect
        // the incoming call.
        mStartParam = mJoinMeetingParam;

        // Code 3 (WaitingAnsweringState) exists only in the callee map. Under a caller map this
        // hits the unknown-code path in enterState.
        enterState(3);
    }

    public boolean isPrejoinSuccess() {
        return isPrejoinSuccess;
    }

    public void setPrejoinSuccess(boolean prejoinSuccess) {
        isPrejoinSuccess = prejoinSuccess;
    }

    public boolean isReceiveSuccessJoin() {
        return mReceiveSuccessJoin;
    }

    public boolean getSelfClickAnswer() {
        return mSelfClickAnswer;
    }

    public void setSelfClickAnswer(boolean selfClickAnswer) {
        mSelfClickAnswer = selfClickAnswer;
    }

    public void answerCall() {
        // The flag is set before the transition, so an answered-elsewhere signal arriving
        // afterwards is ignored by handleSignal.
        setSelfClickAnswer(true);
        // 把会议信息保存
        if (mCurRunningMeetingInfo != null) {
            IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(mCurRunningMeetingInfo);
        }
        // Code 17 is SelfAnsweredState.
        enterState(17);
    }

    public void rejectCall() {
        // 被叫方点击挂断
        if (mJoinMeetingParam == null) {
            HashMap<String, String> args = getTrackBaseData(false);
            args.put("method", "rejectCall");
            TrackUtil.sendCustomEvent("2020MC_Meeting_NULL_Param", new TrackMap(args));
            return;
        }
        // Code 4 (SelfDeclineState) runs before the click is tracked. The tracked event name
        // depends on mJoinMeetingParam.isVideo.
        enterState(4);
        if (mJoinMeetingParam.isVideo) {
            //被叫方拒绝
            TrackUtil.track("2020MC_VideoCallReceive_HangUp_Click", getTrackBaseData(mIsCaller));
        } else {
            TrackUtil.track("2020MC_VoiceCallReceive_HangUp_Click", getTrackBaseData(mIsCaller));
        }
    }

    public void closeMeetingEntrance(JoinMeetingParam param) {
        // The request runs on a network worker thread. A null or unsuccessful response is turned
        // into an HttpException so the error callback records a failed setVideoClosed, and success
        // records a successful one. param must be non-null because it is dereferenced inside the
        // task.
        Async.on(() -> {
            String aliId = param.targetAliId;

            MtopResponseWrapper res = new MeetingApi_ApiWorker().setVideoClosed(aliId);
            if (res == null || !res.isApiSuccess()) {
                throw new HttpException("network error");
            }
            return null;
        }).error(e -> TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "setVideoClosed", false,
            getTrackBaseData(mIsCaller))).success(o -> TrackUtil.apiTrack("2020MC_Meeting_Request_Result",
            "setVideoClosed", true, getTrackBaseData(mIsCaller))).fireNetworkAsync();
    }

    public void clear() {
        LogUtil.d(TAG, "销毁meetingPresenter实例");
        // Without a context there is nothing to unregister, so only the shared instance is
        // dropped.
        if (mContext == null) {
            mInstance = null;
            return;
        }
        try {
            mContext.getApplicationContext().unregisterReceiver(
                mNoticeReceiver);
        } catch (Exception e) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is printed and teardown goes on.
            e.printStackTrace();
        }
        mContext = null;
        mInstance = null;
        // 移除userAliId订阅的consumer
        if (mCurRunningMeetingInfo != null) {
            MessageChannelManager.getInstance(mCurRunningMeetingInfo.getSelfAliId()).getChannel().unsubscribe(
                mMessageConsumer);
        }
        LogUtil.d(TAG, "移除consumer");
        DebugCheckUtils.restore();

        // The translation service is destroyed last, after the message consumer has been removed.
        mMeetingTransService.destroy();
    }

    public void initMeetingStateHandle() {
        LogUtil.logUt(TAG, "meeting flow start");
        // Caller-only codes are 0, 1, 2 and 25, and callee-only codes are 3 and 4. The rest are
        // shared. Codes 18 and 21 are never registered, so entering them takes the unknown-code
        // path. Because put is used without clearing, calling again replaces the instances, but
        // entries from the other role stay in the map.
        if (mIsCaller) {
            mAllMeetingStateMap.put(0, new CallingState());
            mAllMeetingStateMap.put(1, new TargetDeclineState());
            mAllMeetingStateMap.put(2, new SelfCancelState());
            mAllMeetingStateMap.put(25, new JoinMeetingWithAnotherEngineState());
        } else {
            mAllMeetingStateMap.put(3, new WaitingAnsweringState());
            mAllMeetingStateMap.put(4, new SelfDeclineState());
        }
        mAllMeetingStateMap.put(5, new TimeoutState());
        mAllMeetingStateMap.put(6, new NetErrorState());
        mAllMeetingStateMap.put(7, new JoinMeetingState());
        mAllMeetingStateMap.put(8, new JoinFailedState());
        mAllMeetingStateMap.put(9, new InMeetingState());
        mAllMeetingStateMap.put(10, new TargetFailedState());
        mAllMeetingStateMap.put(11, new HangupState());
        mAllMeetingStateMap.put(12, new PreJoinCheckState());
        mAllMeetingStateMap.put(13, new PreJoinMeetingState());
        mAllMeetingStateMap.put(14, new WaitingRemoteStreamState());
        mAllMeetingStateMap.put(15, new EndState());
        mAllMeetingStateMap.put(16, new TargetBusyState());
        mAllMeetingStateMap.put(17, new SelfAnsweredState());
        mAllMeetingStateMap.put(20, new JoinExistMeetingState());
        mAllMeetingStateMap.put(19, new OtherDeviceAnswered());
        // 当前被叫方不支持new EASY
        mAllMeetingStateMap.put(22, new TargetNotSupportRtcState());
        // 当前主叫方不支持new EASY
        mAllMeetingStateMap.put(23, new SelfNotSupportRtcState());
        // Code 24 gets its own JoinMeetingState instance, separate from the one at code 7.
        mAllMeetingStateMap.put(24, new JoinMeetingState());

    }

    public void endFlow() {
        // Only here does a state receive onStateEnd. enterState does not call it on the outgoing
        // state.
        if (mCurrentMeetingState != null) {
            mCurrentMeetingState.onStateEnd(this);
            mCurrentMeetingState = null;
        }
        for (Map.Entry<Integer, AbstractMeetingState> entry : mAllMeetingStateMap.entrySet()) {
            // Every registered state gets onFlowEnd, including states that were never entered.
            entry.getValue().onFlowEnd(this);
        }
        // The engine is ended only when the dynamic meeting module is installed or the app is not
        // the buyer app.
        if (DynamicMeetingUtils.isMeetingInstalled() || !ImUtils.buyerApp()) {
            IcbuMeetingManager.getIcbuMeetingManager().end();
        }
        // Clearing the map turns any later enterState on this instance into a no-op before clear
        // drops the singleton.
        mAllMeetingStateMap.clear();
        LogUtil.logUt(TAG, "meeting flow end");
        clear();
    }

    public boolean isHasSendSuccessJoin() {
        return mHasSendSuccessJoin;
    }

    public void setHasSendSuccessJoin(boolean hasSendSuccessJoin) {
        mHasSendSuccessJoin = hasSendSuccessJoin;
    }

    public void enterState(int state) {
        // Both shorter overloads pass an empty description and a fresh empty args map.
        enterState(state, "");
    }

    public void enterState(int state, String preStateDesc) {
        enterState(state, new HashMap<String, Object>(), preStateDesc);
    }

    public void enterState(int state, Map<String, Object> args, String preStateDesc) {
        if (mAllMeetingStateMap.isEmpty()) {
            return;
        }
        AbstractMeetingState newState = mAllMeetingStateMap.get(state);
        if (newState == null) {
            // An unknown code throws only when the runtime context reports isHttpsHook. Otherwise
            // it is silently ignored and the current state stays.
            if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                throw new IllegalArgumentException("wrong meeting state:" + state);
            }
            return;
        }
        // Args are set before listeners are told, so listeners and the state's own callbacks
        // already see them.
        newState.setArgs(args);
        LogUtil.logUt(TAG, "meeting status changed: " +
                (mCurrentMeetingState == null ? "start" : mCurrentMeetingState.getClass().getSimpleName())
                + " ----> " + newState.getClass().getSimpleName() + "              from:" + preStateDesc, TrackUtil.getCommonTrackParams(
                mCurRunningMeetingInfo));
        // Listeners are called on a copy of the list, so a listener may add or remove listeners
        // during its callback without a ConcurrentModificationException. On the first transition
        // the previous state is passed as null.
        List<OnFlowStateChangeListener> tmpListeners = new ArrayList<>(mOnFlowStateChangeListeners);
        for (Iterator<OnFlowStateChangeListener> iterator = tmpListeners.iterator(); iterator.hasNext(); ) {
            OnFlowStateChangeListener listener = iterator.next();
            listener.onStateChange(mCurrentMeetingState, newState);
        }
        // The current state is updated before onStateStart and doAction. A nested enterState made
        // from doAction therefore reports this state as the previous one.
        mCurrentMeetingState = newState;
        mCurrentIntMeetingState = state;
        mCurrentMeetingState.onStateStart(this);
        mCurrentMeetingState.doAction(this);
    }

    public long getMeetingGoingTime() {
        // Reads the tick time of the InMeetingState at code 9. It returns 0 before
        // initMeetingStateHandle or after endFlow has cleared the map.
        InMeetingState inMeetingState = (InMeetingState) mAllMeetingStateMap.get(
            9);
        if (inMeetingState == null) {
            return 0;
        }
        return inMeetingState.getTickTime();
    }

    public void makeCall(StartMeetingParam startParam) {
        LogUtil.d(TAG, "发起会议");
        // Rebuilding the start param also replaces and mirrors the running meeting info before
        // code 0 (CallingState) is entered. That code is registered only when the map was built
        // for the caller.
        setStartParam(startParam);

        enterState(0);
    }

    public boolean isPublishSuccess() {
        return IcbuMeetingManager.getIcbuMeetingManager().isAlreadyPublishAudioSuccess();
    }

    public boolean isAlreadyGetVideoSuccessful() {
        return IcbuMeetingManager.getIcbuMeetingManager().isAlreadyGetRemoteVideoTrack();
    }

    public boolean isAlreadyGetAudioSuccessful() {
        return IcbuMeetingManager.getIcbuMeetingManager().isAlreadyGetRemoteAudioTrack();
    }

    public void setAlreadyGetVideoSuccessful(boolean isAlreadyGetVideoSuccessful) {
        IcbuMeetingManager.getIcbuMeetingManager().setAlreadyGetRemoteVideoTrack(isAlreadyGetVideoSuccessful);
    }

    public void setGetMetingInfoSuccessful(boolean getMetingInfoSuccessful) {
        mGetMetingInfoSuccessful = getMetingInfoSuccessful;
    }

    /**
     * The arguments are inverted, so closeCamera true stores openCamera false. The running info
     * takes priority and is mirrored to the engine, and the join param is updated only when no
     * running info exists.
     */
    public void updateConfig(boolean closeCamera, boolean closeMicrophone, boolean closeSpeaker) {
        if (mCurRunningMeetingInfo != null) {
            mCurRunningMeetingInfo.openCamera = !closeCamera;
            mCurRunningMeetingInfo.openMicrophone = !closeMicrophone;
            mCurRunningMeetingInfo.openSpeaker = !closeSpeaker;
            // 把会议信息保存
            IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(mCurRunningMeetingInfo);
        } else if (mJoinMeetingParam != null) {
            mJoinMeetingParam.openCamera = !closeCamera;
            mJoinMeetingParam.openMicrophone = !closeMicrophone;
            mJoinMeetingParam.openSpeaker = !closeSpeaker;
        }
    }

    /**
     * Called from enterState before the new state starts, with previousState null on the first
     * transition.
     */
    public interface OnFlowStateChangeListener {
        /**
         * 当前状态改变的时候回调
         */
        void onStateChange(AbstractMeetingState previousState, AbstractMeetingState currentState);
    }

}
