/*
 * Keeps a list of packet listeners for each one-byte message type and forwards packets from one
 * IPipe callback to them in a background job. The first listener registered for a type opens a
 * pipe for that type through RBAgent, using the shared stub. Removing the last listener closes
 * that pipe. The listener map and the count table are only touched under one lock. Dispatch copies
 * a type's list to an array inside the lock, so listeners run outside it.
 */
package com.taobao.qianniu.android.newrainbow.agent;

import android.os.RemoteException;
import android.util.SparseArray;

import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestDispatch;
import com.taobao.daldafen.android.newrainbow.base.util.ToolBox;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

import java.util.LinkedList;

import rx.functions.Action0;

/**
 * 透传事件监听分发组件
 */
class PacketListenerHub {

    private static final String              TAG               = "PacketListenerHub";
    /**
     * Listener counts by type, checked before a job is queued so packets with no listeners are
     * dropped early. Only types 0..49 are tracked, so a type-60 packet always gets a job and is
     * matched against the map later.
     */
    private final        int[]               flatPipesCount    = new int[50];
    /**
     * Guards listSparseArray and flatPipesCount during register, unregister and the list copy in
     * dispatch.
     */
    private final        Object              lock              = new Object();
    /**
     * One stub is passed for every opened type, so the messageType argument alone selects the
     * listener list.
     */
    private              IPipe               pipe              = new IPipe.Stub() {
                                                                   @Override
                                                                   public void onReceived(byte messageType, byte[] header, byte[] body) throws RemoteException {
                                                                       if (Utils.DEBUG) {Utils.sysTraceBegin(TAG, TAG + " - onReceived");}
                                                                       dispatchPacketAsync(messageType, header, body);
                                                                       if (Utils.DEBUG) {Utils.sysTraceEnd();}
                                                                   }
                                                               };
    // 监听器列表
    private              SparseArray<LinkedList<IPacketListener>> listSparseArray   = new SparseArray<LinkedList<IPacketListener>>(3);

    public PacketListenerHub() {
    }

    /**
     * 注册透传事件的监听
     * @param packetListener
     */
    public void register(IPacketListener packetListener) {
        if (packetListener != null) {
            doOpenPipeNoLock(packetListener);
        }
    }

    /**
     * 取消注册透传事件监听
     * @param packetListener
     */
    public void unRegister(IPacketListener packetListener) {
        if (packetListener != null) {
            doClosePipeNoLock(packetListener);
        }
    }

    private void doOpenPipeNoLock(IPacketListener packetListener) {
        byte stype = packetListener.getType();
        synchronized (lock) {
            LinkedList<IPacketListener> packetListeners = listSparseArray.get(stype);
            // First listener for this type: the list is stored and the pipe opened while the lock
            // is held, so a second concurrent register finds the list and does not open the pipe
            // again.
            if (packetListeners == null) {
                packetListeners = new LinkedList<IPacketListener>();
                listSparseArray.put(stype, packetListeners);
                addCareTypeNoLock(stype);// 第一次，进行注册
                packetListeners.add(packetListener);
            } else if (!packetListeners.contains(packetListener)) {
                packetListeners.add(packetListener);
            }
            if (flatPipesCount.length > stype) {
                flatPipesCount[stype] = packetListeners.size();
            }
        }
    }

    private void doClosePipeNoLock(IPacketListener packetListener) {
        byte stype = packetListener.getType();
        synchronized (lock) {
            LinkedList<IPacketListener> packetListeners = listSparseArray.get(stype);
            if (packetListeners != null) {
                packetListeners.remove(packetListener);
                if (packetListeners.size() == 0) {
                    listSparseArray.remove(stype);
                    removeCareTypeNoLock(stype);
                }
                // After the last removal this writes 0, so the check in dispatchPacketAsync drops
                // later packets of this type without queuing a job.
                if (flatPipesCount.length > stype) {
                    flatPipesCount[stype] = packetListeners.size();
                }
            }
        }
    }

