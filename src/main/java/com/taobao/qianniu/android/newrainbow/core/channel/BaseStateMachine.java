/*
 * Adds id-based lookup to the generic state machine: states registered through addStateExt are
 * kept in a map so BaseState can switch by integer id, and event reports go to an optional
 * IEventMonitor.
 */
package com.taobao.qianniu.android.newrainbow.core.channel;

import android.os.Looper;
import android.os.Message;

import com.taobao.qianniu.android.newrainbow.base.common.statemachine.State;
import com.taobao.qianniu.android.newrainbow.base.common.statemachine.StateMachine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BaseStateMachine extends StateMachine {
    private Map<Integer, BaseState> stateMap;
    private IEventMonitor eventMonitor;

    public BaseStateMachine(String name) {
        super(name);
        init();
    }

    public BaseStateMachine(String name, Looper looper) {
        super(name, looper);
        init();
    }

    public void setEventMonitor(IEventMonitor eventMonitor) {
        this.eventMonitor = eventMonitor;
    }

    private void init() {
        stateMap = new ConcurrentHashMap<Integer, BaseState>(5);
    }

    protected void setInitialState(State initialState) {
        super.setInitialState(initialState);
    }

    /**
     * Both child and parent are mapped, so the root state, which is only ever passed as a parent,
     * can still be reached by id.
     */
    public void addStateExt(BaseState state, BaseState parent) {
        super.addState(state, parent);
        stateMap.put(state.getUniqueId(), state);
        stateMap.put(parent.getUniqueId(), parent);
    }

    /**
     * 切换状态
     */
    protected final void transitionTo(int uniqueId) {
        // An id that was never registered is ignored without error.
        BaseState state = stateMap.get(uniqueId);
        if (state != null) {
            transitionTo(state);
        }
    }

    /**
     * 暂存消息
     */
    public final void deferMessage(Message msg) {
        super.deferMessage(msg);
    }

    /**
     * 事件上报
     */
    public void recordEvent(int eventCode, String page, String eventName) {
        // Read once so a concurrent setEventMonitor cannot null it between check and use; with no
        // monitor set the event is dropped.
        IEventMonitor monitor = eventMonitor;
        if (monitor != null) {
            monitor.onEvent(Event.generatorEvent(eventCode, page, eventName));
        }
    }
}
