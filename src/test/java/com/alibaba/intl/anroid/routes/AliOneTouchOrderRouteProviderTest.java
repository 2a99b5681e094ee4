/*
 * Drives the router as a deep link would, with jumpPage and the application as context, then reads
 * the started intent back from the shadow application to check its target class and data.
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

/** The routes that AliOneTouchOrderRouteProvider registers at the start (SyncInitRouterTask): "oneTouchOrderStatus" opens ActivityOrderStatus with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliOneTouchOrderRouteProviderTest {

    @Test
    public void theRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The from=test query is included so the data check also covers the query part of the
        // link.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://oneTouchOrderStatus?from=test");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus", intent.getComponent().getClassName());
        // Uri equality compares the whole string form, so the route must pass the link on
        // unchanged.
        assertEquals(Uri.parse("enalibaba://oneTouchOrderStatus?from=test"), intent.getData());
    }
}
