/*
 * Subclass of ImLoginServiceDT that overrides only login, imLogout, reLogin and reLoginIfNeed.
 * Each runs inside a try/catch on Throwable, so even Errors do not reach the caller. Every other
 * call is inherited without a guard.
 */
package com.alibaba.im.common.login;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.util.ImLog;

/**
 * 捕获登录服务调用中抛出的异常，并通过回调的 onError 返回
 */
public class ImImLoginServiceDTTryCatch extends ImLoginServiceDT {

    private static final String TAG = "ImLoginServiceDTTryCatch";

    public ImImLoginServiceDTTryCatch(ImEngine imEngine) {
        super(imEngine);
    }

    @Override
    public void login(@Nullable AtmCallback<Boolean> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.login(callback, trackFrom);
        } catch (Throwable throwable) {
            if (callback != null) {
                // Only the message survives, because the throwable is rewrapped in an ImException.
                // With a null callback the failure is dropped silently.
                callback.onError(new ImException(throwable.getMessage()), throwable.getMessage());
            }
        }
    }

    @Override
    public void imLogout(@Nullable ImCallback<Boolean> callback, @NonNull TrackFrom trackFrom) {
        try {
            super.imLogout(callback, trackFrom);
        } catch (Throwable throwable) {
            if (callback != null) {
                // Unlike login, this hands on the original throwable.
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void reLogin() {
        try {
            super.reLogin();
        } catch (Throwable throwable) {
            // There is no callback here, so a failure is only logged.
            ImLog.eLogin(TAG, "reLogin error=" + throwable.getMessage());
        }
    }

    @Override
    public void reLoginIfNeed() {
        try {
            super.reLoginIfNeed();
        } catch (Throwable throwable) {
            ImLog.eLogin(TAG, "reLoginIfNeed error=" + throwable.getMessage());
        }
    }
}
