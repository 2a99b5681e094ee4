/*
 * Wraps chat-related server calls behind one process-wide instance that holds two generated API
 * workers, ApiChat and ImApi, and turns their raw responses into pojos, booleans or sets. Most
 * methods call one worker method, throw MtopException when the response is null or not successful,
 * then parse the data JSON. Others swallow failures and return null or false, or report them
 * through a callback. The one piece of mutable state is the first-page history cache:
 * setChatHistoryFirstPageCache fills it, getChatHistoryTransferReceipt reads it through
 * getChatHistoryFirstPageCache, and clearHistoryFirstPageCache drops it. A few methods run the
 * blocking call inside Async and hand the outcome to a listener or callback.
 */
package com.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.func.AFunc2;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.android.intl.imbase.chat.pojo.PlatformReception;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.model.LatestChatRelation;
import com.alibaba.hermes.im.official.pojo.ReceptionMsg;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.api.ImApi;
import com.alibaba.hermes.im.sdk.api.ImApi_ApiWorker;
import com.alibaba.hermes.im.sdk.pojo.AccountInfoByToken;
import com.alibaba.hermes.im.sdk.pojo.AiEvaAutoReceptionParams;
import com.alibaba.hermes.im.sdk.pojo.ApplyPromotionCoupon;
import com.alibaba.hermes.im.sdk.pojo.BaseResponse;
import com.alibaba.hermes.im.sdk.pojo.BizCardNotificationContent;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryList;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodList;
import com.alibaba.hermes.im.sdk.pojo.ChatRecommendActionList;
import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import com.alibaba.hermes.im.sdk.pojo.FixInfoResult;
import com.alibaba.hermes.im.sdk.pojo.ReportGuarantee;
import com.alibaba.hermes.im.sdk.pojo.TargetChatInfos;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.alibaba.hermes.im.sdk.pojo.TribeAmountOverrun;
import com.alibaba.hermes.thirdparty.logistics.pojo.LogisticsMenuItem;
import com.alibaba.im.common.api.ApiChat;
import com.alibaba.im.common.api.ApiChat_ApiWorker;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.openim.IMEnvironment;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizChat {

    /**
     * Both workers are created once with the singleton and shared by every method, so each request
     * made through any BizChat caller goes through these same two instances.
     */
    private final ApiChat mApiChat = new ApiChat_ApiWorker();
    private final ImApi mImApi = new ImApi_ApiWorker();
    /**
     * Stays null until the first page is stored. Keys are the plain concatenation of self id,
     * proxy id, contact id, token and request index, and a null argument becomes the text "null"
     * inside the key.
     */
    private Map<String, ChatHistoryList> mChatHistoryFirstPageCache = null;

    public static final String SCENE_PRE_LOAD = "preLoadConversationRelation";
    /**
     * Batch size for both batch lookups below. For 45 ids the loops send three requests, covering
     * indexes 0–19, 20–39 and 40–44.
     */
    public static final int TRIBE_CREATE_PRECHECK_MTOP_BATCH = 20;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and class
     * initialization in the JVM guarantees a single instance even under concurrent first calls.
     */
    public static class SingletonHolder {
        private static final BizChat INSTANCE = new BizChat();

        private SingletonHolder() {
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the shared object and its cache.
     */
    private BizChat() {

    }

    public static BizChat getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 清空消息列表首页缓存
     */
    public void clearHistoryFirstPageCache() {
        // Clearing and then nulling the map means the next set call allocates a fresh map, and get
        // returns null straight away through its null check.
        if (mChatHistoryFirstPageCache != null) {
            mChatHistoryFirstPageCache.clear();
            mChatHistoryFirstPageCache = null;
        }
    }

    /**
     * 设置消息列表首页缓存
     *
     * @param selfAliId
     * @param proxyAliId
     * @param contactAliId
     * @param chatToken
     * @param chatHistoryList
     */
    public void setChatHistoryFirstPageCache(String selfAliId, String proxyAliId, String contactAliId, String chatToken, ChatHistoryList chatHistoryList) {
        // A null list is never stored, so a null from getChatHistoryFirstPageCache always means
        // there is no entry.
        if (chatHistoryList == null) {
            return;
        }

        if (mChatHistoryFirstPageCache == null) {
            mChatHistoryFirstPageCache = new HashMap<>();
        }
        // The stored index is fixed at 0 because only first pages are cached. With ids "1", "2",
        // "3" and token "t", the key is "123t0".
        int RequestIndex = 0;
        String key = selfAliId + proxyAliId + contactAliId + chatToken + RequestIndex;
        mChatHistoryFirstPageCache.put(key, chatHistoryList);
    }

    /**
     * 获取消息列表首页缓存
     *
     * @param selfAliId
     * @param proxyAliId
     * @param contactAliId
     * @param chatToken
     * @param RequestIndex
     * @return
     */
    @Nullable
    public ChatHistoryList getChatHistoryFirstPageCache(String selfAliId, String proxyAliId, String contactAliId, String chatToken, int RequestIndex) {
        // Only request index 0 can hit. Any later page, or an absent or empty map, returns null
        // without building a key.
        if (RequestIndex == 0 && mChatHistoryFirstPageCache != null && !mChatHistoryFirstPageCache.isEmpty()) {
            String key = selfAliId + proxyAliId + contactAliId + chatToken + RequestIndex;
            return mChatHistoryFirstPageCache.get(key);
        }

        return null;
    }

    /**
     * 判断是否允许建群（未命中加群上限）
     * 
     * @param selfAliId
     * @return
     * @throws Exception
     */
    public boolean allowToCreateTribe(String selfAliId) throws Exception {
        // Sends a one-element list, so the server answer is read from the first element of the
        // "object" array.
        List<String> aliIds = Collections.singletonList(selfAliId);
        MtopResponseWrapper responseWrapper = mImApi.isTribeAmountOverrun(JSON.toJSONString(aliIds));
        // Returns true only when addGroupUpperLimit is the string "false". Any other value,
        // including "true" or a missing field, denies creation. A missing "object" array or data
        // object surfaces as an exception rather than false.
        return "false".equals(JSON.parseObject(responseWrapper.getDataJsonObject().getJSONArray("object").get(0).toString(), TribeAmountOverrun.class).addGroupUpperLimit);
    }

    /**
     * 批量检查目标用户是否命中加群上限，{@link #allowToCreateTribe} 的批量版本。
     *
     * @return 命中加群上限的 aliId 集合
     */
    @NonNull
    @WorkerThread
    public Set<String> batchGetAliIdsHitGroupAddLimit(@NonNull List<String> targetAliIds) throws Exception {
        // An empty input returns an empty set without any request.
        if (targetAliIds.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> result = new HashSet<>();

        // Walks the list in steps of TRIBE_CREATE_PRECHECK_MTOP_BATCH, and Math.min trims the last
        // batch so subList never runs past the end.
        for (int startIndex = 0; startIndex < targetAliIds.size(); startIndex += TRIBE_CREATE_PRECHECK_MTOP_BATCH) {
            int endIndex = Math.min(startIndex + TRIBE_CREATE_PRECHECK_MTOP_BATCH, targetAliIds.size());
            // subList is a view of the caller's list, so the caller's list must not be
            // structurally changed while this loop runs.
            List<String> batch = targetAliIds.subList(startIndex, endIndex);
            String targetAliIdsJson = JSON.toJSONString(batch);
            MtopResponseWrapper response = mImApi.isTribeAmountOverrun(targetAliIdsJson);

            // Any failing batch throws, and ids already gathered from earlier batches are
            // discarded with the partial result.
            if (response == null) {
                throw new MtopException(-1, "tribe_add_limit_mtop");
            }

            if (!response.isApiSuccess()) {
                throw new MtopException(response.getRetCode(), response.getRetCode() + ";" + response.getRetMsg());
            }

            if (response.getDataJsonObject() == null) {
                throw new MtopException(-1, "tribe_add_limit_mtop");
            }

            // optJSONArray yields null when "object" is missing or not an array. That batch then
            // adds nothing instead of failing the whole call.
            JSONArray objectArray = response.getDataJsonObject().optJSONArray("object");
            if (objectArray == null) {
                continue;
            }

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject jsonObject = objectArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                TribeAmountOverrun amountOverrun = JSON.parseObject(jsonObject.toString(), TribeAmountOverrun.class);
                if (amountOverrun == null) {
                    continue;
                }

                // The flag is compared as the string "true". Entries with an empty aliId, or the
                // literal text "null", are left out so they never reach the result set.
                if ("true".equals(amountOverrun.addGroupUpperLimit)
                        && !TextUtils.isEmpty(amountOverrun.aliId)
                        && !"null".equals(amountOverrun.aliId)) {
                    result.add(amountOverrun.aliId);
                }
            }
        }

        return result;
    }

    /**
     * 查询卖家直播标记
     * 
     * @param targetAliId
     * @return
     * @throws MtopException
     */
    @Nullable
    public Boolean checkSellerLiveFlag(String targetAliId) throws MtopException {
        // The MtopException thrown for a null or failed response is caught by the catch below and
        // rethrown with code -2. Callers therefore see -2 for every failure, and the original
        // message is kept.
        try {
            MtopResponseWrapper res = mImApi.checkSellerLiveFlag(targetAliId);

            if (res == null || !res.isApiSuccess()) {
                throw new MtopException(-1, res != null ? res.getRetMsg() : "MtopResponseNull");
            } else {
                JSONObject data = res.getDataJsonObject();
                // Returns true only when "value" reads as "true". A missing "value" throws
                // JSONException, which the catch also turns into code -2. No path returns null.
                return "true".equals(data.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MtopException(-2, e.getMessage());
        }
    }

    public boolean sendBusinessCardNew(ImTarget imtarget,
                                       boolean firstCardAutoSend,
                                       boolean autoSend,
                                       boolean isOpe,
                                       String cardJsonStr) throws Exception {
        // Ocean-based variant keyed by an ImTarget. Success is judged by HTTP-style responseCode
        // 200, not by an MTOP ret code.
        OceanServerResponse response =  mImApi.sendBusinessCardNew(imtarget.getSelfAliId(),imtarget.getTargetAliId(),firstCardAutoSend,autoSend,isOpe,cardJsonStr,imtarget.chatToken);
        if (response == null) {
            throw new MtopException("response_null");
        }

        if (response.responseCode != 200) {
            throw new MtopException(response.responseCode, response.responseCode + ";" + response.errorMsg);
        }

        // The result is the "success" field of the response entity, converted to a Boolean.
        return JsonMapper.json2pojo(response.entity, Boolean.class, "success").booleanValue();
    }

    /**
     * Returns null when the response is null or unsuccessful, or when "object" is missing. A null
     * data object is not caught and throws NullPointerException.
     */
    public Boolean conversationFix(String selfAliId, String targetAliId) throws Exception {
        MtopResponseWrapper response = mApiChat.conversationFix(selfAliId, targetAliId);
        Boolean result = null;
        if (response != null && response.isApiSuccess()) {
            JSONObject resultJsonObject = response.getDataJsonObject();
            try {
                // The comparison uses String.equals on an Object, so only a string "true" yields
                // true. A JSON boolean true is a Boolean, does not match and yields false.
                result = "true".equals(resultJsonObject.get("object")) ? true : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void evaluateAiAssistant(String function, String businessId) throws Exception {
        // Pass-through call whose response is ignored. Only a thrown exception tells the caller
        // anything.
        mImApi.evaluateAiAssistant(function, businessId);
    }

    public void feedbackAiAssistant(String businessId, String value) throws Exception {
        // Builds the payload
        // {"scene":"CHAT","function":"AI_SUMMARY","businessId":...,"content":{"like":value}} and
        // sends it as one JSON string.
        Map<String, Object> map = new HashMap<>();
        map.put("scene", "CHAT");
        map.put("function", "AI_SUMMARY");
        map.put("businessId", businessId);

        // Anonymous HashMap subclass filled in an instance initializer that captures value. The
        // result is a one-entry map under "like".
        Map<String, String> valueMap = new HashMap<String, String>() {
            {
                put("like", value);
            }
        };

        map.put("content", valueMap);

        mImApi.feedbackAiAssistant(JsonMapper.getJsonString(map));
    }

    /**
     * 通过 token 获取账号信息
     *
     * @param selfAliId
     * @param token
     * @return
     * @throws MtopException
     */
    public AccountInfoByToken getAccountInfoByToken(String selfAliId, String token) throws MtopException {
        // Standard pattern: a null response and an unsuccessful ret code throw, and the data
        // object is parsed into AccountInfoByToken.
        MtopResponseWrapper response = mImApi.getAccountInfoByToken(selfAliId, token);
        if (response == null) {
            throw new MtopException("response_is_null");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(response.getRetCode(), response.getRetMsg());
        }

        return response.parseResponseDataAsObject(AccountInfoByToken.class);
    }

    @WorkerThread
    public ReceptionMsg requestPlatformSendMsg(String conversationId) throws Exception {
        MtopResponseWrapper mtopResponseWrapper = mImApi.requestPlatformSendMsg(conversationId);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
        }

        // Unlike parseResponseDataAsObject elsewhere, this reads the nested object under the
        // "data" key inside the response data.
        return mtopResponseWrapper.parseResponseFromDataKeyAsObject("data", ReceptionMsg.class);
    }

    public Boolean spamReport(String selfAliId,
                              String reportedALiId,
                              String msgId,
                              String spamLabel,
                              boolean isChannel) throws Exception {
        // The report body is a one-element JSON array [{"targetAliId":...,"targetId":msgId}], and
        // the report type passed to the API is fixed to "msg".
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("targetAliId", reportedALiId);
        map.put("targetId", msgId);
        list.add(map);
        String data = JsonMapper.getJsonString(list);
        MtopResponseWrapper mtopResponseWrapper = mImApi.spamReport(selfAliId, "msg", spamLabel, isChannel, data);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
        }

        // Never returns FALSE. Failure is only ever signalled by an exception.
        return Boolean.TRUE;
    }

    /**
     * 获取最近的聊天关联关系
     * 
     * @param contactAliId
     * @return
     * @throws MtopException
     */
    public LatestChatRelation getLatestChatRelationEvent(String contactAliId) throws MtopException {
        MtopResponseWrapper response = mApiChat.getLatestChatRelationEvent(contactAliId);
        // Unlike most methods here, a null response yields null instead of an exception, so
        // callers must handle null.
        if (response == null) {
            return null;
        }

        if (!response.isApiSuccess()) {
            // A null retCode is replaced by "" so the message reads ":msg" rather than "null:msg".
            String retCode = response.getRetCode() == null ? "" : response.getRetCode();
            String retMsg = response.getRetMsg();
            throw new MtopException(response.getResponseCode(), retCode + ":" + retMsg);
        }

        return response.parseResponseFromDataKeyAsObject("object", LatestChatRelation.class);
    }

    /**
     * 批量查询：给定候选 aliId 列表中，哪些用户已将当前账号（self）加入反向黑名单。
     *
     * @return 命中黑名单的 toAliId 集合
     */
    @NonNull
    @WorkerThread
    public Set<String> batchGetToAliIdsWhereTheyBlacklistedMe(@NonNull String selfAliId,
                                                             @NonNull List<String> targetAliIds) throws Exception {
        // The empty-list check comes before the self check, so an empty target list returns an
        // empty set even when selfAliId is empty.
        if (targetAliIds.isEmpty()) {
            return new HashSet<>();
        }

        if (TextUtils.isEmpty(selfAliId)) {
            throw new MtopException("reverse_black_self_missing");
        }

        Set<String> result = new HashSet<>();

        // Uses the same batch size of 20 as the tribe limit check. Each batch is one
        // getReverseBlackInfo call, and any failing batch discards earlier results by throwing.
        for (int startIndex = 0; startIndex < targetAliIds.size(); startIndex += TRIBE_CREATE_PRECHECK_MTOP_BATCH) {
            int endIndex = Math.min(startIndex + TRIBE_CREATE_PRECHECK_MTOP_BATCH, targetAliIds.size());
            List<String> batch = targetAliIds.subList(startIndex, endIndex);
            String toAliIds = JSON.toJSONString(batch);
            MtopResponseWrapper response = mImApi.getReverseBlackInfo(selfAliId, toAliIds);

            if (response == null) {
                throw new MtopException(-1, "reverse_black_mtop");
            }

            if (!response.isApiSuccess()) {
                throw new MtopException(response.getRetCode(), response.getRetCode() + ";" + response.getRetMsg());
            }

            if (response.getDataJsonObject() == null) {
                throw new MtopException(-1, "reverse_black_mtop");
            }

            // Item array is read from "data" first, with "object" as a fallback. If neither is an
            // array, the batch is skipped.
            JSONArray itemArray = response.getDataJsonObject().optJSONArray("data");
            if (itemArray == null) {
                itemArray = response.getDataJsonObject().optJSONArray("object");
            }
            if (itemArray == null) {
                continue;
            }

            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject jsonObject = itemArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                // isBlack=true 表示 toAliId 已将 self 加入反向黑名单
                if ("true".equals(jsonObject.optString("isBlack"))) {
                    // optString falls back to "" for a missing toAliId, and both that and the
                    // literal "null" are excluded from the result.
                    String toAliId = jsonObject.optString("toAliId", "");
                    if (!TextUtils.isEmpty(toAliId) && !"null".equals(toAliId)) {
                        result.add(toAliId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 查询买家聊天中的物流承运入口
     *
     * @param targetAliId
     * @param selfAliId
     * @return
     * @throws Exception
     */
    @WorkerThread
    public LogisticsMenuItem queryCarrierForBuyerChat(String targetAliId, String selfAliId) throws Exception {

        // The selected country code is read from the app context and sent with the buyer/seller
        // pair. The target is put in the buyer role and self in the seller role.
        String country = LanguageInterface.getInstance().getSelectedCountryCode(SourcingBase.getInstance().getApplicationContext());
        Map<String, String> map = new HashMap<>();
        map.put("buyerAliId", targetAliId);
        map.put("sellerAliId", selfAliId);
        map.put("country", country);

        MtopResponseWrapper mtopResponse = mImApi.queryCarrierForBuyerChat(JsonMapper.getJsonString(map));
        if (mtopResponse == null) {
            throw new MtopException("response_is_null");
        }

        // Returns only the first element of the "data" array. A successful response with an empty
        // array falls through to the throw below, carrying that response's ret code and message. A
        // missing "data" throws JSONException.
        if (mtopResponse.isApiSuccess()) {
            JSONArray jsonArray = mtopResponse.getDataJsonObject().getJSONArray("data");
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                LogisticsMenuItem item = new LogisticsMenuItem();
                item.type = jsonObject.optString("type");
                item.url = jsonObject.optString("url");
                return item;
            }
        }
        throw new MtopException(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
    }

    public JSONObject getLiveRoomStatus(String targetAliId) {
        try {
            // Arrays.toString wraps the id in brackets without quotes, so id 123 is sent as
            // "[123]".
            MtopResponseWrapper response = mApiChat.getLiveRoomStatus(Arrays.toString(new String[]{targetAliId}));
            if (response == null || !response.isApiSuccess()) {
                return null;
            }

            JSONObject data = response.getDataJsonObject();
            if (data == null || data.optJSONObject("value") == null) {
                return null;
            }

            // The status is the entry keyed by targetAliId inside "value". A missing entry, a
            // failed request or an MtopException all give null.
            return data.optJSONObject("value").optJSONObject(targetAliId);
        } catch (MtopException me) {
            me.printStackTrace();
        }

        return null;
    }

    public boolean queryRateSupplierHasHistory(String targetAliId) throws MtopException {
        // Returns false without a request when no account info is present or the target id is
        // empty.
        if (MemberInterface.getInstance().getCurrentAccountInfo() == null || TextUtils.isEmpty(targetAliId)) {
            return false;
        }

        MtopResponseWrapper response = mApiChat.queryRateSupplierHistory(targetAliId);
        if (response != null && response.isApiSuccess()) {
            // True as soon as the data object has at least one key, whatever the values are. An
            // empty or absent data object, a null response or a failed response gives false.
            if (response.getDataJsonObject() != null && response.getDataJsonObject().length() > 0) {
                return true;
            }
        }
        return false;
    }

    public String fetchChatTokenBySingleToken(String selfAliId, String singleToken) throws Exception {
        MtopResponseWrapper mtopResponseWrapper = mImApi.fetchChatTokenBySingleToken(selfAliId, singleToken);
        // A null response and an unsuccessful one are both reported as "response_is_null". A
        // missing "object" throws JSONException.
        if (mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException("response_is_null");
        }
        return mtopResponseWrapper.getDataJsonObject().getString("object");
    }

    /**
     * Only caller shown is requestEvaTriggerAutoReception. A successful response without data
     * throws with its ret code, and a null or failed response throws "response_is_null".
     */
    private Boolean evaTrigger(String selfAliId, AiEvaAutoReceptionParams params) throws Exception {
        MtopResponseWrapper response = mImApi.requestEvaTrigger(selfAliId, params.getScene(), params.getContactAliId());
        if (response != null && response.isApiSuccess()) {
            JSONObject object = response.getDataJsonObject();
            if (object == null) {
                throw new MtopException(response.getRetCode(), response.getRetMsg());
            }
            // getBoolean throws JSONException when "data" is missing or not a boolean, and that
            // exception reaches the caller's error path.
            return object.getBoolean("data");
        } else {
            throw new MtopException("response_is_null");
        }
    }

    public ApplyPromotionCoupon applyPromotionCoupon(String aliId) throws Exception {
        // Channel and last argument are fixed to "mobile" and "0". Any null or failed response
        // gives null, with no exception.
        MtopResponseWrapper mtopResponseWrapper = mApiChat.applyPromotionCoupon(aliId, "mobile", "0");
        if (mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess()) {
            return null;
        }

        return mtopResponseWrapper.parseResponseDataAsObject(ApplyPromotionCoupon.class);
    }

    public TranslationSupportLanguage.TranslationSupportLanguageModel getLanguageTranslateSupport() throws Exception {
        MtopResponseWrapper mtopResponseWrapper = mApiChat.getLanguageTranslateSupport();
        if (mtopResponseWrapper == null) {
            throw new MtopException("response error");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
        }

        TranslationSupportLanguage rst = mtopResponseWrapper.parseResponseDataAsObject(TranslationSupportLanguage.class);
        // Returns the nested model of the parsed TranslationSupportLanguage rather than the
        // wrapper itself.
        return rst.model;
    }

    /**
     * 查询供应商是否设置邀评频率
     *
     * @param supplierAliId
     * @return
     * @throws Exception
     */
    public boolean getNewRateSupplierCardFatigue(String supplierAliId, String scene) throws Exception {
        // The id must pass ImUtils.isDigitsOnly before Long.valueOf parses it. Unlike the setter
        // below, bad input or a missing login throws instead of returning false.
        if (!ImUtils.isDigitsOnly(supplierAliId) || TextUtils.isEmpty(scene)) {
            throw new Exception("recAliId or scene error");
        }

        if (MemberInterface.getInstance().getCurrentAccountInfo() == null) {
            throw new Exception("Account not login");
        }

        MtopResponseWrapper mtopResponseWrapper = mApiChat.getEvaluateFatigue(Long.valueOf(supplierAliId), scene);
        if (mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException("response error");
        }

        // Only a string "true" under "object" counts as fatigue being set, because of the
        // String.equals comparison.
        return "true".equals(mtopResponseWrapper.getDataJsonObject().get("object")) ? true : false;
    }

    /**
     * 供应商端保存邀评频率
     *
     * @param buyerAliId
     * @param scene
     * @param fatigue
     * @return
     * @throws MtopException
     */
    public boolean setNewRateSupplierCardFatigue(String buyerAliId, String scene, int fatigue) throws MtopException {
        // Every precondition failure and every failed request returns false, so false cannot tell
        // bad input apart from a server error.
        if (!ImUtils.isDigitsOnly(buyerAliId) || TextUtils.isEmpty(scene)) {
            return false;
        }

        if (MemberInterface.getInstance().getCurrentAccountInfo() == null) {
            return false;
        }

        MtopResponseWrapper mtopResponseWrapper = mApiChat.setEvaluateFatigue(Long.valueOf(buyerAliId), scene, fatigue);
        return mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess();
    }

    /**
     * 获取聊天历史
     *
     * @param selfAliId
     * @param userId
     * @param contactAliId
     * @param chatToken
     * @param page_size
     * @param RequestIndex
     * @return
     * @throws Exception
     */
    public ChatHistoryList getChatHistoryList2(String selfAliId, String userId, String contactAliId, String chatToken, int page_size, int RequestIndex) throws Exception {
        // The caller's index is zero-based and the server page is one-based: RequestIndex 0 asks
        // for page 1.
        MtopResponseWrapper mtopResponseWrapper = mApiChat.getChatHistoryList2(selfAliId, userId, contactAliId, chatToken, page_size, RequestIndex + 1);

        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getRetCode(),
                    mtopResponseWrapper.getRetCode() + ";" + mtopResponseWrapper.getRetMsg());
        }

        return mtopResponseWrapper.parseResponseDataAsObject(ChatHistoryList.class);
    }

    /**
     * 获取消息列表的时间标签
     *
     * @param selfAliId
     * @param userId
     * @param contactAliId
     * @return
     * @throws Exception
     */
    public ChatHistoryPeriodList getChatHistoryPeriodListForTabs(String selfAliId, String userId, String contactAliId) throws Exception {
        MtopResponseWrapper mtopResponseWrapper = mImApi.getChatHistoryPeriodList(selfAliId, userId, contactAliId);

        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        // The exception code here is the response code, while the message still joins retCode and
        // retMsg with ";".
        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getResponseCode(),
                    mtopResponseWrapper.getRetCode() + ";" + mtopResponseWrapper.getRetMsg());
        }

        return mtopResponseWrapper.parseResponseDataAsObject(ChatHistoryPeriodList.class);

    }

    /**
     * 更新历史消息
     *
     * @param selfAliId
     * @param userId
     * @param contactAliId
     * @param timestamp
     * @param page_size
     * @param chatToken
     * @return
     * @throws Exception
     */
    public ChatHistoryList getChatHistoryPull(String selfAliId, String userId, String contactAliId, String timestamp, int page_size, String chatToken) throws Exception {
        // The fixed false argument is passed on every pull, and the call goes through ImApi, not
        // ApiChat.
        MtopResponseWrapper mtopResponseWrapper = mImApi.getChatHistoryPull(selfAliId, userId, contactAliId, timestamp, page_size, false, chatToken);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getResponseCode(),
                    mtopResponseWrapper.getRetCode() + ";" + mtopResponseWrapper.getRetMsg());
        }

        ChatHistoryList chatHistoryList = mtopResponseWrapper.parseResponseDataAsObject(ChatHistoryList.class);
        // A missing list or missing object field is only reported to monitoring. The possibly null
        // or empty result is still returned, so callers must check it.
        if (chatHistoryList == null || chatHistoryList.object == null) {
            ImUtils.monitorUT("GetChatHistoryPullError", new TrackMap("errorData", mtopResponseWrapper.getDataAsJsonString())
                    .addMap("selfAliId", selfAliId)
                    .addMap("proxyAliId", userId)
                    .addMap("contactAliId", contactAliId)
                    .addMap("timeStamp", timestamp)
                    .addMap("pageSize", page_size)
                    .addMap("chatToken", chatToken));
        }

        return chatHistoryList;
    }

    /**
     * 根据游标获取历史消息
     *
     * @param selfAliId
     * @param userId
     * @param contactAliId
     * @param timestamp
     * @param pageSize
     * @param RequestIndex
     * @return
     * @throws Exception
     */
    public ChatHistoryList getChatHistoryTransferReceipt(String selfAliId, String userId, String contactAliId, String timestamp, int pageSize, int RequestIndex) throws Exception {

        // The timestamp fills the chatToken slot of the cache key. Only a page stored with that
        // same value as its chatToken is served, and only for RequestIndex 0.
        ChatHistoryList cachedList = getChatHistoryFirstPageCache(selfAliId, userId, contactAliId, timestamp, RequestIndex);
        // A cache hit is logged and returned before the login check and before any request is
        // made.
        if (cachedList != null) {
            ImUtils.monitorUT("GetChatHistoryTransferReceiptByCache", new TrackMap("selfAliId", selfAliId)
                    .addMap("sellerAliId", userId)
                    .addMap("buyerAliId", contactAliId)
                    .addMap("timeStamp", timestamp));
            return cachedList;
        }

        // Rejects the call when selfAliId is not a logged-in account, before any network call.
        if (!MemberInterface.getInstance().isAccountLogin(selfAliId)) {
            throw new MtopException("AccountNotLogin. selfAliId=" + selfAliId);
        }

        // Zero-based index is shifted to the server's one-based page, as in getChatHistoryList2.
        MtopResponseWrapper mtopResponseWrapper = mApiChat.getChatHistoryTransferReceipt(selfAliId, userId, contactAliId, timestamp, pageSize, RequestIndex + 1);

        if (mtopResponseWrapper == null) {
            throw new MtopException("MtopResponseNull");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {

            throw new MtopException(
                    mtopResponseWrapper.getResponseCode(),
                    mtopResponseWrapper.getRetCode() + ":" + mtopResponseWrapper.getRetMsg()
            );
        }

        ChatHistoryList chatHistoryList = mtopResponseWrapper.parseResponseDataAsObject(ChatHistoryList.class);
        // An empty parse result is monitored but still returned to the caller.
        if (chatHistoryList == null || chatHistoryList.object == null) {
            ImUtils.monitorUT("GetChatHistoryTransferReceiptError", new TrackMap("errorData", mtopResponseWrapper.getDataAsJsonString()));
        }

        return chatHistoryList;
    }

    /**
     * 获取聊天推荐操作，失败时上报监控并返回 null
     *
     * @param selfAliId
     * @param targetAliId
     * @param scene
     * @param productId
     * @return
     */
    @Nullable
    public ChatRecommendActionList getChatRecommendAction(String selfAliId, String targetAliId, String scene, @Nullable String productId) {
        // Missing ids return null silently, without a monitoring event.
        if (TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(targetAliId)) {
            return null;
        }

        try {
            // The flag argument is the string "false" produced by String.valueOf.
            MtopResponseWrapper response = mImApi.getChatRecommendAction(selfAliId, targetAliId, scene, String.valueOf(false), productId);
            if (response != null && response.isApiSuccess()) {
                return response.parseResponseDataAsObject(ChatRecommendActionList.class);
            }
            // Reached for a null or unsuccessful response. A null response is logged with empty
            // error code and message.
            ImUtils.monitorUT("GetChatRecommendActionFailed", new TrackMap("selfAliId", selfAliId)
                    .addMap("targetAliId", targetAliId)
                    .addMap("scene", scene)
                    .addMap("productId", productId)
                    .addMap("errorCode", response != null ? response.getRetCode() : "")
                    .addMap("errorMsg", response != null ? response.getRetMsg() : ""));
        } catch (Exception e) {
            // Any exception, including parse failures, is logged under a separate event name and
            // ends in the same null result.
            ImUtils.monitorUT("GetChatRecommendActionError", new TrackMap("selfAliId", selfAliId)
                    .addMap("targetAliId", targetAliId)
                    .addMap("scene", scene)
                    .addMap("productId", productId)
                    .addMap("error", e.getMessage()));
        }

        return null;
    }

    /**
     * 获取店铺子域名
     *
     * @param targetAliId
     * @param selfAliId
     * @return
     * @throws Exception
     */
    @VisibleForTesting
    public @NonNull String getStoreSubDomain(String targetAliId, String selfAliId) throws Exception {
        MtopResponseWrapper mtopResponseWrapper = mImApi.getStoreSubDomain(targetAliId, selfAliId);
        if (mtopResponseWrapper == null) {
            throw new MtopException("getStoreSubDomain_response_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            String retCode = mtopResponseWrapper.getRetCode() == null ? "" : mtopResponseWrapper.getRetCode();
            String retMsg = mtopResponseWrapper.getRetMsg();
            throw new MtopException(mtopResponseWrapper.getResponseCode(), retCode + ":" + retMsg);
        }

        // Reads the domain from "result". A missing key throws JSONException instead of returning
        // an empty string.
        return mtopResponseWrapper.getDataJsonObject().getString("result");
    }

    public void asyncGetStoreDomain(@NonNull String targetAliId, String selfAliId, @NonNull Activity activity, @NonNull AFunc2<String, Exception> callback) {
        // An empty id reports an IllegalArgumentException through the callback at once, before any
        // loading dialog is shown.
        if (TextUtils.isEmpty(targetAliId)) {
            callback.call(null, new IllegalArgumentException("targetAliId is null"));
            return;
        }
        // The loading dialog is only shown for ParentBaseActivity, and both the success and the
        // error handler dismiss it for the same type.
        if (activity instanceof ParentBaseActivity) {
            ((ParentBaseActivity) activity).showDialogLoading();
        }
        Async.on(activity, () -> {
                    String url = getStoreSubDomain(targetAliId, selfAliId);
                    // An empty domain reaches the success callback as a null url with a null
                    // error, not as an error.
                    if (TextUtils.isEmpty(url)) {
                        return null;
                    } else {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://" + url;
                        }
                        if (!url.contains("wx_navbar_transparent")) {
                            url = url + "?wx_navbar_transparent=true";
                        }
                        return url;
                    }
                }
        ).success(url -> {
            if (activity instanceof ParentBaseActivity) {
                ((ParentBaseActivity) activity).dismissDialogLoading();
            }
            callback.call(url, null);
        }).error(e -> {
            if (activity instanceof ParentBaseActivity) {
                ((ParentBaseActivity) activity).dismissDialogLoading();
            }
            callback.call(null, e);
        }).fireNetworkAsync();
    }

    /**
     * 向接收方发送名片
     *
     * @param selfAliId
     * @param firstCardAutoSend
     * @param autoSend
     * @param isOpe
     * @param cardJsonStr
     * @param chatToken
     * @return
     * @throws MtopException
     */
    public boolean sendBusinessCardNew(String selfAliId, boolean firstCardAutoSend, boolean autoSend, boolean isOpe, String cardJsonStr, String chatToken) throws MtopException {

        // MTOP overload without a target id. It returns true on success and throws otherwise, and
        // the response data is not read.
        MtopResponseWrapper response = mImApi.sendBusinessCardNew(selfAliId, firstCardAutoSend, autoSend, isOpe, cardJsonStr,chatToken);
        if (response == null) {
            throw new MtopException("response_null");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(response.getRetCode(), response.getRetCode() + ";" + response.getRetMsg());
        }

        return true;
    }


    /**
     * 获取联系人设备信息
     *
     * @return
     */
    public ContactUserDeviceInfo getContactUserDeviceInfo(String targetAliId) throws Exception {
        // Standard pattern: a null response throws "response error", a failed one throws with its
        // ret code, and success parses ContactUserDeviceInfo.
        MtopResponseWrapper response = mApiChat.getContactUserDeviceInfo(targetAliId);

        if (response == null) {
            throw new MtopException("response error");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(response.getRetCode(), response.getRetCode() + ";" + response.getRetMsg());
        }

        return response.parseResponseDataAsObject(ContactUserDeviceInfo.class);
    }

    public void requestSmartQuestions(String userAliId, String domain) {
        try {
            // The fastjson JSONObject is fully qualified because org.json.JSONObject is imported.
            // The domain argument is sent under the key "uuid".
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("uuid", domain);
            // The response is discarded and MtopException is only printed, so callers get no
            // outcome.
            mApiChat.invokeQuestionRecommend(userAliId, jsonObject);
        } catch (MtopException tme) {
            tme.printStackTrace();
        }
    }

    /**
     * 查询用户邮箱是否已验证
     *
     * @param activity
     * @param mAliId
     * @param httpResultListener
     */
    public void getEmailVerifyStatus(Activity activity, String mAliId, BizMtopMsgApi.HttpResultListener<Boolean> httpResultListener) {
        Async.on(activity, () -> {
            // A locally cached true under aliId + "_email_verified" skips the request. A cached
            // false or a missing value goes to the server.
            boolean checkLocal = AppCacheSharedPreferences.getCacheBoolean(activity, mAliId + "_email_verified", false);
            if (checkLocal) {
                return Boolean.TRUE;
            }

            MtopResponseWrapper mtopResponseWrapper = mApiChat.getEmailVerifyStatus(mAliId);
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                // The verified state comes from the boolean under "object" in the response data.
                return Boolean.valueOf(mtopResponseWrapper.getDataJsonObject().getBoolean("object"));
            }
            // A null or failed response becomes an HttpException, so the listener's error path
            // always receives the code "UNKNOWN_ERROR" with the exception text.
            throw new HttpException("UNKNOWN_ERROR");
        }).success(
                (a) -> {
                    // A null listener is tolerated on both paths, and the result is then dropped.
                    if (httpResultListener != null) {
                        httpResultListener.success(a);
                    }
                }
        ).error((e) -> {
            if (httpResultListener != null) {
                httpResultListener.error("UNKNOWN_ERROR", e.toString());
            }
        }).fireNetworkAsync();
    }

    /**
     * 分页获取聊天历史
     *
     * @param buyerAliId
     * @param sellerAliId
     * @param chatToken
     * @param pageSize
     * @param pageIndex
     * @return
     * @throws Exception
     */
    public ChatHistoryList getChatHistoryList(String buyerAliId, String sellerAliId, String chatToken, int pageSize, int pageIndex) throws Exception {
        // pageIndex is zero-based on this side and one-based on the server: pageIndex 0 requests
        // page 1.
        MtopResponseWrapper response = mApiChat.getChatHistoryList(buyerAliId, sellerAliId, chatToken, pageSize, pageIndex + 1);
        if (response == null) {
            throw new MtopException("response_is_null");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(
                    response.getResponseCode(),
                    response.getRetCode() + ";" + response.getRetMsg()
            );
        }

        return response.parseResponseDataAsObject(ChatHistoryList.class);
    }

    /**
     * 开启Ai自动接待
     *
     * @param sellerAliId
     * @return 请求是否成功
     */
    public boolean setAiAutoReceptionSetting(String sellerAliId) throws MtopException {
        // Only ever sends "true", so this method can switch auto reception on but not off. An
        // empty id returns false without a request.
        if (TextUtils.isEmpty(sellerAliId)) {
            return false;
        }

        MtopResponseWrapper mtopResponseWrapper = mImApi.setAiAutoReceptionSetting(sellerAliId, "true");
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * 获取联系人信息
     *
     * @param contactAliId
     * @return
     * @throws MtopException
     */

    public TargetChatInfos fetchTargetUsersInfo(String[] contactAliId) throws MtopException {

        // A null or empty array returns null. The ids are sent as a JSON array string.
        if (contactAliId != null && contactAliId.length > 0) {
            try {
                // Every exception, including parse errors, is swallowed and ends in null, the same
                // result as a failed response.
                MtopResponseWrapper mtopResponseWrapper = mApiChat.getChatuserInfo(JsonMapper.getJsonString(contactAliId));
                if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                    return mtopResponseWrapper.parseResponseDataAsObject(TargetChatInfos.class);
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        return null;
    }

    public boolean isTargetIdIfm(String targetAliId) throws MtopException {
        if (TextUtils.isEmpty(targetAliId)) {
            return false;
        }


        try {
            // Queries a single-id array and reads ifm from the first entry only. Any failure or an
            // empty list returns false, which cannot be told apart from a real false.
            MtopResponseWrapper mtopResponseWrapper = mApiChat.getChatuserInfo(JsonMapper.getJsonString(new String[]{targetAliId}));
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                TargetChatInfos infos = mtopResponseWrapper.parseResponseDataAsObject(TargetChatInfos.class);
                if (infos != null && infos.object != null && !infos.object.isEmpty()) {
                    return infos.object.get(0).ifm;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public BizCardNotificationContent getBusinessCardMessage(String selfAliId, String toAliId) throws Exception {
        // The server expects a login id, so selfAliId is mapped through ImIdHelper before the
        // request.
        String loginId = ImIdHelper.getInstance().loginIdBySelfAliId(selfAliId);
        MtopResponseWrapper response = mImApi.getBusinessCardMessage(loginId, toAliId);
        if (response == null) {
            throw new MtopException("response_is_null");
        }
        if (!response.isApiSuccess()) {
            throw new MtopException(response.getResponseCode(), response.getRetCode() + ":" + response.getRetMsg());
        }

        return response.parseResponseDataAsObject(BizCardNotificationContent.class);
    }

    public FixInfoResult fixInfoQuery(String selfAliId, String targetAliId) throws Exception {
        MtopResponseWrapper response = mApiChat.fixInfoQuery(selfAliId, targetAliId);
        // Anything other than a successful response gives null. Success parses the object under
        // the "object" key.
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseFromDataKeyAsObject("object", FixInfoResult.class);
        }
        return null;
    }

    public boolean sendServerTemplateMessage(String selfAliId, String targetAliId, String toLoginId, int sceneType, Long sceneId, Map<String, String> template, String templateCode, String sceneCode) throws Exception {
        // Returns false only when all three ids are empty. Any one non-empty id lets the request
        // go ahead.
        if (TextUtils.isEmpty(selfAliId) && TextUtils.isEmpty(targetAliId) && TextUtils.isEmpty(toLoginId)) {
            return false;
        }
        if (!TextUtils.isEmpty(toLoginId)) {
            // Removes every occurrence of "@" plus the IM domain, so "name@D" becomes "name" when
            // D is the value of IMEnvironment.getDomain().
            toLoginId = toLoginId.replace("@" + IMEnvironment.getDomain(), "");
        }
        // Hand-built JSON array with the target first and self second: ids "1" and "2" give ["1",
        // "2"]. A null id appears as "null" inside quotes.
        String aliIdsToAdd = "[" + "\"" + targetAliId + "\"" + ", " + "\"" + selfAliId + "\"" + "]";
        String data = "";
        // A null template sends an empty string as data instead of a JSON object.
        if (template != null) {
            data = JsonMapper.getJsonString(template);
        }
        MtopResponseWrapper result = mApiChat.newSendCardMessage(selfAliId, aliIdsToAdd, "", 1, "", toLoginId, sceneType, sceneId, data, templateCode, sceneCode);
        // The call returns only whether the request succeeded. The response data is not read.
        return result != null && result.isApiSuccess();
    }

    @WorkerThread
    public PlatformReception getPlatformReception(String buyerAliId, String sellerAliId, String contactAliId) throws Exception {

        MtopResponseWrapper mtopResponseWrapper = mImApi.getPlatformReception(buyerAliId, sellerAliId, contactAliId);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!mtopResponseWrapper.isApiSuccess()) {
            throw new MtopException(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
        }

        JSONObject result = mtopResponseWrapper.getDataJsonObject();
        // Only a JSONObject under "data" is accepted, whatever isApiSuccess said.
        Object data = result.opt("data");
        if (data instanceof JSONObject) {
            PlatformReception response = new PlatformReception();
            JSONObject o = (JSONObject) data;
            // The boolean flag is stored as the string "true" or "false", and a missing flag
            // becomes "false". The two ids fall back to null when absent.
            response.needReception = o.optBoolean("needPlatformReception", false) ? "true" : "false";
            response.sellerBucketName = o.optString("sellerBucketName", null);
            response.receptionId = o.optString("receptionId", null);
            return response;
        } else {
            // Any other data is treated as a business error. The top-level code and message are
            // used when either is present, otherwise the message is "invalid_data " plus the data,
            // which is "invalid_data null" when absent.
            String code = result.optString("code");
            String message = result.optString("message");
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(message)) {
                throw new MtopException(code, message);
            } else {
                throw new MtopException("invalid_data " + String.valueOf(data));
            }
        }
    }

    @WorkerThread
    public boolean reportCurrentChat(String toAliId, String selfAliId) throws Exception {
        // The transaction id has the form "<current millis>_<selfAliId>", so two calls for the
        // same account within the same millisecond share an id.
        String transactionId = System.currentTimeMillis() + "_" + selfAliId;
        Map<String, String> params = new HashMap<>();
        params.put("toAliId", toAliId);
        // Scene, action and platform are fixed to "chat", "closeChat" and "android". The peer id
        // goes in a one-key JSON map.
        MtopResponseWrapper mtopResponseWrapper = mImApi.reportCurrentChat("chat", "closeChat", "android", transactionId, JsonMapper.getJsonString(params));
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            if (mtopResponseWrapper.getDataJsonObject() != null) {
                // getBoolean throws JSONException when "data" is missing. A null response, a
                // failed response or absent data all return false.
                return mtopResponseWrapper.getDataJsonObject().getBoolean("data");
            }
        }
        return false;
    }

    /**
     * 查询 AB 实验状态
     *
     * @param expId
     * @return
     * @throws Exception
     */
    @WorkerThread
    public boolean requestABProStatus(String expId) throws Exception {

        MtopResponseWrapper mtopResponseWrapper = mImApi.getAbProStatus(expId);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (mtopResponseWrapper.isApiSuccess()) {
            // Only a String "data" is accepted, and only "true" maps to true. A JSON boolean, a
            // missing value or a failed response all reach the throw below.
            Object data = mtopResponseWrapper.getDataJsonObject().opt("data");
            if (data != null && data instanceof String) {
                return "true".equals(data);
            }
        }
        throw new MtopException(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
    }

    /**
     * 发送富文本消息接口
     *
     * @param selfAliId
     * @param contactAliId
     * @param chatToken
     * @param supplierContent
     * @return
     * @throws Exception
     */
    public Boolean sendRichText(String selfAliId, String contactAliId, String chatToken, String supplierContent) throws Exception {
        // Message type 2003 and the four string flags are fixed for every rich-text send, and only
        // sender, contact, token and content vary.
        MtopResponseWrapper response = mImApi.sendRichText(selfAliId, contactAliId, chatToken, 2003, supplierContent, "0", "1", "0", "0");
        if (response == null) {
            throw new MtopException("response_is_null");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(response.getRetCode(), response.getRetMsg());
        }

        // The result is true when the response carries any data object, and its contents are not
        // read.
        return response.getDataJsonObject() != null;
    }

    public boolean getExpoUserInfo() {
        try {
            MtopResponseWrapper response = mApiChat.getExpoUserInfo();
            if (response != null && response.isApiSuccess()) {
                // The "value" payload is read as a JSON string and turned into a string map. Only
                // autoSendCard equal to "true" counts.
                String json = response.getDataAsJsonStringByDataKey("value");
                Map<String, String> result = JsonMapper.jsonToMap(json);
                return "true".equals(result.get("autoSendCard"));
            }
        } catch (MtopException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a null map, is printed too, so every failure ends in
            // false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 标记询盘卡片已读
     *
     * @param selfAliId
     * @param targetAliId
     * @throws MtopException
     */
    public void markInquiryCardRead(String selfAliId, String targetAliId) throws MtopException {
        mImApi.markInquiryCardRead(selfAliId, selfAliId, targetAliId);
    }

    public BaseResponse submitReportGuarantee(ReportGuarantee guarantee) throws Exception {
        // The report is serialized with JsonMapper, and a null or failed response gives null
        // instead of an exception.
        MtopResponseWrapper response = mApiChat.submitReportGuarantee(JsonMapper.getJsonString(guarantee));
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(BaseResponse.class);
        }
        return null;
    }

    public TmBypass tmBypass(int scene,String selfAliId,String contactAliId,String chatToken) throws MtopException {
        MtopResponseWrapper response = mApiChat.tmBypass(scene,selfAliId,contactAliId,chatToken);
        if(response==null){
            throw new MtopException(-1,"tmBypass_MtopResponseNull");
        }

        if(!response.isApiSuccess()){
            // The exception code is the ret code, while the message joins the response code and
            // retMsg with ";".
            throw new MtopException(response.getRetCode(),response.getResponseCode()+";"+response.getRetMsg());
        }
        // Parses the object under "object" into a TmBypass.
        return response.parseResponseFromDataKeyAsObject("object",TmBypass.class);
    }

    /**
     * 询盘后查询分配的联系人，转换为 TmBypass
     */
    public TmBypass tmBypassAfterInquiry(String selfAliId, String targetAliId, String inquiryId) throws MtopException {
        MtopResponseWrapper response = mApiChat.findInquiryAssignTarget(selfAliId, targetAliId, inquiryId);
        if (response == null) {
            throw new MtopException(-1, "findInquiryAssignTarget_MtopResponseNull");
        }

        // A successful response without a data object is treated as a failure too.
        if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
            throw new MtopException(response.getRetCode(), response.getRetCode() + ";" + response.getRetMsg());
        }

        try {
            // Walks object.contactOwner, and getString throws JSONException for any missing id
            // field. The catch rewraps it as code -1.
            JSONObject contactOwner = response.getDataJsonObject().getJSONObject("object").getJSONObject("contactOwner");
            TmBypass tmBypass = new TmBypass();
            tmBypass.shopTargetAliId = contactOwner.getString("aliId");
            tmBypass.shopTargetLoginId = contactOwner.getString("loginId");
            tmBypass.shopTargetChatToken = contactOwner.getString("chatToken");
            // Fixed marker that tags this TmBypass as coming from an inquiry assignment rather
            // than from tmBypass.
            tmBypass.distributeMessage = "from_inquiry_success";
            return tmBypass;
        } catch (JSONException e) {
            throw new MtopException(-1, e.getLocalizedMessage());
        }
    }

    public void catalogProcess(String conversationId, String targetAliId, long memberId, BizMtopMsgApi.HttpResultListener<Boolean> httpResultListener) {
         // Unlike the other Async uses, no activity is passed here.
         Async.on(()->{
             MtopResponseWrapper mtopResponseWrapper = mApiChat.catalogProcess(conversationId, targetAliId, memberId);
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                // The response is only checked for success. Its contents are never read, so the
                // listener always receives TRUE on success.
                return mtopResponseWrapper;
            }
            // A null or failed response becomes an HttpException, and the listener gets the code
            // "UNKNOWN_ERROR".
            throw new HttpException("UNKNOWN_ERROR");
        }).success(
                (a) -> {
                    if (httpResultListener != null) {
                        httpResultListener.success(Boolean.TRUE);
                    }
                }
        ).error((e) -> {
            if (httpResultListener != null) {
                httpResultListener.error("UNKNOWN_ERROR", e.toString());
            }
        }).fireNetworkAsync();
    }

    public boolean requestBusinessCard(String buyerLoginId ,String sellerLoginId) throws MtopException {
        // Returns false without a request when no account info is present.
        if (MemberInterface.getInstance().getCurrentAccountInfo() == null) {
            return false;
        }
        OceanServerResponse response = mApiChat.requestBusinessCard(buyerLoginId,sellerLoginId);
        // Success requires responseCode 200, and the result is then the entity's "success" field.
        if (response != null && response.responseCode == 200) {
            boolean status = false;

            try {
                // Any parse failure leaves status false, so an unreadable entity is reported as
                // not sent.
                status = JsonMapper.json2pojo(response.entity, Boolean.class, "success").booleanValue();
            } catch (Exception e) {
                // ignore, treated as not sent
            }
            return status;
        } else {
            return false;
        }
    }

    public void requestEvaTriggerAutoReception(String selfAliId, @NonNull AiEvaAutoReceptionParams mAiEvaAutoReceptionParams, @NonNull AFunc1<Boolean> callback) {
        // Runs evaTrigger off the calling path. Any exception it throws is mapped to false, so the
        // callback always receives a Boolean and never an exception.
        Async.on(() -> {
            return evaTrigger(selfAliId, mAiEvaAutoReceptionParams);
        }).success(it -> callback.call(it)).error(e -> callback.call(false)).fireNetworkAsync();
    }
}
