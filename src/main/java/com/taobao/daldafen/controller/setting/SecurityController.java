/*
 * Handles account-security actions from the settings screen: logging out, checking whether a
 * sub-account plugin is present, and clearing the lock pattern. Logout and the pattern reset run
 * on the caller's thread. The plugin lookup runs as a submitted job and reports back through
 * MsgBus with a SubAccountPluginQueryEvent.
 */
package com.taobao.daldafen.controller.setting;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.login.lock.model.LockPatternManager;

public class SecurityController extends BaseController {

    private AccountManager mAccountManager = AccountManager.getInstance();
    protected LockPatternManager lockPatternManager = new LockPatternManager();

    static {
        ReportUtil.by(-1495245471);
    }

    public void logout() {
        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        // ServiceManager may not provide a LoginService. In that case the logout call is skipped,
        // but the close event below is still posted.
        if (loginService != null) {
            loginService.safeLogoutAll(true);
        }
        // Posted after the logout attempt whether or not a login service was found.
        MsgBus.postMsg(new CloseMainActivityEvent());
    }

    public void querySubAccountPlugin() {
        submitJob("query subAccount plugin", new Runnable() {
            @Override
            public void run() {
                // The plugin is looked up for the foreground account's user id together with a
                // fixed appkey.
                Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(mAccountManager.getForeAccountUserId(), "21812305");


                SubAccountPluginQueryEvent event = new SubAccountPluginQueryEvent();
                // pluginExists stays false unless the repository returns a plugin.
                if (plugin != null) {
                    event.pluginExists = true;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    public void resetLockPattern() {
        // Runs on the caller's thread; no event is posted.
        lockPatternManager.clearPattern();
    }

    public static class CloseMainActivityEvent extends MsgRoot {
        /**
         * Always true as constructed in this file.
         */
        public boolean finishMainActivity = true;

        static {
            ReportUtil.by(-1820684483);
        }
    }

    public static class SubAccountPluginQueryEvent extends MsgRoot {
        public boolean pluginExists = false;

        static {
            ReportUtil.by(426572149);
        }
    }
}
