package com.taobao.daldafen.ui.login.pclogin;

import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;

/**
 * Callback once the account for the scan login is chosen, either a sub-account or the main
 * account.
 */
public interface ChooseAccountInterface {

    /**
     * 选择完成
     * @param subuser 扫码的子账号 或者 主账号
     */
    void onChooseAccount(final Subuser subuser);
}
