/*
 * Waits for the far side's audio after a meeting launch and moves the presenter's state machine on
 * when it arrives, or when one minute passes without it. onStateStart must run before doAction,
 * because it stores the presenter and creates the Handler that doAction and the timeout use.
 * doAction either advances at once or arms the timeout and registers the remote-change listener.
 * The listener cancels the timeout, the timeout unregisters the listener, and onFlowEnd tears both
 * down.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc.OnRemoteChangeListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.translate.RobotTranslateHelper;

import java.util.HashMap;

public class WaitingRemoteStreamState extends AbstractMeetingState {
    private static final String TAG = "ICBU-Meeting_WaitingRemoteStreamState";
    private MeetingPresenter mPresenter;
    /**
     * Timeout in milliseconds: 60 * 1000 = 60,000, so one minute after doAction arms it.
     */
    private static final long CHECK_MEDIA_STREAM_DELAY = 60 * 1000;
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String> commonTrackParams = TrackUtil.getCommonTrackParams(mPresenter.getCurRunningMeetingInfo());
            TrackMap trackMap = new TrackMap(commonTrackParams);
            // timeCost is measured from the presenter's launch time, not from doAction; a launch
            // at elapsed 10,000 ms and a firing at 70,000 ms records 60,000. The map is built on
            // every run but sent only when audio is still missing.
            trackMap.addMap("event", "noMediaStreamOtherSide").addMap("timeCost",
                    SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().mStartLaunchMeetingTime).addMap("result", "NO");
            if (!MeetingPresenter.getInstance().isAlreadyGetAudioSuccessful()) {
                enterState(10, mPresenter);
                // Unregistering here means a track notification arriving after the timeout no
                // longer reaches this state.
                IcbuMeetingManager.getIcbuMeetingManager().removeRemoteChangeListener(mOnRemoteChangeListener);
                // 对方没有媒体流
                TrackUtil.sendCustomEvent("2021MC_Call_Sub_Result", trackMap);
            }
        }
    };
    private Handler mHandler;

    private OnRemoteChangeListener mOnRemoteChangeListener = new OnRemoteChangeListener() {
        @Override
        public void onRemoteVideoChange(boolean hasVideo) {
            OnRemoteChangeListener.super.onRemoteVideoChange(hasVideo);
        }

        @Override
        public void onRemoteTrackAvailableNotify(@NonNull String userId,
            @NonNull IcbuRtcEngine.IcbuRtcAudioTrack audioTrack,
            @NonNull IcbuRtcEngine.IcbuRtcVideoTrack videoTrack) {
            // Only an audio track value of 1 advances the state; any other value leaves the
            // timeout armed.
            if (audioTrack.getValue() == 1) {
                enterState(9, mPresenter);
                mHandler.removeCallbacks(mCheckRunnable);
            }

        }

        @Override
        public void onTranslate(@Nullable String userId, @Nullable RobotTranslateHelper.TranslateResultFormat message) {
            OnRemoteChangeListener.super.onTranslate(userId, message);
        }

        @Override
        public void onTranslate(@Nullable String t, @Nullable String text) {
            OnRemoteChangeListener.super.onTranslate(t, text);
        }
    };

    @Override
    public void onStateStart(@NonNull MeetingPresenter presenter) {
        super.onStateStart(presenter);
        mPresenter = presenter;
        // Posting to the main looper makes the timeout body run on the UI thread whichever thread
        // calls doAction.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFlowEnd(@NonNull MeetingPresenter presenter) {
        super.onFlowEnd(presenter);
        // The listener is removed only when the dynamic meeting module is installed.
        if (DynamicMeetingUtils.isMeetingInstalled()) {
            IcbuMeetingManager.getIcbuMeetingManager().removeRemoteChangeListener(mOnRemoteChangeListener);
        }
        if (mHandler != null) {
            // Cancels a pending timeout so it cannot fire after the flow has ended.
            mHandler.removeCallbacks(mCheckRunnable);
            mHandler = null;
        }
    }

    @Override
    public void doAction(@NonNull MeetingPresenter presenter) {
        // Shortcut: if audio already arrived, no timeout or listener is set up.
        if (MeetingPresenter.getInstance().isAlreadyGetAudioSuccessful()) {
            LogUtil.logUt(TAG, "获取对方音频成功");
            enterState(9, presenter);
        } else {
            // The timeout is posted before the listener is added, so a track arriving right after
            // registration finds a callback to remove.
            mHandler.postDelayed(mCheckRunnable, CHECK_MEDIA_STREAM_DELAY);
            IcbuMeetingManager.getIcbuMeetingManager().addOnRemoteChangeListener(mOnRemoteChangeListener);
        }
    }
}
