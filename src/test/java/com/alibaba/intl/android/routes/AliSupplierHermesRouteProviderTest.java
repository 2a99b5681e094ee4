/*
 * Sends a deep link through jumpPage the way the app would, using the application as context, then
 * takes the started intent from the shadow application to see which screen the link reached.
 */
package com.alibaba.intl.android.routes;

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

/** The routes that AliSupplierHermesRouteProvider registers at the start (SyncInitRouterTask): "forward" opens ForwardActivity with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSupplierHermesRouteProviderTest {

    @Test
    public void theRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The from=test query lets the last assertion show that the intent carries the whole link.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://forward?from=test");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.hermes.im.ForwardActivity", intent.getComponent().getClassName());
        // Uri equality compares the full string form, so any change to the link on the way, even
        // to its query, fails here.
        assertEquals(Uri.parse("enalibaba://forward?from=test"), intent.getData());
    }
}
