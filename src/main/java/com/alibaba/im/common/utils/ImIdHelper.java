package com.alibaba.im.common.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.func.AFunc1;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;

/**
 * Turns IM login ids into ali ids and back. The user's own accounts are known to the member
 * module; other users' ids come from the caches, the local table and, where those miss, the server.
 */
public class ImIdHelper {

    private static final ImIdHelper INSTANCE = new ImIdHelper();

    public static ImIdHelper getInstance() {
        return INSTANCE;
    }

    private ImIdHelper() {
    }

    /**
     * The ali id of one of the user's own accounts, by its login id; null when not known.
     */
    @Nullable
    public String aliIdBySelfLoginId(String selfLoginId) {
        if (TextUtils.isEmpty(selfLoginId)) {
            return null;
        }
        String aliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
        if (TextUtils.isEmpty(aliId)) {
            aliId = LoginIdToAliIdUtil.getAliIdByLoginIdFromMemCache(selfLoginId);
        }
        return aliId;
    }

    /**
     * The login id of one of the user's own accounts, by its ali id; null when not known.
     */
    @Nullable
    public String loginIdBySelfAliId(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return null;
        }
        String loginId = MemberInterface.getInstance().getLoginIdByAliId(selfAliId);
        if (TextUtils.isEmpty(loginId)) {
            loginId = AliIdToLoginIdUtil.getLoginIdByAliIdFromMemCache(selfAliId);
        }
        return loginId;
    }

    /**
     * Looks the ali id up (cache, table, then server); blocks, so call it off the main thread.
     */
    @WorkerThread
    public String getAliIdByLoginIdWithIOBlock(String loginId, ApiTokenParam tokenParam) {
        return LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(loginId, tokenParam);
    }

    /**
     * Looks the login id up (cache, table, then server); blocks, so call it off the main thread.
     */
    @WorkerThread
    public String getLoginIdByAliIdWithIOBlock(String aliId, ApiTokenParam tokenParam) {
        return AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(aliId, tokenParam);
    }

    /**
     * Looks the ali id up in the background and hands it (null when not found) to the callback on
     * the main thread.
     */
    public void asyncFetchAliIdByLoginId(String loginId, ApiTokenParam tokenParam, AFunc1<String> callback) {
        Async.on(() -> getAliIdByLoginIdWithIOBlock(loginId, tokenParam))
                .success(aliId -> {
                    if (callback != null) {
                        callback.call(aliId);
                    }
                })
                .error(e -> {
                    if (callback != null) {
                        callback.call(null);
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * Looks the login id up in the background and hands it (null when not found) to the callback on
     * the main thread.
     */
    public void asyncFetchLoginIdByAliId(String aliId, ApiTokenParam tokenParam, AFunc1<String> callback) {
        Async.on(() -> getLoginIdByAliIdWithIOBlock(aliId, tokenParam))
                .success(loginId -> {
                    if (callback != null) {
                        callback.call(loginId);
                    }
                })
                .error(e -> {
                    if (callback != null) {
                        callback.call(null);
                    }
                })
                .fireNetworkAsync();
    }
}
