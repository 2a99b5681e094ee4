/*
 * Single process-wide entry point for the AI SDK's network calls, created lazily through a holder
 * class. Streaming requests go to an SSEAdapter. doRequestAi builds its request through a
 * service-specific strategy, adds a per-service timeout and sends it synchronously through
 * MtopClient. The other calls go through the ApiAi worker. Results are handled differently per
 * method: fetchSceneCard and requestOnOff throw on failure, trigger returns false, and requestAi
 * and requestAiReception wrap the raw response without checking it.
 */
package com.alibaba.ai.sdk.biz;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.manager.AiManager;
import com.alibaba.ai.sdk.api.ApiAi;
import com.alibaba.ai.sdk.api.ApiAi_ApiWorker;
import com.alibaba.ai.sdk.biz.sse.SSEAdapter;
import com.alibaba.ai.sdk.pojo.AiCardList;
import com.alibaba.ai.sdk.pojo.AiResponse4Mtop;
import com.alibaba.ai.utils.AiRequestUtils;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

public class BizAi {

    /**
     * Worker for the ApiAi endpoints, used by every non-streaming method except doRequestAi.
     */
    private final ApiAi mApi;
    /**
     * Handles the streaming calls, both new ones and reactivation.
     */
    private final SSEAdapter mSSEAdapter;

    private BizAi() {
        mApi = new ApiAi_ApiWorker();
        mSSEAdapter = new SSEAdapter();
    }

    public static BizAi getInstance() {
        // The holder class is initialised on first access, so the single instance is built lazily
        // and exactly once.
        return SingletonHolder.INSTANCE;
    }

    public void reactivateAIStream() {
        mSSEAdapter.reactivateALlAIStream();
    }

    public void streamRequestAi(
            @NonNull String selfAliId, @NonNull AiParams aiParams, @NonNull AiInterface.AiCallback callback) {
        mSSEAdapter.streamRequestAi(selfAliId, aiParams, callback);
    }

    public MtopResponseWrapper doRequestAi(String selfAliId, @NonNull AiParams aiParams) throws MtopException {
        // The service name picks the strategy, and the strategy builds the whole request.
        MtopRequestWrapper mtopRequest = AiRequestUtils.getStrategyByService(aiParams.getService())
                .getMtopRequest(selfAliId, aiParams);
        // Timeout comes from the account's AiManager for this service and question; zero or less
        // keeps the wrapper's default, e.g. 15000 sets a 15000 ms socket timeout.
        long timeout = AiManager.getInstance(selfAliId).getTimeoutManager()
                .timeoutTimes(aiParams.getService(), aiParams.getQuestion());
        if (timeout > 0) {
            mtopRequest.setSocketTimeoutMilliSecond((int) timeout);
        }

        mtopRequest.setRetryTimes(-1);
        // Blocks until a response arrives or the request fails.
        return MtopClient.syncRequest(mtopRequest, MtopResponseWrapper.class);
    }

