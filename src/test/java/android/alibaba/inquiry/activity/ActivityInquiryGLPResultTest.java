/*
 * Opens the result page through the route helper and builds it from the started intent. It checks
 * the title, then clicks the inquiry button and expects the page itself to start
 * ActivityInquiryList.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.AliSourcingInquiryRouteImpl;
import android.alibaba.inquiry.R;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "get latest price" result, opened through the inquiry route's helper: its title and its way to the inquiry list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryGLPResultTest {

    @Test
    public void showsTheResultAndOpensTheInquiryList() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The ids "p1" and "m1" are passed but not asserted on the intent.
        AliSourcingInquiryRouteImpl.getInstance().jumpToPageGLPResult(caller, "p1", "m1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityInquiryGLPResult.class.getName(), intent.getComponent().getClassName());
        ActivityInquiryGLPResult page = Robolectric.buildActivity(ActivityInquiryGLPResult.class, intent).setup().get();

        assertEquals(page.getString(R.string.get_latest_price_title), page.getSupportActionBar().getTitle().toString());
        // performClick runs the listener at once, so the started list is already recorded on the
        // page's shadow.
        page.findViewById(R.id.id_button_inquiry).performClick();
        assertEquals(ActivityInquiryList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
