package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.R;
import android.alibaba.support.base.model.ItemExpandList;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The route "myMessage" opens the inquiry list: the inbox first, and a picked folder replaces the list under its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryListTest {

    /**
     * Clears the member signed in by the test, so it does not carry over to later tests.
     */
    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * Runs pending transactions first, so a list fragment replaced by onExpandedSelected is
     * already in content_frame. Without this the old fragment's status would be read. Returns its
     * key_feedback_status argument.
     */
    private static String folderOf(ActivityInquiryList page) {
        page.getSupportFragmentManager().executePendingTransactions();
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return list.getArguments().getString("key_feedback_status");
    }

    @Test
    public void opensOnTheInboxAndSwitchesToAPickedFolder() {
        HermesSignedInMember.signIn("ali7");
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://myMessage");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityInquiryList.class.getName(), intent.getComponent().getClassName());
        ActivityInquiryList page = Robolectric.buildActivity(ActivityInquiryList.class, intent).setup().get();
        TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_expandable_title);
        String[] folders = page.getResources().getStringArray(R.array.string_array_inquiry_list_local_folder_title);
        // The inbox title is entry 0 of the local folder titles, and the inbox lists with the
        // status REC_AGGREGATED.
        assertEquals(folders[0], title.getText().toString());
        assertEquals("REC_AGGREGATED", folderOf(page));

        // The item's title becomes the bar title and its type becomes the new list's status:
        // "Sent" and "SEND_LIST".
        ItemExpandList sent = new ItemExpandList();
        sent.title = "Sent";
        sent.type = "SEND_LIST";
        page.onExpandedSelected(sent, true);
        assertEquals("Sent", title.getText().toString());
        assertEquals("SEND_LIST", folderOf(page));
    }
}
