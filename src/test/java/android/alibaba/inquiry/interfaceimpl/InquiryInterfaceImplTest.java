/*
 * Checks that InquiryInterface.getInstance returns the Impl. It opens the inquiry list from a
 * caller activity, then opens a session's messages. It checks the intent extras and the arguments
 * of the fragment that the built sub-list page shows.
 */
package android.alibaba.inquiry.interfaceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.alibaba.inquirybase.pojo.LatestMessage;
import android.alibaba.inquirybase.pojo.Session;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The inquiry service that the module table registers: it opens the inquiry list, and a session's messages with all the session's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryInterfaceImplTest {

    @Test
    public void theRegisteredServiceOpensTheListAndASessionWithItsIds() {
        assertTrue(InquiryInterface.getInstance() instanceof InquiryInterfaceImpl);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        InquiryInterface.getInstance().startInquiryList(caller);
        // startInquiryList only starts the list page; the page itself is not built here.
        assertEquals(ActivityInquiryList.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        Session session = new Session();
        session.encryFeedbackId = "ef1";
        session.encryTradeId = "et1";
        session.latestMessage = new LatestMessage();
        // The feedback id comes only from the latest message, as the long 5. It reaches the
        // fragment as the string "5" under _name_feedback_id.
        session.latestMessage.feedbackId = 5L;
        InquiryInterface.getInstance().startInquirySubList(caller, session);
        Intent messages = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityInquirySubList.class.getName(), messages.getComponent().getClassName());
        // The encrypted ids travel as intent extras, and are checked again below in the fragment's
        // arguments.
        assertEquals("ef1", messages.getStringExtra("_name_encry_feedback_id"));
        assertEquals("et1", messages.getStringExtra("_name_encry_trade_id"));
        ActivityInquirySubList page = Robolectric.buildActivity(ActivityInquirySubList.class, messages).setup().get();
        Bundle args = page.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments();
        assertEquals("ef1", args.getString("_name_encry_feedback_id"));
        assertEquals("5", args.getString("_name_feedback_id"));
    }
}
