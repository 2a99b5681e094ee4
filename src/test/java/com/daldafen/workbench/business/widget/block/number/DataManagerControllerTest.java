/*
 * Starts a real shop summary load for "day" and waits on MsgBus for the DataManagerWidgetInfoEvent
 * it answers with. In this environment the request is expected to fail, and the entity carried by
 * the event must say so. Listener connects the delivering thread to the waiting test through a
 * one-count latch and a volatile field.
 */
package com.daldafen.workbench.business.widget.block.number;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.widget.block.number.DataManagerController.DataManagerWidgetInfoEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop summary load of the data widget answers with an event, also when the request fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DataManagerControllerTest {

    /**
     * An instance is registered on the bus, and onEvent takes the widget info event type.
     */
    public static class Listener {
        final CountDownLatch answered = new CountDownLatch(1);
        volatile DataManagerWidgetInfoEvent event;

        public void onEvent(DataManagerWidgetInfoEvent event) {
            // The event is stored before the latch is released, so it is readable once await
            // returns.
            this.event = event;
            answered.countDown();
        }
    }

    @Test
    public void aFailedSummaryRequestIsReportedAsAFailure() throws InterruptedException {
        Listener listener = new Listener();
        MsgBus.register(listener);
        try {
            new DataManagerController().loadShopSummary("day");
            // The wait is bounded at 20 seconds; if no event arrives, await returns false and the
            // test fails instead of hanging.
            assertTrue(listener.answered.await(20, TimeUnit.SECONDS));
            assertFalse(((DataManagerEntity) listener.event.getObj()).isApiSuccess());
        } finally {
            // The listener is unregistered in finally so that a failed assertion does not leave it
            // on the bus for later tests.
            MsgBus.unregister(listener);
        }
    }
}
