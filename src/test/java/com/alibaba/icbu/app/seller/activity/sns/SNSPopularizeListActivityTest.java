package com.alibaba.icbu.app.seller.activity.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Promoting on social networks (enalibaba://productCommendList): the products, mini-site and shared tabs; no check answer leaves no networks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SNSPopularizeListActivityTest {

    @Test
    public void hasTheThreeTabs() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://productCommendList");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SNSPopularizeListActivity.class.getName(), sent.getComponent().getClassName());
        SNSPopularizeListActivity page = Robolectric.buildActivity(SNSPopularizeListActivity.class, sent).setup().get();

        ViewPager pager = page.findViewById(R.id.sns_popularize_list_pager);
        // Only the first and third titles are compared; the middle tab's title is not checked
        // here.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.sns_popularize_list_tab_products), pager.getAdapter().getPageTitle(0).toString());
        assertEquals(page.getString(R.string.sns_popularize_list_tab_shared), pager.getAdapter().getPageTitle(2).toString());

        // A null answer from the platform check must leave the support model empty instead of
        // failing, so the page offers no networks.
        page.onAuthPlatform(null);
        assertTrue(page.getSNSAuthSupportModel().isEmpty());
    }
}
