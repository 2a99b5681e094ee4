/*
 * Routes incoming packets to pipes registered for each business type. Pipes are stored in a
 * two-level SparseArray, business type then pipe id. flatPipesCount mirrors each type's pipe count
 * so dispatchPacketAsync can reject packets without taking the lock. dispatchPacketAsync reads the
 * type from header byte 3, filters the packet and queues doDispatchPacket through ToolBox.doAsync.
 * doDispatchPacket copies the pipes under the lock and drops dead remote ones. It then calls each
 * pipe's onReceived outside the lock and reports timing and results to MonitorPipeHub.
 */
package com.taobao.qianniu.android.newrainbow.core.pipe;

import android.util.SparseArray;

import com.taobao.daldafen.android.newrainbow.base.exception.PipeException;
import com.taobao.daldafen.android.newrainbow.base.util.ToolBox;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.channel.IPacketConsumer;
import com.taobao.qianniu.android.newrainbow.core.monitor.MonitorPipeHub;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

import rx.functions.Action0;

/**
 * Host Pipe Manager
 */

public class PipeHub implements IPacketConsumer {

    private static final String TAG = "PipeHub";

    /**
     * Indexed by bizType from 0 to 49. It is written only under lock and read without the lock in
     * dispatchPacketAsync.
     */
    private final int[] flatPipesCount = new int[50];
    private final Object lock = new Object();

    /**
     * Index 0 counts pipes whose asBinder is null or the pipe itself. Index 1 counts pipes backed
     * by another binder. Each async dispatch resets and fills both before reporting them.
     */
    private final int[] debugDispatchSize = new int[2];

    /**
     * bizType - specific pipeId
     */
    private final SparseArray<SparseArray<IPipe>> sparseArraySparseArray = new SparseArray<SparseArray<IPipe>>(3);


    public void openPipe(byte bizType, int pipeId, IPipe pipe) throws PipeException {
        // pipeId must be positive. bizType is not checked, so negative types are stored, but their
        // packets are rejected before dispatch.
        if (pipe == null || pipeId <= 0) {
            throw new PipeException("openPipe,param invalid!");
        }
        doOpenPipeNoLock(bizType, pipeId, pipe);
    }

    public void closePipe(byte bizType, int pipeId) throws PipeException {
        if (pipeId <= 0) {
            throw new PipeException("closePipe,param invalid!");
        }
        doClosePipeNoLock(bizType, pipeId);
    }

