/*
 * Exercises the domain step shown after login, against an account placed in ForeAccounts. A new
 * user with no job sees the account's domains and can pick one that has positions and move on to
 * them, or one with none and finish; a user who already has a job id makes the page finish during
 * setup. Small factories build the account and its domains, a database key is set before each test
 * and the previous one put back after, and the account is signed out after each test so nothing
 * carries into the next.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ExpandedListView;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The login's domain step: a new user picks a domain, then a position when the domain has any; a user who already has a job skips it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DomainActivityTest {

    /**
     * The key DBPwdUtilKey held before this test, put back in signOut so later tests see the key
     * they started with.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void keepKey() throws Exception {
        // set returns the key that was there before, which is kept for the restore.
        savedKey = DBPwdUtilKey.set("domain-key");
    }

    @After
    public void signOut() throws Exception {
        // Sign-out runs before the old key is put back, while the key this test set is still in
        // place; the long nick matches the one account() builds.
        AccountManager.getInstance().logout("cntaobaodomain-user");
        DBPwdUtilKey.set(savedKey);
    }

    /**
     * Builds a domain whose positions get ids 1, 2, and so on in the order of jobs, and whose site
     * is "site" plus the domain id; domain(2, "Design") has an empty position list, not a null
     * one, and the site "site2".
     */
    private static QnUserDomain domain(int id, String name, String... jobs) {
        QnUserDomain d = new QnUserDomain();
        d.setId(id);
        d.setName(name);
        ArrayList<QnUserDomain.Position> positions = new ArrayList<>();
        for (int i = 0; i < jobs.length; i++) {
            QnUserDomain.Position p = new QnUserDomain.Position();
            p.setId(i + 1);
            p.setName(jobs[i]);
            positions.add(p);
        }
        d.setJobList(positions);
        d.setWwSite("site" + id);
        return d;
    }

    /**
     * Builds the signed-in account every test uses: fixed user id and nicks, a token, a session
     * expiry one hour ahead in seconds, and two domains, "Sales" with "Clerk" and "Manager" and
     * "Design" with none. newUser and jobId choose which flow the page takes.
     */
    private static Account account(boolean newUser, Integer jobId) {
        Account account = new Account();
        account.setUserId(7001L);
        account.setNick("domain-user");
        account.setLongNick("cntaobaodomain-user");
        // a live session: a background recovery of the stored accounts keeps it signed in
        account.setMtopToken("token-7001");
        account.setHavanaSessionExpiredTime(System.currentTimeMillis() / 1000 + 3600);
        account.setAccountLoginType(0);
        account.setSurviveStatus(2);
        account.setNewUser(newUser);
        account.setJobId(jobId);
        ArrayList<QnUserDomain> domains = new ArrayList<>();
        domains.add(domain(1, "Sales", "Clerk", "Manager"));
        domains.add(domain(2, "Design"));
        account.setQnUserDomains(domains);
        return account;
    }

    /**
     * Builds the page from an explicit intent with no extras, so everything it shows comes from
     * the account set in ForeAccounts.
     */
    private static DomainActivity open() {
        return Robolectric.buildActivity(DomainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DomainActivity.class)).setup().get();
    }

    /**
     * Rows are taken as direct children of the list, so index i is the i-th row shown; the name
     * label inside the row holds the domain or position name.
     */
    private static String rowName(ExpandedListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString();
    }

    @Test
    public void aNewUserPicksADomainAndThenOneOfItsPositions() throws Exception {
        ForeAccounts.set(account(true, null));
        DomainActivity page = open();
        ExpandedListView list = page.findViewById(R.id.list_view);
        Button button = page.findViewById(R.id.button_operation);
        assertFalse(page.isFinishing());
        assertEquals(2, list.getChildCount());
        assertEquals("Sales", rowName(list, 0));
        assertEquals("Design", rowName(list, 1));

        // Picking "Design", which has no positions, shows the button as finish.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(page.getString(R.string.common_finish), button.getText().toString());

        // Switching to "Sales", which has two positions, relabels the same button as the next
        // step.
        list.getChildAt(0).performClick();
        assertEquals(page.getString(R.string.common_next_step), button.getText().toString());
        // Moving on hides the button and refills the list with the positions of "Sales" in their
        // order.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Clerk", rowName(list, 0));
        assertEquals("Manager", rowName(list, 1));

        // Choosing "Manager" brings the button back as finish.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(page.getString(R.string.common_finish), button.getText().toString());
    }

    @Test
    public void aUserWhoAlreadyHasAJobLeavesAtOnce() throws Exception {
        // newUser false with job id 3 is enough for the page to close during setup.
        ForeAccounts.set(account(false, 3));
        assertTrue(open().isFinishing());
    }

    @Test
    public void finishingWithADomainKeepsItsSiteOnTheAccountAndCloses() throws Exception {
        ForeAccounts.set(account(true, null));
        DomainActivity page = open();
        ExpandedListView list = page.findViewById(R.id.list_view);
        // Picks "Design", the domain with no positions, so the button finishes directly.
        list.getChildAt(1).performClick();
        page.findViewById(R.id.button_operation).performClick();
        assertTrue(page.isFinishing());
        // The site can reach the current account after the click returns, so the test polls until
        // it reads "site2", the site domain() gave domain 2.
        assertTrue(LocalGateway.await(() -> "site2".equals(
                AccountManager.getInstance().getCurrentAccount().getLoginWwsite())));
    }
}
