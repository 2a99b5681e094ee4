/*
 * Routes to the service settings page from a plain activity and builds the page from the routed
 * intent. It then drives the recommendation switch by calling switchMobileDetailRecomm directly.
 * The switch must follow the value it is given in both directions, first true and then false.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.Switch;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The service settings (enalibaba://serviceSetting): the recommendation switch shows the server's value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ServiceSettingActivityTest {

    @Test
    public void theSwitchShowsTheServersValue() {
        // A bare Activity acts as the caller, so the started intent can be read back from its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://serviceSetting");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ServiceSettingActivity.class.getName(), sent.getComponent().getClassName());
        ServiceSettingActivity page = Robolectric.buildActivity(ServiceSettingActivity.class, sent).setup().get();
        Switch recommend = page.findViewById(R.id.service_setting_switch);
        assertEquals(page.getString(R.string.service_setting_title), page.getSupportActionBar().getTitle().toString());

        page.switchMobileDetailRecomm(true);
        assertTrue(recommend.isChecked());
        // Setting false afterwards checks that the switch takes its state from the argument rather
        // than only being turned on.
        page.switchMobileDetailRecomm(false);
        assertFalse(recommend.isChecked());
    }
}
