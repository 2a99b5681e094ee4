/*
 * Two account checks built on AccountHelper. Both require a fore account; the first also requires
 * an ICBU account and the second requires that the account is not ICBU.
 */
package com.taobao.daldafen.icbu.util;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

public class IcbuUtil {

    public static boolean isCurAccountBelongICBU(Account account) {
       return AccountHelper.isForeAccount(account) && AccountHelper.isIcbuAccount(account);
    }

    public static boolean isCurAccountNotICBU(Account account) {
       return AccountHelper.isForeAccount(account) && !AccountHelper.isIcbuAccount(account);
    }

}
