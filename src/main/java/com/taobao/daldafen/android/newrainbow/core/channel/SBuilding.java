/*
 * The state that opens the channel. Entering it starts Core.build; success returns as message 4
 * and failure as message 5 carrying the error, and leaving it always asks Core to release. Message
 * 4 moves the machine to state 2, messages 5, 2 and 6 go to BaseState's break, restart and close
 * handlers, 8 applies a config update, and 7 is passed to deferMessage. Every message, listed or
 * not, is reported as handled.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import android.os.Message;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import rx.Subscriber;
import com.taobao.qianniu.android.newrainbow.core.channel.BaseState;
import com.taobao.qianniu.android.newrainbow.core.channel.BaseStateMachine;

class SBuilding extends BaseState {

    private static final String TAG = "SBuilding";

    public SBuilding(int name, BaseStateMachine machine, Core core) {
        super(name, machine, core);
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {
            case 8:
                recordEvent(Event.ACTION_PROCESS_MSG, "build-process-config", "mask " +
                        msg.arg1 + " desc " + msg.obj);
                // The message carries the update mask in arg1 and the new CConfig in obj.
                processUpdateConfig(msg.arg1, (CConfig) msg.obj);
                break;
            case 4:
                recordEvent(Event.ACTION_PROCESS_MSG, "build-process-prepare", null);
                transitionTo(2);
                break;
            case 7:
                deferMessage(msg);
                break;
            case 5:
                recordEvent(Event.ACTION_PROCESS_MSG, "build-process-break", String.valueOf(msg.obj));
                processBreak((Throwable) msg.obj);
                break;
            case 2:
                recordEvent(Event.ACTION_PROCESS_MSG, "build-process-restart", String.valueOf(msg.obj));
                processRestart((Throwable) msg.obj);
                break;
            case 6:
                recordEvent(Event.ACTION_PROCESS_MSG, "build-process-close", String.valueOf(msg.obj));
                processClose((Throwable) msg.obj);
                break;
        }
        return true;
    }

    @Override
    protected void onEnter(int sessionId) {
        recordEvent(Event.ACTION_ENTER_STATE, "build", null);
        // The callbacks keep the session id from onEnter, so results from an earlier entry can be
        // told apart.
        doBuild(sessionId);
    }

    @Override
    protected void onExit() {
        recordEvent(Event.ACTION_EXIT_STATE, "build", null);
        doRelease();
    }

    private void doBuild(final int id) {
        getCore().build(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                // Core still calls onCompleted for a build it skipped as stale, for example after
                // a release took a newer Core session. This id check is the only guard here
                // against such a result sending 4.
                if (id == getSession()) {
                    if (Utils.DEBUG) Utils.logD(TAG, "doBuild onCompleted " + id);
                    sendMessage(4);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (id == getSession()) {
                    if (Utils.DEBUG) Utils.logE(TAG, "doBuild onError id " + id + " ,cause " + e.getMessage());
                    // The error travels as the message object, which case 5 casts back to
                    // Throwable for processBreak.
                    sendMessage(5, e);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }

    private void doRelease() {
        // The release result is ignored: all three callbacks are empty.
        getCore().release(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }
}
