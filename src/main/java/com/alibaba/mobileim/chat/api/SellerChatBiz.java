/*
 * Wraps the generated seller chat API in business calls that check and parse responses. One shared
 * instance, reached through getInstance, owns a single SellerChatApi_ApiWorker. Device login and
 * logout run on a network thread through Async and report through an optional ImResult callback.
 * The other calls block on the caller's thread. getAllAccountList, getComplianceInfo,
 * getSubAccountList and getSubTransferRec turn a null response or a failed API result into an
 * MtopException, requestKhtToken reports failures and returns null, and updateStatus ignores the
 * response.
 */
package com.alibaba.mobileim.chat.api;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImUtils;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerChatBiz {


    /**
     * Created once with the singleton, so every caller shares this worker; getApi hands it out
     * directly.
     */
    private final SellerChatApi mApi = new SellerChatApi_ApiWorker();

    /**
     * An empty id fails at once with false and no error, before any request; otherwise the same id
     * is sent as both user info and the aliId parameter.
     */
    public void deviceLogin(String self, @Nullable ImResult<Boolean> result){
        if (TextUtils.isEmpty(self)){
            if (result != null) {
                result.onResult(false, null);
            }
            return;
        }
        // The lambda runs the blocking request on a network thread; a null response or an
        // unsuccessful API result becomes false, not an error.
        Async.on(() -> {
                    MtopResponseWrapper response = mApi.deviceLogin(self, self);
                    return  response != null && response.isApiSuccess();
                }).success(res -> {
                    if (result != null) {
                        // Boolean.TRUE.equals also gives false when res is null.
                        result.onResult(Boolean.TRUE.equals(res), null);
                    }
                }).error(e -> {
                    if (result != null) {
                        // An exception from the request arrives here and is passed on together
                        // with false.
                        result.onResult(false, e);
                    }
                })
                .fireNetworkAsync();
    }
    /**
     * Same flow as deviceLogin, including the empty-id shortcut, against the logout API.
     */
    public void deviceLogout(String self, @Nullable ImResult<Boolean> result){
        if (TextUtils.isEmpty(self)){
            if (result != null) {
                result.onResult(false, null);
            }
            return;
        }
        Async.on(() -> {
                    MtopResponseWrapper response = mApi.deviceLogout(self, self);
                    return  response != null && response.isApiSuccess();
                }).success(res -> {
                    if (result != null) {
                        result.onResult(Boolean.TRUE.equals(res), null);
                    }
                }).error(e -> {
                    if (result != null) {
                        result.onResult(false, e);
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * Requested with includeSelf true; returns true only when the object array has more than one
     * entry, e.g. length 1 gives false and length 2 gives true.
     */
    public boolean getAllAccountList(String self) throws Exception {
        final MtopResponseWrapper response = mApi.getAllAccountList(self, true);
        if (response == null) {
            throw new MtopException("getAllAccountList_response_error");
        }
        if (!response.isApiSuccess()) {
            String errCode = response.getRetCode();
            String msg = response.getRetMsg();
            // The message joins code and text with a colon, e.g. retCode FAIL and retMsg timeout
            // give FAIL:timeout.
            throw new MtopException(response.getResponseCode(), errCode + ":" + msg);
        }
        String output = response.getDataJsonObject().toString();
        JSONObject record = new JSONObject(output);
        // A missing or non-array object key throws JSONException out of this method.
        final JSONArray jsonArray = record.getJSONArray("object");
        return jsonArray != null && jsonArray.length() > 1;
    }

    public String getComplianceInfo(String self, String buyerId, ApiTokenParam param) throws Exception {
        // Queries one contact for a single field name, which is sent with its own double quotes,
        // and adds chat tokens that ChatTokenConfig derives from param.
        MtopResponseWrapper response = mApi.getComplianceInfo(self, Collections.singletonList(buyerId), "get_buyer_member_info",
                Collections.singletonList("\"complianceInfo\""), ChatTokenConfig.getTokensForMtop(param));
        if (response == null) {
            throw new MtopException("response_null");
        }
        if (!response.isApiSuccess()) {
            String errCode = response.getRetCode();
            // Here the message repeats the code and joins with a semicolon, e.g. FAIL;timeout, and
            // the exception carries the ret code instead of the response code.
            String msg = response.getRetCode() + ";" + response.getRetMsg();
            throw new MtopException(errCode, msg);
        }

        // Only the first record is read; an empty array, or a record without
        // complianceCountryCode, throws JSONException.
        JSONObject record = (JSONObject) response.getDataJsonObject().getJSONArray("object").get(0);

        return record.getString("complianceCountryCode");
    }

    public boolean getSubAccountList(String self) throws Exception {
        final MtopResponseWrapper response = mApi.getSubAccountList(self);
        if (response == null) {
            throw new MtopException("getSubAccountList_response_error");
        }
        if (!response.isApiSuccess()) {
            String errCode = response.getRetCode();
            String msg = response.getRetMsg();
            throw new MtopException(response.getResponseCode(), errCode + ":" + msg);
        }
        String output = response.getDataJsonObject().toString();
        JSONObject record = new JSONObject(output);
        final JSONArray jsonArray = record.getJSONArray("object");
        // True as soon as there is at least one sub-account record.
        return jsonArray != null && jsonArray.length() > 0;
    }

    public boolean getSubTransferRec(String self, String buyerId) throws Exception {
        // Rejects an empty buyer id before any request is made.
        if (TextUtils.isEmpty(buyerId)) {
            throw new Exception("getSubTransferRec_companyId_empty");
        }
        final MtopResponseWrapper response = mApi.getSubTransferRec(self, buyerId);
        if (response == null) {
            throw new MtopException("getSubTransferRec_response_error");
        }
        if (!response.isApiSuccess()) {
            String errCode = response.getRetCode();
            String msg = response.getRetMsg();
            throw new MtopException(response.getResponseCode(), errCode + ":" + msg);
        }
        // Only the exact string true counts, so a value such as TRUE gives false, and a missing
        // result key throws.
        String s = response.getDataJsonObject().getString("result");
        return "true".equals(s);
    }

    @Nullable
    public JSONObject requestKhtToken(String self, String buyerId, String chatToken) {
        try{
            MtopResponseWrapper response = mApi.requestKhtToken(self, buyerId, chatToken);
            if (response != null && response.isApiSuccess()) {
                return response.getDataJsonObject().getJSONObject("object");
            }
        }catch (Exception e){
            ImUtils.monitorUT("SellerRequestKhtTokenError",
                    new TrackMap("selfAliId", self).addMap("buyerId", buyerId).addMap("error", e.getMessage()));

        }
        return null;
    }

    /**
     * The response is not inspected, so only a thrown exception signals failure.
     */
    public void updateStatus(String self, String mGoodsMsgId) throws MtopException {
        try{
            mApi.updateStatus(self, "1", mGoodsMsgId, "1");
        }catch (MtopException e){
            throw e;
        }catch (Exception e){
            // Any other exception is rewrapped with code -1, using its message, or
            // updateStatus_error when the message is null.
            throw new MtopException(-1, e.getMessage() != null ? e.getMessage() : "updateStatus_error");
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is initialised, which first happens
     * in getInstance, and class initialisation runs once.
     */
    public static class SingletonHolder {

        private static final SellerChatBiz INSTANCE = new SellerChatBiz();

        private SingletonHolder() {
        }

    }

    /**
     * 不允许多实例
     */
    private SellerChatBiz() {

    }

    public static SellerChatBiz getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Exposes the shared worker, so callers can make raw API calls without the checks in this
     * class.
     */
    public SellerChatApi getApi() {
        return mApi;
    }


}
