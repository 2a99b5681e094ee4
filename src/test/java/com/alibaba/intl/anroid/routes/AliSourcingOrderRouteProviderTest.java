/*
 * Sends the po_post link through jumpPage from the application and takes the one activity start it
 * caused from the shadow application, checking the target class and the intent's data.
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

/** The routes that AliSourcingOrderRouteProvider registers at the start (SyncInitRouterTask): "po_post" opens ActivityPurposeOrderPost with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSourcingOrderRouteProviderTest {

    @Test
    public void theRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://po_post?from=test");
        // getNextStartedActivity returns null when no start was recorded, so a missing route
        // surfaces as a NullPointerException rather than an assertion failure.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("android.alibaba.orders.activity.ActivityPurposeOrderPost", intent.getComponent().getClassName());
        // Uri.equals compares full strings, so the route must keep the link, query included.
        assertEquals(Uri.parse("enalibaba://po_post?from=test"), intent.getData());
    }
}
