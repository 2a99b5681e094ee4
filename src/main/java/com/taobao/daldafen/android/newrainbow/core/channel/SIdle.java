/*
 * The channel machine's resting state, which records why it is idle and uses that reason to decide
 * which messages to act on. Messages 1, 2 and 3 move to state 1; 5 records a broken channel and
 * also moves to state 1; 6 records a close and stays put. After a close (reason 1), messages 3, 4
 * and 7 are ignored until 1 or 2 clears the reason; otherwise 4 and 7 are deferred. Config updates
 * (8) are applied in every case.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import android.os.Message;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelException;
import com.taobao.qianniu.android.newrainbow.core.channel.BaseState;
import com.taobao.qianniu.android.newrainbow.core.channel.BaseStateMachine;

class SIdle extends BaseState {

    /*
     * 0- 正常
     * 1- 调用了close()
     * 2- 读/写/连接异常
     */
    private int reason = 0;

    private ChannelException causeEx;

    public SIdle(int name, BaseStateMachine machine, Core core) {
        super(name, machine, core);
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Clearing the reason lets a later 3, 4 or 7 be acted on again.
                reason = 0;
                recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-start", null);
                transitionTo(1);
                break;
            case 2:
                reason = 0;
                recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-restart", null);
                transitionTo(1);
                break;
            case 4:
            case 7:
                // After a close these are dropped outright instead of being deferred.
                if (reason != 1) {
                    deferMessage(msg);
                }
                break;
            case 3:
                if (reason != 1) {
                    recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-build", null);
                    transitionTo(1);
                }
                break;
            case 5:
                reason = 2;
                // Set before the records below, so causeEx is never null when they read it.
                setCause(msg.obj);
                recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-break", causeEx.toString());
                // A status code takes the action slot here; Event's action field holds both kinds.
                recordEvent(Event.STATUS_BROKEN, causeEx.getClass().getSimpleName(),
                        causeEx.getMessage());
                transitionTo(1);
                break;
            case 6:
                // Unlike message 5, there is no transition: the machine stays idle until message 1
                // or 2 arrives.
                reason = 1;
                setCause(msg.obj);
                recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-close", causeEx.toString());
                recordEvent(Event.STATUS_CLOSED, causeEx.getClass().getSimpleName(),
                        causeEx.getMessage());
                break;
            case 8:
                recordEvent(Event.ACTION_PROCESS_MSG, "idle-p-config", "mask " +
                        msg.arg1 + " detail " + msg.obj);
                processUpdateConfig(msg.arg1, (CConfig) msg.obj);
                break;
        }
        return true;
    }

    @Override
    protected void onEnter(int sessionId) {
        recordEvent(Event.ACTION_ENTER_STATE, "idle", null);
    }

    @Override
    protected void onExit() {
        recordEvent(Event.ACTION_EXIT_STATE, "idle", null);
    }

    private void setCause(Object causeObj) {
        // Anything else, including null, becomes ChannelException("unknown"); a plain IOException,
        // for example, is recorded only as "unknown" and its message is lost.
        causeEx = causeObj instanceof ChannelException ? (ChannelException) causeObj :
                new ChannelException("unknown");
    }
}
