package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.util.List;

/**
 * Controls the push channel of a data source for accounts: opening and closing it, pulling
 * messages and diagnosing it. Each call answers whether it succeeded.
 */
public interface ICtl {

    boolean open(Account account);

    boolean openAll();

    boolean close(Account account);

    boolean closeAll();

    boolean pull(Account account, boolean isForce);

    boolean pullAll(boolean isForce);

    boolean diagnose(List<Long> userIds);
}
