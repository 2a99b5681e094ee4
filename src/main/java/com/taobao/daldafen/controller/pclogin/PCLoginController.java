/*
 * Performs a scan-code PC login on a background job and posts the MtopResponse in a
 * PostScanLoginEvent on MsgBus. postScanLogin looks up the chosen subuser's stored Account by
 * nick. If none is found, it builds a minimal Account from the subuser's user id and nick, with
 * the main account's nick as parent.
 */
package com.taobao.daldafen.controller.pclogin;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.pclogin.ScanLoginManager;
import com.taobao.daldafen.core.account.manager.AccountManager;

import mtopsdk.mtop.domain.MtopResponse;

public class PCLoginController extends BaseController {

    private AccountManager mAccountManager = AccountManager.getInstance();
    ScanLoginManager scanLoginManager= ScanLoginManager.getInstance();

    static {
        ReportUtil.by(-1380372461);
    }

    public void postScanLogin(final Account mainAccount, final Subuser subuser, final String uuid, final String token) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                PostScanLoginEvent event = new PostScanLoginEvent();
                Account subAccount = mAccountManager.getAccountByNick(subuser.getNick());
                if (subAccount == null) {
                    subAccount = new Account();
                    subAccount.setUserId(subuser.getUserId());
                    subAccount.setNick(subuser.getNick());
                    subAccount.setParentNick(mainAccount.getNick());
                }
                // Equal nicks mean the main account is logging itself in, so the type is SELF. Any
                // other nick gives OTHER; for example, subuser "a:b" under main "a" gives OTHER.
                ScanLoginManager.ScanLoginType type = subAccount.getNick().equals(mainAccount.getNick()) ?
                        ScanLoginManager.ScanLoginType.SELF : ScanLoginManager.ScanLoginType.OTHER;
                // The response from scanLogin is posted unchanged. The event has no success flag,
                // so subscribers must inspect the response itself.
                event.response = scanLoginManager.scanLogin(mainAccount,subAccount,type,uuid,token);
                MsgBus.postMsg(event);
            }
        });
    }
    public  static class PostScanLoginEvent extends MsgRoot {
        public MtopResponse response;

        static {
            ReportUtil.by(1868838943);
        }
    }
}
