package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of a call's flow. MeetingPresenter keeps one instance per state code; entering a
 * state gives it the arguments of the move, then calls onStateStart and doAction. onStateEnd
 * runs for the state current when the flow ends, and onFlowEnd for every state then.
 */
public abstract class AbstractMeetingState {

    /**
     * The arguments of the last move into this state; never null.
     */
    protected Map<String, Object> args = new HashMap<>();

    /**
     * Set by markEnd and when the flow ends, so late callbacks of this state do nothing.
     */
    private boolean mFlowEnd;

    public void setArgs(Map<String, Object> args) {
        this.args = args == null ? new HashMap<String, Object>() : args;
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    public void onStateStart(MeetingPresenter presenter) {
    }

    public abstract void doAction(MeetingPresenter presenter);

    public void onStateEnd(MeetingPresenter presenter) {
    }

    public void onFlowEnd(MeetingPresenter presenter) {
        markEnd();
    }

    /**
     * True once this state has done its part; the states that close a call answer true from the
     * start, so the pages close as soon as they are entered.
     */
    public boolean isFlowEnd() {
        return mFlowEnd;
    }

    protected void markEnd() {
        mFlowEnd = true;
    }

    /**
     * The common track params of the meeting (none for a null param) with this state's name.
     */
    protected HashMap<String, String> getTrackBaseData(StartMeetingParam param) {
        HashMap<String, String> data = param == null ? new HashMap<String, String>() : TrackUtil.getCommonTrackParams(param);
        data.put("state", getClass().getSimpleName());
        return data;
    }

    /**
     * Moves the flow on; this state's class name tells where the move came from.
     */
    protected void enterState(int state, MeetingPresenter presenter) {
        enterState(state, presenter, getClass().getSimpleName());
    }

    protected void enterState(int state, MeetingPresenter presenter, String preStateDesc) {
        if (presenter != null) {
            presenter.enterState(state, preStateDesc);
        }
    }

    /**
     * Tells the meeting server and the other side of the running call about an event. Failures are
     * only logged: the flow goes on in any case.
     */
    protected void sendSignal(MeetingPresenter presenter, final AliYunMeetingEventEnum event) {
        final JoinMeetingParam param = presenter == null ? null : presenter.getCurRunningMeetingInfo();
        if (param == null) {
            return;
        }
        final String tag = getClass().getSimpleName();
        MeetingOperationUtil.sendEvent(param.isCall, param, event, new MeetingOperationUtil.OnMeetingOperateResultListener() {
            @Override
            public void onSuccess(StartMeetingParam startMeetingParam) {
                LogUtil.d(tag, "send " + event.getEventName() + " success");
            }

            @Override
            public void onFail(int failReason, String exceptionMsg) {
                LogUtil.e(tag, "send " + event.getEventName() + " failed: " + exceptionMsg);
            }
        });
        MessageChannelManager.getInstance(param.getSelfAliId()).getChannel().send(param.getTargetAliId(), param.meetingCode, event);
    }
}
