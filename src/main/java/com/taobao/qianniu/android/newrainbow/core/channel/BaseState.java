/*
 * Base for the channel's states: it routes transitions, messages and event reports through the
 * owning BaseStateMachine by integer id, and gives close, break and restart a shared form that
 * falls back to state 0. A failed config update is turned into a restart message. A session
 * counter bumped on both enter and exit lets subclasses tell whether a saved session is still
 * current.
 */
package com.taobao.qianniu.android.newrainbow.core.channel;

import android.os.Message;

import com.taobao.qianniu.android.newrainbow.base.common.statemachine.State;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import com.taobao.daldafen.android.newrainbow.core.channel.Core;

class BaseState extends State {
    private int uniqueId;
    private BaseStateMachine stateMachine;
    private Core core;
    /**
     * Even while outside the state and odd while inside: 0 at first, enter makes 1 and passes it
     * to onEnter, exit makes 2, re-entry makes 3.
     */
    private AtomicInteger session;

    public BaseState(int uniqueId, BaseStateMachine stateMachine, Core core) {
        this.uniqueId = uniqueId;
        this.core = core;
        this.session = new AtomicInteger(0);
        this.stateMachine = stateMachine;
    }

    @Override
    public boolean processMessage(Message msg) {
        if (Utils.DEBUG) {
            Utils.sysTraceBegin(this.getClass().getSimpleName(), "processMessage - " + msg);
        }
        boolean ret = super.processMessage(msg);
        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }
        return ret;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    protected final Core getCore() {
        return core;
    }

    /**
     * 切换状态
     */
    protected final void transitionTo(int uniqueId) {
        this.stateMachine.transitionTo(uniqueId);
    }

    /**
     * 发送消息
     */
    protected final void sendMessage(int what) {
        this.stateMachine.sendMessage(what);
    }

    /**
     * 发送消息
     */
    protected final void sendMessage(int what, Object obj) {
        this.stateMachine.sendMessage(what, obj);
    }

    /**
     * 暂存消息
     */
    protected final void deferMessage(Message msg) {
        this.stateMachine.deferMessage(msg);
    }

    /**
     * Switches to state 0, the idle state Channel registers, and queues code 6 with the cause, the
     * same code Channel.pause sends.
     */
    protected void processClose(Throwable t) {
        transitionTo(0);
        sendMessage(6, t);

    }

    /**
     * 通道中断
     */
    protected void processBreak(Throwable cause) {
        transitionTo(0);
        sendMessage(5, cause);
    }

    /**
     * 重连
     */
    protected void processRestart(Throwable cause) {
        transitionTo(0);
        sendMessage(2, cause);
    }

    /**
     * 配置更新
     */
    protected void processUpdateConfig(int group, CConfig config) {
        if (config == null) {
            return;
        }

        // Only failures act: onError queues code 2, the same code Channel.restart uses, so a
        // rejected config update leads into the restart path.
        core.updateConfig(group, config, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                sendMessage(2, e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                //do nothing
            }
        });
    }

    /**
     * 事件上报
     */
    protected void recordEvent(int eventCode, String page, String eventName) {
        stateMachine.recordEvent(eventCode, page, eventName);
    }

    protected int getSession() {
        return session.get();
    }

    protected void onEnter(int session) {
    }

    protected void onExit() {
    }

    /**
     * Final so subclasses cannot skip the counter and hook onEnter and onExit instead. exit bumps
     * before onExit, so getSession inside onExit no longer matches the value onEnter received.
     */
    @Override
    public final void enter() {
        onEnter(session.incrementAndGet());
    }

    @Override
    public final void exit() {
        session.incrementAndGet();
        onExit();
    }

}
