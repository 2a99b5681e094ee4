package com.alibaba.icbu.cloudmeeting.inner.control.state;

import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;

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
}
