/*
 * Base type for the steps of a meeting state machine, where each step has an int code from the
 * constants below and a subclass object driven through doAction with the presenter. Subclasses do
 * their work in doAction and move the flow on through the presenter. The two end flags let late
 * async callbacks see that the flow or this state has already finished.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

import java.util.Map;

public abstract class AbstractMultiMeetingState {

    public static final int STATE_ERROR          = -1;
    /**
     * 初始化
     */
    public static final int STATE_INIT           = 0;
    public static final int STATE_START          = 1;
    public static final int STATE_END            = 2;
    public static final int STATE_CHECK          = 3;
    public static final int STATE_PREPARE        = 4;
    public static final int STATE_ANSWER         = 5;
    public static final int STATE_IN_MEETING     = 6;
    public static final int STATE_DECLINE        = 7;
    public static final int STATE_EXTERN_LINK    = 8;
    /**
     * 会议已经过期
     */
    public static final int STATE_EXPIRE         = 9;

    /**
     * Set by onFlowEnd and read by subclass callbacks, which return early once it is true so that
     * late network results cannot move a flow that has ended.
     */
    protected boolean               isFlowEnd;
    protected boolean               isEnd;
    protected Map<String, Object>   args;


    public abstract void doAction(MultiMeetingPresenter presenter);

    public boolean isFlowEnd() {
        return isFlowEnd;
    }

    public boolean isStateEnd() {
        return isEnd;
    }

    public void markEnd() {
        isEnd = true;
    }

    public void onStateStart(MultiMeetingPresenter presenter) {

    }

    public void onFlowEnd(MultiMeetingPresenter presenter) {
        this.isFlowEnd = true;
    }

    public void setArgs(Map<String, Object> args) {
        this.args = args;
    }

    public void onStateEnd(MultiMeetingPresenter presenter) {

    }
}
