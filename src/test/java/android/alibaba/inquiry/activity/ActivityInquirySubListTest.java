/*
 * Opens the session list three ways: through the inquiry helper, through the "myMessageDetail"
 * link, and from an intent with grouped subjects. Each time it checks the fragment placed in
 * content_frame, its arguments and getIdentity. Session ids lead to FragmentInquirySession.
 * _name_has_subject set to true leads to FragmentGroupInquiryList under the group title. A last
 * test writes a Session to a Parcel and reads it back.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentGroupInquiryList;
import android.alibaba.inquiry.fragment.FragmentInquirySession;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.alibaba.inquirybase.pojo.LatestMessage;
import android.alibaba.inquirybase.pojo.Session;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An inquiry's session list (from the inquiry helper or the link "myMessageDetail"): one session shows its conversation, a grouped subject its list of sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquirySubListTest {

    @Test
    public void theInquiryHelperOpensTheSessionOfTheGivenIds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // "ef1" and "et1" are the encrypted feedback and trade ids, and they reach the fragment
        // under the _name_encry_ keys.
        InquiryInterface.getInstance().startInquirySubList(caller, "ef1", "et1");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        ActivityInquirySubList page = Robolectric.buildActivity(ActivityInquirySubList.class, intent).setup().get();
        assertEquals(page.getString(R.string.messenger_inquiry_inquirysession), page.getSupportActionBar().getTitle().toString());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(FragmentInquirySession.class, shown.getClass());
        Bundle args = shown.getArguments();
        assertEquals("ef1", args.getString("_name_encry_feedback_id"));
        assertEquals("et1", args.getString("_name_encry_trade_id"));
        // The identity joins "mTradeId", the plain trade id, "mFeedbackId" and the plain feedback
        // id. The helper gives no plain ids, so both print as null.
        assertEquals("mTradeIdnullmFeedbackIdnull", page.getIdentity());
    }

    @Test
    public void theRouteTakesTheIdsFromItsLink() {
        // There is no After method in this class, so the finally block signs the member out even
        // when an assert fails.
        HermesSignedInMember.signIn("ali7");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Router.getInstance().getRouteApi().jumpPage(app,
                    "enalibaba://myMessageDetail?encryFeedbackId=ef2&encryTradeId=et2&tradeId=t2&feedbackId=f2");
            Intent intent = shadowOf(app).getNextStartedActivity();
            ActivityInquirySubList page = Robolectric.buildActivity(ActivityInquirySubList.class, intent).setup().get();
            Bundle args = page.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments();
            assertEquals("ef2", args.getString("_name_encry_feedback_id"));
            // The link's plain ids t2 and f2 fill the identity: "mTradeIdt2mFeedbackIdf2".
            assertEquals("mTradeIdt2mFeedbackIdf2", page.getIdentity());
        } finally {
            HermesSignedInMember.signOut();
        }
    }

    @Test
    public void aGroupedSubjectShowsItsSessionsUnderTheGroupTitle() {
        SubjectInquiry first = new SubjectInquiry();
        first.messageId = 11;
        SubjectInquiry second = new SubjectInquiry();
        second.messageId = 12;
        ArrayList<SubjectInquiry> subjects = new ArrayList<>();
        subjects.add(first);
        subjects.add(second);
        // Built straight from extras, with no route. The subject list goes under
        // "feedback_subject_info", the same key the fragment reads.
        Intent intent = new Intent().putExtra("_name_has_subject", true).putExtra("_name_feedback_status", "UNREAD")
                .putParcelableArrayListExtra("feedback_subject_info", subjects);

        ActivityInquirySubList page = Robolectric.buildActivity(ActivityInquirySubList.class, intent).setup().get();
        assertEquals(page.getString(R.string.messenger_inquiry_groupinquiry), page.getSupportActionBar().getTitle().toString());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(FragmentGroupInquiryList.class, shown.getClass());
        assertEquals("UNREAD", shown.getArguments().getString("key_feedback_status"));
        // Both subjects are passed on to the group fragment.
        assertEquals(2, shown.getArguments().getParcelableArrayList("feedback_subject_info").size());
        // The grouped identity is each subject's messageId followed by a comma, so 11 and 12 give
        // "11,12," with a trailing comma.
        assertEquals("11,12,", page.getIdentity());
    }

    @Test
    public void aSessionKeepsItsLatestMessageAndTypeThroughAParcel() {
        Session session = new Session();
        session.latestMessage = new LatestMessage();
        session.latestMessage.content = "hello";
        session.feedbackTypeValue = 21;
        Parcel parcel = Parcel.obtain();
        // The position is set back to 0 after writing; without that, CREATOR would read from the
        // end of the data. The parcel is recycled only once the copy has been read.
        session.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Session back = Session.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("hello", back.latestMessage.content);
        // The test expects type value 21 to make isRfq true, so the type survives the parcel along
        // with the latest message.
        assertTrue(back.isRfq());
    }
}
