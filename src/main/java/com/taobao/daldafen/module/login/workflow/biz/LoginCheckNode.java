/*
 * Workflow node run after a login check: it merges launch parameters and recovered auth data into
 * the bundle, cancels any UI login wait, and picks the node status. generateWorkBundle derives
 * init-mode and the uniform Uri from the open-url extras, and needExecLoginWorkflow decides from
 * the current account and its IM online state whether a login is needed. Only init-mode 1, reached
 * when login_mode is not 3 and no login is needed, reports Success; every other path reports
 * Failure, and each status carries a null bundle.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.daldafen.module.login.utils.LoginUtils;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * 检查登录后处理参数。
 */
public class LoginCheckNode extends AbstractBizNode {
    private final AccountManager accountManager = AccountManager.getInstance();
    protected AuthManager authManager = AuthManager.getInstance();

    /**
     * 是否是ui路由Uri
     */
    private boolean isUIPageRouterUri(Uri uri) {
        // Only http URIs on this exact host count as router URIs; https or any other host does
        // not.
        if( uri != null && TextUtils.equals(uri.getHost(),"daldafen.taobao.com") && TextUtils.equals(uri.getScheme(),"http")) {
            return true;
        }
        return false;
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // The derived keys are merged into the caller's bundle in place, so init-mode and uniform
        // are visible to the checks below and to whoever holds this bundle.
        Bundle workBundle = generateWorkBundle(bundle);
        bundle.putAll(workBundle);
        // Merged after the work bundle, so on any shared key the recovered auth data wins.
        bundle.putAll(authManager.checkAndGetRecoverBundle());//恢复校验数据

        LoginController.getInstance().cancleUILoginWait();
        int loginMode = bundle.getInt("login_mode", 0);
        // Add-account mode is checked first, so mode 3 fails whatever the login need or init-mode.
        if(loginMode == 3) {
            setStatus(NodeState.Failure, null);
        } else if (needExecLoginWorkflow()) {
            setStatus(NodeState.Failure, null);
        } else if(bundle.getInt("init-mode", 0) == 1) {
            setStatus(NodeState.Success, null);
        } else if(bundle.getInt("init-mode", 0) == 2){
            setStatus(NodeState.Failure, null);
        } else {
            setStatus(NodeState.Failure, null);
        }
    }

    /**
     * Precedence: a non-router open_daldafen_url gives init-mode 1, otherwise
     * open_main_and_open_url gives 2, otherwise 0. A router URI falls through to the second check.
     * A non-Uri value under either key throws ClassCastException.
     */
    public Bundle generateWorkBundle(Bundle bundle) {
        Bundle workBundle = new Bundle();
        if (bundle == null) {
            return workBundle;
        }
        Uri openurl = (Uri)bundle.get("open_daldafen_url");
        if(openurl!=null && !isUIPageRouterUri(openurl)) {
            workBundle.putParcelable("uniform", openurl);
            workBundle.putInt("init-mode", 1);
            return workBundle;
        }
        Uri openAndLogin = (Uri)bundle.get("open_main_and_open_url");
        if (openAndLogin != null) {
            workBundle.putParcelable("uniform", openAndLogin);
            workBundle.putInt("init-mode", 2);
            return workBundle;
        }

        workBundle.putInt("init-mode", 0);
        return workBundle;
    }

    /**
     * 是否需要执行登录流程
     */
    public boolean needExecLoginWorkflow() {
        try {
            if (accountManager == null || accountManager.getCurrentAccount() == null) {
                // 无登录，则启动登录流程
                if (ImLog.debug()) {
                    ImLog.eLogin("LoginCheckNode", "needExecLoginWorkflow true. no account");
                }
                return true;
            }
            Account account = accountManager.getForeAccount();
            // When the fore account does not auto-login to the IM service, no login is needed,
            // whatever its online state.
            if (!LoginUtils.isAutoLoginWW(account)) {
                if (ImLog.debug()) {
                    ImLog.eLogin("LoginCheckNode", "needExecLoginWorkflow false. autoLoginWW false");
                }
                return false;
            }

            IOpenImService service = ServiceManager.getInstance().getService(IOpenImService.class);
            // Offline only when the service exists, the account is non-null and the service
            // reports it not online; a missing service yields false.
            boolean offline = service != null && account != null && !service.isOnline(account.getStrAliId());


            if (ImLog.debug()) {
                ImLog.eLogin("LoginCheckNode", "needExecLoginWorkflow offline="+offline +
                        ",account="+accountManager.getForeAccountLongNick());
            }

            return offline;
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin("LoginCheckNode", e.getMessage());
        }
        return false;
    }
}
