/*
 * Starts TCMSService.TCMSKernalService through Robolectric and reads each instance's shadow to see
 * the foreground notification id and whether the instance stopped itself. The foreground switches
 * are static on WXForegroundBaseService, and the live instance is kept in the static sInstance.
 * Both are therefore shared across tests and across the service objects built within one test. The
 * order of starts and the destroy call decides which start is ignored.
 */
package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

/**
 * The push service's kernel helper (a WXForegroundBaseService): once foreground running is on it shows the
 * foreground notice and stops itself; a second start while one is alive does nothing; with foreground off it never
 * enters the foreground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TCMSKernalServiceTest {

    /**
     * Turns the static switches off and drops the kept instance, so the next test starts with
     * foreground off and no live service.
     */
    @After
    public void reset() {
        WXForegroundBaseService.setEnableForeground(false);
        WXForegroundBaseService.setNeedShowForegroundNotify(false);
        TCMSService.TCMSKernalService.sInstance = null;
    }

    @Test
    public void entersTheForegroundOnceAndStopsItself() {
        WXForegroundBaseService.setEnableForeground(true);
        WXForegroundBaseService.setNeedShowForegroundNotify(true);
        ServiceController<TCMSService.TCMSKernalService> first =
                Robolectric.buildService(TCMSService.TCMSKernalService.class).create().startCommand(0, 1);
        ShadowService shadow = Shadows.shadowOf(first.get());
        // startForeground was called with the base service's notification id.
        assertEquals(WXForegroundBaseService.NOTIFICATION_ID, shadow.getLastForegroundNotificationId());
        assertTrue(shadow.isStoppedBySelf());

        // The first instance has not been destroyed yet, so this start is expected to do nothing.
        ServiceController<TCMSService.TCMSKernalService> second =
                Robolectric.buildService(TCMSService.TCMSKernalService.class).create().startCommand(0, 1);
        // Zero means startForeground was never called on this instance.
        assertEquals(0, Shadows.shadowOf(second.get()).getLastForegroundNotificationId());
        assertFalse(Shadows.shadowOf(second.get()).isStoppedBySelf());

        // Destroying the first instance frees the slot, so the third start behaves like the first
        // and stops itself.
        first.destroy();
        assertTrue(first.get().isDestroyed());
        ServiceController<TCMSService.TCMSKernalService> third =
                Robolectric.buildService(TCMSService.TCMSKernalService.class).create().startCommand(0, 1);
        assertTrue(Shadows.shadowOf(third.get()).isStoppedBySelf());
    }

    @Test
    public void staysInTheBackgroundWhileForegroundRunningIsOff() {
        // Neither switch is turned on in this test.
        ServiceController<TCMSService.TCMSKernalService> kernel =
                Robolectric.buildService(TCMSService.TCMSKernalService.class).create().startCommand(0, 1);
        assertEquals(0, Shadows.shadowOf(kernel.get()).getLastForegroundNotificationId());
        assertTrue(Shadows.shadowOf(kernel.get()).isStoppedBySelf());
    }
}
