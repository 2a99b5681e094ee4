/*
 * Fans limited or restored state from the remote side out to local IChannelStateListeners.
 * statePipe receives onLimited and onRestore and posts them as actions through
 * stateEventHandler.setState, while register and unregister post actions through process. The
 * listener list and the cached state are touched only inside those actions, in the methods
 * suffixed _H. The first registration opens the remote state pipe through RBAgent, and the last
 * removal closes it. Each update carries a session stamp, and only a newer stamp replaces the
 * cached state and reaches listeners; a new listener immediately gets the cached state.
 */
package com.taobao.qianniu.android.newrainbow.agent;

import android.os.RemoteException;

import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestRBState;
import com.taobao.qianniu.android.newrainbow.base.common.event.StateEventHandler;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.record.IStatePipe;

import java.util.Iterator;
import java.util.LinkedList;

import rx.functions.Action0;

class ChannelStateListenerHub {

    /**
     * Session of the last applied state; it starts at 0, so the first update must carry a session
     * above 0 to be applied.
     */
    private volatile long stateTimeStamp;
    /**
     * Cached state handed to each new listener; it starts as not limited, so a listener registered
     * before any update gets onRestore.
     */
    private volatile boolean limited ;
    private volatile String limitedCause;
    private volatile String limitedDesc;
    private LinkedList<IChannelStateListener> linkedList;
    private StateEventHandler<Action0> stateEventHandler;

    /**
     * 状态流回调
     */
    private IStatePipe statePipe = new IStatePipe.Stub() {

        @Override
        public void onLimited(String cause, String desc, long session) throws
            RemoteException {
            if (Utils.DEBUG) {
                Utils.logD(TAG, "onLimited, cause " + cause);
            }
            MonitorGuestRBState.commitLimitedCount(cause,desc);
            dispatchStat_M(true, cause, desc, session);
        }

        @Override
        public void onRestore(final long session) throws RemoteException {
            if (Utils.DEBUG) {
                Utils.logD(TAG, "onRestore");
            }
            dispatchStat_M(false, null, null, session);
        }
    };

    // -------------------------------------------------------------------------------------------------------------//

    public ChannelStateListenerHub() {
        limited = false;
        limitedCause = "origin";
        linkedList = new LinkedList<>();
        // Both callbacks simply run the posted action; register and unregister use process, state
        // updates use setState.
        this.stateEventHandler = new StateEventHandler<Action0>("ChannelStateListenerHub thread", 10,
                new StateEventHandler.ICallback<Action0>() {

                    @Override
                    public void onStateChanged(Action0 state) {
                        state.call();
                    }

                    @Override
                    public void process(Action0 state) {
                        state.call();
                    }
                });
    }

    /**
     * Null is ignored; the add itself happens in the action posted to stateEventHandler.
     */
    public void register(IChannelStateListener packetListener) {
        if (packetListener != null) {
            doOpenPipe_M(packetListener);
        }
    }

    public void unRegister(IChannelStateListener packetListener) {
        if(packetListener != null){
            doClosePipe_M(packetListener);
        }
    }

    // -------------------------------------------------------------------------------------------------------------//

    private void doOpenPipe_M(final IChannelStateListener channelStateListener) {
        stateEventHandler.process(new Action0() {
            @Override
            public void call() {
                // A listener already present is ignored, so registering twice neither duplicates
                // callbacks nor repeats the state delivery.
                if (!linkedList.contains(channelStateListener)) {
                    linkedList.add(channelStateListener);
                    // Size 1 means this is the first listener, so the remote pipe is opened once
                    // for the whole hub.
                    if (linkedList.size() == 1) {
                        openChannelStatePipeNoLock_H();
                    }
                    // 反馈限流状态
                    dispatchStatTo_H(channelStateListener, limited, limitedCause, limitedDesc);
                    // Counted as a hit for this initial delivery, in addition to the success or
                    // failure counted inside dispatchStatTo_H.
                    MonitorGuestRBState.commitStatDispatchHit(limited);
                }
            }
        });
    }

    private void doClosePipe_M(final IChannelStateListener packetListener){
        stateEventHandler.process(new Action0() {
            @Override
            public void call() {
                // Removing a listener that is not in the list changes nothing, but if the list is
                // empty another close request is still sent.
                linkedList.remove(packetListener);
                if (linkedList.size() == 0) {
                    closeChannelStateReadPipeNoLock_H();
                }
            }
        });
    }

