/*
 * Sends a coupon_selection link through the app router and checks, from the application's
 * started-activity queue, that the transparent Flutter screen opens with the full link as its
 * data.
 */
package com.alibaba.android.intl.nordrassil.routes;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;

import com.alibaba.android.intl.teldrassil.activity.FlutterTransparentActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Flutter routes that the start registers (SyncInitMTopTask): a host of the transparent Flutter screen opens it with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSourcingNordrassilRouteProviderTest {

    @Test
    public void aTransparentHostOpensTheTransparentFlutterScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // jumpPage is called on the application, so the started intent is read from the
        // application's shadow, not an activity's.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://coupon_selection?sellerId=5");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterTransparentActivity.class.getName(), intent.getComponent().getClassName());
        // The whole link, query included, is passed on as the intent data, so the screen can read
        // sellerId itself.
        assertEquals(Uri.parse("enalibaba://coupon_selection?sellerId=5"), intent.getData());
    }
}
