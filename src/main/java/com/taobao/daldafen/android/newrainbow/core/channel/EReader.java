/*
 * Reads framed packets from a socket input stream and passes each one to the subscriber that
 * setSubscriber stored most recently. The constructor builds the reading Observable in init. Its
 * loop appends each read to a resizable buffer, cuts out every complete packet with
 * RainbowPacketReader, and keeps the rest for the next read. The inner subscriber passed to b
 * forwards events only while inputStream is non-null, and release clears that field, so a released
 * reader goes silent. The loop never calls onCompleted: it ends with onError, or with nothing once
 * released.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import android.net.TrafficStats;
import android.os.Process;

import com.taobao.qianniu.android.newrainbow.base.biz.RainbowPacketReader;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelReadException;
import com.taobao.daldafen.android.newrainbow.base.util.ResizeByteBufferWrapper;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class EReader implements IConfigConsumer {

    private static final String TAG = "EReader";

    /**
     * Set to null by release; both the reading loop and the forwarding subscriber check it to
     * detect a released reader.
     */
    private volatile InputStream inputStream;
    /**
     * Read at delivery time, so it can be replaced while the loop runs; events that arrive before
     * the first setSubscriber are dropped.
     */
    private volatile Subscriber<byte[][]> subscriber;

    private Observable<byte[][]> observable;

    private CConfig cConfig;

    private RainbowPacketReader packetReader;

    /**
     * Set by Core after construction; the reading thread tags it only if it is already set when
     * that thread starts.
     */
    private Socket socket;

    public EReader(CConfig cConfig, InputStream inputStream) {
        this.cConfig = cConfig;
        packetReader = new RainbowPacketReader();
        this.inputStream = inputStream;
        init();
    }

    void release() {
        if (Utils.DEBUG) Utils.logD(TAG, "release  ");
        observable = null;
        inputStream = null;
    }

    void setSubscriber(Subscriber<byte[][]> subscriber) {
        this.subscriber = subscriber;
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
    private void init() {
        if (Utils.DEBUG) Utils.logD(TAG, "init  ");

        observable = Observable.create(new Observable.OnSubscribe<byte[][]>() {
            @Override
            public void call(Subscriber<? super byte[][]> subscriber) {
                if (Utils.DEBUG) Utils.logD(TAG, "call  ");

                // Saved so the finally block can restore it if trySetThreadNiceValue changed the
                // priority.
                int prevPriority = Process.getThreadPriority(Process.myTid());
                boolean changePriority = trySetThreadNiceValue();

                TrafficStats.setThreadStatsTag(Source.trafficTag);
                try {
                    if (socket != null) {
                        TrafficStats.tagSocket(socket);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                Throwable throwable = null;
                try {
                    // Reads up to 512 bytes at a time. The parse buffer starts at 50 << 10 =
                    // 51,200 bytes, and put appends each read and returns the ByteBuffer to parse.
                    byte[] bytes = new byte[512];
                    ResizeByteBufferWrapper bufferWrapper = ResizeByteBufferWrapper.allocate(50 << 10);
                    while (true) {
                        int read = doRead(bytes);
                        // A blocking read of a non-empty array returns at least 1 byte, or -1 at
                        // end of stream, so in practice this ends the loop at end of stream.
                        if (read <= 0) break;

                        ByteBuffer buffer = bufferWrapper.put(bytes, 0, read);
                        // flip limits parsing to the bytes held so far, and compact below moves
                        // any partial packet to the front. For example, with 700 bytes buffered
                        // and one 600-byte packet taken, 100 bytes wait for the next read.
                        buffer.flip();

                        while (true) {
                            byte[][] data = packetReader.nextPacket(buffer);
                            if (data == null) break;

                            // A packet parsed after release is not emitted; the throw ends the
                            // loop, and the finally then stays quiet because inputStream is null.
                            if (inputStream != null) {
                                subscriber.onNext(data);
                            } else {
                                throw new ChannelReadException("reader was released");
                            }
                        }

                        buffer.compact();
                    }
                    if (Utils.DEBUG) Utils.logE(TAG, "end  ,cause read failed");
                } catch (Throwable e) {
                    // Anything else, including runtime errors from parsing, is wrapped as
                    // ChannelReadException.
                    throwable = e instanceof ChannelReadException ? e :
                            new ChannelReadException(e.getMessage(), e);
                    if (Utils.DEBUG) Utils.logE(TAG, "end  ,cause " + e.getMessage());
                } finally {
                    // Also reached at end of stream, where throwable is still null and the error
                    // reports a broken channel.
                    if (inputStream != null) {
                        subscriber.onError(throwable != null ? throwable :
                                new ChannelReadException("channel broken"));
                    }
                    if (changePriority) Process.setThreadPriority(prevPriority);
                }
            }
        }).c(Schedulers.n()).a(Schedulers.m());

        // Each callback looks up the subscriber field when the event arrives, so a replaced,
        // missing or unsubscribed target simply misses that event.
        observable.b(new Subscriber<byte[][]>() {
            @Override
            public void onCompleted() {
                if (inputStream != null) {
                    Subscriber<byte[][]> current = EReader.this.subscriber;
                    if (current != null && !current.isUnsubscribed()) {
                        current.onCompleted();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (inputStream != null) {
                    Subscriber<byte[][]> current = EReader.this.subscriber;
                    if (current != null && !current.isUnsubscribed()) {
                        current.onError(e);
                    }
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onNext(byte[][] data) {
                if (inputStream != null) {
                    Subscriber<byte[][]> current = EReader.this.subscriber;
                    if (current != null && !current.isUnsubscribed()) {
                        if (Utils.DEBUG) {
                            // Indexes data[0] and data[1] as header and body, so each packet from
                            // nextPacket is taken to hold at least two arrays.
                            Utils.logD(TAG, "read packet,header " + data[0].length + " body " +
                                    data[1].length);
                        }
                        current.onNext(data);
                    }
                }
            }

            @Override
            public void onStart() {
                if (inputStream != null) {
                    Subscriber<byte[][]> current = EReader.this.subscriber;
                    if (current != null && !current.isUnsubscribed()) {
                        current.onStart();
                    }
                }
            }
        });
    }

    private int doRead(byte[] bytes) throws ChannelReadException {
        try {
            // Thrown inside the try, so it is caught below and wrapped once more with the same
            // message.
            if (inputStream == null) throw new ChannelReadException("reader was released");
            return inputStream.read(bytes);
        } catch (Exception e) {
            throw new ChannelReadException(e.getMessage(), e);
        }
    }

    /*
     * Stores the update; fails when it changed a value (mask 0x40) that the running reader does not pick up.
     */
    @Override
    public boolean consume(int mask, CConfig cConfig) {
        int uM = this.cConfig.updateFrom(mask, cConfig);
        return (uM & 0x40) == 0;
    }

    /**
     * Returns whether it changed the priority. The configured value is applied only when it
     * differs from the current one and lies in -20..19, the range Process.setThreadPriority
     * accepts; a value of 25, for example, is ignored.
     */
    private boolean trySetThreadNiceValue() {
        if (cConfig == null) return false;

        int newLevel = cConfig.getRainbowChannelReaderThreadNiceValue();
        int oldLevel = Process.getThreadPriority(Process.myTid());

        if (newLevel != oldLevel &&
                newLevel >= -20 &&
                newLevel <= 19) {
            Process.setThreadPriority(newLevel);
            return true;
        }
        return false;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }
}
