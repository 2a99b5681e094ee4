/*
 * Wraps the chat network calls behind one process-wide instance and turns each gateway response
 * into a model object, a boolean or null. Most methods run synchronously on the caller's thread:
 * they call the generated ApiChat worker, check that a response came back with API success, and
 * then parse its data. catalogProcess and getEmailVerifyStatus instead run through Async on a
 * network thread and report to a listener. Many methods first require a logged-in account from
 * MemberInterface and return early without one. The state kept here is two new-contact timestamps
 * and two API workers: one for the mtop calls and one for the ocean gateway cloud drive calls.
 */
package android.alibaba.hermes.im.sdk.biz;

import com.alibaba.hermes.im.model.LatestChatRelation;
import android.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import android.alibaba.hermes.im.sdk.pojo.ApplyPromotionCoupon;
import android.alibaba.hermes.im.sdk.pojo.BaseResponse;
import android.alibaba.hermes.im.sdk.pojo.BizCardNotificationContent;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryList;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodList;
import android.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import android.alibaba.hermes.im.sdk.pojo.ChatRecord;
import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import android.alibaba.hermes.im.sdk.pojo.ProductRelationList;
import android.alibaba.hermes.im.sdk.pojo.ProductRelationListObject;
import android.alibaba.hermes.im.sdk.pojo.ReportGuarantee;
import android.alibaba.hermes.im.sdk.pojo.SeriousInquiry;
import android.alibaba.hermes.im.sdk.pojo.TargetChatInfos;
import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import android.alibaba.hermes.im.sdk.pojo.WxPaasMsgMapInfo;
import android.alibaba.im.common.api.ApiChat;
import android.alibaba.im.common.api.ApiChat_ApiWorker;
import android.alibaba.inquirybase.pojo.AlgorithmData;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Obtain the instance through getInstance; because the constructor is private, SingletonHolder is
 * the only place an instance is created.
 */
public class BizChat {

    /**
     * Generated worker behind every call in this class except the cloud drive ones; created once
     * in the constructor.
     */
    private final ApiChat mApiChat;

    /**
     * Stays 0 until setNewContactReadTime runs, and is held only in memory, so each new process
     * starts again at 0.
     */
    private long mNewContactReadTimeMillis;

    /**
     * Only callers set and read this value; nothing in this class derives it.
     */
    private long mNewContactRecommendTimeMillis;

    private BizChat() {
        mApiChat = new ApiChat_ApiWorker();
    }

