/*
 * Refreshes the hybrid container's free-login state after an account switch. onPostSwitch takes
 * the top activity from ActivityTraceHelper and, when both it and the HybridInterface singleton
 * exist, asks HybridInterface to refresh free-login info. The callback it passes does nothing but
 * hand progress messages to log. A config value read through HybridCustomOrange chooses which
 * refreshFreeLoginInfo overload is called.
 */
package com.alibaba.icbu.app.seller.login;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.app.Activity;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.taobao.daldafen.launcher.container.h5.HybridCustomOrange;

import java.lang.ref.Reference;

/**
 * Hybrid刷新账号回调类
 *
 */
public class HybridRefreshAccountCallback implements ISwitchAccountCallback {

    @Override
    public void onPostSwitch(IAccount account) {
        // A null account ends the method before any refresh is attempted.
        if (account == null) {
            return;
        }
        // With no live top activity, the refresh is skipped entirely.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            HybridInterface hybridInterface = HybridInterface.getInstance();
            if (hybridInterface != null) {
                FreeLoginCallback freeLoginCallback = new FreeLoginCallback() {

                    @Override
                    public void dismissLoadingDialog() {
                        log("----->dismissLoadingDialog");
                    }

                    @Override
                    public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                        // A null cookie info is logged as "no cookie" instead of dereferencing
                        // passportUrl.
                        log("----->onInterceptCookieInfo: " + (freeLoginCookieInfo == null ? "no cookie" : freeLoginCookieInfo.passportUrl));
                        // Returns false for every cookie info it is given.
                        return false;
                    }

                    @Override
                    public void onWriteCookieFailed(Exception e) {
                        log("----->onWriteCookieFailed");
                    }

                    @Override
                    public void onWriteCookieFinish() {
                        log("----->onWriteCookieFinish");
                    }

                    @Override
                    public void onWriteCookieSuccess(String s) {
                        log("----->onWriteCookieSuccess targetUrl: " + s);
                    }

                    @Override
                    public void showLoadingDialog() {
                        log("----->showLoadingDialog");
                    }

                };

                // The default "true" applies when the key is absent. The match is exact and
                // case-sensitive, so "TRUE" or "false" both select the Activity-based overload.
                String newSwitchCallback = HybridCustomOrange.getConfigValue("newSwitchCallback", "true");
                if ("true".equals(newSwitchCallback)) {
                    // Passes the Application instead of the Activity, along with an extra true
                    // argument that only this overload takes.
                    hybridInterface.refreshFreeLoginInfo(currentActivity.getApplication(), null, freeLoginCallback, true);
                } else {
                    hybridInterface.refreshFreeLoginInfo(currentActivity, null, freeLoginCallback);
                }
            }
        }
        StringBuilder sb1 = new StringBuilder();
        sb1.append("aliId:");
        sb1.append(account.getUserId());
    }

    private void log(String msg) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
        }
    }

    /**
     * Returns null when the tracker holds no top reference or when that reference has already been
     * cleared.
     */
    private Activity getCurrentActivity() {
        Reference<Activity> reference = ActivityTraceHelper.getInstance().getTopActivity();
        Activity currentActivity = null;
        if (reference != null) {
            currentActivity = reference.get();
        }
        return currentActivity;
    }
}
