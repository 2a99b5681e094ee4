/*
 * Sends a liveRoom link through the router, checks that the live-room activity is started, and
 * builds it from that intent. The page path is the link's host, and the liveId query value arrives
 * as the string "9" in the url_param map.
 */
package com.alibaba.android.intl.teldrassil.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.idlefish.flutterboost.containers.AliBoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The live room behind the "liveRoom" route: it hands the Flutter container the live room and its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LiveRoomActivityTest {

    @Test
    public void theRouteOpensTheLiveRoomWithItsId() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://liveRoom?liveId=9");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());

        LiveRoomActivity page = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        assertEquals("liveRoom", page.getUrl());
        // Query values stay strings; liveId=9 is read back as "9", not as a number.
        assertEquals("9", ((AliBoostFlutterActivity.SerializableMap) page.getIntent().getSerializableExtra("url_param")).get("liveId"));
    }
}
