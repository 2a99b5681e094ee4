/*
 * Tests RemoteConfigCondition.checkUserDomains with a one-entry domain list and direction 1, under
 * which only accounts whose domain is in the list pass.
 */
package com.alibaba.icbu.alisupplier.config.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account conditions under which a remote config applies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RemoteConfigConditionTest {

    @Test
    public void anIncludedDomainListPassesOnlyTheAccountsOfThoseDomains() {
        RemoteConfigCondition condition = new RemoteConfigCondition();
        condition.setDomains(new int[]{2});
        // Direction 1 makes the list inclusive: the account with domain 2 passes, and domain 0,
        // which is not listed, fails.
        condition.setDomainsDirection(1);
        Account listed = new Account();
        listed.setDomain(2);
        Account other = new Account();
        other.setDomain(0);

        assertTrue(condition.checkUserDomains(listed));
        assertFalse(condition.checkUserDomains(other));
    }
}
