/*
 * Calls the route interceptor FlutterTransparentBefore directly, with an ActionContext and a chain
 * that collects any context passed on. For the presented inquiry the interceptor starts an
 * activity from the application itself and passes nothing on; the test then builds that activity
 * from the started intent and checks its path and background colour. A second call without the
 * style parameter shows the other branch, where the context goes on down the chain.
 */
package com.alibaba.android.intl.darnassus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.bus.route.ActionContext;

import com.alibaba.android.intl.darnassus.before.FlutterTransparentBefore;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Flutter pages' route check opens a presented inquiry form ("send_inquiry?style=present") in the see-through Flutter window, over a clear background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DarnassusTransparentActivityTest {

    @Test
    public void thePresentedInquiryOpensOverAClearBackground() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActionContext> passedOn = new ArrayList<>();
        new FlutterTransparentBefore().before(passedOn::add,
                new ActionContext(app, "enalibaba://send_inquiry?style=present&productId=7", null, -1, null));
        // An empty list means the interceptor handled the link itself instead of handing it to the
        // next step.
        assertTrue(passedOn.isEmpty());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DarnassusTransparentActivity.class.getName(), intent.getComponent().getClassName());

        DarnassusTransparentActivity page = Robolectric.buildActivity(DarnassusTransparentActivity.class, intent).setup().get();
        // Only the host remains as the page path; the query with style and productId is not part
        // of it.
        assertEquals("send_inquiry", page.getUrl());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) page.findViewById(R.id.layout_flutter_background).getBackground()).getColor());

        // an inquiry form that is not presented goes on along the route
        new FlutterTransparentBefore().before(passedOn::add, new ActionContext(app, "enalibaba://send_inquiry?productId=7", null, -1, null));
        // One entry, from this second call alone, since the first call added none.
        assertEquals(1, passedOn.size());
    }
}
