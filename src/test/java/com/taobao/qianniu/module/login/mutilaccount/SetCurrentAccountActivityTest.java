/*
 * Stores one account history row, opens SetCurrentAccountActivity the way a log-out from the
 * settings does, waits for the account list to fill, then checks the first nick listed and that
 * the return view in the action bar finishes the page. The history row is keyed by USER_ID, and
 * the @After method deletes it, so later tests see no leftover account.
 */
package com.taobao.qianniu.module.login.mutilaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.MutilAccountSelectView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The account picker, opened as the settings' log-out opens it: the stored accounts are offered, and the page can be left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SetCurrentAccountActivityTest {

    /**
     * Key of the history row, shared by the test and the cleanup so both touch the same record.
     */
    private static final long USER_ID = 7101L;

    @After
    public void forget() {
        // Runs even when the test fails, so the stored row never reaches other tests that use the
        // same database.
        new AccountHistoryManager().delete(USER_ID);
    }

    @Test
    public void offersTheStoredAccountsAndCanBeLeft() throws Exception {
        AccountHistory history = new AccountHistory();
        history.setUserId(USER_ID);
        history.setLongNick("cntaobaohistory");
        history.setNick("history");
        history.setSurviveStatus(1);
        history.setLastLoginAppTime(1L);
        // replace must return true; otherwise the list below could stay empty for a reason that
        // has nothing to do with the page.
        assertTrue(new AccountHistoryManager().replace(history));

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // startForLogout only records a start intent on the plain host activity; the page is then
        // built from that recorded intent so it sees the same extras.
        SetCurrentAccountActivity.startForLogout(settings, false);
        SetCurrentAccountActivity page = Robolectric.buildActivity(SetCurrentAccountActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        MutilAccountSelectView accounts = page.findViewById(R.id.list_account);
        // The list fills asynchronously: this polls up to 50 times at 100 ms, about 5 seconds, and
        // drains the main looper each round so posted UI updates land.
        for (int i = 0; i < 50 && accounts.isEmpty(); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(accounts.isEmpty());
        assertEquals("history", accounts.getHistoryPageAdapter().getItem(0).getNick());

        // log-out mode shows the return action at once; it closes the page
        View back = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.actionbar)).getChildAt(1)).getChildAt(0);
        // The view is found by position: the second child of the action bar, then its first child.
        // A change to the action bar's layout breaks this lookup.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
