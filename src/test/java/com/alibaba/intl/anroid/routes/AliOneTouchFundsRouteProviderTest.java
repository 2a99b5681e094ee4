/*
 * Opens the partner_profit link through the router from the application and checks the one
 * recorded activity start: its component class by full name and its data against the opened link.
 */
package com.alibaba.intl.anroid.routes;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The routes that AliOneTouchFundsRouteProvider registers at the start (SyncInitRouterTask): "partner_profit" opens ProfitHomeActivity with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliOneTouchFundsRouteProviderTest {

    @Test
    public void theRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://partner_profit?from=test");
        // Pops the oldest start the shadow application holds; null here, meaning nothing was
        // started, fails on the next line with a NullPointerException.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("android.alibaba.onetouch.profit.activity.ProfitHomeActivity", intent.getComponent().getClassName());
        assertEquals(Uri.parse("enalibaba://partner_profit?from=test"), intent.getData());
    }
}
