/*
 * Opens the customized RFQ list through the router's route string and checks that the router
 * starts RfqCustomizedActivity. The test then builds that activity from the same intent. After the
 * main looper idles, it checks that the fragment in R.id.content is RfqCustomizedFragment, that
 * the keyword text is empty, and that a tap on the search layout starts
 * RFQCustomizedSearchActivity.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The customized RFQ list (enalibaba://rfqCustomizedList): its list fragment, whose search bar opens the keyword search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RfqCustomizedActivityTest {

    @Test
    public void hostsTheListWhoseSearchBarOpensTheKeywordSearch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, jumpPage only records the started intent on the caller's shadow, so
        // the test builds the page from that intent itself.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://rfqCustomizedList");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(RfqCustomizedActivity.class.getName(), sent.getComponent().getClassName());

        RfqCustomizedActivity page = Robolectric.buildActivity(RfqCustomizedActivity.class, sent).setup().get();
        // Idling lets the fragment transaction commit before the fragment is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RfqCustomizedFragment.class,
                page.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        // The route carries no keyword, so the keyword view is empty here, unlike on the search
        // result page that shares this view id.
        assertEquals("", ((android.widget.TextView) page.findViewById(R.id.id_tv_keyword_layout_rfq_customized_list))
                .getText().toString());

        page.findViewById(R.id.layout_search_layout_rfq_customized_list).performClick();

        assertEquals(RFQCustomizedSearchActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
