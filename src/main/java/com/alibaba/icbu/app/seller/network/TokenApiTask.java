/*
 * Builds the request parameters for an Ocean API task. It picks an OAuth token by type for the
 * base task and adds that token as access_token with a refresh flag, then adds the app default
 * parameters and the caller's parameters. getParamsObject hands out a copy without blank values.
 * Errors reported through onError go to sendErrorMsgToHandler, which does nothing here and which
 * subclasses override.
 */
package com.alibaba.icbu.app.seller.network;

import android.alibaba.member.sdk.pojo.OceanServerError;
import android.alibaba.support.AppCollectedInfoUtil;

import com.alibaba.icbu.app.seller.network.ocean.OceanBasicHttpTask;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.HashMap;

/**
 * Api task with token check the oauth token when start task.
 *
 *
 */
public class TokenApiTask<T extends OceanServerError> extends OceanBasicHttpTask<T> {
    /**
     * Public and mutable; a later put replaces an earlier one for the same key, so the order of
     * steps in the constructor decides which value wins.
     */
    public final HashMap<String, String> paramMap = new HashMap<String, String>();


    // tokenType: -1 master, 0 alike, 4 icbu
    public TokenApiTask(String apiName, HashMap<String, String> param, ResponseParser<T> parser, ResponseDelivery<T> delivery, int tokenType) {
        super(apiName, OAuthTokenStore.getInstance().findTokenByType(tokenType), parser, delivery);
        // Unknown token types add no access_token, and a blank token leaves it out as well.
        switch (tokenType) {
            case -1:
                String masterToken = getMasterToken();
                if (!StringUtil.isBlank(masterToken)) {
                    paramMap.put("needRefreshToken", Boolean.TRUE.toString());
                    paramMap.put("access_token", masterToken);
                }
                break;
            case 0:
                String alikeToken = getAlikeToken();
                if (!StringUtil.isBlank(alikeToken)) {
                    paramMap.put("needRefreshToken", Boolean.TRUE.toString());
                    paramMap.put("access_token", alikeToken);
                }
                break;
            case 4:
                String icbuToken = getIcbuToken();
                if (!StringUtil.isBlank(icbuToken)) {
                    paramMap.put("needRefreshToken", Boolean.TRUE.toString());
                    paramMap.put("access_token", icbuToken);
                }
                break;
            default:
                break;
        }
        // Added after the token, so app defaults and then caller parameters override any key with
        // the same name; for example, a caller's access_token replaces the stored one.
        paramMap.putAll(AppCollectedInfoUtil.getAppDefaulParams(false));
        if (param != null) {
            paramMap.putAll(param);
        }
    }

    @Override
    protected HashMap<String, String> getParamsObject() {
        // Entries whose value StringUtil.isBlank reports are left out, so the live map itself is
        // never changed by this copy.
        HashMap<String, String> copyMap = new HashMap<String, String>();
        for (HashMap.Entry<String, String> entry : paramMap.entrySet()) {
            if (!StringUtil.isBlank(entry.getValue())) {
                copyMap.put(entry.getKey(), entry.getValue());
            }
        }
        return copyMap;
    }

    public void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    public void setParams(HashMap<String, String> params) {
        // Merges instead of replacing: existing keys that are not in params stay.
        paramMap.putAll(params);
    }


    private String getIcbuToken() {
        // Returns an empty string when no token of this type is stored, which the constructor then
        // skips.
        return OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_ICBU) == null ? "" : OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_ICBU).accessToken;
    }

    private String getAlikeToken() {
        return OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO) == null ? "" : OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO).accessToken;
    }

    private String getMasterToken() {
        return OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_MASTER) == null ? "" : OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_MASTER).accessToken;
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        sendErrorMsgToHandler(errorCode, errorMsg);
    }

    /**
     * Empty here, so errors are dropped unless a subclass overrides this method.
     */
    protected void sendErrorMsgToHandler(int errorCode, String errorMsg) {
    }

}