    /**
     * Called from statePipe's callbacks and only posts the work; in DEBUG builds startTime
     * measures the delay until the action runs.
     */
    private void dispatchStat_M(final boolean limited, final String cause, final String desc, final long session) {
        final long startTime = Utils.DEBUG? System.currentTimeMillis():0;
        stateEventHandler.setState(new Action0() {
            @Override
            public void call() {
                long time = 0L;
                if (Utils.DEBUG) {
                    Utils.sysTraceBegin(TAG, "dispatchStat_M - call");
                    time = System.currentTimeMillis();
                    Utils.logD(TAG, "dispatchStat_M submit job used "+(time-startTime));
                }
                // force is false, so the session check in doDispatchStat_H applies.
                doDispatchStat_H(limited, cause, desc, session, false);
                if (Utils.DEBUG) {
                    Utils.sysTraceEnd();
                    Utils.logD(TAG, "dispatchStat_M do job used "+(System.currentTimeMillis()-time));
                }
            }
        });

    }

    /**
     * Each listener is isolated so one that throws does not stop the rest.
     */
    private void dispatchStatTo_H(IChannelStateListener listener, boolean limited, String cause, String desc) {
        try {
            if(limited){
                listener.onLimited(cause, desc);
            }else {
                listener.onRestore();
            }
            // One success is counted per listener per dispatch; the limited flag tells which kind
            // of state it was.
            MonitorGuestRBState.commitStatDispatchSuccess(limited);
        }catch (Exception e){
            MonitorGuestRBState.commitStatDispatchFailed(limited,e.getClass().getSimpleName(),e.getMessage());
        }
    }

    /**
     * 分发状态到客户端回调
     *
     * @param limited  限流状态
     * @param cause    限流原因
     * @param desc     限流描述
     * @param session  状态时间戳
     * @param force    是否强制
     */
    private void doDispatchStat_H(boolean limited, String cause, String desc, long session, boolean force) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "doDispatchStat_H --  limited " + limited + " cause " + cause + " desc " + desc + " session " + session);
        }
        // Stale or repeated updates are dropped: with 7 stored, onRestore(7) or onLimited(5) does
        // nothing, while onLimited(8) is applied. force true skips this check.
        if(!force
                && stateTimeStamp >=session){
            return;
        }
        // State is cached before dispatch, so a listener registered later still gets it even when
        // no listener is present now.
        this.stateTimeStamp = session;
        this.limited = limited;
        this.limitedCause = cause;
        this.limitedDesc = desc;

        if(linkedList != null
                && linkedList.size() > 0){
            for (Iterator<IChannelStateListener> it = linkedList.iterator(); it.hasNext(); ) {
                // Hit or miss is counted once per dispatch, success or failure once per listener.
                dispatchStatTo_H(it.next(), limited, cause, desc);
            }
            MonitorGuestRBState.commitStatDispatchHit(limited);
        }else {
            MonitorGuestRBState.commitStatDispatchMiss(limited);
        }
    }

    // -------------------------------------------------------------------------------------------------------------//

    /**
     * 打开限流状态流
     */
    private void openChannelStatePipeNoLock_H() {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "openChannelStatePipeNoLock_H");
        }
        // Open failures are only logged in DEBUG builds; listeners stay registered but receive
        // nothing until a later first registration opens the pipe again.
        try {
            RBAgent.getInstance().openStatePipe(statePipe);
        } catch (Exception e) {
            if (Utils.DEBUG) {
                Utils.logE(TAG, e.getMessage());
            }
        }
    }

    /**
     * 关闭当前所有限流状态流
     */
    private void closeChannelStateReadPipeNoLock_H() {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "closeChannelStateReadPipeNoLock_H");
        }
        try {
            // Closes the pipe opened by openChannelStatePipeNoLock_H; errors are swallowed.
            RBAgent.getInstance().closeStatePipe();
        } catch (Exception e) {
            if (Utils.DEBUG) {
                Utils.logE(TAG, e.getMessage());
            }
        }
    }
    // --------------------------------------- TAG -------------------------------------------------
    private static final String TAG = "ChannelStateListenerHub";
    // ---------------------------------------------------------------------------------------------
}
