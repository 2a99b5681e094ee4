/*
 * Turns the pool's asynchronous exchange into a blocking call that yields a typed result. doSend
 * registers a request meta with the pool; when the pool later calls onReceived, the packet goes to
 * a per-call Sender whose lock and condition wake the thread blocked in waitResp. Once the wait
 * ends the request id is cancelled in the pool, and the subclass converts either the bytes or the
 * RequestException into T.
 */
package com.taobao.daldafen.android.newrainbow.base.request;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestTimeoutException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbsRBRequest<T> extends AbsRequest<T> {
    private AgentRBRequestPool absRequestPool;

    public AbsRBRequest(AgentRBRequestPool absRequestPool) {
        this.absRequestPool = absRequestPool;
    }

    private static class Sender {
        private ReentrantLock reentrantLock;
        private Condition condition;
        private volatile byte[] packet;
        private boolean isTimeout;

        public Sender() {
            reentrantLock = new ReentrantLock();
            condition = reentrantLock.newCondition();
        }

        /**
         * Waits at most timeout milliseconds, and only if no packet is set yet, so a reply that
         * arrives before the wait starts is not lost. Any exception from await, interruption
         * included, just ends the wait; the outcome then rests solely on whether packet is still
         * null.
         */
        byte[] waitResp(long timeout) throws RequestTimeoutException {
            reentrantLock.lock();
            try {
                if (packet == null) {
                    condition.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
            } finally {
                // Decided under the lock so notifyResp sees it: once this is true, a late reply is
                // stored as null.
                isTimeout = packet == null;
                reentrantLock.unlock();
            }
            if (isTimeout) {
                throw new RequestTimeoutException("request time out");
            }
            return packet;
        }

        void notifyResp(byte[] packet) {
            reentrantLock.lock();
            try {
                this.packet = isTimeout ? null : packet;
                condition.signalAll();
            } catch (Exception e) {
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    @Override
    protected final T doSend(final byte[] data, long timeout, boolean hasNoResp) {
        // A non-positive timeout means effectively no limit: Integer.MAX_VALUE milliseconds, about
        // 24.8 days.
        if (timeout <= 0) {
            timeout = Integer.MAX_VALUE;
        }

        Sender sender = new Sender();

        IRequestMeta meta = new IRequestMeta() {
            @Override
            public byte[] getTransferData() {
                return data;
            }

            @Override
            public void onReceived(byte[] packet) {
                sender.notifyResp(packet);
            }
        };

        int requestId;
        try {
            requestId = absRequestPool.requestOneShot(meta);
        } catch (RequestException e) {
            return doGeneratorErrorResponse(e);
        }

        byte[] response;
        try {
            // With hasNoResp the empty array stands in as the response and no wait happens; the
            // request is still cancelled below.
            response = hasNoResp ? new byte[0] : sender.waitResp(timeout);
        } catch (RequestException e) {
            return doGeneratorErrorResponse(e);
        } finally {
            // Removes the meta so an absent or late reply leaves nothing registered; if the reply
            // already came, notifyOnPacket removed it and this finds nothing.
            if(requestId>0) {
                absRequestPool.cancelRequest(requestId);
            }
        }

        return doGeneratorResponse(response);
    }

    protected abstract T doGeneratorErrorResponse(RequestException error);

    protected abstract T doGeneratorResponse(byte[] packet);
}
