/*
 * Drives the caller's side from a start param to a sent call. doAction asks the server to create
 * and join the meeting; on success it stores the result on the presenter, and sendCall asks for
 * the call, pushes CALL over the message channel, arms the answer timer and moves to state 13.
 * Each server callback first checks isFlowEnd, so a late reply changes nothing. The timer needs
 * the handler made in onStateStart, and onFlowEnd removes the pending timer and drops the
 * presenter.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The caller's first step: creates the meeting on the server, sends CALL to the target and starts
 * joining the channel early (state 13). A call nobody answers within three minutes times out
 * (state 5); a failure goes to state 6 with the error code.
 */
public class CallingState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_CallingState";
    /**
     * 180000 ms; 3 * 60 * 1000 is computed in int, fits well below the int limit, then widens to
     * long.
     */
    private static final long ANSWER_TIMEOUT = 3 * 60 * 1000;

    /**
     * Bound to the main looper in onStateStart and set to null in onFlowEnd; both uses check for
     * null first.
     */
    private Handler mHandler;
    /**
     * Kept for the timeout runnable, which takes no argument; null before onStateStart and after
     * onFlowEnd.
     */
    private MeetingPresenter mPresenter;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the flow ended, the state was torn down or the target accepted in
            // the meantime.
            if (isFlowEnd() || mPresenter == null || mPresenter.isTargetAccept()) {
                return;
            }
            enterState(5, mPresenter);
        }
    };

    @Override
    public void onStateStart(MeetingPresenter presenter) {
        super.onStateStart(presenter);
        mPresenter = presenter;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void doAction(final MeetingPresenter presenter) {
        StartMeetingParam startParam = presenter.getStartParam();
        // Without a start param nothing is sent: a tracking event names makeCall and state 6 is
        // entered with no error code, unlike fail.
        if (startParam == null) {
            HashMap<String, String> baseData = getTrackBaseData(null);
            baseData.put("method", "makeCall");
            TrackUtil.sendCustomEvent("2020MC_Meeting_NULL_Param", baseData);
            enterState(6, presenter);
            return;
        }
        startParam.isCall = true;
        LogUtil.logUt(TAG, "create meeting", getTrackBaseData(startParam));
        MeetingOperationUtil.createAndJoinMeeting(startParam, new MeetingOperationUtil.OnMeetingOperateResultListener() {
            @Override
            public void onSuccess(StartMeetingParam param) {
                if (isFlowEnd()) {
                    return;
                }
                // Reuses the reply when it already is a RunningMeetingParam, otherwise wraps it;
                // isCall is set again because create may return a new object.
                RunningMeetingParam runningMeetingParam = param instanceof RunningMeetingParam
                        ? (RunningMeetingParam) param : RunningMeetingParam.create(param);
                runningMeetingParam.isCall = true;
                presenter.setJoinMeetingParam(runningMeetingParam);
                sendCall(presenter, runningMeetingParam);
            }

            @Override
            public void onFail(int failReason, String exceptionMsg) {
                if (isFlowEnd()) {
                    return;
                }
                fail(presenter, failReason, exceptionMsg);
            }
        });
    }

    private void sendCall(final MeetingPresenter presenter, final JoinMeetingParam param) {
        MeetingOperationUtil.sendCall(param, new MeetingOperationUtil.OnMeetingOperateResultListener() {
            @Override
            public void onSuccess(StartMeetingParam startMeetingParam) {
                if (isFlowEnd()) {
                    return;
                }
                // CALL goes through the channel of this user's id to the target, tagged with the
                // meeting code.
                MessageChannelManager.getInstance(param.getSelfAliId()).getChannel()
                        .send(param.getTargetAliId(), param.meetingCode, AliYunMeetingEventEnum.CALL);
                if (mHandler != null) {
                    // Posted before moving to state 13, so the countdown keeps running in later
                    // states until onFlowEnd removes it.
                    mHandler.postDelayed(mTimeoutRunnable, ANSWER_TIMEOUT);
                }
                enterState(13, presenter);
            }

            @Override
            public void onFail(int failReason, String exceptionMsg) {
                if (isFlowEnd()) {
                    return;
                }
                fail(presenter, failReason, exceptionMsg);
            }
        });
    }

    private void fail(MeetingPresenter presenter, int failReason, String exceptionMsg) {
        LogUtil.logUt(TAG, "call failed: " + failReason + " " + exceptionMsg);
        Map<String, Object> errorArgs = new HashMap<>();
        // failReason goes in as text, so a reason of 404 is sent as "404"; the simple class name
        // tells state 6 where the failure came from.
        errorArgs.put("errorCode", String.valueOf(failReason));
        errorArgs.put("errorMsg", exceptionMsg);
        presenter.enterState(6, errorArgs, getClass().getSimpleName());
    }

    @Override
    public void onFlowEnd(MeetingPresenter presenter) {
        super.onFlowEnd(presenter);
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler = null;
        }
        mPresenter = null;
    }
}
