/*
 * Builds the AI reception request parameters and decides when reception may run.
 * autoReceptionFromEva reads evaScene, evaContent and evaAutoOpen from the chat Uri. When the
 * conditions are met it asks the server whether to trigger reception, starts reception through the
 * host on a positive answer, and records the outcome. buildParams and buildAdjustParams turn an
 * AIRequestParamModel into an AiParams that pairs a service and question name with a request id
 * from AIUtils and a params map. isEnable gates the feature per account, with a debug override.
 */
package com.alibaba.hermes.im.ai.reception;

import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.hermes.im.ai.AIUtils;
import com.alibaba.hermes.im.ai.model.AIRequestParamModel;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.AiEvaAutoReceptionParams;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AI接待工具类
 */
public class AIReceptionUtils {
    private static final String TAG = "AIReceptionUtils";


    /**
     * 模型类型（AI接待）
     */
    public static String SERVICE_MERCHANT_ASSISTANT_RECEPTION = "merchant_assistant_reception";
    /**
     * Service and question pair picked only when the A/B check in buildParams selects the newer
     * model; buildAdjustParams and isEnable use only the older pair.
     */
    public static String SERVICE_MERCHANT_ASSISTANT_RECEPTION_NEW = "merchant_assistant";
    /**
     * 问题类型（AI接待）
     */
    public static String QUESTION = "rcptPhase2";
    public static String QUESTION_NEW = "non_stream_reception_advice";

    /**
     * 请求类型
     */
    public static String AI_REQUEST_TYPE_EVA_REMINDER = "eva_reminder";



    /**
     * 检查会话Uri中是否有自动接待参数
     * 有则请求服务端，成功后触发AI接待
     */
    public static void autoReceptionFromEva(InputPluginViewHost host) {
        if (host == null) {
            return;
        }
        Uri uri = host.getPresenterChat().getChatUri();
        if (uri == null) {
            return;
        }
        final String selfAliId = host.getSelfAliId();
        final String toAliId = host.getTargetAliId();

        // Any of these query parameters may be absent; scene and evaContent are passed on as they
        // are, possibly null, while a missing evaAutoOpen stops the flow below.
        final String scene = uri.getQueryParameter("evaScene");
        final String evaContent = uri.getQueryParameter("evaContent");
        final String autoOpenStr = uri.getQueryParameter("evaAutoOpen");

        // Proceeds only when both account ids are non-empty and evaAutoOpen is exactly
        // "autoreception" (case-sensitive); otherwise nothing is requested or reported.
        if (selfAliId != null && !TextUtils.isEmpty(selfAliId) && !TextUtils.isEmpty(toAliId) && autoOpenStr != null && autoOpenStr.equals("autoreception")) {
            AiEvaAutoReceptionParams aiEvaAutoReceptionParams = new AiEvaAutoReceptionParams.Builder()
                    .withContactAliId(toAliId)
                    .withScene(scene)
                    .build();
            // The callback receives the server's Boolean verdict; on true it starts reception with
            // the scene and hint text taken from the Uri, and in either case it reports both ids
            // and the result to monitoring.
            BizChat.getInstance().requestEvaTriggerAutoReception(selfAliId, aiEvaAutoReceptionParams, (Boolean value) -> {
                if (value) {
                    // 自动触发AI接待
                    host.aiReception(scene, evaContent);
                }
                ImUtils.monitorUT("RequestEvaTriggerAutoReception", new TrackMap("selfAliId", selfAliId).addMap("toAliId", toAliId).addMap("success", value.booleanValue()));
            });
        }
    }

