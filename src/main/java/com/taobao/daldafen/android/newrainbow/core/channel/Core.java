/*
 * Manages one socket channel: opening, tearing down, reading, writing and config updates. Each
 * public call wraps a private do-method in an Observable that reports success as a single true
 * value, or reports an error, to the given subscriber. All five do-methods hold one ReentrantLock,
 * so they never run at the same time. build and release each take a new number from the session
 * counter, and doBuild and doRelease do nothing when a later build or release has taken a newer
 * number. read only hands the subscriber to the current EReader, which delivers packets to it
 * later.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import android.net.TrafficStats;
import android.util.Pair;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelConfigException;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelException;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelOpenFailedException;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelReadException;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelWriteException;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@SuppressWarnings("ResultOfMethodCallIgnored")
class Core {

    private static final String TAG = "Core";

    private CConfig cConfig;

    private volatile Source source;

    private volatile EReader eReader;

    private volatile EWriter eWriter;

    /**
     * Incremented by every build and release call; a queued doBuild or doRelease acts only while
     * its number is still the latest, so a later call cancels earlier ones that have not yet
     * reached the lock.
     */
    private AtomicInteger session;

    /**
     * Must be reentrant because doBuild calls doRelease while it already holds the lock.
     */
    private ReentrantLock reentrantLock;

    public Core(CConfig cConfig) {
        this.cConfig = cConfig;
        session = new AtomicInteger(0);
        reentrantLock = new ReentrantLock();
    }

    void build(Subscriber<Boolean> subscriber) {
        // The number is taken here on the calling thread, so the order of calls is fixed before
        // any of them runs. For example, build takes 1 and an immediate release takes 2, so the
        // build's doBuild later sees 1 != 2 and returns. Its subscriber still gets true, because a
        // skipped build is not an error.
        final long sId = session.incrementAndGet();
        if (Utils.DEBUG) Utils.logD(TAG, "build sId " + sId);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (Utils.DEBUG) Utils.logD(TAG, "build call,sId " + sId);

                try {
                    doBuild(sId);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception exp) {
                    subscriber.onError(exp);
                }
            }
        }).c(Schedulers.n()).a(Schedulers.m()).b(subscriber);
    }

    void release(Subscriber<Boolean> subscriber) {
        final long sId = session.incrementAndGet();
        if (Utils.DEBUG) Utils.logD(TAG, "release sId " + sId);

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (Utils.DEBUG) Utils.logD(TAG, "release call,sId " + sId);
                // There is no try here because doRelease swallows its own exceptions. release
                // therefore always reports true, even when it was skipped as stale.
                doRelease(sId);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).c(Schedulers.n()).a(Schedulers.m()).b(subscriber);
    }

    /**
     * Runs on the caller's thread without an Observable; a missing reader reaches the same
     * subscriber as onError.
     */
    void read(Subscriber<byte[][]> subscriber) {
        if (Utils.DEBUG) Utils.logD(TAG, "read ");
        try {
            doRead(subscriber);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void write(final byte[] data, Subscriber<Boolean> subscriber) {
        if (Utils.DEBUG) Utils.logD(TAG, "write ");

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Tags this thread and the socket with Source.trafficTag so the write's traffic is
                // counted under it; a failure here is only printed and the write still goes ahead.
                try {
                    TrafficStats.setThreadStatsTag(Source.trafficTag);
                    if (source != null && source.getSocket() != null) {
                        TrafficStats.tagSocket(source.getSocket());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    doWrite(data);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).c(Schedulers.n()).a(Schedulers.m()).b(subscriber);
    }

    void updateConfig(final int mask, final CConfig cConfig, Subscriber<Boolean> subscriber) {
        if (Utils.DEBUG) Utils.logD(TAG, "updateConfig mask " + mask);

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    doUpdateConfig(mask, cConfig);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).c(Schedulers.n()).a(Schedulers.m()).b(subscriber);
    }

    private void doBuild(final long sId) throws ChannelOpenFailedException {
        // Checked once before locking and again after, because another build or release may take a
        // newer number while this thread waits for the lock.
        if (sId != session.get()) return;
        reentrantLock.lock();
        try {
            if (sId != session.get()) return;

            if (Utils.DEBUG) Utils.logD(TAG, "doBuild sId " + sId);
            // Passes the same sId, so the session check in doRelease succeeds and any earlier
            // source, reader and writer are closed before new ones replace them.
            doRelease(sId);

            source = new Source(cConfig);

            Pair<InputStream, OutputStream> pair = source.getStreams();
            if (pair == null) {
                throw new ChannelOpenFailedException("open socket failed");
            }
            eWriter = new EWriter(pair.second);
            eReader = new EReader(cConfig, pair.first);
            // The reader needs the socket so its reading thread can tag it for traffic stats.
            eReader.setSocket(source.getSocket());
        } catch (ChannelOpenFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new ChannelOpenFailedException(e.getMessage(), e);
        } finally {
            reentrantLock.unlock();
        }
    }

    private void doRelease(long sId) {
        if (sId != session.get()) return;
        reentrantLock.lock();
        try {
            if (sId != session.get()) return;
            if (Utils.DEBUG) Utils.logD(TAG, "doRelease sId " + sId);

            // Each reference is cleared after release, so a later doRead or doWrite finds null and
            // fails with its own exception.
            if (source != null) {
                source.release();
                source = null;
            }
            if (eWriter != null) {
                eWriter.release();
                eWriter = null;
            }
            if (eReader != null) {
                eReader.release();
                eReader = null;
            }
        } catch (Exception exp) {
            // do nothing
        } finally {
            reentrantLock.unlock();
        }
    }

    private void doRead(Subscriber<byte[][]> subscriber) throws ChannelReadException {
        reentrantLock.lock();
        try {
            if (Utils.DEBUG) Utils.logD(TAG, "doRead ");
            // Only the target subscriber is swapped under the lock; the reader's existing loop
            // sends its later packets and errors to it.
            if (eReader == null) throw new ChannelReadException("reader is null");
            eReader.setSubscriber(subscriber);
        } catch (ChannelReadException e) {
            throw e;
        } catch (Exception e) {
            throw new ChannelReadException(e.getMessage(), e);
        } finally {
            reentrantLock.unlock();
        }
    }

    private void doWrite(byte[] data) throws ChannelWriteException {
        reentrantLock.lock();
        try {
            if (Utils.DEBUG) Utils.logD(TAG, "doWrite ");
            if (eWriter == null) throw new ChannelWriteException("writer is null");

            // Done under the lock, so arrays from different callers go out whole, one after
            // another, and are never interleaved here.
            eWriter.write(data);
        } catch (ChannelWriteException e) {
            throw e;
        } catch (Exception e) {
            throw new ChannelWriteException(e.getMessage(), e);
        } finally {
            reentrantLock.unlock();
        }
    }

    private void doUpdateConfig(int mask, CConfig cConfig) throws ChannelException {
        reentrantLock.lock();
        try {
            if (Utils.DEBUG) Utils.logD(TAG, "doUpdateConfig mask " + mask);

            // &= does not short-circuit, so each consumer is still called after an earlier one
            // fails, and a null component counts as done. For example, if the reader returns
            // false, the writer still consumes and done ends false.
            boolean done = true;
            done &= source == null || source.consume(mask, cConfig);
            done &= eReader == null || eReader.consume(mask, cConfig);
            done &= eWriter == null || eWriter.consume(mask, cConfig);

            // Saved even when a consumer failed, so the next doBuild creates Source and EReader
            // from the new values; only after that is the failure thrown. EReader holds this same
            // CConfig instance, so its consume has already written to it.
            this.cConfig.updateFrom(mask, cConfig);// save it

            if (!done) throw new ChannelConfigException("config consume failed");
        } catch (ChannelConfigException e) {
            throw e;
        } catch (Exception e) {
            throw new ChannelConfigException(e.getMessage(), e);
        } finally {
            reentrantLock.unlock();
        }
    }
}
