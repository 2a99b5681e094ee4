/*
 * Turns connection callbacks for one account into YWConnectionChangeEvent posts on the default
 * EventBus and schedules follow-up work. A disconnect event carries the code and info. Code -3 is
 * handed to AuthService as a kick-off in a background task. Codes 2 and 78 trigger a background
 * syncLogin, at most three times until a reconnect resets the counter. Each callback that posts an
 * event also calls delayAlertMessageTab.
 */
package com.taobao.qianniu.module.im.biz.listener;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.module.im.MessageDesktopProxy;

import de.greenrobot.event.EventBus;

/**
 * 连接状态监听
 */
public class YWConnectionListener implements IYWConnectionListener {

    public static final String sTAG = "YWConnectionListener";
    String accountId;
    /**
     * Counts syncLogin attempts since the last onReConnected; compared against
     * tokenInvalidTryAccount.
     */
    private int tokenInvalidNum = 0;
    private final int tokenInvalidTryAccount = 3;

    public YWConnectionListener(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onDisconnect(final int code, String info) {

        WxLog.e(sTAG, accountId + code + info);

        YWConnectionChangeEvent connectionChangeEvent = new YWConnectionChangeEvent();
        connectionChangeEvent.accountId = accountId;
        MessageDesktopProxy.getInstance().delayAlertMessageTab();

        // Final so the kick-off task can pass it to wwKickedOff with the reason text, the code and
        // the account id.
        final Bundle extra = new Bundle();
        extra.putString("remark", info);
        extra.putInt("type", code);
        extra.putString("key_account_id", accountId);
        // State and why pairs: -3 and 1 for code -3, and -1 and 3 for any other code; the code and
        // info are copied in both cases.
        if (code == -3) {
            WxLog.w(sTAG, accountId + " kick off.");
            connectionChangeEvent.state = -3;
            connectionChangeEvent.why = 1;
        } else {
            connectionChangeEvent.state = -1;
            connectionChangeEvent.why = 3;
        }

        connectionChangeEvent.code = code;
        connectionChangeEvent.info = info;

        // Posted before any background task is submitted.
        EventBus.getDefault().post(connectionChangeEvent);

        if (code == -3) {
            WxLog.e(sTAG, info, new Throwable(info));
            Runnable kickOffTask = new Runnable() {
                @Override
                public void run() {

                    AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
                    if (authService != null) {
                        authService.wwKickedOff(accountId, extra);
                    }
                }
            };
            // Submitted under a task name built from the account id. The service lookup happens
            // inside the task, and a missing AuthService just skips the call.
            ThreadManager.getInstance().submitTask("YWC" + accountId, false, true, kickOffTask);
        } else if (code == 2 || code == 78) {
            WxLog.w(sTAG, accountId + " token invalid.");
            // With the limit of 3, the first three token-invalid disconnects each submit one
            // login. A fourth in a row submits nothing until onReConnected sets the count back to
            // 0.
            if (tokenInvalidNum < tokenInvalidTryAccount) {
                tokenInvalidNum++;
                Runnable syncLoginRunable = new Runnable() {
                    @Override
                    public void run() {
                        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                        if (openImService != null) {
                            openImService.syncLogin(accountId, null, true, new TrackFrom(sTAG));
                        }
                    }
                };
                ThreadManager.getInstance().submitTask("yw-login-" + accountId, false, true, syncLoginRunable);
            }
        }
    }

    @Override
    public void onReConnecting() {

        WxLog.i(sTAG, accountId + " onReConnecting.");
        // Without a network, no reconnecting event is posted and the message tab alert is not
        // delayed.
        if (!Utils.checkNetwork(false)) {
            return;
        }
        YWConnectionChangeEvent connectionChangeEvent = new YWConnectionChangeEvent();
        connectionChangeEvent.accountId = accountId;
        connectionChangeEvent.state = 0;
        connectionChangeEvent.why = 3;
        EventBus.getDefault().post(connectionChangeEvent);

        MessageDesktopProxy.getInstance().delayAlertMessageTab();
    }

    @Override
    public void onReConnected() {

        WxLog.i(sTAG, accountId + " onReConnected.");
        // A successful reconnect restores the full budget of token-retry logins.
        tokenInvalidNum = 0;
        YWConnectionChangeEvent connectionChangeEvent = new YWConnectionChangeEvent();
        connectionChangeEvent.accountId = accountId;
        connectionChangeEvent.state = 1;
        connectionChangeEvent.why = 3;
        EventBus.getDefault().post(connectionChangeEvent);

        MessageDesktopProxy.getInstance().delayAlertMessageTab();
    }
}
