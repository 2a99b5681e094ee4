/*
 * Registers or removes MiPush aliases, each alias being an account's user id as a decimal string.
 * doPushJob handles one account, or every account from queryAccountList(1, 2) when given null. For
 * a main open account, it applies the same change to its sub open accounts as well. listAlias adds
 * the SDK's current numeric aliases to a caller's list. Registration is skipped, returning false,
 * unless MCPushEnv.isMiPhoneAndMIUI holds.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.mc.bussiness.push.env.MCPushEnv;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 小米推送
 */

class OptMiPush {


    private static final String TAG = "OptMiPush";

    private AccountManager accountManager;

    static {
        ReportUtil.by(-152802963);
    }

    public OptMiPush(AccountManager accountManager){

        this.accountManager = accountManager;
    }

    public boolean doPushJob(Account account, boolean isOpen) {
        Utils.logD(TAG, "doPushJob -- "  + (account == null ? "" : account.getNick())
        + " -- " + isOpen);

        if (account != null){

            // A single account returns regPush's result directly, without querying the account
            // list.
            return regPush(account, isOpen);
        }

        List<Account> accounts = accountManager
                .queryAccountList(1,
                        2);

        if (accounts == null || accounts.size() == 0){
            // Having no accounts counts as success.
            return true;
        }

        boolean all = true;

        for (Account acc : accounts) {

            if (acc == null){
                continue;
            }

            // regPush is called for every account, even after a failed registration.
            // The result is true only if every account succeeded.
            if (!regPush(acc, isOpen)){
                all = false;
            }
        }

        return all;
    }


    /**
     * Adds to aliases, which must be mutable, each SDK alias that parses as a positive long and is
     * not already there; aliases that do not parse are skipped. Example: SDK aliases
     * ["12","abc","-3"] and a list [5] leave [5, 12]. It returns true in every case and leaves the
     * list unchanged when the SDK has no aliases or the list is null.
     */
    boolean listAlias(List<Long> aliases) {
        Utils.logD(TAG, "listAlias -- begin");
        List<String> ignoreTimeAlias =
                MiPushClient.getAllAlias(AppContext.getInstance().getContext());
        if (ignoreTimeAlias == null || ignoreTimeAlias.size() == 0) {
            Utils.logD(TAG, "listAlias -- size  = 0");
            return true;
        }

        if (aliases == null){
            return true;
        }

        for (int i = 0; i < ignoreTimeAlias.size(); i++) {
            try {
                String tempAlias = ignoreTimeAlias.get(i);
                long alias = Long.parseLong(tempAlias);
                if (alias > 0 && !aliases.contains(alias)){
                    aliases.add(alias);
                }
            } catch (Exception ignore) {
                //ignore
            }
        }

        return true;
    }

    /**
     * <p>注册推送</p>
     * @param account
     * @param isOpen
     * @return
     */
    private boolean regPush(Account account, boolean isOpen) {

        // On devices where this check fails, it fails for every account, so doPushJob over a
        // non-empty list returns false.
        if (!MCPushEnv.isMiPhoneAndMIUI()){
            LogUtil.i(TAG,"regPush:: not miui, ignore.");
            return false;
        }

        Utils.logD(TAG, "regPush -- " + (account == null ? "" : account.getNick()));

        // An account with no user id has nothing to use as an alias.
        if (account == null || account.getUserId() == null){
            return false;
        }

        if (isOpen){

            MiPushClient.setAlias(AppContext.getInstance().getContext(),
                    String.valueOf(account.getUserId()), null);
        }else {
            MiPushClient.unsetAlias(AppContext.getInstance().getContext(),
                    String.valueOf(account.getUserId()), null);
        }

        //如果是主账号
        if (account.isOpenAccountMain()){
            List<Account> subs = accountManager.queryAllSubOpenAccounts(account.getLongNick());
            for (Account sub : subs) {
                if (isOpen){
                    MiPushClient.setAlias(AppContext.getInstance().getContext(),
                            String.valueOf(sub.getUserId()), null);
                }else {
                    MiPushClient.unsetAlias(AppContext.getInstance().getContext(),
                            String.valueOf(sub.getUserId()), null);
                }
            }
        }

        return true;
    }
}
