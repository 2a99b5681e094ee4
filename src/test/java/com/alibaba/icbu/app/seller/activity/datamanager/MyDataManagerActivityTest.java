/*
 * Opens the shop data overview through the router link and checks the screen that the link starts.
 * Given no overview, the screen shows the retry layout. Given an overview parsed from an empty
 * JSON object, it hides the retry layout and builds a pager with two tabs, product then staff.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The shop data overview (enalibaba://MyDataOverview): a retry view for no data, else one tab a section the data allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyDataManagerActivityTest {

    @Test
    public void noDataOffersARetryAndDataWithoutDatesGivesTheProductAndStaffTabs() {
        // A plain started activity serves only as the origin of the route; its started-activity
        // queue shows where the link led.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://MyDataOverview");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MyDataManagerActivity.class.getName(), sent.getComponent().getClassName());
        // The screen is built from the very intent the router sent, so any extras the router added
        // reach it.
        MyDataManagerActivity page = Robolectric.buildActivity(MyDataManagerActivity.class, sent).setup().get();
        View retry = page.findViewById(R.id.my_data_manager_null_layout);

        // A null overview makes the retry layout visible.
        page.loadDataOverView(null);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // "{}" parses to an overview with every field unset, and that still counts as data.
        page.loadDataOverView(JSON.parseObject("{}", DataOverView.class));
        // Runs work posted to the main thread before the views are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, retry.getVisibility());
        ViewPager pager = page.findViewById(R.id.my_data_manager_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.data_my_product), pager.getAdapter().getPageTitle(0).toString());
        assertEquals(page.getString(R.string.data_manager_title_staff), pager.getAdapter().getPageTitle(1).toString());
    }
}
