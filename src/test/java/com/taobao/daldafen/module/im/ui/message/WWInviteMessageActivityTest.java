/*
 * Drives WWInviteMessageActivity the way a system conversation does, through its start helper. It
 * checks the action bar title for each conversation type, and the close-with-toast path when the
 * intent carries no type. Each open builds a fresh caller and page, so the two title checks in one
 * test share no state.
 */
package com.taobao.daldafen.module.im.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.domain.WWConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The system-message list opened from a system conversation: group invitations or friend requests under their title; without a type it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWInviteMessageActivityTest {

    /**
     * Starts the page for the given type with a fixed account id and a null last argument, then
     * builds it from the captured intent. Setup runs create, start and resume, so the title is
     * already set when this returns.
     */
    private static WWInviteMessageActivity open(WWConversationType type) {
        Activity conversations = Robolectric.buildActivity(Activity.class).setup().get();
        WWInviteMessageActivity.start(conversations, "cntaobaoseller", type, null);
        Intent intent = Shadows.shadowOf(conversations).getNextStartedActivity();
        return Robolectric.buildActivity(WWInviteMessageActivity.class, intent).setup().get();
    }

    /**
     * The cast assumes R.id.actionbar_title is a TextView in the page's layout.
     */
    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void groupInvitationsAndFriendRequestsShowUnderTheirTitles() {
        WWInviteMessageActivity tribe = open(WWConversationType.TRIBE_SYSTEM);
        assertEquals(tribe.getString(R.string.ww_sys_msg_tribe_invite), title(tribe));
        WWInviteMessageActivity friends = open(WWConversationType.CONTACT_ADD_REQ);
        assertEquals(friends.getString(R.string.ww_sys_msg_contact_invite), title(friends));
    }

    @Test
    public void withoutAMessageTypeItClosesWithAToast() throws Exception {
        // Whatever set returns is passed back to set in the finally block, even when an assertion
        // throws, so the key change stays inside this test.
        Object key = DBPwdUtilKey.set("invite-test-key");
        try {
            closesWithAToast();
        } finally {
            DBPwdUtilKey.set(key);
        }
    }

    private static void closesWithAToast() {
        // The intent is built by hand rather than through start and holds only the account id
        // extra, so no conversation type reaches the page.
        Intent untyped = new Intent().putExtra("key_account_id", "cntaobaoseller");
        WWInviteMessageActivity page = Robolectric.buildActivity(WWInviteMessageActivity.class, untyped).setup().get();
        // The toast and finishing are both checked right after setup, so the page must decide to
        // close during its create-to-resume pass.
        assertEquals(page.getString(R.string.opt_failed_try_later), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
