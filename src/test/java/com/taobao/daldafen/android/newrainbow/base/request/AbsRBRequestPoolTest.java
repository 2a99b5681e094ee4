/*
 * QuickPool sends a packet by replying on another thread with request id 9 in its header, and
 * waits up to 300 ms for that reply before returning 9. The reply can therefore reach the pool
 * before the send has returned the request's id. The first test expects requestOneShot to deliver
 * BODY to its request within two seconds anyway. The second passes a 6-byte header to
 * notifyOnPacket and expects it to return without throwing.
 */
package com.taobao.daldafen.android.newrainbow.base.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pool of pending channel requests: a reply reaches the request of its id, however soon it comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AbsRBRequestPoolTest {

    private static final byte[] BODY = {1, 2, 3};

    /** A pool whose channel answers each packet with request id 9 on another thread, before the send returns. */
    private static class QuickPool extends AbsRBRequestPool {
        @Override
        protected int doSendPacket(byte[] packet) {
            byte[] header = new byte[8];
            // The id is written as an int at offset 4, so it fills bytes 4 to 7 of the 8-byte
            // header, which is why the 6-byte header in the last test is too short for an id.
            ByteUtils.setInt(9, header, 4);
            Thread reply = new Thread(() -> notifyOnPacket(header, BODY));
            reply.start();
            try {
                // Waiting up to 300 ms lets the reply finish before the send returns; if the reply
                // takes longer, the send returns anyway.
                reply.join(300);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
            // The returned id matches the id written into the reply header, and the pool uses it
            // to route the reply to this request.
            return 9;
        }

        @Override
        protected void doOpenPipeUnderLock() {
        }

        @Override
        protected void doClosePipeUnderLock() {
        }
    }

    @Test
    public void aReplyThatComesBeforeTheSendReturnsReachesItsRequest() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        AtomicReference<byte[]> answer = new AtomicReference<>();
        new QuickPool().requestOneShot(new IRequestMeta() {
            @Override
            public byte[] getTransferData() {
                return new byte[]{7};
            }

            @Override
            public void onReceived(byte[] packet) {
                answer.set(packet);
                received.countDown();
            }
        });
        // The two-second bound fails the test instead of hanging it when the reply is never routed
        // to this request.
        assertTrue(received.await(2, TimeUnit.SECONDS));
        assertArrayEquals(BODY, answer.get());
    }

    @Test
    public void aPacketTooShortForAnIdIsIgnored() {
        // There is no assertion here; the test passes only if the short header is ignored without
        // an exception.
        new QuickPool().notifyOnPacket(new byte[6], BODY);
    }
}
