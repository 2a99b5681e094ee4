/*
 * Opens AtMsgListActivity from the intent YWIMKit.getAtMsgListActivityIntent builds, passing null
 * as its second argument, for a kit taken from a UserContext. The test waits for the load label to
 * show the no-@-message text. It then checks that the hosted fragment is a
 * SendAtMessageListFragment and that the label text matches. tearDown removes the login account
 * under both the nick and the long user id built from it.
 */
package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list of @-messages, opened from the intent the IM kit builds: it hosts the sent @-message list, which tells when there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtMsgListActivityTest {
    private static final String NICK = "cnhhupani13seller";

    @After
    public void tearDown() {
        YWAPI.removeLoginAccount(NICK);
        YWAPI.removeLoginAccount(new UserContext(NICK, "enaliint").getLongUserId());
    }

    @Test
    public void showsNoAtMessageForAConversationWithoutOne() throws Exception {
        YWIMKit kit = new UserContext(NICK, "enaliint").getIMKit();
        Intent intent = kit.getAtMsgListActivityIntent(RuntimeEnvironment.getApplication(), null);

        AtMsgListActivity page = Robolectric.buildActivity(AtMsgListActivity.class, intent).setup().get();
        TextView label = page.findViewById(R.id.at_msg_load_label);
        String none = page.getString(R.string.aliyw_tribe_no_at_message);
        // The label may change after setup returns, so the text is awaited before the asserts
        // below.
        LocalGateway.await(() -> none.equals(label.getText().toString()));

        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof SendAtMessageListFragment);
        assertEquals(none, label.getText().toString());
    }
}