    /**
     * The api argument goes into the request's user info slot.
     */
    public AiCardResponse fetchSceneCard(String api, AiCardParams aiCardParams) throws Exception {
        // 组装参数
        String cardParamContext = JsonMapper.getJsonString(aiCardParams);

        // Produces {"versionCode":101}, sent as the extra card context.
        String versionCodeString = JsonMapper.getJsonString(new HashMap<String, Object>(1) {
            {
                put("versionCode", 101); // 卡片依赖的版本信息，传入版本号
            }
        });

        // 查询卡片
        MtopResponseWrapper result = mApi.fetchSceneCard(api, 3, cardParamContext, "{}", versionCodeString);
        // 请求失败场景判断
        if (result == null) {
            Log.e("BizAiFetchCard", "fetchSceneCard request no response."
                    + "isAi," + "trackFrom=" + "," + "cardParam" + "=" + cardParamContext + ","
                    + "cardUser" + "=" + "" + "," + "cardExtra" + "=" + versionCodeString);
            // A missing response throws the same message used for an empty card list.
            throw new MtopException("fetchSceneCard_response_null");
        }
        // 结果判空
        if (result.isApiSuccess()) {
            AiCardList cardList = result.parseResponseDataAsObject(AiCardList.class);

            // 获取卡片列表
            if (cardList != null && cardList.fbCardList != null && cardList.fbCardList.size() > 0) {
                // Only the first card is returned, and any others are dropped.
                return cardList.fbCardList.get(0);
            } else {
                throw new MtopException("fetchSceneCard_response_null");
            }

            // 结果判错
        } else {
            String retCode = result.getRetCode();
            String retMsg = result.getRetMsg();
            // A null retCode becomes "", so the exception message reads ":retMsg".
            if (retCode == null) {
                retCode = "";
            }
            // Mtop 接口请求失败日志
            Log.e("BizAiFetchCard", "fetchSceneCard request error."
                    + "isAi" + "," + "trackFrom" + "=" + "" + "," +
                    "retCode" + "=" + retCode + "," + "retMsg" + "=" + retMsg + "," +
                    "cardParam" + "=" + cardParamContext + "," + "cardUser" + "=" + "" + "," +
                    "cardExtra" + "=" + versionCodeString);

            // Carries the response code plus "retCode:retMsg".
            throw new MtopException(result.getResponseCode(), retCode + ":" + retMsg);
        }
    }

    public AiResponse4Mtop requestAi(String selfAliId, AiParams aiParams) throws Exception {
        // No success check, so failed responses are also wrapped and returned.
        MtopResponseWrapper result = doRequestAi(selfAliId, aiParams);
        return new AiResponse4Mtop(result);
    }

    public AiResponse4Mtop requestAiReception(
        AiParams aiParams,
        String selfAliId,
        String targetAliId
    ) throws Exception {
        // Context becomes {"questionDesc":{"buyerAliId":selfAliId,"sellerAliId":targetAliId}}.
        MtopResponseWrapper result
            = mApi.requestAiUseNewModel(
                aiParams.getRequestId(),
                JsonMapper.getJsonString(new HashMap<String, Object>(1) {{
                    put("questionDesc", new HashMap<String, Object>(2) {{
                        put("buyerAliId", selfAliId);
                        put("sellerAliId", targetAliId);
                    }});
                }}));
        return new AiResponse4Mtop(result);
    }

    public Map<String, Boolean> requestOnOff(String selfAliId) throws Exception {
        MtopResponseWrapper result = mApi.requestOnOff(selfAliId);
        // A missing response or failed api throws, and OnOffManager reports it through its error
        // callback.
        if (result == null) {
            throw new MtopException("requestOnOff_response_null");
        }

        if (!result.isApiSuccess()) {
            // Uses retCode as the exception code and "retCode;retMsg" as the message.
            throw new MtopException(result.getRetCode(),
                result.getRetCode() + ";" + result.getRetMsg());
        }

        // Only the "data" key of the response is parsed, as a map of String to Boolean.
        String data = result.getDataAsJsonStringByDataKey("data");
        return JsonMapper.json2HashMap(data, String.class, Boolean.class);
    }

    public Boolean trigger(String selfAliId, AiParams aiParams) throws Exception {
        // Service is sent as "scene", question as "action", source is always "android", and params
        // are serialized to JSON.
        MtopResponseWrapper result
            = mApi.trigger(
                selfAliId,
                aiParams.getService(),
                aiParams.getQuestion(),
                "android",
                aiParams.getRequestId(),
                JsonMapper.getJsonString(aiParams.getParams()));

        // A null response, failed api or missing data object all give false instead of an
        // exception.
        if (result != null
            && result.isApiSuccess()
            && result.getDataJsonObject() != null) {
            return result.getDataJsonObject().getBoolean("data");
        } else {
            return false;
        }
    }

    /**
     * Holds the singleton; its private constructor stops it being instantiated.
     */
    public static class SingletonHolder {
        private static final BizAi INSTANCE = new BizAi();

        private SingletonHolder() {
        }
    }
}
