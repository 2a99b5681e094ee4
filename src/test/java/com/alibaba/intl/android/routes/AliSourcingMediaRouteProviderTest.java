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

/** The routes that AliSourcingMediaRouteProvider registers at the start (SyncInitRouterTask): "doveTestPlayer" opens DoveTestActivity with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSourcingMediaRouteProviderTest {

    @Test
    public void theRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The application, not an activity, starts the page, so the intent is read from the
        // application's shadow.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://doveTestPlayer?from=test");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // The target class is compared by name only, so the test holds no compile-time reference
        // to it.
        assertEquals("com.alibaba.sdk.android.mediaplayer.activity.test.DoveTestActivity", intent.getComponent().getClassName());
        // The full link, query included, must arrive unchanged as the intent's data.
        assertEquals(Uri.parse("enalibaba://doveTestPlayer?from=test"), intent.getData());
    }
}
