/*
 * Signs a test account in before each test and out after it, then checks which hint events the
 * bubble accepts and what it posts on the default event bus. The test object registers on the bus
 * only after the needUpdate checks and gathers EventSessionUpdate events through onEvent.
 */
package com.taobao.daldafen.module.im.hint;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session tab's bubble hint (registered by the IM bundle): it takes the signed-in account's events and the shared ones, and refreshes the session list without reloading it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QnSessionBubbleTest {

    /**
     * The test account's long nick, used both to sign in and in the events.
     */
    private static final String LONG_NICK = "cntaobaot7bbubble";

    private final List<EventSessionUpdate> updates = new ArrayList<>();
    /**
     * The database key held before the test, put back in signOut.
     */
    private Object savedKey;

    /**
     * The event bus calls this by name once the object is registered, and each session update is
     * kept.
     */
    public void onEvent(EventSessionUpdate event) {
        updates.add(event);
    }

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        // The value that set returns is kept and set back in signOut.
        savedKey = DBPwdUtilKey.set("t7b-key");
        Account account = new Account();
        account.setUserId(7701L);
        account.setLongNick(LONG_NICK);
        account.setNick("bubble");
        // Makes this account the foreground account before the bubble is built.
        ForeAccounts.set(account);
    }

    @After
    public void signOut() throws Exception {
        // Undoes the bus registration, the sign-in and the key change of this test and of signIn.
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void takesTheSignedInAccountsEventsAndRefreshesTheSessions() {
        QnSessionBubble bubble = new QnSessionBubble();
        // With 8 and 1, an event is taken only for the signed-in account; with 256 in place of 1,
        // it is taken for another account too.
        assertTrue(bubble.needUpdate(new HintEvent(LONG_NICK, 8, 1, null)));
        assertFalse(bubble.needUpdate(new HintEvent("cntaobaosomeoneelse", 8, 1, null)));
        assertTrue(bubble.needUpdate(new HintEvent("cntaobaosomeoneelse", 8, 256, null)));

        EventBus.getDefault().register(this);
        bubble.postDoHint(new HintEvent(LONG_NICK, 8, 1, null));
        // Takes the last update posted after registration; an empty list gives null, so
        // assertNotNull fails instead of an index error.
        EventSessionUpdate update = updates.isEmpty() ? null : updates.get(updates.size() - 1);
        assertNotNull(update);
        assertEquals(LONG_NICK, update.accountId);
        // The update names the account and asks for a refresh without reloading the list.
        assertFalse(update.needReloadList);
    }
}
