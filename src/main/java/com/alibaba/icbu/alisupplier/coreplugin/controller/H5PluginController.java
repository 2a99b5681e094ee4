/*
 * Connects H5 plugin pages to plugin authorization, plugin feedback and message-subscription work,
 * and runs each job on ThreadManager worker threads. getSSOAsync looks up a cached access token on
 * a worker thread. validateToken then does one of three things: it gives the token to the caller's
 * ResultHandler, refreshes it in the background, or starts AuthorizeActivity under a random
 * request code stored in mHandles. The host activity must pass its activity result to handResult,
 * which saves any returned token, notifies the matching handler and drops the code.
 * invokeSubScribeListByCategoryTask switches on every subscription in the fuwu_feedback category
 * through a lazily looked-up IFMService.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginAuthorizeManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.AuthorizeActivity;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class H5PluginController {
    static final String sTAG = "H5PluginController";

    private static final String CATEGORY_NAME = "fuwu_feedback";
    /**
     * Request codes for AuthorizeActivity are drawn from REQUEST_MIN to REQUEST_MAX inclusive,
     * 60000 to 65535, so every code fits in 16 bits.
     */
    private final int REQUEST_MAX = 0xffff;
    private final int REQUEST_MIN = 60000;
    private IFMService fmService;

    public static final String KEY_REQUEST_CODE = "H5PluginController request code";
    /* 锁屏的返回值暴露给H5 */
    public static final String KEY_LOCKPATTERN_CHECK_SEQ = "lockPatternCheckSeq";
    /**
     * Tells handResult which screen a pending handler waits on; only AuthorizeActivity results are
     * read for an SSO token.
     */
    enum ForResultType {
        AuthorizeActivity, PatternActivity
    }

    /**
     * One SSO request. getSSOAsync fills appkey and validateToken sets mType before the handler is
     * used, so handResult can save a returned token under the right app key. handResult calls
     * onCanceled or onReceivedSSO, never both, and the token it passes may be null.
     */
    public static abstract class ResultHandler {
        protected String appkey = null;
        protected ForResultType mType = null;

        protected abstract void onCanceled();

        protected abstract void onReceivedSSO(AccessToken token);
    }

    /**
     * Pending authorization requests keyed by request code. Entries are added on worker threads,
     * because validateToken runs inside getSSOAsync's task, and are removed by handResult.
     */
    private ConcurrentHashMap<Integer, ResultHandler> mHandles = new ConcurrentHashMap<Integer, ResultHandler>();

    public static class GetSSOEvent extends MsgRoot {
        public AccessToken accessToken = null;
    }

    public static final String RET_ACCESS_TOKEN = "accessToken";

    /**
     * 获取SSO Token
     */
    public void getSSOAsync(final Activity activity, final Plugin plugin, final String url,
            final IAccount account, final boolean forceRefresh, final boolean forceReAuth,
            final ResultHandler handler) {

        // The lookup and everything validateToken then does run on this worker thread, including
        // starting AuthorizeActivity and calling onReceivedSSO with a cached token. With
        // forceReAuth the cached token is skipped, so validateToken goes straight to
        // AuthorizeActivity.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AccessToken token = null;
                if (!forceReAuth) {
                    token = PluginAuthorizeManager.requestAccessToken(plugin, account);
                }

                // appkey must be set before validateToken registers the handler, since handResult
                // reads it later to save the new token.
                handler.appkey = plugin.getAppKey();
                validateToken(activity, plugin, url, account, token, forceRefresh,
                        forceReAuth, handler);
            }
        };

        ThreadManager.getInstance().submit(task, "request-auth", false);
    }

    public void addPluginFeedback(final long userId, final String topic, final String pluginId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // pluginId must parse as a long. A parse or call failure is only logged, and
                    // no AddPluginFeedbackEvent is posted in that case.
                    long feedbackId = Long.parseLong(pluginId);
                    APIResult<Long> result = PluginBizManager.addPluginFeedback(userId, topic,
                            feedbackId);
                    MsgBus.postMsg(new AddPluginFeedbackEvent(result));
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
            }
        };

        ThreadManager.getInstance().submit(task, "h5", true);
    }

    public static class AddPluginFeedbackEvent extends MsgRoot {
        public APIResult<Long> result = null;

        public AddPluginFeedbackEvent(APIResult<Long> result) {
            this.result = result;
        }
    }

    /**
     * 获取变换的ID
     */
    private int addHandles(ResultHandler handler) {
        int id = 60000;
        Random random = new Random();

        do {
            // nextInt gives 0 to 65534, which is folded into a 5536-value window and shifted up;
            // for example 12000 % 5536 = 928, giving 60928. putIfAbsent registers the handler
            // atomically and retries until the code is not held by a pending request.
            id = (random.nextInt(REQUEST_MAX) % (REQUEST_MAX - REQUEST_MIN + 1)) + REQUEST_MIN;
        } while (mHandles.putIfAbsent(id, handler) != null);

        return id;
    }

    /**
     * Returns true only for a request code that validateToken registered, so the host can tell
     * these results from its own. When onLine is false the result is still consumed: the token is
     * saved and the entry removed, but no callback fires.
     */
    public boolean handResult(final int requestCode, int resultCode, Intent intent,
            final long userId, boolean onLine) {
        AccessToken aToken = null;
        final String appKey;

        if (mHandles != null && mHandles.get(requestCode) != null) {
            ResultHandler handler = mHandles.get(requestCode);

            if (handler.mType == ForResultType.AuthorizeActivity) {
                // aToken stays null when the intent is null or the type is not AuthorizeActivity,
                // so a non-cancel result then reaches onReceivedSSO(null).
                if (intent != null) {
                    aToken = (AccessToken) intent
                            .getSerializableExtra("SSO_RESULT");
                    appKey = handler.appkey;
                    final AccessToken token = aToken;
                    // Saving runs on its own worker thread, separate from the callback below, so
                    // the handler may get the token before it is stored.
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            saveAccessToken(token, appKey, userId);
                        }
                    }, "h5", true);
                }
            }

            if (onLine) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    mHandles.get(requestCode).onCanceled();
                } else {
                    mHandles.get(requestCode).onReceivedSSO(aToken);
                }
            }
            // Once a code is found it is removed on every path, so a repeated result for the same
            // code returns false.
            mHandles.remove(requestCode);

            return true;
        }

        return false;
    }

    /**
     * Gap in milliseconds after the last stored refresh time past which
     * refreshSubScribeListByCategory is used instead of querySubTypeListByCategory.
     */
    private static final long cacheTime = 1000;

    private static final String TASK_GET_SUBSCRIBE_LST = "MsgCategorySettingController get subscribe list task";
    public void invokeSubScribeListByCategoryTask(IAccount account) {
        final IAccount account_ = account;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long curTime = new Date().getTime();
                List<MsgSubScribe> listCategoryType;
                boolean changed = false;
                if (checkFmService()) {
                    long lastRefreshTime = getLastRefreshTime(CATEGORY_NAME, account_.getUserId());
                    // With no stored time getLastRefreshTime returns 0, so the first run takes the
                    // refresh branch; a time stored 500 ms ago reads the queried list instead.
                    if (curTime - lastRefreshTime > cacheTime) {
                        listCategoryType =
                                fmService.refreshSubScribeListByCategory(account_.getUserId(),
                                        CATEGORY_NAME);
                    } else {
                        listCategoryType =
                                fmService.querySubTypeListByCategory(account_.getUserId(),
                                        CATEGORY_NAME);
                    }

                    // 注意：如果接口返回无数据，那么此处会异常
                    for (MsgSubScribe subScribe : listCategoryType) {
                        // Entries already subscribed (1) are skipped, and changed records whether
                        // any entry was switched, so settings are written back only when one was.
                        if (subScribe.getIsSubscribe() == 1) {
                            continue;
                        }

                        subScribe.setIsSubscribe(1);
                        changed = true;
                    }

                    if (changed) {
                        BizResult result =
                                fmService.refreshSubscribeSettings(account_.getUserId(),
                                        CATEGORY_NAME, listCategoryType);
                        // A null or failed result is only logged; the entries already changed in
                        // listCategoryType are left as they are.
                        if (result == null || !result.isSuccess()) {
                            LogUtil.e(sTAG, "" + (result != null ? result.getErrorMsg() : null));
                        }
                    }
                } else {
                    LogUtil.e(sTAG, "fmservice not registered, invokeSubScribeListByCategoryTask failed.");
                }
            }
        };
        ThreadManager.getInstance().submit(runnable, TASK_GET_SUBSCRIBE_LST, true);

    }

    private long getLastRefreshTime(String categoryName, long userId) {
        // Per-account preference keyed by category name, read as 0 when nothing is stored.
        return PriviVel.account(String.valueOf(userId)).getLong(
                "subtype_sub_lst_pull_" + categoryName, 0);
    }

    public boolean checkFmService() {
        // IFMService is looked up only while the field is null, so a missing service is retried on
        // each call and a found one is reused.
        fmService = fmService == null ? ServiceManager.getInstance().getService(IFMService.class) : fmService;
        return fmService != null;
    }


    public void onLockPatternFinished(Intent uriIntent, boolean lockPatternSucc, IAccount account) {
    }

    private void validateToken(Activity activity, final Plugin plugin, final String url,
            final IAccount account, AccessToken token, final boolean forceRefresh,
            final boolean forceReAuth, final ResultHandler handler) {
        boolean tokenAvailable = token != null;
        final long uid = account != null ? account.getUserId() : 0;

        // No token, the H5 auth debug switch or forceReAuth sends the user to AuthorizeActivity
        // under a fresh request code. Otherwise forceRefresh triggers a background refreshAuth,
        // and a plain request gets the cached token at once.
        if (!tokenAvailable || DebugController.isEnable(DebugKey.DEBUG_H5_AUTH) || forceReAuth) {
            int id = addHandles(handler);
            // Set so that handResult reads the SSO token from this request's result intent.
            handler.mType = ForResultType.AuthorizeActivity;
            AuthorizeActivity.startActivityForResult(activity, id, url, plugin, account);
        } else {
            if (forceRefresh || forceReAuth) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The refreshed token goes to the handler even when it is null or saving
                        // it fails; a null account saves under uid 0.
                        AccessToken token = PluginAuthorizeManager.refreshAuth(plugin.getAppKey(), account);
                        saveAccessToken(token, plugin.getAppKey(), uid);
                        handler.onReceivedSSO(token);
                    }
                };

                ThreadManager.getInstance().submit(task, "refresh-auth", true);
            } else {
                handler.onReceivedSSO(token);
            }
        }
    }

    /**
     * Stores a non-null token through PluginAuthorizeManager and returns it only when the store
     * reports success. A null token, a false return or an IOException gives null.
     */
    private AccessToken saveAccessToken(AccessToken token, String appkey, long userId) {
        Intent intent = new Intent();
        if (token != null) {
            try {
                if (PluginAuthorizeManager.saveAccessToken(token, appkey, userId)) {
                    intent.putExtra(RET_ACCESS_TOKEN, token);
                    return token;
                }
            } catch (IOException e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        return null;
    }

}
