/*
 * Stores two account histories through AccountHistoryManager, one with each long-nick prefix, then
 * calls BundleLogin.recoverAccountLoginId with a store version. Version 3 must change nothing;
 * version 2 must copy each nick into a login id field. Both histories are deleted by user id after
 * the test.
 */
package com.taobao.daldafen.module.login.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login bundle's database-upgrade step: from a store older than version 3 each stored account's nick becomes its login id (the international one for international accounts); a newer store is left alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BundleLoginTest {

    private final AccountHistoryManager histories = new AccountHistoryManager();

    @After
    public void forget() {
        histories.delete(7601L);
        histories.delete(7602L);
    }

    /**
     * Only user id, long nick and nick are set, so any login id read later was written by the
     * upgrade step.
     */
    private void store(long userId, String longNick, String nick) {
        AccountHistory history = new AccountHistory();
        history.setUserId(userId);
        history.setLongNick(longNick);
        history.setNick(nick);
        histories.replace(history);
    }

    @Test
    public void anOldStoreGetsLoginIdsFromNicksANewOneIsLeftAlone() {
        store(7601L, "cntaobaolampshop", "lampshop");
        store(7602L, "enaliintlampexport", "lampexport");

        // Version 3 is not older than 3, so the login id stays null.
        BundleLogin.getInstance().recoverAccountLoginId(3);
        assertNull(histories.query(7601L).getLoginId());

        // Version 2 triggers the copy: "lampshop" becomes the login id of 7601, while "lampexport"
        // goes only to the international login id of 7602, leaving its plain login id null.
        BundleLogin.getInstance().recoverAccountLoginId(2);
        assertEquals("lampshop", histories.query(7601L).getLoginId());
        assertEquals("lampexport", histories.query(7602L).getIcbuLoginId());
        assertNull(histories.query(7602L).getLoginId());
    }
}
