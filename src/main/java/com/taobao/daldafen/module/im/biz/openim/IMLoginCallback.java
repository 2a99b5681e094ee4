/*
 * Turns the outcome of one account's login into YWConnectionChangeEvent posts on the default
 * EventBus, so subscribers learn of it without holding this callback. onError, onProgress and
 * onSuccess each build a fresh event carrying accountId, a state of -1, 0 or 1 respectively, and
 * why set to 2, then post it. onSuccess also asks the hint service, when one is registered, to
 * post an online-status change for the same account.
 */
package com.taobao.daldafen.module.im.biz.openim;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.util.ImLog;

import de.greenrobot.event.EventBus;

public class IMLoginCallback implements AtmCallback {

    protected static final String TAG = "IMLoginCallback";
    public long startTime = 0;

    public String accountId;

    public IMLoginCallback(String accountId) {
        this.accountId = accountId;
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "Init. accountId=" + accountId);
        }
    }

    @Override
    public void onError(ImException exception, @Nullable String errorMsg) {
        // When exception is null the event is still posted, and the log shows code 0 with empty
        // text.
        int errCode = 0;
        String errMsg = "";
        if (exception != null) {
            errCode = exception.getErrorCode();
            errMsg = exception.getErrorMessage();
        }
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "onError. accountId=" + accountId + ", errCode=" + errCode + ", errorMsg=" + errMsg);
        }
        YWConnectionChangeEvent event = new YWConnectionChangeEvent();
        event.accountId = accountId;
        event.state = -1;
        event.why = 2;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onProgress(int progress) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onProgress. accountId=" + accountId + ",progress=" + progress);
        }
        YWConnectionChangeEvent event = new YWConnectionChangeEvent();
        event.accountId = accountId;
        event.state = 0;
        event.why = 2;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(Object data, @Nullable String message) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onSuccess. accountId=" + accountId);
        }
        YWConnectionChangeEvent event = new YWConnectionChangeEvent();
        event.accountId = accountId;
        event.state = 1;
        event.why = 2;
        EventBus.getDefault().post(event);
        // ServiceManager may have no hint service; then only the connection event goes out and no
        // status change follows.
        IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
        if (hintService != null) {
            hintService.post(hintService.buildWWOnlineStatusChgEvent(accountId), false);
        }
    }

    @Override
    public void onComplete() {
        // Delegates to the interface's default behaviour.
        AtmCallback.super.onComplete();
    }
}
