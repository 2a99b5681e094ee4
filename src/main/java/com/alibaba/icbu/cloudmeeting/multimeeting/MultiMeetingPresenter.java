/*
 * Drives a multi-person meeting as a state machine. A static map binds integer ids to shared state
 * instances. enterState looks up the id, hands the state its args, notifies listeners with the old
 * and new state, then makes it current and runs onStateStart and doAction. A lazily created,
 * process-wide instance holds the current state, the meeting config and several flags. destroy
 * clears the listeners and drops the instance, so the next getInstance builds a fresh one.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AbstractMultiMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AnswerMMState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMCheckState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMDeclineStatus;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMEndState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMErrorState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMExpireState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMExternalLinkHandleState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMInMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMInitState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMPrepareState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMStartMeetingState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MeetingPresenter，通过状态机转移来对音视频过程进行管理
 */
public class MultiMeetingPresenter {

    private static final String TAG = "ICBU-Meeting_MMPresenter";

    /**
     * 音视频-流程状态变化监听器
     */
    public interface OnFlowStateChangeListener {
        void onStateChange(AbstractMultiMeetingState beforeState, AbstractMultiMeetingState currentState);
    }

    private static MultiMeetingPresenter sMeetingPresenter;
    private List<OnFlowStateChangeListener> mOnFlowStateChangeListeners = new ArrayList<>();
    /**
     * State objects are static and shared by every presenter instance, so they outlive destroy;
     * each entry replaces their args, with an empty map when none are given.
     */
    private static Map<Integer, AbstractMultiMeetingState> mAllMeetingStateMap = new HashMap<>(); // 包含Meeting流程中所有状态枚举体

    private AbstractMultiMeetingState mCurrentMeetingState; // 当前状态
    private MultiMeetingConfig mMultiMeetingConfig; // 音视频配置（part of）
    public boolean isFromExternalLink;// 是否是通过外部链接进入音视频会话的
    public boolean isSdkInit;
    public boolean isAnswerClicked;
    public long startCallSdkTime; //SDK初始化的时间戳

    static { // 和流程对应，所有流程都需要在这里注册
        // Any id not put here is rejected by enterState, so a new state class needs an entry with
        // a unique id; reusing an id replaces the earlier state.
        mAllMeetingStateMap.put(1, new MMStartMeetingState());
        mAllMeetingStateMap.put(0, new MMInitState());
        mAllMeetingStateMap.put(2, new MMEndState());
        mAllMeetingStateMap.put(-1, new MMErrorState());
        mAllMeetingStateMap.put(3, new MMCheckState());
        mAllMeetingStateMap.put(4, new MMPrepareState());
        mAllMeetingStateMap.put(5, new AnswerMMState());
        mAllMeetingStateMap.put(6, new MMInMeetingState());
        mAllMeetingStateMap.put(7, new MMDeclineStatus());
        mAllMeetingStateMap.put(8, new MMExternalLinkHandleState());
        mAllMeetingStateMap.put(9, new MMExpireState());
    }

    public MultiMeetingPresenter() {
        LogUtil.d(TAG, "create a MultiMeetingPresenter");
    }

    /**
     * Created lazily on first use; after destroy, a new instance starts with no listeners, a null
     * config and false flags.
     */
    public static MultiMeetingPresenter getInstance() {
        if (sMeetingPresenter == null) {
            sMeetingPresenter = new MultiMeetingPresenter();
        }
        return sMeetingPresenter;
    }

    public void addOnFlowChangeListener(OnFlowStateChangeListener onFlowStateChangeListener) {
        LogUtil.d(TAG, "add listener:" + onFlowStateChangeListener.toString());
        // Duplicates are kept, so a listener added twice is notified twice per transition.
        mOnFlowStateChangeListeners.add(onFlowStateChangeListener);

    }

    /**
     * Only listeners and the singleton reference are cleared; the current state gets no further
     * callback here.
     */
    public void destroy() {
        mOnFlowStateChangeListeners.clear();
        sMeetingPresenter = null;
    }

    public void enterState(int state) {
        // Uses empty args and the presenter's simple class name as the source tag in the
        // transition log.
        enterState(state, new HashMap<String, Object>(), getClass().getSimpleName());
    }

    public void enterState(int state, String from) {
        enterState(state, new HashMap<String, Object>(), from);
    }

    public void enterState(int state, Map<String, Object> args, String from) {
        if (mAllMeetingStateMap.isEmpty()) {
            return;
        }
        AbstractMultiMeetingState meetingState = mAllMeetingStateMap.get(state);
        // An unknown id throws only when isHttpsHook is on; otherwise it is ignored and the
        // current state stays.
        if (meetingState == null) { // 检查输入stateId合不合法
            if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                throw new IllegalArgumentException("wrong meeting state:" + state);
            }
            return;
        }
        meetingState.setArgs(args);
        LogUtil.logUt(TAG, "meeting status changed: "
                + (mCurrentMeetingState == null ? "start" : mCurrentMeetingState.getClass().getSimpleName())
                + " ----> " + meetingState.getClass().getSimpleName() + "              from:" + from);
        // push to listeners
        for (OnFlowStateChangeListener listener : new ArrayList<>(mOnFlowStateChangeListeners)) {
            listener.onStateChange(mCurrentMeetingState, meetingState);
        }
        // The new state becomes current before onStateStart and doAction. If doAction calls
        // enterState, this state is passed to listeners as the before state and is then replaced.
        mCurrentMeetingState = meetingState;
        mCurrentMeetingState.onStateStart(this);
        mCurrentMeetingState.doAction(this);
    }

    public static boolean hasInstance() {
        // Lets callers check for the singleton without creating it, unlike getInstance.
        return sMeetingPresenter != null;
    }

    public MultiMeetingConfig getMultiMeetingConfig() {
        return mMultiMeetingConfig;
    }

    /**
     * Same effect as setMultiMeetingConfig. A non-null config here is what isInMultiMeeting treats
     * as being in a meeting.
     */
    public void init(MultiMeetingConfig config) {
        mMultiMeetingConfig = config;
    }

    public void removeOnFlowChangeListener(OnFlowStateChangeListener listener) {
        mOnFlowStateChangeListeners.remove(listener);
    }

    public void setMultiMeetingConfig(MultiMeetingConfig config) {
        this.mMultiMeetingConfig = config;
    }

}
