/*
 * One test asks HybridInterface from a plain activity to open a web view with a link and a title,
 * and takes the intent that call would start. It then points that intent at
 * TransparentHybridActivity and builds the screen. The test checks two things: the hosted web
 * fragment carries the same link in its HybridRequest argument, and the action bar shows the
 * title.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.CommonHybridActivityTest;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The transparent web page screen that the start registers with the hybrid task: it opens the
 * link of the hybrid request it is sent with, under its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransparentHybridActivityTest {

    @Test
    public void opensTheLinkOfItsHybridRequest() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The call only starts an intent; nothing is shown until the test builds the activity
        // below.
        HybridInterface.getInstance().navToCommonWebView(from, "https://m.alibaba.com/coupon.htm", "Coupon");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // setClass replaces the component the request chose, while the same extras are sent on to
        // this screen.
        intent.setClass(from, TransparentHybridActivity.class);
        TransparentHybridActivity page = Robolectric.buildActivity(TransparentHybridActivity.class, intent).setup().get();

        // The helper from the common hybrid test finds the fragment that hosts the page.
        Fragment web = CommonHybridActivityTest.webFragment(page);
        assertTrue(web instanceof FragmentHybridCommon);
        // The request is parcelled in the fragment's arguments under "_extra_hybrid_request"; its
        // mUrl must equal the link passed above.
        assertEquals("https://m.alibaba.com/coupon.htm",
                ((HybridRequest) web.getArguments().getParcelable("_extra_hybrid_request")).mUrl);
        assertEquals("Coupon", page.getSupportActionBar().getTitle().toString());
    }
}