    private void doOpenPipeNoLock(byte bizType, int pipeId, IPipe pipe) {
        synchronized (lock) {
            SparseArray<IPipe> sparseArray = sparseArraySparseArray.get(bizType);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>(3);
                // An inner array is kept after its last pipe closes, so its count can drop to
                // zero.
                sparseArraySparseArray.put(bizType, sparseArray);
            }
            sparseArray.put(pipeId, pipe);
            // Types 50 to 127 (the byte maximum) have no counter slot and live only in the
            // SparseArray.
            if (flatPipesCount.length > bizType) {
                flatPipesCount[bizType] = sparseArray.size();
            }
            if (Utils.DEBUG) {
                Utils.logD(TAG, "doOpenHostPipeNoLock end -- type-" + bizType + " type-lis- " + sparseArray.size()
                        + " type size-" + sparseArraySparseArray.size());
            }
        }
    }

    private void doClosePipeNoLock(byte bizType, int pipeId) {
        synchronized (lock) {
            SparseArray<IPipe> sparseArray = sparseArraySparseArray.get(bizType);
            // Closing an unknown type or pipe id does nothing.
            if (sparseArray == null) {
                return;
            }
            sparseArray.remove(pipeId);
            if (flatPipesCount.length > bizType) {
                flatPipesCount[bizType] = sparseArray.size();
            }
            if (Utils.DEBUG) {
                Utils.logD(TAG, "doCloseHostPipeNoLock end -- type-" + bizType + " type-lis- " + sparseArray.size()
                        + " type size-" + sparseArraySparseArray.size());
            }
        }
    }

    public void dispatchPacketAsync(final byte[] header, final byte[] body) {

        if (header == null || header.length == 0) {
            MonitorPipeHub.commitPackedDispatchMiss((byte) -1, "packet header is empty", null);
            if (Utils.DEBUG) {
                Utils.logE(TAG, "dispatchPacketAsync -- header is empty ");
            }
            return;
        }
        // At least four bytes are needed to read header[3]; a 3-byte header is reported as too
        // short.
        if (header.length <= 3) {
            MonitorPipeHub.commitPackedDispatchMiss((byte) -1, "packet header is too short", null);
            if (Utils.DEBUG) {
                Utils.logE(TAG, "dispatchPacketAsync -- header is too short " + header.length);
            }
            return;
        }
        // the biz type is stored at header offset 3
        final byte bizType = header[3];

        // biz types beyond the flat counter table are always dispatched
        if (bizType < 0 || (flatPipesCount.length > bizType && flatPipesCount[bizType] <= 0)) {
            // Type 0 with no pipes is counted as a hit rather than a miss, but it is still not
            // dispatched.
            if (bizType == 0) {
                MonitorPipeHub.commitPacketDispatchHit(bizType);
            } else {
                // The reason text carries the current count, which is 0 for negative or
                // out-of-table types.
                MonitorPipeHub.commitPackedDispatchMiss(bizType,
                        "packet invalid or no pipes", "pipes: " + ((bizType < 0 || bizType >= flatPipesCount.length) ? 0 : flatPipesCount[bizType]));
            }
            if (Utils.DEBUG) {
                Utils.logE(TAG, "dispatchPacketAsync -- no pipes,bizType " + bizType  );
            }
            return;
        }

        // submit is the queue delay and d is the time spent in doDispatchPacket. Queued at 1000,
        // starting at 1004 and finishing at 1010 gives submit 4 and d 6.
        final long sTime = System.currentTimeMillis();
        ToolBox.doAsync(TAG, new Action0() {
            @Override
            public void call() {
                final long end = System.currentTimeMillis();
                final long submit = end - sTime;
                if (Utils.DEBUG) {
                    Utils.sysTraceBegin(TAG, "dispatchPacketAsync - call");
                    Utils.logD(TAG, "dispatch -- submit job -- used " + submit);
                }
                // Reset at the start of each task so the stat covers this packet only.
                debugDispatchSize[0] = 0;
                debugDispatchSize[1] = 0;
                PipeHub.this.doDispatchPacket(bizType, header, body);
                final long d = System.currentTimeMillis() - end;

                if (Utils.DEBUG) {
                    Utils.logD(TAG, "dispatch -- full -- used " + d);
                    Utils.sysTraceEnd();
                }
                // host_size receives the binder-backed count and guest_size the in-process count.
                MonitorPipeHub.commitPipeHubDispatchStat(bizType,
                        submit, d,
                        debugDispatchSize[1], debugDispatchSize[0]);
            }
        });
    }


    private void doDispatchPacket(byte bizType, byte[] header, byte[] body) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "doDispatchPacket -- bizType " + bizType + " header " + header.length + " body " + body.length);
        }
        int sparseSize = 0;
        IPipe[] pipes;
        synchronized (lock) {
            SparseArray<IPipe> sparseArray = sparseArraySparseArray.get(bizType);
            // With no array or an empty one, this reports a miss and returns. The caller still
            // commits its stat with both counts zero.
            sparseSize = sparseArray == null ? 0 : sparseArray.size();
            if (sparseSize == 0) {

                MonitorPipeHub.commitPackedDispatchMiss(bizType, "no pipes", null);
                return;
            }
            pipes = new IPipe[sparseSize];
            // Walks backwards so removeAt(i) cannot shift entries not yet visited. The snapshot
            // keeps the original indexes and holds null where a dead pipe was.
            for (int i = sparseSize - 1; i >= 0; --i) {
                final IPipe valueAt = sparseArray.valueAt(i);
                // drop remote pipes whose binder has died
                if (valueAt != null && valueAt.asBinder() != valueAt && !valueAt.asBinder().isBinderAlive()) {
                    sparseArray.removeAt(i);
                    if (flatPipesCount.length > bizType) {
                        flatPipesCount[bizType] = sparseArray.size();
                    }
                    pipes[i] = null;
                } else {
                    pipes[i] = sparseArray.valueAt(i);
                }
            }
        }

        if (sparseSize > 0) {
            if (Utils.DEBUG) {
                Utils.logD(TAG, "doDispatchPacket -- local size " + sparseSize);
            }
            // Pipes are called outside the lock, so a slow or re-entrant onReceived does not block
            // open, close or other dispatches.
            for (int i = 0; i < sparseSize; ++i) {
                final IPipe valueAt = pipes[i];
                if (valueAt != null) {
                    try {
                        if (valueAt.asBinder() != null && valueAt.asBinder() != valueAt) {
                            ++debugDispatchSize[1];
                        } else {
                            ++debugDispatchSize[0];
                        }
                        // An exception from one pipe is reported as a failure with its class name
                        // and message, and delivery continues to the remaining pipes.
                        valueAt.onReceived(bizType, header, body);
                        MonitorPipeHub.commitPacketDispatchSuccess(bizType);
                    } catch (Exception e) {
                        if (Utils.DEBUG) {
                            Utils.logE(TAG, "doDispatchPacket -- local " + e.getMessage());
                        }
                        MonitorPipeHub.commitPacketDispatchFailed(bizType, e.getClass().getSimpleName(), e.getMessage());
                    }
                }
            }
            // A hit is reported once per packet, even when every pipe failed or was dropped as
            // dead.
            MonitorPipeHub.commitPacketDispatchHit(bizType);
        } else {
            MonitorPipeHub.commitPackedDispatchMiss(bizType, "no pipes", null);
        }
    }

    @Override
    public void onPacket(byte[] header, byte[] body) {
        // Returns at once. Delivery runs later in the task passed to ToolBox.doAsync.
        dispatchPacketAsync(header, body);
    }


}
