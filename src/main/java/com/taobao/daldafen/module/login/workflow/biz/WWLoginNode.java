/*
 * Logs the user in through IOpenImService after the main login, using the nick, user id and token
 * that UnifyLoginNode left in the params. execute() returns Success at once when auto-login is
 * off. Otherwise it resolves the site prefix and calls loginYW(), which maps the result to a
 * NodeState. A failed IM login only sends LoginWorkflow back to its login step when the downgrade
 * flag is set.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * WW 登录节点
 */
public class WWLoginNode extends AbstractBizNode {
    private static final String sTAG = "WWLoginNode";

    /**
     * Filled by execute() and read by loginYW(), so loginYW() relies on execute() having run
     * first.
     */
    private String wwSite;
    private String nick;
    private long userId;
    private boolean downgrade = false;

    private AccountManager accountManager = AccountManager.getInstance();

    @Override
    public void execute(Context context, Bundle bundle) {
        nick = bundle.getString("un");
        userId = bundle.getLong("userId", 0);

        boolean autoLoginWW = bundle.getBoolean("alw");
        if (!autoLoginWW) {
            //不自动登录WW
            setStatus(NodeState.Success, bundle);
            return;
        }

        downgrade = bundle.getBoolean("down_grade", false);
        boolean tokenLogin = bundle.getBoolean("use_token", false);
        wwSite = bundle.getString("wwsite");
        // The site comes from params first, then from the prefix of the stored account's long
        // nick, then from a fixed default.
        if (StringUtils.isBlank(wwSite)) {
            Account account = accountManager.getAccountByNick(nick);
            if (account != null) {
                wwSite = UserNickHelper.getPrefixFromUserId(account.getLongNick());
            }
            if (StringUtils.isBlank(wwSite)) {
                wwSite = "enaliint";
            }
        }

        if (ImLog.debug()) {
            ImLog.eLogin(sTAG, "execute. autoLoginWW=" + tokenLogin + ",nick=" + nick + ",userId=" + userId + ",downgrade=" + downgrade);
        }
        loginYW(bundle);
    }

    public void loginYW(Bundle bundle) {
        boolean isSucceed = false;
        // Without a site or nick, a login through LoginService is requested and no status is set.
        if (StringUtils.isBlank(wwSite) || StringUtils.isBlank(nick)) {
            if (ImLog.debug()) {
                ImLog.eLogin(sTAG, "loginYW isBlank!!! wwSite=" + wwSite + ",nick=" + nick);
            }

            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
            if (loginService != null) {
                loginService.login(0);
            }
            return;
        }

        ImLog.dLogin(sTAG, "loginYW begin...");
        IOpenImService openIMService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openIMService != null) {
            final String LOGIN_FROM = "loginYW";
            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "loginYW syncLogin begin... loginId=" + wwSite.concat(nick));
            }
            boolean autoLogin = bundle.getBoolean("use_token");
            // The login id is the site followed by the nick, so site "ab" and nick "cd" give
            // "abcd"; the track tag gets "_autologin" when use_token is true.
            isSucceed = openIMService.syncLogin(wwSite.concat(nick), bundle.getString("havana-token"), autoLogin, new TrackFrom(autoLogin ? LOGIN_FROM + "_autologin" : LOGIN_FROM));
        }
        ImLog.dLogin(sTAG, "loginYW End. result=" + isSucceed);
        // A missing IOpenImService counts as a failed login.
        if (!isSucceed) {
            if (downgrade) {
                // LoginWorkflow routes Downgrade back to its UnifyLoginNode step.
                setStatus(NodeState.Downgrade, bundle);
            } else {
                //不影响登录
                setStatus(NodeState.Success, bundle);
            }
        } else {
            setStatus(NodeState.Success, null);
        }
    }

    @Override
    public boolean runInUIThread() {
        return false;
    }
}
