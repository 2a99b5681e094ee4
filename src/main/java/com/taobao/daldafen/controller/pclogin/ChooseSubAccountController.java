/*
 * Loads a user's sub-accounts on a background job and publishes them as a GetSubuserGroupEvent on
 * MsgBus. loadSubuserGroup refreshes the list through SubUserManager, wraps each entity in a
 * Subuser, fills in online status, and prepends a Subuser built from the account itself. The event
 * is posted in every case. When the account lookup returns null, the event keeps its defaults of
 * success false and null fields, so subscribers must check success.
 */
package com.taobao.daldafen.controller.pclogin;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.online.OnlineStatusManager;
import com.alibaba.icbu.alisupplier.bizbase.common.SubUserManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseSubAccountController extends BaseController {

    /**
     * Every call submits its job under this one fixed name.
     */
    private final String subuserGroupJobName = "ChooseSubAccountController get subuser group";
    private AccountManager mAccountManager = AccountManager.getInstance();

    protected SubUserManager subUserManager = new SubUserManager();
    OnlineStatusManager onlineStatusManager = new OnlineStatusManager();

    static {
        ReportUtil.by(-2130677089);
    }

    public void loadSubuserGroup(final long userId) {
        submitJob(subuserGroupJobName, new Runnable() {
            @Override
            public void run() {
                GetSubuserGroupEvent event = new GetSubuserGroupEvent();

                Account account = mAccountManager.getAccount(userId);
                if (account != null) {
                    List<SubuserEntity> data = subUserManager.refreshSubUserList(userId, account.getNick());
                    List<Subuser> subuserList = new ArrayList<>();
                    // Null or empty refresh data leaves subuserList empty, which the index-0
                    // insert below depends on.
                    if (data != null && data.size() > 0) {
                        for (SubuserEntity subuserEntity : data) {
                            subuserList.add(new Subuser(subuserEntity));
                        }
                    }
                    Subuser foreUser = createSubuserFromAccount(account);
                    // A failure while filling online status is only logged. The event still
                    // reports success, with whatever status had been filled in before the failure.
                    try {
                        onlineStatusManager.fillSubusersOnlineStatus(userId, account.getNick(), subuserList, foreUser, true);
                    } catch (Exception e) {
                        LogUtil.e("BaseController", e.getMessage(), e);
                    }
                    // The account's own entry is prepended only when there is at least one
                    // sub-account. With 3 sub-accounts the result holds 4 entries, the account
                    // first. With none, the result is empty, but the subuser field still holds the
                    // account.
                    if (subuserList.size() > 0) {
                        subuserList.add(0, foreUser);
                    }
                    event.result = subuserList;
                    event.subuser = foreUser;
                    event.success = true;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Copies the nick and user id into both the nick fields and the seller fields, so the account
     * appears as its own seller.
     */
    private Subuser createSubuserFromAccount(Account account) {
        Subuser foreUser = new Subuser();
        foreUser.setNick(account.getNick());
        foreUser.setSellerNick(account.getNick());
        foreUser.setUserId(account.getUserId());
        foreUser.setSellerId(account.getUserId());
        foreUser.setAvatarUrl(account.getAvatar());
        return foreUser;
    }
    public static class GetSubuserGroupEvent extends MsgRoot {
        public List<Subuser> result =null;
        public Subuser subuser =null;
        public boolean success = false;

        static {
            ReportUtil.by(-1885712363);
        }
    }
}
