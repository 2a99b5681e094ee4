package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The feedback chooser, opened by the business-manage entry's route: service hours, dial, rate and idea entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FeedChooseActivityTest {

    @Test
    public void showsServiceHoursAndEachEntryStartsItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // jumpPage is given the application rather than an activity, so the started intent is read
        // from the application's shadow.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://feedback");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FeedChooseActivity.class.getName(), intent.getComponent().getClassName());
        FeedChooseActivity page = Robolectric.buildActivity(FeedChooseActivity.class, intent).setup().get();

        String hours = ((TextView) page.findViewById(R.id.id_tv_service_time_alibaba_layout_feed_type_choose)).getText().toString();
        // The whole label text is passed as the message, so a failure prints what the label held.
        assertTrue(hours, hours.endsWith("9:00-18:00"));

        page.findViewById(R.id.id_ll_sell_after_tel_onetouch_layout_feed_type_choose).performClick();
        Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial entry must hand the number to the dialer with ACTION_DIAL, which opens the
        // dialer with the number filled in instead of placing the call.
        assertEquals("tel:4000000004", dial.getDataString());

        page.findViewById(R.id.id_ll_good_rate_layout_feed_type_choose).performClick();
        // The rating entry must point the market scheme at this app's own package name.
        assertEquals("market://details?id=" + page.getPackageName(), Shadows.shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.id_ll_idea_layout_feed_type_choose).performClick();
        assertEquals(FeedbackActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Choosing the idea entry must also finish the chooser.
        assertTrue(page.isFinishing());
    }
}