    /**
     * 构造AI接待router参数
     */
    public static AiParams buildParams(@NonNull final AIRequestParamModel requestParamModel) {
        final Map<String, Object> params = new HashMap();

        String evaContent = requestParamModel.evaContent;
        // The hint text is nested under evaContext.hintContent only when non-empty, so an empty
        // hint leaves the key absent rather than empty.
        if (evaContent != null && !evaContent.isEmpty()) {
            Map<String, Object> evaContext = new HashMap<>();
            evaContext.put("hintContent", requestParamModel.evaContent);
            params.put("evaContext", evaContext);
        }

        // productId is optional and omitted when empty, while the keys below are put every time,
        // even with null values.
        if (!TextUtils.isEmpty(requestParamModel.productId)) {
            params.put("productId", requestParamModel.productId);
        }
        params.put("contactAliId", requestParamModel.targetAliId);
        params.put("buyerWantReply", true);
        params.put("conversationId", requestParamModel.cId);
        params.put("requestType", requestParamModel.requestType);

        // The A/B check picks both the service/question pair and the request id built from it; a
        // bucketed account gets merchant_assistant with non_stream_reception_advice, others
        // merchant_assistant_reception with rcptPhase2. The params map and multiTurnReqId are the
        // same in both branches.
        if (ImBizAbUtils.needUseNewAIModelForReception(requestParamModel.selfAliId)) {
            final String requestId = AIUtils.getRequestId(requestParamModel.selfAliId, SERVICE_MERCHANT_ASSISTANT_RECEPTION_NEW, QUESTION_NEW);
            return AiParams.AiParamsBuilder.anAiParams(SERVICE_MERCHANT_ASSISTANT_RECEPTION_NEW, QUESTION_NEW, requestId).withMultiTurnReqId(requestParamModel.multiTurnReqId).withParams(params).build();
        } else {
            final String requestId = AIUtils.getRequestId(requestParamModel.selfAliId, SERVICE_MERCHANT_ASSISTANT_RECEPTION, QUESTION);
            return AiParams.AiParamsBuilder.anAiParams(SERVICE_MERCHANT_ASSISTANT_RECEPTION, QUESTION, requestId).withMultiTurnReqId(requestParamModel.multiTurnReqId).withParams(params).build();
        }
    }

    /**
     * AI接待是否可用
     */
    public static boolean isEnable(String selfAliId) {
        // In debug builds a non-null debug switch value short-circuits the real check; a null
        // value means no override and falls through.
        if (ImDebug.debug()) {
            Boolean open = ImDebugUtils.isDebugOpen("debug_AIReceptionEnable");
            if (open != null) {
                ImLog.e(TAG, "isEnable. selfAliId=" + selfAliId + ",aiEnabled debugOpen=" + open);
                return open;
            }
        }
        // The lookup appends "_app" to the older service name, giving
        // merchant_assistant_reception_app with question rcptPhase2; it does not consult the
        // new-model A/B switch.
        boolean aiEnabled = AiInterface.getInstance().isAiEnabled(selfAliId, SERVICE_MERCHANT_ASSISTANT_RECEPTION + "_app", QUESTION);

        if (ImLog.debug()) {
            ImLog.d(TAG, "isEnable. selfAliId=" + selfAliId + ",aiEnabled=" + aiEnabled);
        }
        return aiEnabled;
    }

    /**
     * 构造AI接待调控API参数
     */
    public static AiParams buildAdjustParams(@NonNull final AIRequestParamModel requestParamModel) {
        // Unlike buildParams, this adds the contact language and the previous content, summary and
        // solution, leaves out productId and buyerWantReply, and uses only the older
        // service/question pair.
        final Map<String, Object> params = new HashMap();

        String evaContent = requestParamModel.evaContent;
        if (evaContent != null && !evaContent.isEmpty()) {
            Map<String, Object> evaContext = new HashMap<>();
            evaContext.put("hintContent", requestParamModel.evaContent);
            params.put("evaContext", evaContext);
        }
        params.put("contactAliId", requestParamModel.targetAliId);
        params.put("conversationId", requestParamModel.cId);
        params.put("contactLanguage", requestParamModel.languageCode);//客户语言
        params.put("requestType", requestParamModel.requestType);

        params.put("lastContent", requestParamModel.lastContent);
        params.put("lastSummary", requestParamModel.lastSummary);
        params.put("lastSolution", requestParamModel.lastSolution);
        final String requestId = AIUtils.getRequestId(requestParamModel.selfAliId, SERVICE_MERCHANT_ASSISTANT_RECEPTION, QUESTION);
        return AiParams.AiParamsBuilder.anAiParams(SERVICE_MERCHANT_ASSISTANT_RECEPTION, QUESTION, requestId).withMultiTurnReqId(requestParamModel.multiTurnReqId).withParams(params).build();
    }
}