    public static BizChat getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM loads the holder class on the first getInstance call, so INSTANCE is created lazily
     * and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final BizChat INSTANCE = new BizChat();
    }

    /**
     * Looks up one user and returns the ifm flag of the first entry in the reply. An empty id, a
     * failed call, an empty list or any exception all give false, so no exception escapes despite
     * the throws clause.
     */
    public boolean isTargetIdIfm(String targetId) throws MtopException {

        if (TextUtils.isEmpty(targetId)) {
            return false;
        }

        try {
            // The user info API takes a JSON array of ids, so the single id is wrapped in a
            // one-element array; for example "123" is sent as ["123"].
            String[] userIds = new String[1];
            userIds[0] = targetId;
            String userIdsJsonString = JsonMapper.getJsonString(userIds);

            MtopResponseWrapper mtopResponse = mApiChat.getChatuserInfo(userIdsJsonString);
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                TargetChatInfos supplierInfos = mtopResponse.parseResponseDataAsObject(TargetChatInfos.class);
                if (supplierInfos != null && supplierInfos.object != null && !supplierInfos.object.isEmpty()) {
                    return supplierInfos.object.get(0).ifm;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same lookup as isTargetIdIfm but for many ids, returning the whole parsed reply. It returns
     * null for a null or empty array, a failed call or any exception.
     */
    public TargetChatInfos fetchTargetUsersInfo(String[] targetIds) throws MtopException {

        if (targetIds == null || targetIds.length <= 0) {
            return null;
        }

        try {
            String userIdsJsonString = JsonMapper.getJsonString(targetIds);

            MtopResponseWrapper mtopResponse = mApiChat.getChatuserInfo(userIdsJsonString);
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                return mtopResponse.parseResponseDataAsObject(TargetChatInfos.class);
            }
        } catch (Exception e) {
        }

        return null;
    }

    public boolean requestBusinessCard(String targetUserId, String content) throws MtopException {

        // Requires a logged-in account, although nothing from the account is sent with the
        // request.
        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return false;
        }

        OceanServerResponse response = mApiChat.requestBusinessCard(targetUserId, content);
        // Only HTTP 200 counts, and the body's "success" field decides the result. Any exception
        // while reading it, including unboxing a null Boolean on return, is swallowed and yields
        // false.
        if (response != null && response.responseCode == 200) {
            try {
                Boolean success = JsonMapper.json2pojo(response.entity, Boolean.class, "success");
                return success;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean sendBusinessCardNew(String targetUserId, boolean withCard, boolean createRequest, boolean sendIfEmpty) throws MtopException {
        // Delegates with an empty traceId.
        return sendBusinessCardNew(targetUserId, withCard, createRequest, sendIfEmpty, "");
    }

    public boolean sendBusinessCardNew(String targetUserId, boolean withCard, boolean createRequest, boolean sendIfEmpty, String traceId) throws MtopException {
        // Unlike requestBusinessCard, no account check is made before the call; the reply is read
        // the same way.
        OceanServerResponse response = mApiChat.sendBusinessCardNew(targetUserId, withCard, createRequest, sendIfEmpty, traceId);
        if (response != null && response.responseCode == 200) {
            try {
                Boolean success = JsonMapper.json2pojo(response.entity, Boolean.class, "success");
                return success;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void setNewContactReadTime() {
        // Stamps the device's current wall-clock time rather than a value from the server.
        mNewContactReadTimeMillis = System.currentTimeMillis();
    }

    public long getNewContactReadTime() {
        return mNewContactReadTimeMillis;
    }

    public void setNewContactRecommendTime(long time) {
        mNewContactRecommendTimeMillis = time;
    }

    public long getNewContactRecommendTime() {
        return mNewContactRecommendTimeMillis;
    }

    public ChatRecommendActionList getChatRecommendAction(String targetId, String sourceIdentify) throws MtopException {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        // Returns null without making a call when no one is logged in or targetId is empty.
        if (account == null || TextUtils.isEmpty(targetId)) {
            return null;
        }

        MtopResponseWrapper mtopResponse = mApiChat.getChatRecommendAction(targetId, sourceIdentify);
        if (mtopResponse != null) {
            try {
                if (mtopResponse.isApiSuccess()) {
                    return mtopResponse.parseResponseDataAsObject(ChatRecommendActionList.class);
                }
            } catch (MtopException e) {
            }
        }

        return null;
    }

    public ContactUserDeviceInfo getContactUserDeviceInfo(String targetId) throws Exception {

        // There is no login check, and any exception from the call or from parsing reaches the
        // caller.
        MtopResponseWrapper mtopResponse = mApiChat.getContactUserDeviceInfo(targetId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(ContactUserDeviceInfo.class);
        }

        return null;
    }

    public TranslationSupportLanguage.TranslationSupportLanguageModel getLanguageTranslateSupport() throws Exception {

        MtopResponseWrapper mtopResponse = mApiChat.getLanguageTranslateSupport();
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // Returns only the model part of the parsed reply.
            return mtopResponse.parseResponseDataAsObject(TranslationSupportLanguage.class).model;
        }

        return null;
    }

    public BizCardNotificationContent getBusinessCardMessage(String sourceId) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        // Sends the current account's loginId together with sourceId.
        MtopResponseWrapper mtopResponse = mApiChat.getBusinessCardMessage(account.loginId, sourceId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(BizCardNotificationContent.class);
        }

        return null;
    }

    public ChatHistoryPeriodList getChatHistoryPeriodList(String sessionId, String targetId) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        MtopResponseWrapper mtopResponse = mApiChat.getChatHistoryPeriodList(sessionId, targetId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(ChatHistoryPeriodList.class);
        }

        return null;
    }

    /**
     * Same flow as getChatHistoryList, but through the transfer-receipt endpoint.
     */
    public ChatHistoryList getChatHistoryTransferReceipt(String sessionId, String targetId, String recordId, int action, int pageSize) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        // Requests one record more than pageSize; for example, pageSize 20 sends 21.
        MtopResponseWrapper mtopResponse = mApiChat.getChatHistoryTransferReceipt(sessionId, targetId, recordId, action, pageSize + 1);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(ChatHistoryList.class);
        }

        return null;
    }

    /**
     * Returns null when logged out or when the call fails; recordId and action are passed through
     * unchanged.
     */
    public ChatHistoryList getChatHistoryList(String sessionId, String targetId, String recordId, int action, int pageSize) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }

        // The requested count is pageSize + 1 (10 becomes 11), so the list may hold one entry more
        // than the page size.
        MtopResponseWrapper mtopResponse = mApiChat.getChatHistoryList(sessionId, targetId, recordId, action, pageSize + 1);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(ChatHistoryList.class);
        }

        return null;
    }

    public boolean checkStatusAvailable(String sessionId) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return false;
        }

        MtopResponseWrapper mtopResponse = mApiChat.checkStatusAvailable(sessionId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // The answer is the boolean object field of the parsed reply; the method returns false
            // when logged out or when the call fails.
            return mtopResponse.parseResponseDataAsObject(SeriousInquiry.class).object;
        }

        return false;
    }

    public AlgorithmData checkSerious(String message, String bizType, List<ChatRecord> crs, String sessionId, String unknowns) throws Exception {

        final AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        // Returns null without making a call when logged out or when crs is null; otherwise crs is
        // sent as a single JSON string.
        if (account == null || crs == null) {
            return null;
        }

        MtopResponseWrapper mtopResponse = mApiChat.checkSerious(message, bizType, sessionId, JsonMapper.getJsonString(crs), unknowns);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(AlgorithmData.class);
        }

        return null;
    }

    public ProductRelationList fetchIdentifyProduct(List<String> relationIdList) throws Exception {

        MtopResponseWrapper mtopResponse = mApiChat.fetchIdentifyProduct(JsonMapper.getJsonString(relationIdList));
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // The id list is sent as a JSON array string, and only the inner object of the parsed
            // wrapper is returned.
            return mtopResponse.parseResponseDataAsObject(ProductRelationListObject.class).object;
        }

        return null;
    }

    public BaseResponse submitReportGuarantee(ReportGuarantee reportGuarantee) throws Exception {

        // The whole report is serialized to JSON and sent as one parameter.
        MtopResponseWrapper mtopResponse = mApiChat.submitReportGuarantee(JsonMapper.getJsonString(reportGuarantee));
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(BaseResponse.class);
        }

        return null;
    }

    public TmBypass tmBypass(int type, String conversationId, String ipToken) throws Exception {

        MtopResponseWrapper mtopResponse = mApiChat.tmBypass(type, conversationId, ipToken);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // Parses only the value under the data key "object".
            return mtopResponse.parseResponseFromDataKeyAsObject("object", TmBypass.class);
        }

        return null;
    }

    public LatestChatRelation getLatestChatRelationEvent(String sessionId, String targetId) throws MtopException {

        MtopResponseWrapper mtopResponse = mApiChat.getLatestChatRelationEvent(sessionId, targetId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // Reads the "object" key as tmBypass does, but declares only MtopException.
            return mtopResponse.parseResponseFromDataKeyAsObject("object", LatestChatRelation.class);
        }

        return null;
    }

    public ApplyPromotionCoupon applyPromotionCoupon(String orderId) throws Exception {
        // Every call sends the fixed arguments "mobile" and "0" alongside orderId.
        MtopResponseWrapper mtopResponse = mApiChat.applyPromotionCoupon(orderId, "mobile", "0");
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(ApplyPromotionCoupon.class);
        }
        return null;
    }


    public boolean getExpoUserInfo() {
        try {
            MtopResponseWrapper mtopResponse = mApiChat.getExpoUserInfo();
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                // Reads the "value" entry of the data as JSON and turns it into a map.
                String jsonData = mtopResponse.getDataAsJsonStringByDataKey("value");
                Map map = JsonMapper.jsonToMap(jsonData);
                // Only a String equal to "true" passes. A missing key, another value or a
                // non-String value gives false, and a null map throws into the catch below, which
                // also gives false.
                if ("true".equals(map.get("autoSendCard"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }catch (MtopException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void catalogProcess(final String targetId, final String catalogId, final long itemId, final BizMtopMsgApi.HttpResultListener<Boolean> httpResultListener) {
        // Fires the call on a network thread and returns at once; the listener, which may be null,
        // hears the outcome later.
        Async.on(() -> {
            MtopResponseWrapper mtopResponse = mApiChat.catalogProcess(targetId, catalogId,itemId);
            // A null or unsuccessful response is turned into an exception so that it reaches the
            // error callback rather than success.
            if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
                throw new HttpException("UNKNOWN_ERROR");
            }
            return mtopResponse;
        }).success(res -> {
            if (httpResultListener != null) {
                // The success callback always reports true; the response content is never read.
                httpResultListener.success(true);
            }
        }).error(e -> {
            if (httpResultListener != null) {
                httpResultListener.error("UNKNOWN_ERROR", e.toString());
            }
        }).fireNetworkAsync();
    }


    public void getEmailVerifyStatus(Activity activity, String memberIdentity, final BizMtopMsgApi.HttpResultListener<Boolean> listener) {
        Async.on(activity, () -> {
            // A cached true for this member skips the request. The key is the identity plus
            // "_email_verified", so "abc" gives "abc_email_verified". Nothing in this method
            // writes that cache.
            if (AppCacheSharedPreferences.getCacheBoolean(activity, memberIdentity + "_email_verified", false)) {
                return true;
            }
            MtopResponseWrapper mtopResponse = mApiChat.getEmailVerifyStatus(memberIdentity);
            if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
                throw new HttpException("UNKNOWN_ERROR");
            }
            // The flag is the value under "object" in the data; if it is missing or cannot be read
            // as a boolean, the method throws and the error callback runs.
            return mtopResponse.getDataJsonObject().getBoolean("object");
        }).success(res -> {
            if (listener != null) {
                listener.success(res);
            }
        }).error(e -> {
            if (listener != null) {
                listener.error("UNKNOWN_ERROR", e.toString());
            }
        }).fireNetworkAsync();
    }


    /**
     * Asks the message id service to map one message, identified by time, sender, receiver and
     * uuid, to a paasMsgId. It returns null on any failure or when the mapping list is empty.
     */
    public String convertWxIdToPaasId(long msgTime,String fromHavanaId,String toHavanaId,String wxUuid) {
        String messageId = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("millitime", msgTime);
            // Both ids and the uuid must be decimal numbers. A null or non-numeric string throws
            // NumberFormatException, which is caught below, and the method returns null.
            jsonObject.put("toHavanaId", Long.parseLong(toHavanaId));
            jsonObject.put("fromHavanaId", Long.parseLong(fromHavanaId));
            jsonObject.put("fromDomain", "cntaobao");
            jsonObject.put("toDomain", "cntaobao");
            jsonObject.put("uuid", Long.parseLong(wxUuid));
            // The request body wraps the single entry as {"wwMsgInfos":[{...}]}.
            JSONArray wwMsgInfos = new JSONArray();
            wwMsgInfos.put(jsonObject);
            JSONObject paramObject = new JSONObject();
            paramObject.put("wwMsgInfos",wwMsgInfos);
            MtopResponseWrapper mtopResponse = mApiChat.convertWxIdToPaasId("loulan_msgid_service",paramObject.toString());
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                JSONObject dataObject = mtopResponse.getDataJsonObject();
                // The "result" field is itself a JSON string, so it is parsed a second time into
                // WxPaasMsgMapInfo.
                String result = dataObject.getString("result");
                WxPaasMsgMapInfo paasMsgIdObject = JsonMapper.json2pojo(result, WxPaasMsgMapInfo.class);
                if (paasMsgIdObject != null) {
                    if (paasMsgIdObject.msgMappingResults != null && paasMsgIdObject.msgMappingResults.size() != 0) {
                        // Only the first mapping is used, even when several come back.
                        messageId = paasMsgIdObject.msgMappingResults.get(0).paasMsgId;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageId;
    }



    public boolean sendCardMessage(String previousSessionId, int count, String lang, String myCompanyId) throws MtopException {

        // The empty string and "card" are fixed arguments. Success depends only on the API flag,
        // and the reply body is ignored.
        MtopResponseWrapper mtopResponse = mApiChat.sendMessage(previousSessionId, count, lang, "", "card",myCompanyId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return true;
        }

        return false;
    }


    public  boolean assistantRecommend(String sessionId) throws MtopException {

        // Returns true only when the call reports API success; nothing is parsed.
        MtopResponseWrapper mtopResponse = mApiChat.assistantRecommend(sessionId);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return true;
        }

        return false;
    }

    /** The chat API on the ocean gateway, for the cloud drive calls. */
    private final android.alibaba.hermes.im.sdk.api.ApiChat mOceanApiChat = new android.alibaba.hermes.im.sdk.api.ApiChat_ApiWorker();

    private static String currentAccessToken() {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // With no logged-in account an empty token is sent, so the cloud drive calls below still
        // go out instead of stopping early.
        return accountInfo == null ? "" : accountInfo.accessToken;
    }

    /** Saves the file of that name to the cloud drive; null when the server answers no 200. */
    public android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult saveCloudFileByName(String fileName)
            throws com.alibaba.intl.android.network.exception.ServerStatusException, com.alibaba.intl.android.network.exception.InvokeException {
        // No isApiSuccess check is made here: the HTTP code alone decides, and server status or
        // invoke failures from the worker reach the caller.
        OceanServerResponse<android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult> response =
                mOceanApiChat.saveCloudFileByName(currentAccessToken(), fileName);
        if (response != null && response.responseCode == 200) {
            return response.getBody(android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult.class);
        }
        return null;
    }

    /** Whether the cloud drive already holds a file with that md5; null when the server answers no 200. */
    public android.alibaba.hermes.im.sdk.api.ApiChat.FileExist checkCloudFileExisted(String md5)
            throws com.alibaba.intl.android.network.exception.ServerStatusException, com.alibaba.intl.android.network.exception.InvokeException {
        OceanServerResponse<android.alibaba.hermes.im.sdk.api.ApiChat.FileExist> response =
                mOceanApiChat.checkCloudFileExisted(currentAccessToken(), md5);
        if (response != null && response.responseCode == 200) {
            return response.getBody(android.alibaba.hermes.im.sdk.api.ApiChat.FileExist.class);
        }
        return null;
    }

    /** Saves the uploaded file (its file server url) to the cloud drive; null when the server answers no 200. */
    public android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult uploadCloudFile(String fileUrl)
            throws com.alibaba.intl.android.network.exception.ServerStatusException, com.alibaba.intl.android.network.exception.InvokeException {
        // Same flow as saveCloudFileByName, but the file is identified by its url instead of its
        // name.
        OceanServerResponse<android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult> response =
                mOceanApiChat.uploadCloudFile(currentAccessToken(), fileUrl);
        if (response != null && response.responseCode == 200) {
            return response.getBody(android.alibaba.hermes.im.sdk.pojo.SaveCloudFileResult.class);
        }
        return null;
    }
}
