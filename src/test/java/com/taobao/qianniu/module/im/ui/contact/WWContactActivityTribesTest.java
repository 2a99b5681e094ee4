/*
 * Follows the path from the contact list to a tribe chat under Robolectric, with a local gateway
 * answering the group-info request with one JSON tribe. The contact list is launched through its
 * start helper and its tribe row is clicked. The intent that click starts builds the tribe list,
 * and once the list shows one row, clicking it must start the chat activity for the tribe
 * conversation. Both controllers are kept in fields so teardown can close them and reset the
 * fixture even when an assertion fails midway.
 */
package com.taobao.qianniu.module.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.taobaotribe.TribeFixture;
import com.alibaba.taobaotribe.ui.contact.TbTribeContactsActivity;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The contacts' "Groups" opens the seller's tribe list, whose tribe opens the tribe's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactActivityTribesTest {
    /**
     * Stays null until built, so close skips any activity a failed test never reached.
     */
    private ActivityController<WWContactActivity> contacts;
    private ActivityController<TbTribeContactsActivity> tribes;

    @After
    public void close() {
        if (tribes != null) {
            // Activities close in reverse order of opening: the tribe list first, then the
            // contacts.
            tribes.pause().stop().destroy();
        }
        if (contacts != null) {
            contacts.pause().stop().destroy();
        }
        // The fixture is reset only after both activities are destroyed.
        TribeFixture.reset();
    }

    @Test
    public void groupsOpensTheTribeListAndATribeOpensItsChat() throws Exception {
        // The seller id comes from the fixture, so it matches the user the tribe fixture is set up
        // with.
        String seller = TribeFixture.user().getLongUserId();
        // The answer holds a single tribe whose member list is the fixture's id; the row count of
        // 1 awaited below rests on this one entry.
        String tribe = "{\"result\":[{\"ccode\":\"" + TribeFixture.CCODE + "\",\"name\":\"Green Tea Buyers\",\"type\":\"G\",\"userIdList\":["
                + TribeFixture.AMP_ID + "]}]}";
        // try-with-resources closes the gateway when the block ends, pass or fail, so its canned
        // answer does not reach later tests.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.getGroupInfoList", tribe)) {
            Activity conversations = Robolectric.buildActivity(Activity.class).setup().get();
            WWContactActivity.start(conversations, seller);
            contacts = Robolectric.buildActivity(WWContactActivity.class, Shadows.shadowOf(conversations).getNextStartedActivity()).setup();
            contacts.get().findViewById(R.id.tribe_group).performClick();
            Intent list = Shadows.shadowOf(contacts.get()).getNextStartedActivity();
            assertEquals(TbTribeContactsActivity.class.getName(), list.getComponent().getClassName());

            tribes = Robolectric.buildActivity(TbTribeContactsActivity.class, list).setup();
            ListView rows = tribes.get().findViewById(R.id.list);
            // The list fills asynchronously. await reports whether the condition came true, and
            // assertTrue fails the test if it never does.
            assertTrue(LocalGateway.await(() -> rows.getAdapter().getCount() == 1));
            Shadows.shadowOf(rows).performItemClick(0);
            Intent chat = Shadows.shadowOf(tribes.get()).getNextStartedActivity();
            // The conversation id is the tribe code prefixed with "tribe", the same value checked
            // as an extra below.
            Intent expected = ChatActivity.getIntent(tribes.get(), seller, "tribe" + TribeFixture.CCODE, YWConversationType.AMPTribe.getValue());
            assertTrue(expected.filterEquals(chat));
            // filterEquals ignores extras, so the conversation id extra is checked on its own.
            assertEquals("tribe" + TribeFixture.CCODE, chat.getStringExtra("conversationId"));
        }
    }
}
