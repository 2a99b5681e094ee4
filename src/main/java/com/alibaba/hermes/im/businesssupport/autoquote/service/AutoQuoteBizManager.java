package com.alibaba.hermes.im.businesssupport.autoquote.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteQueryRequest;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteQueryResponse;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteTagAction;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteTagOperateRequest;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteUpdateAction;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteUpdateRequest;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteUpdateResponse;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Business manager for Auto Quote operations
 * Provides high-level business interfaces for auto quote functionality
 */
public class AutoQuoteBizManager {

    /**
     * A single worker is shared by every call made through the singleton.
     */
    private final AutoQuoteAPI mApi = new AutoQuoteAPI_ApiWorker();

    /**
     * Operate AI tag for a conversation
     *
     * @param request AutoQuoteTagOperateRequest containing sellerAliId, action and chatToken
     * @return true if operation succeeded, false otherwise
     * @throws Exception if request is invalid or network error occurs
     */
    public boolean operateAutoQuoteTag(AutoQuoteTagOperateRequest request) throws Exception {
        // 1. Param check
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }

        // The seller ID arrives as a String here, so ImUtils.isUnSupportAliId decides what is
        // rejected. The message text is shared with the long-based checks.
        if (ImUtils.isUnSupportAliId(request.getSellerAliId())) {
            throw new IllegalArgumentException("SellerAliId must be greater than 0");
        }

        if (TextUtils.isEmpty(request.getChatToken())) {
            throw new IllegalArgumentException("ChatToken cannot be empty");
        }

        if (TextUtils.isEmpty(request.getAction())) {
            throw new IllegalArgumentException("Action cannot be empty");
        }

        // 2. Call MTOP
        MtopResponseWrapper wrapper = mApi.operateAutoQuoteTag(
                String.valueOf(request.getSellerAliId()),
                request.getAction(),
                request.getChatToken()
        );

