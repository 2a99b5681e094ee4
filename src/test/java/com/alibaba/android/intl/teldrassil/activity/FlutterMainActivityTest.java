/*
 * Routes a link to the main Flutter screen, builds that screen from the started intent and checks
 * the path it took from the link. It then swaps the static system-UI observer to show that
 * isNotifyFlutterChannelUpdateSystemUI is false with no observer, true for this page's path with
 * one, and false for the path helpcenter. The static field is shared by all instances, so the old
 * value is restored in finally.
 */
package com.alibaba.android.intl.teldrassil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.android.intl.darnassus.activity.FlutterSystemUIEventObserver;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The main Flutter screen behind the Flutter routes: it opens the routed page, and only registered pages send system-UI changes through the Flutter channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterMainActivityTest {

    @Test
    public void opensTheRoutedPageAndOnlyRegisteredPagesUseTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The from=push query does not become part of the page path.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://supplier_msg_box_home?from=push");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterMainActivity.class.getName(), intent.getComponent().getClassName());
        FlutterMainActivity page = Robolectric.buildActivity(FlutterMainActivity.class, intent).setup().get();
        assertEquals("supplier_msg_box_home", page.getUrl());

        FlutterSystemUIEventObserver before = FlutterMainActivity.sFlutterSystemUIEventObserver;
        try {
            FlutterMainActivity.sFlutterSystemUIEventObserver = null;
            assertFalse(page.isNotifyFlutterChannelUpdateSystemUI(page, page.getUrl()));
            // An empty lambda serves as the observer, since only the boolean answer is checked
            // here.
            FlutterMainActivity.sFlutterSystemUIEventObserver = (activity, url) -> { };
            assertTrue(page.isNotifyFlutterChannelUpdateSystemUI(page, page.getUrl()));
            assertFalse(page.isNotifyFlutterChannelUpdateSystemUI(page, "helpcenter"));
        } finally {
            FlutterMainActivity.sFlutterSystemUIEventObserver = before;
        }
    }
}
