/*
 * Checks an ordering rule in TaskCenter.addTask: a task's end must not be announced before its
 * listener is registered. The test swaps the shared prepareListenerController for a subclass whose
 * addListener sleeps before registering and whose notifyError records whether registration had
 * finished. The original controller is restored in finally, because TaskCenter is a singleton that
 * other tests share.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A resource task's end is announced only once the listener given with the task is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TaskCenterTest {

    @Test
    public void aTaskThatFailsAtOnceEndsAfterItsListenerIsRegistered() throws Exception {
        TaskCenter center = TaskCenter.getInstance();
        // Saved so that the finally block can put the singleton's own controller back.
        PrepareListenerController controller = center.prepareListenerController;
        final CountDownLatch ended = new CountDownLatch(1);
        final boolean[] registeredAtEnd = new boolean[1];
        // registering takes a while; the task (no download config here) fails at once
        center.prepareListenerController = new PrepareListenerController() {
            // volatile because notifyError can run on another thread than addListener and must see
            // the latest value of the flag.
            private volatile boolean registered;

            @Override
            void addListener(String key, AbsPluginResPrepareListener item) {
                try {
                    // The 500 ms pause means that an end announced before registration finished
                    // would record false.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                super.addListener(key, item);
                registered = true;
            }

            @Override
            void notifyError(String key, PluginResPrepareError error, boolean remove) {
                registeredAtEnd[0] = registered;
                ended.countDown();
            }
        };
        AbsPluginResPrepareListener listener = new AbsPluginResPrepareListener() {
            @Override protected void beginDownload() {}
            @Override protected void beginUnzip() {}
            @Override protected void onComplete() {}
            @Override protected void onError(PluginResPrepareError error) {}
            @Override protected void onCancel() {}
        };
        try {
            // addTask returns null here, and the latch allows up to five seconds for the failure
            // to be announced.
            assertNull(center.addTask(8300L, "21281452", "1001", "1.0.0", listener));
            assertTrue(ended.await(5, TimeUnit.SECONDS));
            assertTrue(registeredAtEnd[0]);
        } finally {
            center.prepareListenerController = controller;
        }
    }
}
