/*
 * Wraps the remote message calls of MtopMsgApi for the chat screens and turns each raw
 * MtopResponseWrapper into a plain result: a parsed object, a boolean, a string, an int, or a
 * listener callback. All methods share one MtopMsgApi_ApiWorker instance and hold no other state.
 * The synchronous methods block the calling thread while the request runs. Some return null or 0
 * on failure and some throw, as each method notes. The two subscription and card-close methods
 * instead run their request through Async on a network thread and report back through
 * HttpResultListener or not at all.
 */
package com.alibaba.hermes.im.presenter.http;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.sdk.pojo.ConsumerRightsInfo;
import com.alibaba.hermes.products.pojo.VisitorReceptionContent;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizMtopMsgApi {
    /**
     * The single request worker that every method delegates to. It is created with the object and
     * never replaced.
     */
    private final MtopMsgApi mMsgApi = new MtopMsgApi_ApiWorker();

    /**
     * Posts a JSON bizData built from the ids and returns data.object[0].materialInfo parsed into
     * ConsumerRightsInfo. It returns null on a bad buyer id, an unsuccessful response, an empty
     * array or a first element that is not an object, and it catches and prints any exception.
     */
    @Nullable
    public ConsumerRightsInfo agsMcsService(String buyerAliId, @Nullable String sellerAliId) {
        // When ImUtils.isAliIdError flags the buyer id, the method returns null before any request
        // is sent. The second argument is the tag passed along with the id.
        if (ImUtils.isAliIdError(buyerAliId, "agsMcsService")) {
            return null;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("merchantAliId", buyerAliId);
            // The seller id is added only when it is non-empty, so bizData holds either just the
            // merchantAliId key or both keys.
            if (!TextUtils.isEmpty(sellerAliId)) {
                params.put("productId", sellerAliId);
            }
            String bizData = JsonMapper.getJsonString(params);
            // The appName and sceneCode passed here are fixed constants, so only bizData varies
            // between calls.
            MtopResponseWrapper adapter = mMsgApi.agsMcsService("buyer_android", "message_conversation", bizData);
            if (adapter != null && adapter.isApiSuccess()) {
                //noinspection ConstantConditions
                JSONArray result = adapter.getDataJsonObject().getJSONArray("object");
                // getJSONArray throws when "object" is missing or is not an array. If the data
                // object itself is absent, a NullPointerException results instead. Both are caught
                // below and give null.
                if (result.length() > 0) {
                    Object receiver = result.get(0);
                    if (receiver instanceof JSONObject) {
                        // getJSONObject throws when materialInfo is absent, and that case also
                        // ends in the catch.
                        return JsonMapper.json2pojo(((JSONObject) receiver).getJSONObject("materialInfo").toString(), ConsumerRightsInfo.class);
                    }
                }
            }
        } catch (Exception e) {
            // Network, JSON and parse errors are all swallowed here, so callers only ever see null
            // on failure.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 发送评价卡片
     *
     * @return 是否成功
     * @throws MtopException mtop异常
     */
    public boolean evaluateCard(String buyerAliId, String orderId) throws MtopException {
        // Returns true only for a non-null, successful response. An MtopException from the request
        // reaches the caller.
        MtopResponseWrapper mtopResponseWrapper = mMsgApi.evaluateCard(buyerAliId, orderId);
        return mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess();
    }

    /**
     * @apiNote 调用接待接口 mtop.alibaba.intl.ai.visitor.reception.content.fetch
     */
    public VisitorReceptionContent fetchReceptionContentOnly(String sellerAliId, int businessSceneType, String targetType, String businessTargetId) throws MtopException {
        // Returns null when the response is missing or unsuccessful. Request exceptions propagate
        // to the caller.
        MtopResponseWrapper response = mMsgApi.fetchReceptionContentOnly(sellerAliId, businessSceneType, targetType, businessTargetId);
        if (null != response && response.isApiSuccess()) {
            // Only the "data" member of the response is mapped onto VisitorReceptionContent.
            return response.parseResponseFromDataKeyAsObject("data", VisitorReceptionContent.class);
        }
        return null;
    }


    /**
     * 访客接待-接待会话内容
     *
     * @return 会话接待内容
     * @throws MtopException mtop异常
     */
    public VisitorReceptionContent getVisitorReceptionContent(String sellerAliId, int businessSceneType, String targetType, String businessTargetId, boolean needRcptContent) throws MtopException {
        // Same success rule as fetchReceptionContentOnly, but needRcptContent is also forwarded.
        MtopResponseWrapper mtopResponseWrapper = mMsgApi.getVisitorReceptionContent(sellerAliId, businessSceneType, targetType, businessTargetId, needRcptContent);
        if (null != mtopResponseWrapper && mtopResponseWrapper.isApiSuccess()) {
            return mtopResponseWrapper.parseResponseFromDataKeyAsObject("data", VisitorReceptionContent.class);
        }
        return null;
    }

    /**
     * 接待满意度评价
     */
    public boolean isVisitReceptionSatisfied(String sellerAliId) throws Exception {
        // Unlike its siblings, this method throws instead of returning a default when the response
        // is missing or unsuccessful. Callers must therefore tell "not satisfied" (false) apart
        // from a failure (exception).
        MtopResponseWrapper mtopResponseWrapper = mMsgApi.isVisitReceptionSatisfied(sellerAliId);
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            //noinspection ConstantConditions
            return mtopResponseWrapper.getDataJsonObject().getBoolean("data");
        }
        // Any response that is not a success ends here as an MtopException, so this method never
        // returns false because of a failed request.
        throw new MtopException("mtop_fail");
    }

    /**
     * 获取会话前端接待内容
     *
     * @param userInfo    buyerId
     */
    public String queryFrontReceptionContent(String userInfo, String sellerAliId) {
        try {
            // The seller id goes first, and userInfo travels in the user-info slot rather than as
            // a named parameter. The terminal type is fixed to "android".
            MtopResponseWrapper mtopResponseWrapper = mMsgApi.queryFrontReceptionContent(sellerAliId, userInfo, "android");
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                //noinspection ConstantConditions
                JSONArray objectArray = mtopResponseWrapper.getDataJsonObject().optJSONArray("object");
                // optJSONArray yields null for a missing or non-array value, so both cases fall
                // through to null.
                if (objectArray != null && objectArray.length() != 0) {
                    JSONObject object = objectArray.optJSONObject(0);
                    String content = object.optString("content");
                    // An empty content string is folded into null, so callers need only a null
                    // check.
                    return TextUtils.isEmpty(content) ? null : content;
                }
            }
        } catch (MtopException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * whats app store 组合消息+业务请求体
     */
    public boolean sendMultipleMsg(String buyerAliId, String multipleMsgContent, String chatToken) throws MtopException {
        // Same boolean rule as evaluateCard: true only for a non-null, successful response.
        MtopResponseWrapper mtopResponseWrapper = mMsgApi.sendMultipleMsg(buyerAliId, multipleMsgContent, chatToken);
        return mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess();
    }

    /**
     * Reports the visit and returns the fatigue count from data.object.fatigueCount. It returns 0
     * on an unsuccessful response, a missing or empty object, a value that ImUtils.isDigitsOnly
     * rejects, or an MtopException.
     */
    public int setArriveMarketingFatigue() { //返回的疲劳度
        try {
            MtopResponseWrapper mtopResponseWrapper = mMsgApi.setArriveMarketingFatigue();
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                //noinspection ConstantConditions
                JSONObject data = mtopResponseWrapper.getDataJsonObject().optJSONObject("object");
                if (data != null && data.length() != 0) {
                    String fatigueCount = data.optString("fatigueCount");
                    // The string is parsed only when it passes the digit check. For example "3"
                    // yields 3, while a value such as "abc" yields 0.
                    return ImUtils.isDigitsOnly(fatigueCount) ? Integer.parseInt(fatigueCount) : 0;
                }
            }
        } catch (MtopException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * set物流消息推荐订阅状态
     *
     * @param subscribe true是为订阅, false是取消订阅
     */
    public void setLogisticsRecommendSubscribeStatus(boolean subscribe, String buyerAliId, HttpResultListener<Void> resultListener) {
        // The request runs off the calling thread. An unsuccessful response is turned into an
        // HttpException so that it reaches the error branch instead of success.
        Async.on(() -> {
            MtopResponseWrapper outCry = mMsgApi.setSubscription(buyerAliId, "LOGISTICS_RECOMMEND_TIP", subscribe);
            if (outCry != null && outCry.isApiSuccess()) {
                return outCry;
            } else {
                throw new HttpException("UNKNOWN_ERROR");
            }
        }).success(material -> {
            // With no listener the request is still sent, but its outcome is dropped.
            if (resultListener == null) {
                return;
            }
            JSONObject dataJsonObject = material.getDataJsonObject();
            // optString turns a boolean true into "true", so both a JSON boolean and the string
            // match here.
            if ("true".equals(dataJsonObject.optString("object"))) {
                resultListener.success(null);
            } else if ("5003".equals(dataJsonObject.optString("errorCode"))) {
                resultListener.error("5003", dataJsonObject.optString("errorMsg"));
            } else {
                resultListener.error("UNKNOWN_ERROR", "Unsubscribe failed");
            }
        }).error(e -> {
            // Transport failures and the HttpException raised above both land here with the
            // generic error.
            if (resultListener != null) {
                resultListener.error("UNKNOWN_ERROR", "Unsubscribe failed");
            }
        }).fireNetworkAsync();
    }

    /**
     * Fire-and-forget close request on a network thread. A failed response yields null instead of
     * an exception, and both outcomes are discarded.
     */
    public void setUserEducationAlarmTopCardClose(String sellerId, String buyerId) {
        Async.on(() -> {
            MtopResponseWrapper outCry = mMsgApi.setUserEducationAlarmTopCardClose(sellerId, buyerId);
            if (outCry != null && outCry.isApiSuccess()) {
                return outCry;
            } else {
                return null;
            }
        }).success(material -> {
            // result is not used
        }).error(e -> {
            // failures are ignored
        }).fireNetworkAsync();
    }


    /**
     * Callback for asynchronous results. In setLogisticsRecommendSubscribeStatus each request with
     * a listener ends in exactly one success or error call.
     */
    public interface HttpResultListener<T> {
        String NET_ERROR = "net_error";
        String NET_ERROR_MSG = "network error";

        void success(T data);

        void error(String code, String msg);
    }

    /**
     * Returns the raw response without a success check. The long buyer id is boxed to the Long
     * parameter of MtopMsgApi.
     */
    public MtopResponseWrapper getMarketMaterial(String sceneCode, long buyerAliId, String bucketCode, int bizType, String bizId) throws MtopException {
        return mMsgApi.getMarketMaterial(sceneCode, buyerAliId, bucketCode, bizType, bizId);
    }
}
