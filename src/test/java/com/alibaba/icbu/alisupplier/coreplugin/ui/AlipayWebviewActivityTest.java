/*
 * Starts the payment page for a result from a plain activity, builds the page from the captured
 * intent, and checks the url the page puts into its own intent. The session's refresh time is kept
 * per account in PriviVel under refreshTimestamp. With no stored time the page shows a wait
 * dialog, refreshes and stores a new time, and sets the url. With a current time the url is there
 * once the page is built and no dialog appears. Before each test a database key is put in
 * DBPwdUtil's cache and user 6200 is signed in; after it the time, the sign-in and the key are all
 * undone.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The payment page, opened for a result with the trades to pay: after refreshing a day-old session (a fresh one at once) it loads the batch payment of those trades; without trades it is not opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AlipayWebviewActivityTest {

    /**
     * The account whose preferences and sign-in the tests use; logout takes the long nick.
     */
    private static final long USER_ID = 6200L;
    private static final String LONG_NICK = "cnalichnpay6200";
    /**
     * The DBPwdUtil key held before the test, restored in signOut.
     */
    private Object savedKey;

    @Before
    public void signIn() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
        // Signing in with a session gives the page an account to refresh.
        ForeAccounts.signInWithSession(USER_ID, "pay6200", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        // Removes the stored refresh time, so the next test starts with none.
        PriviVel.account(String.valueOf(USER_ID)).remove("refreshTimestamp");
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void refreshesAnOldSessionThenLoadsThePaymentOfTheTrades() throws Exception {
        // With no stored time the session counts as old, so the page refreshes first.
        PriviVel.account(String.valueOf(USER_ID)).remove("refreshTimestamp");
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        // 7 is the request code, and the two trade numbers travel in the started intent.
        AlipayWebviewActivity.startActivityForResult(orders, 7, new String[]{"1001", "1002"}, USER_ID);
        // The start has to be one made for a result, carrying the same request code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        AlipayWebviewActivity page = Robolectric.buildActivity(AlipayWebviewActivity.class, started.intent).setup().get();
        // The url appears only after the refresh finishes, so the test waits for it.
        assertTrue(LocalGateway.await(() -> page.getIntent().getStringExtra("url") != null));
        // the wait shown over the refresh is gone once the session is refreshed
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof CoProgressDialog);
        // The wait dialog shows the common loading string.
        assertEquals(page.getString(R.string.common_wait_loading), Shadows.shadowOf((ProgressDialog) waiting).getMessage().toString());
        assertFalse(waiting.isShowing());
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        // Trade numbers are joined with commas in trade_nos, in the order given.
        assertEquals("1001,1002", url.getQueryParameter("trade_nos"));
        assertEquals("mali.alipay.com", url.getHost());
        assertEquals("/batch_payment.do", url.getPath());
        // The url asks for batch payment through its path and its tradeType parameter.
        assertEquals("batch", url.getQueryParameter("tradeType"));
        // A finished refresh stores a time above zero.
        assertTrue(PriviVel.account(String.valueOf(USER_ID)).getLong("refreshTimestamp", 0) > 0);
    }

    @Test
    public void aFreshSessionLoadsAtOnceAndNoTradesOpenNothing() {
        // A refresh time of now makes the session fresh, so no refresh is needed.
        PriviVel.account(String.valueOf(USER_ID)).putLong("refreshTimestamp", System.currentTimeMillis());
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty trade array opens no page at all.
        AlipayWebviewActivity.startActivityForResult(orders, 7, new String[0], USER_ID);
        assertNull(Shadows.shadowOf(orders).getNextStartedActivityForResult());

        // With one trade the page is opened, and it is built straight from that start.
        AlipayWebviewActivity.startActivityForResult(orders, 7, new String[]{"1003"}, USER_ID);
        AlipayWebviewActivity page = Robolectric.buildActivity(AlipayWebviewActivity.class,
                Shadows.shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();

        // no wait is shown: the url is there when the page is up
        assertNull(ShadowDialog.getLatestDialog());
        // A single trade number is sent without a comma.
        assertEquals("1003", Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("trade_nos"));
    }
}
