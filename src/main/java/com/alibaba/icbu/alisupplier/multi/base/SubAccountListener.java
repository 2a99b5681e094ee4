/*
 * Callback contract for a sub-account list: delete and switch requests carry the chosen account,
 * while removal completion is signalled with no argument.
 */
package com.alibaba.icbu.alisupplier.multi.base;

public interface SubAccountListener {
    /**
     * 删除子账号
     * @param multiAccountData
     */
    void onReqDeleteAccount(MultiAccountData multiAccountData);

    /**
     * 切换子账号
     * @param multiAccountData
     */
    void onSwitchAccount(MultiAccountData multiAccountData);

    /**
     * 子账号删除完毕
     */
    void onAccountRemoved();
}
