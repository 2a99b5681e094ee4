/*
 * Exercises the ticket reply page launched for a result through TicketCommentActivity.start,
 * keeping the ActivityController so close can pause, stop and destroy the page after each test.
 * Each test registers an account under the long nick before starting, and close logs it out and
 * restores the database key saved in databaseKey. The first test presses the action bar's send
 * action, found by withText, once with only the reply prefix and once with added text, then polls
 * the main looper until the failure toast appears. The second test checks that an '@' inserted in
 * the middle of the reply is taken out again.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The ticket reply page, opened for a result as the public-comment protocol opens it: the reply prefix, an empty reply refused, a refused send answered as failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TicketCommentActivityTest {

    private static final String LONG_NICK = "cntaobaoticket";

    /**
     * Kept in a field so close can take the page through the rest of its lifecycle even when a
     * test's assertions fail.
     */
    private ActivityController<TicketCommentActivity> controller;

    /**
     * Previous key returned by DBPwdUtilKey.set, restored in close.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }


    @After
    public void close() throws Exception {
        // Null when a test fails before building the page, in which case the lifecycle calls are
        // skipped.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /** The action bar's view of the text action that shows the text. */
    private static View withText(View view, String text) {
        // Searches depth first: a view matches when its tag is an ActionBar.TextAction with equal
        // text, the first match in child order wins, and null means the tree has none.
        if (view.getTag() instanceof ActionBar.TextAction && text.equals(((ActionBar.TextAction) view.getTag()).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyReplyIsRefusedAndAFailedSendKeepsThePageWithAFailResult() throws Exception {
        Account account = new Account();
        account.setUserId(6401L);
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Ann is the name the reply prefix is built from, as the assertion below confirms with the
        // same format resource; 12 is the request code.
        TicketCommentActivity.start(caller, null, LONG_NICK, "Ann", "ticket-1", "comment-1", 12);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(TicketCommentActivity.class, sent.intent).setup();
        TicketCommentActivity page = controller.get();

        MentionEditText box = page.findViewById(R.id.et_content);
        // The box starts filled with this prefix, and a send with nothing but the prefix is
        // treated as an empty reply and shows comment_edit_empty_tip.
        String prefix = String.format(page.getString(R.string.ticket_comment_reply_s_), "Ann");
        assertEquals(prefix, box.getText().toString());
        View send = withText(page.findViewById(R.id.actionbar), page.getString(R.string.common_send));
        send.performClick();
        assertEquals(page.getString(R.string.comment_edit_empty_tip), ShadowToast.getTextOfLatestToast());

        box.append("the lamp works now");
        send.performClick();
        String failed = page.getString(R.string.ticket_comment_failed_to_publish_comments);
        // The send's answer arrives asynchronously, so the loop waits up to 50 rounds of 100 ms,
        // about five seconds, idling the main looper each round until the failure toast shows.
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // the ticket back-end stand-in does not take the comment
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A failed send leaves the page open, and the result already in place reads as cancelled.
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertEquals("{\"fail\":false}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void anAtSignTypedInsideTheReplyLeavesTheRestOfTheText() {
        Account account = new Account();
        account.setUserId(6401L);
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TicketCommentActivity.start(caller, null, LONG_NICK, "Ann", "ticket-1", "comment-1", 12);
        controller = Robolectric.buildActivity(TicketCommentActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        TicketCommentActivity page = controller.get();
        MentionEditText box = page.findViewById(R.id.et_content);

        box.append("see you");
        // a typed '@' asks for a contact to mention and is taken out of the text
        box.getText().insert(box.length() - 3, "@");
        String prefix = String.format(page.getString(R.string.ticket_comment_reply_s_), "Ann");
        assertEquals(prefix + "see you", box.getText().toString());
    }
}
