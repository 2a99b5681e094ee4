/*
 * Reads the AccountInfoIcbu profile stored locally for a user id.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

public interface IICBUAccountBehalf {
    AccountInfoIcbu getIcbuAccountInfoFromLocal(long userId);
}
