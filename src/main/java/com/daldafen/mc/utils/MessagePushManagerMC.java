/*
 * Keeps one shared message push pipe for the app. init creates and initializes the pipe and
 * registers a channel-state listener that can reopen it after a restore. openPipe, closePipe and
 * switchChannel all act on that same pipe, with accounts looked up through the account manager.
 * diagnose compares the uids the pipe reports against the account list and splits them into
 * subscribed and unsubscribed sets. init must run before any other instance method, because
 * msgPushPipe stays null until then.
 */
package com.daldafen.mc.utils;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.push.base.MsgPushPipe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.IChannelStateListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 负责消息管道的生命周期管理：初始化、打开、关闭、诊断以及切换推送通道。
 */
public class MessagePushManagerMC {

    private static final String TAG = "MCMessagePushManager";

    static {
        ReportUtil.by(-784507087);
    }

    /**
     * Holder class: the JVM builds the instance only when getInstance first touches Inner, and it
     * builds it exactly once.
     */
    static class Inner {
        static MessagePushManagerMC instance;

        static {
            ReportUtil.by(20073219);
            instance = new MessagePushManagerMC();
        }
    }

    public static MessagePushManagerMC getInstance() {
        return Inner.instance;
    }

    public void init() {
        LogUtil.d(TAG, "init");
        msgPushPipe = new MsgPushPipe();
        msgPushPipe.init();

        RBAgent.getInstance().regChannelStateListener(new IChannelStateListener() {

            // Set by onLimited and cleared by onRestore when it reopens. It is volatile so a write
            // made on one thread is seen by a callback running on another.
            volatile boolean limited = false;

            @Override
            public void onLimited(String cause, String channel) {
                LogUtil.d(TAG, "onLimited,cause " + cause);
                limited = true;
            }

            @Override
            public void onRestore() {
                LogUtil.d(TAG, "onRestore");
                // 仅在被限流或进程未在运行时重新打开管道
                if (limited || !Utils.isProcessRunning(AppContext.getInstance().getContext().getPackageName())) {
                    // Cleared before reopening, so a later restore with a running process and no
                    // new limit leaves the pipe alone.
                    limited = false;
                    openPipe(null);
                }
            }
        });
    }

    public void openPipe(String accountId) {
        LogUtil.d(TAG, "openPipe " + accountId);
        MsgPushPipe pipe = msgPushPipe;
        Account account = mAccountManager.getAccount(accountId);
        // Data is pulled only after the pipe opens successfully. The second argument is true when
        // accountId does not match the foreground account, and the pull result is only logged.
        boolean ret = pipe.open(account);
        if (ret) {
            LogUtil.d(TAG, "openPipe open pipe success");
            LogUtil.d(TAG, "openPipe pull data " + pipe.pullData(account, !isCurrentAccount(accountId)));
        }
    }

    public void closePipe(String accountId) {
        LogUtil.d(TAG, "closePipe " + accountId);
        // The close result is only logged and is not returned to the caller.
        LogUtil.d(TAG, "onPreLogout close pipe " + msgPushPipe.close(mAccountManager.getAccount(accountId)));
    }

    /**
     * 诊断消息管道的状态。
     *
     * @return 一个二元组，第一个元素是订阅了消息管道的 uid 列表，第二个元素是没有订阅的 uid 列表；如果返回 null，表明诊断失败。
     */
    public Pair<long[], long[]> diagnose() {
        LogUtil.d(TAG, "diagnose ");
        List<Account> accounts = mAccountManager.queryAccountList(1, 2);
        if (accounts == null || accounts.size() == 0) {
            LogUtil.e(TAG, "diagnose -- no available account!");
            // When there are no accounts, the result is two empty arrays rather than null, because
            // null is kept for a failed pipe diagnosis.
            return new Pair<>(new long[0], new long[0]);
        }

        List<Long> todoUids = new ArrayList<>(5);
        if (!msgPushPipe.diagnose(todoUids)) {
            LogUtil.e(TAG, "diagnose -- failed!");
            return null;
        }

        int mainSize = accounts.size();
        long[] boundUids = new long[todoUids.size()];
        long[] unboundUids = new long[mainSize];
        int boundSize = 0, unboundSize = 0;
        for (int idx = mainSize - 1; idx >= 0; --idx) {
            Account account = accounts.get(idx);
            Long uid = account == null ? null : account.getUserId();
            if (uid == null) {
                // omit
            } else {
                // uid is a Long, so this calls List.remove(Object), not remove(int). It removes
                // the first equal uid and reports whether it was found.
                if (todoUids.remove(uid)) {
                    boundUids[boundSize++] = uid;
                } else {
                    unboundUids[unboundSize++] = uid;
                }
            }
        }
        // Leftover uids match none of the queried accounts. They are logged but not returned.
        if (todoUids.size() > 0) {
            LogUtil.e(TAG, "diagnose -- should not bound + " + todoUids.size());
        }
        // Trims each array to the count actually filled, so callers see no trailing zeros.
        if (boundUids.length > boundSize) {
            boundUids = Arrays.copyOf(boundUids, boundSize);
        }
        if (unboundUids.length > unboundSize) {
            unboundUids = Arrays.copyOf(unboundUids, unboundSize);
        }
        return new Pair<>(boundUids, unboundUids);
    }

    public void switchChannel() {
        if (msgPushPipe.refreshPushMode()) {
            // 推送模式有变化时重新打开管道
            msgPushPipe.open(null);
        }
    }

    /**
     * Returns true when there is no foreground account, or when the given value equals the
     * foreground account's long nick.
     */
    private boolean isCurrentAccount(String longNick) {
        Account account = mAccountManager.getForeAccount();
        return account == null || StringUtils.equals(longNick, account.getLongNick());
    }

    /**
     * Package-visible and assigned only in init.
     */
    MsgPushPipe msgPushPipe;
    private AccountManager mAccountManager = AccountManager.getInstance();
}
