/*
 * Registers a Listener on MsgBus, asks the controller singleton to hide plugin 41 for user 3300,
 * and waits up to ten seconds for a SettingPluginEvent. With no server reply in the test, the
 * event must report failure and carry visible false. The finally block unregisters the listener
 * even when an assertion fails.
 */
package com.daldafen.workbench.business.setting.plugin.mine.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController.SettingPluginEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Changing a plugin's visibility in the plugin settings answers with a settings event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PlatformPluginSettingControllerTest {

    public static class Listener {
        /**
         * The latch opens on the first event. event is written by whichever thread delivers it and
         * is read by the test after await returns.
         */
        final CountDownLatch answered = new CountDownLatch(1);
        volatile SettingPluginEvent event;

        public void onEvent(SettingPluginEvent event) {
            this.event = event;
            answered.countDown();
        }
    }

    @Test
    public void hidingAPluginWithoutAnAnswerFromTheServerReportsAFailure() throws InterruptedException {
        Listener listener = new Listener();
        MsgBus.register(listener);
        try {
            PlatformPluginSettingController.getInstance().submitModifyPluginVisible(3300L, 41, false);
            // await returns false on timeout, so a missing event fails the test instead of hanging
            // it.
            assertTrue(listener.answered.await(10, TimeUnit.SECONDS));
            assertFalse(listener.event.isSuccess);
            assertFalse(listener.event.visible);
        } finally {
            MsgBus.unregister(listener);
        }
    }
}
