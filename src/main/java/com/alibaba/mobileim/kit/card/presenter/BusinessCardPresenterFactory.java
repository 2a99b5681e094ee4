/*
 * Hands out one BusinessCardPresenterImpl per account, reusing presenters kept in a static map
 * that every factory instance shares.
 */
package com.alibaba.mobileim.kit.card.presenter;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessCardPresenterFactory {
    private static Map<IAccount,BusinessCardPresenter> sInstanceCache = new ConcurrentHashMap<>(10);
    public BusinessCardPresenter newPresenter(IAccount foreAccount) {
        // A null argument falls back to the current foreground account from CoreApiImpl before the
        // map lookup.
        if (foreAccount == null) {
            foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        }
        BusinessCardPresenter presenter = sInstanceCache.get(foreAccount);
        // A presenter is built only on the first request for an account key, and later calls
        // return that same object.
        if (presenter == null) {
            presenter = new BusinessCardPresenterImpl(foreAccount);
            sInstanceCache.put(foreAccount, presenter);
        }
        return presenter;
    }
}
