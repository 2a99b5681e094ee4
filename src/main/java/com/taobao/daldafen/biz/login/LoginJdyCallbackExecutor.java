/*
 * Runs the registered login and logout callbacks through one shared instance, each event in two
 * phases: first the sync list on the caller's thread, then the async list, either in a job
 * submitted under a task name or, in the two serial logout methods, inline. currentTag records
 * whether a login or pre-logout is in progress. Starting one cancels the other's pending job for
 * the same nick. Each async job clears the tag only if it still holds its own value. Login
 * callbacks run in list order and logout callbacks in reverse, and a throwing callback is logged
 * without stopping the rest.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.openatm.util.ImLog;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

public class LoginJdyCallbackExecutor extends BaseManager {
    public static final String sTAG = "LoginJdyCallbackExecutor";
    private static final String TASK_LOGIN = "after-login";
    private static final String TASK_LOGOUT = "pre-logout";
    private static final String TASK_LOGOUT_ALL = "post-logout-all";
    private static final int TAG_DO_NOTHING = 0;
    private static final int TAG_DO_LOGIN = 1;
    private static final int TAG_DO_LOGOUT = 2;
    /**
     * Written by the exec methods and again inside their submitted jobs; volatile so isLogging and
     * isLoggingOut see the latest write from any thread.
     */
    private volatile int currentTag = TAG_DO_NOTHING;
    /**
     * Holds syncCallbackList and asyncCallbackList; the constructor fills them only in the main or
     * message-center process, and in any other process neither init runs.
     */
    LoginCallbacks callbacks = new LoginCallbacks();

    /**
     * 登录成功
     */
    private void actionLoginSuccess(final IAccount account, boolean isBackAcc, List<LoginJdyCallback> callbacks) {
        // The size is read once, so the loop visits only the entries present when it starts.
        for (int i = 0, size = callbacks.size(); i < size; i++) {
            LoginJdyCallback callback = callbacks.get(i);
            // Each callback has its own try, so one failure is logged by message only and later
            // callbacks still run.
            try {
                callback.onPostLogin(account, isBackAcc);
            } catch (Exception ex) {
                ImLog.eLogin(sTAG, "actionLoginSuccess error=" + ex.getMessage());
            }
        }
    }

    /**
     * 退出登录
     */
    private void actionPostLogoutAll(List<LoginJdyCallback> callbacks) {
        //逆序执行
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            LoginJdyCallback callback = callbacks.get(i);
            try {
                callback.onPostLogoutAll();
            } catch (Exception ex) {
                ImLog.eLogin(sTAG, "actionPostLogoutAll error=" + ex.getMessage());
            }
        }
    }

    /**
     * 退出登录前
     */
    private void actionPreLogout(IAccount account, boolean isBackAcc, List<LoginJdyCallback> callbacks) {
        //逆序执行
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            LoginJdyCallback callback = callbacks.get(i);
            try {
                callback.onPreLogout(account, isBackAcc);
            } catch (Exception ex) {
                ImLog.eLogin(sTAG, "actionPreLogout error=" + ex.getMessage());
            }
        }
    }

    /**
     * Cancellation pairs the task name with getUniqueId(); any exception is printed and swallowed
     * so the login or logout flow continues.
     */
    private void cancelTask(String taskName) {
        try {
            ThreadManager.getInstance().cancel(taskName, getUniqueId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理登录成功后的回调
     */
    public void execLoginCallback(final IAccount account, final boolean isBackAcc) {
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "execLoginCallback begin. account=" + account.getNick());
        }

        // Set before the cancel and the sync callbacks so isLogging is already true while they
        // run; for nick "abc" the job is named "after-loginabc", the name execPreLogoutCallback
        // cancels.
        currentTag = TAG_DO_LOGIN;

        //尝试取消退出操作
        cancelTask(TASK_LOGOUT + account.getNick());

        //重新打开mul_acc
        if (isBackAcc) {
            // Only a back account turns the mul_acc preference on; a first login leaves it as it
            // is.
            PriviVel.global().putBoolean("mul_acc", true);
        }

        //同步执行登录
        actionLoginSuccess(account, isBackAcc, callbacks.syncCallbackList);

        //异步执行登录
        submitJob(TASK_LOGIN + account.getNick(), () -> {
            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "execLoginCallback submitJob. account=" + account.getNick());
            }
            actionLoginSuccess(account, isBackAcc, callbacks.asyncCallbackList);
            // Resets only if the tag is still LOGIN: if a pre-logout set it to 2 before this job
            // ran, the 2 is kept so isLoggingOut stays true.
            currentTag = currentTag == TAG_DO_LOGIN ? TAG_DO_NOTHING : currentTag;
        });
    }

    /**
     * 同步处理登录成功后的回调
     */
    public void execLoginCallbackSerial(final Account account, boolean isBackAcc) {
        // Unlike execLoginCallback, this path logs unconditionally and never writes the mul_acc
        // preference.
        ImLog.dLogin(sTAG, "execLoginCallbackSerial begin");

        // The async list still goes through submitJob. This path cancels a pending logout job and
        // resets currentTag once the async list has run.
        currentTag = TAG_DO_LOGIN;

        //尝试取消退出操作
        cancelTask(TASK_LOGOUT + account.getNick());

        //同步执行登录
        actionLoginSuccess(account, isBackAcc, callbacks.syncCallbackList);
        //异步执行登录
        submitJob(TASK_LOGIN + account.getNick(), () -> {
            actionLoginSuccess(account, isBackAcc, callbacks.asyncCallbackList);
            currentTag = currentTag == TAG_DO_LOGIN ? TAG_DO_NOTHING : currentTag;
        });
    }

    /**
     * 处理退出登录后的回调
     */
    public void execPostLogoutAllCallback() {
        ImLog.dLogin(sTAG, "execPostLogoutAllCallback begin ");

        // Does not touch currentTag or cancel any job; the task name carries no nick, so it is the
        // same for every account.
        actionPostLogoutAll(callbacks.syncCallbackList);
        submitJob(TASK_LOGOUT_ALL, () -> {
            actionPostLogoutAll(callbacks.asyncCallbackList);
        });
    }

    /**
     * 同步处理退出登录后的回调
     */
    public void execPostLogoutAllSerial() {
        ImLog.dLogin(sTAG, "execPostLogoutAllSerial begin ");

        actionPostLogoutAll(callbacks.syncCallbackList);
        // Both lists run on the caller's thread, sync first, each in reverse order, and nothing is
        // queued.
        actionPostLogoutAll(callbacks.asyncCallbackList);
    }

    /**
     * 处理退出前的回调
     */
    public void execPreLogoutCallback(final IAccount account, final boolean isBackAcc) {
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "execPreLogoutCallback begin. account=" + account.getNick());
        }

        // Mirrors execLoginCallback: the tag is set first and the pending "after-login"+nick job
        // is cancelled before any callback runs.
        currentTag = TAG_DO_LOGOUT;
        //尝试取消登录操作
        cancelTask(TASK_LOGIN + account.getNick());
        //同步执行退出
        actionPreLogout(account, isBackAcc, callbacks.syncCallbackList);
        //异步执行退出
        submitJob(TASK_LOGOUT + account.getNick(), () -> {
            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "execPreLogoutCallback submitJob. account=" + account.getNick());
            }

            actionPreLogout(account, isBackAcc, callbacks.asyncCallbackList);
            // Clears only its own tag, so a login started meanwhile keeps isLogging true.
            currentTag = currentTag == TAG_DO_LOGOUT ? TAG_DO_NOTHING : currentTag;
        });
    }

    /**
     * 同步处理退出前的回调
     */
    public void execPreLogoutCallbackSerial(final Account account, boolean isBackAcc) {
        ImLog.dLogin(sTAG, "execPreLogoutCallbackSerial begin");

        // No job is submitted here, so nothing in this method returns currentTag to
        // TAG_DO_NOTHING; isLoggingOut keeps returning true until another exec call sets a tag.
        currentTag = TAG_DO_LOGOUT;
        //尝试取消登录操作
        cancelTask(TASK_LOGIN + account.getNick());
        //同步执行退出
        actionPreLogout(account, isBackAcc, callbacks.syncCallbackList);
        //在当前线程执行异步回调列表
        actionPreLogout(account, isBackAcc, callbacks.asyncCallbackList);
    }

    /**
     * True from the start of a login exec until its async job finishes, unless a logout exec
     * overwrote the tag first; each call also writes a log line.
     */
    public boolean isLogging() {
        ImLog.dLogin(sTAG, "isLogging currentTag " + currentTag);
        return currentTag == TAG_DO_LOGIN;
    }

    public boolean isLoggingOut() {
        ImLog.dLogin(sTAG, "isLoggingOut currentTag " + currentTag);
        return currentTag == TAG_DO_LOGOUT;
    }


    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    private LoginJdyCallbackExecutor() {
        if (ProcessUtils.isMainProcess()) {
            callbacks.initForMain();
        } else if (AppContext.getInstance().isMessageCenterProcess()) {
            callbacks.initForMC();
        }
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes that
     * single construction thread-safe.
     */
    public static LoginJdyCallbackExecutor getInstance() {
        return SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final LoginJdyCallbackExecutor sInstance = new LoginJdyCallbackExecutor();

        private SingletonHolder() {
        }
    }
}