        // 3. Return result
        if (wrapper != null && wrapper.isApiSuccess()) {
            // The result is read from the "data" field of the response's data object. It is
            // reached only when the call reports API success.
            return wrapper.getDataJsonObject().getBoolean("data");
        }
        // A null wrapper or an API failure gives false rather than an exception. Only argument
        // errors and MtopException propagate.
        return false;
    }

    /**
     * Query auto quote status for a conversation
     *
     * @param request AutoQuoteQueryRequest containing sellerAliId and chatToken
     * @return AutoQuoteQueryResponse with auto quote status information
     * @throws Exception if request is invalid or network error occurs
     */
    public AutoQuoteQueryResponse queryAutoQuoteStatus(AutoQuoteQueryRequest request) throws Exception {
        // 1. Param check
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }

        // 0 and negative IDs fail here, before any network call is made.
        if (request.getSellerAliId() <= 0) {
            throw new IllegalArgumentException("SellerAliId must be greater than 0");
        }

        if (TextUtils.isEmpty(request.getChatToken())) {
            throw new IllegalArgumentException("ChatToken cannot be empty");
        }

        // 2. Call MTOP
        MtopResponseWrapper wrapper = mApi.queryAutoQuoteStatus(
                String.valueOf(request.getSellerAliId()),
                request.getChatToken()
        );

        // 3. Parse response and return result
        if (wrapper == null || !wrapper.isApiSuccess()) {
            // Unlike the update call, a failed query throws. The message carries the server
            // retMsg, or "null response" when no wrapper came back.
            String errorMsg = wrapper != null ? wrapper.getRetMsg() : "null response";
            throw new RuntimeException("Query auto quote status failed: " + errorMsg);
        }

        // The payload under "data" is JSON text and is parsed a second time into
        // AutoQuoteQueryResponse.
        String dataString = wrapper.getDataJsonObject().getString("data");
        // A missing or empty payload is treated as a failure, so a successful API call can still
        // throw here.
        if (TextUtils.isEmpty(dataString)) {
            throw new RuntimeException("Response data empty");
        }

        return JSON.parseObject(dataString, AutoQuoteQueryResponse.class);
    }

    /**
     * Update auto quote status for a conversation
     * Pause or start auto quote service
     *
     * @param request AutoQuoteUpdateRequest containing sellerAliId, chatToken, and recordDTO with status
     * @return AutoQuoteUpdateResponse with operation result
     * @throws Exception if request is invalid or network error occurs
     */
    public AutoQuoteUpdateResponse updateAutoQuoteStatus(AutoQuoteUpdateRequest request) throws Exception {
        // 1. Param check
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }

        if (request.getSellerAliId() <= 0) {
            throw new IllegalArgumentException("SellerAliId must be greater than 0");
        }

        if (TextUtils.isEmpty(request.getChatToken())) {
            throw new IllegalArgumentException("ChatToken cannot be empty");
        }

        // A null recordDTO and an empty status fail with the same message.
        if (request.getRecordDTO() == null || TextUtils.isEmpty(request.getRecordDTO().getStatus())) {
            throw new IllegalArgumentException("Status cannot be empty");
        }

        // 2. Convert recordDTO to JSON string
        Map<String, String> recordDTOMap = new HashMap<>();
        // Only status is serialized, giving for example {"status":"IN_PROCESS"} for START.
        recordDTOMap.put("status", request.getRecordDTO().getStatus());
        String recordDTOJson = JSON.toJSONString(recordDTOMap);

        // 3. Call MTOP
        MtopResponseWrapper wrapper = mApi.updateAutoQuoteStatus(
                String.valueOf(request.getSellerAliId()),
                request.getChatToken(),
                recordDTOJson
        );

        // 4. Parse response and return result
        if (wrapper == null || !wrapper.isApiSuccess()) {
            String errorMsg = wrapper != null ? wrapper.getRetMsg() : "null response";
            // A failed update is reported inside the response object instead of being thrown, so
            // callers must check the result. Argument errors and MtopException still throw.
            return new AutoQuoteUpdateResponse(false, "Update auto quote status failed: " + errorMsg);
        }

        boolean result = wrapper.getDataJsonObject().getBoolean("data");
        return new AutoQuoteUpdateResponse(result);
    }

    /**
     * Operate AI tag for a conversation (convenience method)
     *
     * @param sellerAliId Seller ID
     * @param action      tag operate type
     * @param chatToken   Chat token
     * @return true if operation succeeded, false otherwise
     * @throws Exception if request is invalid or network error occurs
     */
    public boolean operateAutoQuoteTag(String sellerAliId, AutoQuoteTagAction action, String chatToken) throws Exception {
        // Checked here because action.getValue() would throw before the request's own checks run.
        if (action == null) {
            throw new IllegalArgumentException("Action cannot be null");
        }
        AutoQuoteTagOperateRequest request = new AutoQuoteTagOperateRequest(
                sellerAliId,
                action.getValue(),
                chatToken
        );
        return operateAutoQuoteTag(request);
    }

    /**
     * Query auto quote status for a conversation (convenience method)
     *
     * @param sellerAliId Seller ID
     * @param chatToken   Chat token
     * @return AutoQuoteQueryResponse with auto quote status information
     * @throws Exception if request is invalid or network error occurs
     */
    public AutoQuoteQueryResponse queryAutoQuoteStatus(long sellerAliId, String chatToken) throws Exception {
        // No checks here. The request overload validates the ID and token.
        AutoQuoteQueryRequest request = new AutoQuoteQueryRequest(sellerAliId, chatToken);
        return queryAutoQuoteStatus(request);
    }

    /**
     * Update auto quote status for a conversation (convenience method)
     *
     * @param sellerAliId Seller ID
     * @param chatToken   Chat token
     * @param action      Update action (PAUSE or START)
     * @return AutoQuoteUpdateResponse with operation result
     * @throws Exception if request is invalid or network error occurs
     */
    public AutoQuoteUpdateResponse updateAutoQuoteStatus(long sellerAliId, String chatToken, AutoQuoteUpdateAction action) throws Exception {
        // Checked here because action.getStatusValue() is read before the request is validated.
        if (action == null) {
            throw new IllegalArgumentException("Action cannot be null");
        }
        AutoQuoteUpdateRequest request = new AutoQuoteUpdateRequest(
                sellerAliId,
                chatToken,
                action.getStatusValue()
        );
        return updateAutoQuoteStatus(request);
    }

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private AutoQuoteBizManager() {
    }

    /**
     * Holder class for getInstance
     */
    public static final class InnerClass {
        /**
         * Holder idiom: the instance is created when InnerClass is first initialized, on the first
         * getInstance call. JVM class initialization makes this creation thread-safe.
         */
        private static final AutoQuoteBizManager INSTANCE = new AutoQuoteBizManager();

        private InnerClass() {
        }
    }

    public static AutoQuoteBizManager getInstance() {
        return AutoQuoteBizManager.InnerClass.INSTANCE;
    }
}
