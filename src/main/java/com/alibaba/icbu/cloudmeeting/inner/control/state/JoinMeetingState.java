/*
 * Runs the step after joining a channel, where the local stream has to be published. onStateStart
 * creates a main-looper Handler, registers the self-change listener and resets the timer. doAction
 * then unmutes remote playback. If publishing already succeeded, it reports success at once;
 * otherwise it starts publishing and arms a 60-second timeout. The listener moves to state 14 on
 * success or to state 8 on failure, and onFlowEnd unregisters it and cancels any pending timeout.
 * mHandler, mPresenter and mStart are shared between these entry points and the listener.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc.OnSelfChangeListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

public class JoinMeetingState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_JoinMeetingState";
    /**
     * Created in onStateStart and set to null in onFlowEnd. doAction posts to it without a null
     * check, so onStateStart has to run first.
     */
    private Handler mHandler;
    private MeetingPresenter mPresenter;
    /**
     * Reset in onStateStart, and both listener callbacks report the time since then as timeCost.
     * For example, a start at 10000 ms and a success at 13500 ms gives "3500".
     */
    private long mStart = SystemClock.elapsedRealtime();

    // 发布超时后按发布失败处理
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the failure path with the value 2, the only value the listener acts on, so a
            // timeout is tracked with reason "timeout" and enters state 8.
            listener.onPubFail(2);
        }
    };

    @Override
    public void doAction(MeetingPresenter presenter) {
        IcbuRtcEngine rtcEngine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
        if (rtcEngine != null) {
            // Remote audio and video are unmuted, and the sub-video timing record started, only
            // when the engine exists.
            rtcEngine.muteAllRemoteAudioPlaying(false);
            rtcEngine.muteAllRemoteVideoPlaying(false);
            presenter.startSubVideoForTimeRecord();
        }
        presenter.mStartLaunchMeetingTime = SystemClock.elapsedRealtime();
        if (presenter.isPublishSuccess()) {
            // 说明已经走过成功的流程，直接去发布流成功。
            LogUtil.logUt(TAG,"stream already publish successfully");
            // Fed straight to the listener, which enters state 14 and cancels any timeout. No
            // timeout is posted on this branch.
            listener.onPubSuccess(2);
            if (DynamicMeetingUtils.isMeetingInstalled()) {
                IcbuMeetingManager.getIcbuMeetingManager().removeSelfChangeListener(listener);
            }
            presenter.getMeetingTransService().queryDefaultLang(presenter.getCurRunningMeetingInfo().getSelfAliId(),presenter.getCurRunningMeetingInfo().meetingCode);
        } else { // 未发布流需要发布
            // PreJoinMeetingState already calls startPublishStream for calls when the channel is
            // joined, so only non-call meetings start publishing here.
            if (!presenter.getCurRunningMeetingInfo().isCall) {
                //开始发布结果
                LogUtil.logUt(TAG,"start publish");
                IcbuMeetingManager.getIcbuMeetingManager().startPublishStream();
                TrackUtil.sendCustomEvent("2021MC_Call_Start_Pub",new TrackMap(TrackUtil.getCommonTrackParams(presenter.getCurRunningMeetingInfo())));

            }
            IcbuMeetingManager.getIcbuMeetingManager().enableSpeaker(presenter.getCurRunningMeetingInfo().openSpeaker);
            // 60 * 1000 = 60000 ms. If neither listener callback removes it first, mCheckRunnable
            // runs onPubFail(2) on the main thread.
            mHandler.postDelayed(mCheckRunnable,60*1000);
            presenter.getMeetingTransService().queryDefaultLang(presenter.getCurRunningMeetingInfo().getSelfAliId(),presenter.getCurRunningMeetingInfo().meetingCode);
        }
    }

    @Override
    public void onFlowEnd(MeetingPresenter presenter) {
        super.onFlowEnd(presenter);
        if (DynamicMeetingUtils.isMeetingInstalled()) {
            IcbuMeetingManager.getIcbuMeetingManager().removeSelfChangeListener(listener);
        }
        // Removing the timeout before dropping the handler keeps mCheckRunnable from running after
        // the flow has ended.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCheckRunnable);
            mHandler = null;
        }
        mPresenter = null;
    }

    @Override
    public void onStateStart(MeetingPresenter presenter) {
        super.onStateStart(presenter);
        mPresenter = presenter;
        mHandler = new Handler(Looper.getMainLooper());
        IcbuMeetingManager.getIcbuMeetingManager().addSelfChangeListener(listener);
        mStart = SystemClock.elapsedRealtime();
    }

    /**
     * Receives publish results from the meeting manager and from the timeout runnable. Callbacks
     * arriving while isFlowEnd() is true are ignored, and only the value 2 leads to a state
     * change.
     */
    private final OnSelfChangeListener listener = new OnSelfChangeListener() {
        @Override
        public void onPubSuccess(int pub) {
            if (isFlowEnd()) {
                return;
            }
            TrackMap trackMap = new TrackMap("timeCost", String.valueOf(SystemClock.elapsedRealtime() - mStart));
            trackMap.addMapAll(TrackUtil.getCommonTrackParams(mPresenter.getCurRunningMeetingInfo()));
            if (pub == 2) {
                LogUtil.logUt(TAG,"publish voice successfully");
                enterState(14, mPresenter);
                markEnd();
                trackMap.addMap("meeting_step", "onMeetingJoined");
                TrackUtil.sendCustomEvent(TrackUtil.getMeetingEnterEvent(), trackMap);
                // Removing the timeout here keeps a later onPubFail(2) from also entering state 8.
                if (mHandler != null) {
                    mHandler.removeCallbacks(mCheckRunnable);
                }
            }
        }

        @Override
        public void onPubFail(int pubFail) {
            if (isFlowEnd()) {
                return;
            }
            if (pubFail == 2) {
                // Unlike onPubSuccess, this path guards against null: a missing presenter or
                // meeting info gives "unknown" for both ids.
                RunningMeetingParam runningMeetingParam = mPresenter == null ? null : mPresenter.getCurRunningMeetingInfo();
                TrackMap trackMap = new TrackMap("timeCost",String.valueOf(SystemClock.elapsedRealtime() - mStart));
                trackMap.addMap("memberUUID", runningMeetingParam == null ? "unknown" : runningMeetingParam.memberUUID)
                        .addMap("meetingUUID", runningMeetingParam == null ? "unknown" : runningMeetingParam.getMeetingCode());
                // The reason is "timeout" whether the call came from mCheckRunnable or from the
                // manager.
                trackMap.addMap("result","NO").addMap("reason", "timeout");
                TrackUtil.sendCustomEvent("2021MC_Call_Pub_Result", trackMap);
                LogUtil.logUt(TAG,"publish voice failed");
                if (mHandler != null) {
                    mHandler.removeCallbacks(mCheckRunnable);
                }
                enterState(8, mPresenter);
            }
        }
    };
}
