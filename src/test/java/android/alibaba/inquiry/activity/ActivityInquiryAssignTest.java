package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.inquiry.R;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The route "inquiryAssign" opens the assign page for the inquiry whose four ids the link gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryAssignTest {

    /**
     * Asserts that the link resolves to ActivityInquiryAssign before building it. setup runs
     * create, start and resume, so a page that finishes during creation reports isFinishing as
     * true.
     */
    private static ActivityInquiryAssign open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://inquiryAssign?" + query);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityInquiryAssign.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityInquiryAssign.class, intent).setup().get();
    }

    @Test
    public void opensTitledForAnInquiryWithAllItsIds() {
        ActivityInquiryAssign page = open("tradeId=t1&encryTradeId=et1&feedbackId=f1&encryFeedbackId=ef1");
        assertFalse(page.isFinishing());
        // The action bar title is the inquiry_assign string.
        assertEquals(page.getString(R.string.inquiry_assign), page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void closesWhenAPlainOrAnEncryptedIdIsMissing() {
        // The first link lacks the plain feedbackId and the second lacks encryTradeId; either gap
        // closes the page.
        assertTrue(open("tradeId=t1&encryTradeId=et1&encryFeedbackId=ef1").isFinishing());
        assertTrue(open("tradeId=t1&feedbackId=f1&encryFeedbackId=ef1").isFinishing());
    }
}
