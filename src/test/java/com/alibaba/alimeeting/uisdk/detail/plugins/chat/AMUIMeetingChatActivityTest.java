/*
 * Opens AMUIMeetingChatActivity with a bare intent and no joined meeting, types into the message
 * box, taps send, and then posts a meeting-finish event through AMUIEventManager to see the page
 * close. The input, send button and list are looked up by id. The list adapter's count before and
 * after sending shows exactly one new line. The @After hook resets the AMUISessionManager
 * singleton so state from here doesn't reach later tests.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager;
import com.alibaba.alimeeting.uisdk.event.AMUIMeetingFinishEvent;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting chat, opened from the chat action: with no host every member may send, a sent line joins the list, and the page closes when the meeting finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingChatActivityTest {

    @After
    public void noMeeting() {
        AMUISessionManager.INSTANCE.onMeetingExisted();
    }

    @Test
    public void aSentLineJoinsTheListAndTheMeetingsEndClosesThePage() {
        AMUIMeetingChatActivity page = Robolectric.buildActivity(AMUIMeetingChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AMUIMeetingChatActivity.class)).setup().get();
        EditText input = page.findViewById(R.id.editMessage);
        TextView send = page.findViewById(R.id.btnSendMessage);
        RecyclerView list = page.findViewById(R.id.chatList);
        assertTrue(input.isEnabled());
        assertEquals(page.getString(R.string.meeting_chat_input_tips), input.getHint().toString());
        assertEquals(View.VISIBLE, send.getVisibility());
        // The count is taken before sending, so the check below holds whatever lines the list
        // starts with.
        int before = list.getAdapter().getItemCount();

        input.setText("Hello all");
        // Entering text enables send; once sending clears the box, send is disabled again.
        assertTrue(send.isEnabled());
        send.performClick();
        // Idling runs anything the click posted to the main looper before the box and the list are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", input.getText().toString());
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertFalse(send.isEnabled());

        // Idling after the post delivers the finish event to the page, which must then be
        // finishing.
        AMUIEventManager.Companion.instance().postMeetingFinish(new AMUIMeetingFinishEvent("uuid-1"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
