/*
 * Tracks in-flight requests by id and keeps a pipe open only while any are pending. requestOneShot
 * opens the pipe, sends the payload through the subclass and registers the caller's meta under the
 * returned id; notifyOnPacket reads the id from an incoming packet, removes that meta and delivers
 * the response, while cancelRequest removes it without delivery. One ReentrantLock guards the
 * SparseArray and count, and purge closes the pipe whenever count reaches zero.
 */
package com.taobao.daldafen.android.newrainbow.base.request;

import android.util.SparseArray;

import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestParamInvalidException;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;

import java.util.concurrent.locks.ReentrantLock;

public abstract class AbsRBRequestPool {
    private ReentrantLock reentrantLock;
    private SparseArray<IRequestMeta> pipeSparseArray;
    /**
     * Mirrors the array size after each put or remove; volatile so getRequestCount can read it
     * without the lock.
     */
    private volatile int count;

    public AbsRBRequestPool() {
        this.reentrantLock = new ReentrantLock();
        this.pipeSparseArray = new SparseArray<>(5);
    }

    public int requestOneShot(IRequestMeta meta) throws RequestException {
        byte[] packet = meta.getTransferData();
        if (packet == null || packet.length == 0) {
            throw new RequestParamInvalidException("params invalid");
        }
        try {
            // Any failure opening the pipe is rethrown as RequestException with the original as
            // cause, before anything is sent.
            doOpenPipeUnderLock();
        } catch (Exception e) {
            throw new RequestException(e.getMessage(), e);
        }
        int requestId;
        reentrantLock.lock();
        try {
            try {
                // Sending and registering share one lock hold, so a reply handled through
                // removeRequest on another thread blocks until the meta is stored.
                requestId = doSendPacket(packet);
            } catch (Exception e) {
                purge();
                throw new RequestException(e.getMessage(), e);
            }

            // Ids must be positive; zero or below counts as a failed send, and purge closes the
            // pipe if nothing else is pending.
            if (requestId <= 0) {
                purge();
                throw new RequestException("send packet failed");
            }

            try {
                addRequest(meta, requestId);
            } catch (IllegalStateException e) {
                purge();
                throw new RequestException(e.getMessage(), e);
            }
        } finally {
            reentrantLock.unlock();
        }

        return requestId;
    }

    public void cancelRequest(int requestId) {
        removeRequest(requestId);
    }

    protected int getRequestCount() {
        return count;
    }

    protected final void notifyOnPacket(byte[] packet, byte[] response) {
        // The request id is read by ByteUtils.getInt at offset 4; packets too short to hold it are
        // ignored.
        if (packet.length < 8) {
            return;
        }
        int requestId = ByteUtils.getInt(packet, 4);
        if (requestId <= 0) {
            return;
        }
        // Removal under the lock means each id's meta is delivered at most once; a cancelled or
        // unknown id yields null and the response is dropped.
        IRequestMeta meta = removeRequest(requestId);
        if (meta != null) {
            meta.onReceived(response);
        }
    }

    private IRequestMeta removeRequest(int requestId) {
        reentrantLock.lock();
        try {
            // With nothing pending the lookup is skipped and purge does not run.
            if (count == 0) {
                return null;
            }
            IRequestMeta meta = pipeSparseArray.get(requestId);
            if (meta != null) {
                pipeSparseArray.remove(requestId);
                count = pipeSparseArray.size();
            }
            // Runs even when the id was not found, closing the pipe if the array is now empty.
            purge();
            return meta;
        } catch (Exception e) {
            return null;
        } finally {
            reentrantLock.unlock();
        }
    }

    protected abstract int doSendPacket(byte[] packet) throws RainbowException;

    private void addRequest(IRequestMeta meta, int requestId) {
        reentrantLock.lock();
        try {
            if (requestId > 0) {
                pipeSparseArray.put(requestId, meta);
                count = pipeSparseArray.size();
                // The first pending request opens the pipe; if that fails the entry is removed
                // again and the failure surfaces as IllegalStateException, which requestOneShot
                // turns into RequestException.
                if (count == 1) {
                    doOpenPipeUnderLock();
                }
            }
        } catch (Exception e) {
            pipeSparseArray.remove(requestId);
            count = pipeSparseArray.size();
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Close failures are swallowed so callers carry on; while requests are pending this does
     * nothing.
     */
    private void purge() {
        reentrantLock.lock();
        try {
            if (count == 0) {
                doClosePipeUnderLock();
            }
        } catch (Exception e) {
        } finally {
            reentrantLock.unlock();
        }
    }

    protected abstract void doOpenPipeUnderLock() throws RainbowException;

    protected abstract void doClosePipeUnderLock() throws RainbowException;
}
