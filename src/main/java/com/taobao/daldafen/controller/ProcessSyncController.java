/*
 * Relays account-switch and language-switch work between the app's processes through one eagerly
 * created instance. Each entry point hands its work to ThreadManager as a named background task,
 * except the other-process account event in handleSwitchAccount, which runs on the calling thread.
 * Session cookies, the multi-account manager and the language helper are the state brought into
 * line, and the language step only acts outside the main process.
 */
package com.taobao.daldafen.controller;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.login4android.session.SessionManager;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountController;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;

/**
 *
 * @Description:多进程间同步操作
 */
public class ProcessSyncController {
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static ProcessSyncController instance = new ProcessSyncController();
    protected MultiAccountController multiAccountController = new MultiAccountController();

    private ProcessSyncController() {

    }

    public void handleSwitchAccount() {
        // Queued, not awaited: the cookie recovery may still be running when the switch event
        // below fires.
        ThreadManager.getInstance().submitTask("ProcessSyncController", false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.v("ProcessSyncController", "call SessionManger#reloadMemoryData()");
                //会话管理适配多进程，恢复cookie
                SessionManager.getInstance(AppContext.getInstance().getContext()).recoverCookie();
            }
        });
        // Runs synchronously on the caller's thread, after the cookie task has only been
        // submitted.
        if (multiAccountController != null) {
            //切换其他进程用户状态
            multiAccountController.handleSwitchEventForOtherApp();
        }
    }

    public static ProcessSyncController getInstance() {
        return instance;
    }

    public void switchAccountForProcessSync() {
        ThreadManager.getInstance().submitTask("switchAccountForProcessSync", false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.v("ProcessSyncController", "call switchAccountForProcessSync");
                MultiAccountManager.getInstance().switchAccountForProcessSync();
            }
        });
    }

    public void switchLangForProcessSync() {
        ThreadManager.getInstance().submitTask("switchLangForProcessSync", false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.v("ProcessSyncController", "call switchLangForProcessSync");
                // The main process is skipped; in other processes the language is reset to the
                // helper's default and a category refresh is posted for the foreground account.
                if (!AppContext.getInstance().isMainProcess()) {
                    LanguageHelper.getInstance().changeSystemLanguage(LanguageHelper.getInstance().getDefaultLang());
                    IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
                    if (hintService != null) {
                        String longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                        hintService.post(hintService.buildCategoryRefreshEvent(longNick), true);
                    }
                }
            }
        });

    }

}