    /**
     * 分发透传事件
     * @param messageType 消息类型
     * @param header 头部
     * @param body 实体
     */
    private void dispatchPacketAsync(final byte messageType, final byte[] header, final byte[] body) {
        // Packets with a null or empty header are dropped without any monitor event.
        if (header == null || header.length == 0) {
            if (Utils.DEBUG) {
                Utils.logE(TAG, "dispatchPacketAsync -- header is empty ");
            }
            return;
        }

        // A job is queued only for a non-negative type that is either beyond the table or has a
        // positive count. For example, type 3 with count 0 takes the else branch, while type 55
        // always gets a job.
        if (messageType >= 0 && (flatPipesCount.length <= messageType || flatPipesCount[messageType] > 0)) {
            // The submit time lets the job report queue wait (costJobSubmit) separately from run
            // time (costJobRun).
            final long sTime = System.currentTimeMillis();
            ToolBox.doAsync(TAG, new Action0() {
                @Override
                public void call() {
                    long nTime = System.currentTimeMillis();
                    long costJobSubmit = nTime - sTime;
                    if (Utils.DEBUG) {
                        Utils.sysTraceBegin(TAG, "dispatchPacketAsync - call");
                        Utils.logD(TAG, "dispatchPacketAsync submit job used " + costJobSubmit);
                    }
                    int count = doDispatchPacket(messageType, header, body);
                    long costJobRun = System.currentTimeMillis() - nTime;
                    MonitorGuestDispatch.commitPipeHubDispatchStat(messageType, costJobSubmit, costJobRun, count);
                    if (Utils.DEBUG) {
                        Utils.sysTraceEnd();
                        Utils.logD(TAG, "dispatchPacketAsync do job used " + costJobRun);
                    }
                }
            });
        } else {
            // No job is queued here: type 0 is reported as a hit and any other type as a miss.
            if (messageType == 0) {
                MonitorGuestDispatch.commitPacketDispatchHit(messageType);
            } else {
                MonitorGuestDispatch.commitPacketDispatchMiss(messageType);
            }
            if (Utils.DEBUG) {
                Utils.logE(TAG, "dispatchPacketAsync -- no pipes,bizType " + messageType);
            }
        }
    }

    private int doDispatchPacket(byte messageType, byte[] header, byte[] body) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "doDispatchPacket bizType " + messageType + " header " + header.length + " body " + body.length);
        }
        IPacketListener[] packetListeners = null;
        // The snapshot lets onPacket register or unregister listeners without changing this loop.
        synchronized (lock) {
            LinkedList<IPacketListener> packetListenerLinkedList = listSparseArray.get(messageType);
            if (packetListenerLinkedList != null && packetListenerLinkedList.size() > 0) {
                packetListeners = new IPacketListener[packetListenerLinkedList.size()];
                packetListenerLinkedList.toArray(packetListeners);
            }
        }
        if (packetListeners != null && packetListeners.length > 0) {
            for (IPacketListener packetListener : packetListeners) {
                // Each listener's exception is reported and the loop moves on to the next
                // listener.
                try {
                    packetListener.onPacket(messageType, header, body);
                    MonitorGuestDispatch.commitPacketDispatchSuccess(messageType);
                } catch (Exception e) {
                    MonitorGuestDispatch.commitPacketDispatchFailed(messageType, e.getClass().getSimpleName(), e.getMessage());
                    if (Utils.DEBUG) {
                        Utils.logE(TAG, "doDispatchPacket error,cause " + e.getMessage());
                    }
                }
            }
            MonitorGuestDispatch.commitPacketDispatchHit(messageType);
        } else {
            MonitorGuestDispatch.commitPacketDispatchMiss(messageType);
        }
        // This count goes into the timing stats. It is 0 when the list is gone, for example
        // because the last listener left after the job was queued.
        return packetListeners != null ? packetListeners.length : 0;
    }

    /**
     * Runs with the lock held and opens the type's pipe via RBAgent.openPipe. Failures are only
     * logged, so the listener stays registered even if opening failed.
     */
    private void addCareTypeNoLock(byte stype) {
        if (Utils.DEBUG) {Utils.sysTraceBegin(TAG, "addCareTypeNoLock");}
        try {
            RBAgent.getInstance().openPipe(stype, pipe);
        } catch (Exception e) {
            if (Utils.DEBUG) {Utils.logE(TAG, e.getMessage());}

        } finally {
            if (Utils.DEBUG) {Utils.sysTraceEnd();}
        }

    }

    /**
     * Also runs under the lock, and close failures are only logged.
     */
    private void removeCareTypeNoLock(byte stype) {
        if (Utils.DEBUG) {Utils.sysTraceBegin(TAG, "removeCareTypeNoLock");}
        try {
            RBAgent.getInstance().closePipe(stype);
        } catch (Exception e) {
            if (Utils.DEBUG) {Utils.logE(TAG, e.getMessage());}
        } finally {
            if (Utils.DEBUG) {Utils.sysTraceEnd();}
        }

    }

}
