/*
 * Decides which UI language an account should use and applies it, for three triggers: login, a
 * change of the device system language, and a manual choice by the user. Every entry point
 * serializes on one static ReentrantLock, and the system and user paths run as background tasks
 * submitted to ThreadManager. For an ICBU account the user's manual choice comes first, then the
 * system language; other accounts use their own per-account language. Applying a language stores
 * it per account in PriviVel preferences, sends a "switchLang" sync event to other processes (main
 * process only) and asks LanguageHelper to switch. The stored per-account value lets a non-forced
 * switch be skipped when nothing would change.
 */
package com.alibaba.icbu.alisupplier.language;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class SwitchLanguageManager {

    private static final String TAG = "SwitchLanguageManager";

    /**
     * Shared by every entry point; it must be reentrant because switchLanguageFromLogin holds it
     * while calling switchBackAccountLanguage, which locks it again.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Preference key, scoped to the account's long nick, holding the last language passed to
     * saveAccountRequestSuccessLang.
     */
    private static final String KEY_ACCOUNT_SUCCESS_LANG = "key_account_success_lang";

    /**
     * Only the main process sends the event, so elsewhere the call does nothing; the bundle is
     * empty, so receivers learn that a switch happened but not which language.
     */
    public static void broadcastSwitchEvent() {
        if (CoreApiImpl.getInstance().getAppContextImpl().isMainProcess()) {
            Bundle parameters = new Bundle();
            CoreApiImpl.getInstance().getProcessSyncMngrImpl().syncEvent("switchLang", parameters);
        }
    }

    /**
     * 切换语言
     *
     * @param account 账号
     * @param lang    新语言
     */
    private static void notifyLangSwitch(IAccount account, String lang) {
        // 广播切换事件
        broadcastSwitchEvent();
        // 切换语言
        LanguageHelper.getInstance().switchCurrentLang(account, lang);
    }

    /**
     * 切换后台某个账号的语言
     *
     * @param account  账号
     * @param lang     语言
     * @param isForced 是否强制执行切换
     */
    private static void switchAccountLanguage(IAccount account, String lang, boolean isForced) {
        // The current default language, used below to decide whether a non-forced switch can be
        // skipped.
        String oldLang = LanguageHelper.getInstance().getDefaultLang();
        LogUtil.w(TAG, "切换后台账号语言，当前语言 from：" + oldLang + " 账号：" + account.getLongNick());
        LogUtil.w(TAG, "切换后台账号语言，切换到语言 to:" + lang + " 账号：" + account.getLongNick());

        // An empty request is never skipped: it gets a fallback, the supported system language for
        // ICBU accounts or Chinese for others. Otherwise a non-forced call returns early only when
        // the request, the current default and the stored per-account value all match; e.g.
        // request "en", default "en", stored "en" returns, but stored "" proceeds.
        if (StringUtils.isEmpty(lang)) {
            if (CoreApiImpl.getInstance().getAccountBehalfImpl().isIcbuAccount(account)) {
                lang = LanguageHelper.getInstance().getSupportedAndroidSystemLang();
            } else {
                lang = LanguageCode.ZH.lang;
            }
        } else if (!isForced && StringUtils.equals(lang, oldLang) &&
                StringUtils.equals(getAccountRequestSuccessLang(account), oldLang)) {
            return;
        }

        LogUtil.w(TAG, "切换后台账号语言，新语言：" + lang + " 账号：" + account.getLongNick());

        Map<String, String> params = new HashMap<>(2);
        params.put("lang", lang);

        // The per-account value is stored before notifying, and it is the value the skip check
        // above compares on the next call.
        saveAccountRequestSuccessLang(account, lang);
        notifyLangSwitch(account, lang);
    }

    /**
     * 切换后台账号语言
     *
     * @param account
     * @param isForced true，无论账号是否一样，都强制切换
     */
    public static void switchBackAccountLanguage(IAccount account, boolean isForced) {
        // The lock covers both choosing and applying the language, so this cannot interleave with
        // the system or user switch tasks.
        try {
            lock.lock();
            String lang;
            if (CoreApiImpl.getInstance().getAccountBehalfImpl().isIcbuAccount(account)) {
                // 优先从用户手动的设置中取
                lang = LanguageHelper.getInstance().getUserSwitchLang();
                // A null or empty manual choice falls back to the system language from
                // LanguageHelper.
                if (!StringUtils.isNotEmpty(lang)) {
                    lang = LanguageHelper.getInstance().getSystemLang();
                }
            } else {
                // If this is empty, switchAccountLanguage falls back to Chinese for these non-ICBU
                // accounts.
                lang = LanguageHelper.getInstance().getAccountLang(account);
            }
            switchAccountLanguage(account, lang, isForced);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 登录后调用的方法
     *
     * @param account 账号
     */
    public static void switchLanguageFromLogin(IAccount account) {
        // A null account is ignored; otherwise the switch is forced, so the language is applied
        // again even if it is unchanged.
        if (account != null) {
            try {
                lock.lock();
                LogUtil.w(TAG, "登录时系统切换语言，账号：" + account.getLongNick());
                switchBackAccountLanguage(account, true);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 获取已经请求成功过的语言
     */
    private static String getAccountRequestSuccessLang(IAccount account) {
        if (account == null) {
            return null;
        }

        // A missing value reads as "", which never equals a non-empty default, so the next
        // non-forced switch goes ahead.
        return PriviVel.account(account.getLongNick()).getString(KEY_ACCOUNT_SUCCESS_LANG, "");
    }

    private static void saveAccountRequestSuccessLang(IAccount account, String lang) {
        if (account == null) {
            return;
        }

        PriviVel.account(account.getLongNick()).putString(KEY_ACCOUNT_SUCCESS_LANG, lang);
    }

    public static void switchLanguageFromSystem() {
        // Callers return at once; the lock is taken inside the task, so system-triggered switches
        // run one at a time with the other entry points.
        ThreadManager.getInstance().submitTask("switchLanguage", false, true, new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();

                    IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
                    String foreAccount = accountBehalf.getForeAccountLongNick();
                    // The supported system language is saved before any branching, so it is
                    // recorded on every path.
                    String lang = LanguageHelper.getInstance().getSupportedAndroidSystemLang();

                    // 保存系统语言
                    LanguageHelper.getInstance().saveSystemLang(lang);

                    LogUtil.w(TAG, "监听到系统切换语言，账号：" + foreAccount + " 系统语言：" + lang);

                    // With an ICBU foreground account a manual choice beats the new system
                    // language: it is applied again as default and system locale and broadcast,
                    // and per-account records are left untouched.
                    if (accountBehalf.isIcbuAccount(foreAccount)) {
                        // 判断是否是用户手动切换过的
                        String userSwitchLang = LanguageHelper.getInstance().getUserSwitchLang();
                        if (StringUtils.isNotEmpty(userSwitchLang)) {
                            LogUtil.w(TAG, "监听到系统切换语言，用户手动设置过语言");
                            // 需要记录当前切换的语言
                            LanguageHelper.getInstance().saveDefaultLang(userSwitchLang);
                            // 1、把系统语言切换
                            LanguageHelper.getInstance().changeSystemLanguage(userSwitchLang);
                            // 2、广播系统切换语言
                            broadcastSwitchEvent();
                            return;
                        } else {
                            LogUtil.w(TAG, "监听到系统切换语言，用户没有设置过语言，需要切换到系统语言，账号：" + foreAccount);
                            // 把相应账号切换成系统语言
                            IAccount account = accountBehalf.getAccount(foreAccount);
                            // Forces the foreground account to the system language and then
                            // notifies the bundle manager of that account; if the long nick
                            // resolves to no account, both steps are skipped.
                            if (account != null) {
                                switchAccountLanguage(account, lang, true);
                                CoreApiImpl.getInstance().getBundleMngrImpl().dispatchSwitchAccount((Account) account);
                            }
                        }
                    } else {
                        // Non-ICBU or absent foreground account: the current default is kept
                        // unless there is no foreground account, in which case the system language
                        // is used. E.g. default "zh", system "en": with no foreground account
                        // newLang becomes "en", and with a non-ICBU one it stays "zh".
                        String newLang = LanguageHelper.getInstance().getDefaultLang();
                        LogUtil.w(TAG, "监听到系统切换语言，当前语言：" + newLang);
                        if (StringUtils.isEmpty(foreAccount)) {
                            LogUtil.w(TAG, "监听到系统切换语言，前台账号为空");
                            // 没有前台账号时，跟随系统语言
                            if (!StringUtils.equals(lang, newLang)) {
                                LogUtil.w(TAG, "监听到系统切换语言，改变语言为系统语言");
                                newLang = lang;
                            }
                        }
                        // 记录当前语言
                        LanguageHelper.getInstance().saveDefaultLang(newLang);
                        // 1、把系统语言切换
                        LanguageHelper.getInstance().changeSystemLanguage(newLang);
                        // 2、广播系统切换语言
                        broadcastSwitchEvent();
                    }

                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 手动切换语言
     *
     * @param longNick       账号
     * @param lang           语言
     * @param callback       结果回调
     */
    public static void switchLanguageFromUser(final String longNick, final String lang, final SwitchLanguageListener callback) {
        // The result is reported only through the callback, which may be null, on the task thread.
        // It gets false when the account is unknown, the network check fails, the account is not
        // in the foreground or the switch throws, and true only after a completed switch.
        ThreadManager.getInstance().submitTask("switchLanguage", false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.w(TAG, "切换语言，新语言：" + lang);

                Map<String, String> parameters = new HashMap<>(2);
                parameters.put("lang", lang);

                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longNick);
                if (account != null) {
                    if (NetworkUtils.checkNetworkStatus(CoreApiImpl.getInstance().getContext())) {
                        try {
                            lock.lock();

                            // Only the foreground account may be switched; the false callback here
                            // runs while the lock is still held.
                            boolean isForeAccount = longNick.equals(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                            if (!isForeAccount) {
                                if (callback != null) {
                                    callback.onSwitchLanguage(false);
                                }
                                return;
                            }

                            try {
                                // Order matters: the per-account value is stored, then the manual
                                // choice is saved so later ICBU resolutions prefer it, then the
                                // language is applied and broadcast, then the bundle manager is
                                // notified.
                                saveAccountRequestSuccessLang(account, lang);

                                // 记录切换语言
                                LanguageHelper.getInstance().saveUserSwitchLang(lang);

                                // 1、把语言切换
                                notifyLangSwitch(account, lang);

                                // 2、广播通知前台
                                CoreApiImpl.getInstance().getBundleMngrImpl().dispatchSwitchAccount((Account) account);

                                // An exception from the callback or from notifyLanguageChanged is
                                // only logged; the switch has already happened and false is not
                                // reported afterwards.
                                try {
                                    if (callback != null) {
                                        callback.onSwitchLanguage(true);
                                    }

                                    LanguageHelper.getInstance().notifyLanguageChanged(lang);
                                } catch (Throwable e) {
                                    LogUtil.e(TAG, "切换后通知失败：" + e.getMessage());
                                }

                                // The finally block still releases the lock on this early return.
                                return;
                            } catch (Throwable e) {
                                // A failure while switching falls through to unlock and then
                                // report false below.
                                LogUtil.e(TAG, "切换失败：" + e.getMessage());
                            }
                        } finally {
                            lock.unlock();
                        }

                        if (callback != null) {
                            callback.onSwitchLanguage(false);
                        }
                        return;
                    }

                    // Reached when the network check fails.
                    if (callback != null) {
                        callback.onSwitchLanguage(false);
                    }

                } else {
                    if (callback != null) {
                        callback.onSwitchLanguage(false);
                    }
                }

            }
        });
    }

    /**
     * Receives the result of switchLanguageFromUser on the background task thread.
     */
    public interface SwitchLanguageListener {

        void onSwitchLanguage(boolean success);

    }
}
