/*
 * Loads recommended resources for an account in a submitted background job. It posts an
 * EventLoadRecommendMC on MsgBus when unread "category" items exist.
 */
package com.daldafen.mc.bussiness.category.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.daldafen.mc.bussiness.manager.RecommendResourceManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class RecommendResourceController extends BaseController {

    private AccountManager mAccountManager = AccountManager.getInstance();
    RecommendResourceManager recommendResourceManager = new RecommendResourceManager();

    static {
        ReportUtil.by(1224977681);
    }

    /**
     * The job is named "loadRecommendResourceList". Inside it, the account looked up by longNick
     * is passed to onLogin before the unread count is read. No event is posted when the count is
     * zero or negative.
     */
    public void loadRecommendResources(final String longNick) {
        submitJob("loadRecommendResourceList", new Runnable() {
            @Override
            public void run() {
                Account account = mAccountManager.getAccount(longNick);
                recommendResourceManager.onLogin(account);
                int count = recommendResourceManager.getUnreadCount(longNick, "category");
                if (count > 0) {
                    MsgBus.postMsg(new EventLoadRecommendMC());
                }
            }
        });
    }

    /**
     * An inner, non-static class, so each instance is tied to the controller that created it. It
     * carries no data, and subscribers react only to its type.
     */
    public class EventLoadRecommendMC extends MsgRoot {

    }

}
