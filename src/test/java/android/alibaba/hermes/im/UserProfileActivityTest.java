/*
 * Calls the route helper jumpToUserProfile from a bare host activity, then builds
 * UserProfileActivity from the intent that helper started, so one test covers both the routing and
 * the screen. It checks the request code, the target class and the action bar title. Clicking the
 * chat-documents row must start ChatDocumentsActivity with the peer in the data URI. Clicking the
 * delete row must set result code 7011 and finish the page.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.hermes.im.ChatDocumentsActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A conversation's chat settings, opened as the chat opens them: chat documents of the peer, delete ends with 7011. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UserProfileActivityTest {

    @Test
    public void opensThePeersChatDocumentsAndDeleteClosesWith7011() {
        // A bare activity acts as the caller so that Robolectric records the
        // startActivityForResult call made on it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToUserProfile(chat, "cid-1", "buyer01", "chat", 3);
        ShadowActivity.IntentForResult start = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        // The request code given to the route, 3, must come through unchanged in the recorded
        // start.
        assertEquals(3, start.requestCode);
        assertEquals(UserProfileActivity.class.getName(), start.intent.getComponent().getClassName());
        UserProfileActivity page = Robolectric.buildActivity(UserProfileActivity.class, start.intent).setup().get();
        assertEquals(page.getString(R.string.atm_chat_setting), page.getSupportActionBar().getTitle().toString());
        // Setup can start activities of its own, so the queue is cleared first; the next
        // getNextStartedActivity then returns the one the click starts.
        Shadows.shadowOf(page).clearNextStartedActivities();

        page.findViewById(R.id.chat_documents_layout_activity_user_profile).performClick();
        Intent docs = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ChatDocumentsActivity.class.getName(), docs.getComponent().getClassName());
        Uri data = docs.getData();
        // The scene and the peer travel as query parameters of the data URI, not as extras:
        // sceneType is 1 and toLoginId is buyer01, the login id that was given to the route.
        assertEquals("1", data.getQueryParameter("sceneType"));
        assertEquals("buyer01", data.getQueryParameter("toLoginId"));

        page.findViewById(R.id.delete_chat_layout_activity_user_profile).performClick();
        // The result code is read from the shadow because no real caller is waiting for this
        // result.
        assertEquals(7011, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
