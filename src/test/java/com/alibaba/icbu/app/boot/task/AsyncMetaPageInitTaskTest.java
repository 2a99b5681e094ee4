/*
 * Polls the router for the route. Each round jumps to the metaPage link and takes the next started
 * intent, and it stops once that intent targets MetaPageActivity. Otherwise it sleeps and drains
 * the main looper. 250 rounds of 20 ms give the background task about five seconds to register the
 * route.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.metapage.ui.MetaPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MetaPage boot task: once the start has run it, the "metaPage" route opens the MetaPage screen with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncMetaPageInitTaskTest {

    @Test
    public void afterTheStartTheMetaPageRouteOpensTheMetaPageScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = "enalibaba://metaPage?page=orderList";
        Intent intent = null;
        // the start runs the task on a background thread
        for (int i = 0; i < 250; i++) {
            Router.getInstance().getRouteApi().jumpPage(app, link);
            // Whatever activity the jump starts before the route exists is taken here and
            // discarded.
            intent = shadowOf(app).getNextStartedActivity();
            if (MetaPageActivity.class.getName().equals(intent.getComponent().getClassName())) {
                break;
            }
            Thread.sleep(20);
            // idle runs work posted to the main thread, so a registration queued there takes
            // effect before the next jump.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MetaPageActivity.class.getName(), intent.getComponent().getClassName());
        // The link itself travels as the intent's data.
        assertEquals(Uri.parse(link), intent.getData());
    }
}
