/*
 * Builds the AiParams for polish requests and decides whether the polish entry is enabled. Both
 * builders use the merchant_assistant service, the polish question, the fixed bucket and a request
 * id from AIUtils. They differ only in the fields they put in the params map. isEnable lets a
 * debug switch override the real AI switch.
 */
package com.alibaba.hermes.im.ai.polish;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.hermes.im.ai.AIUtils;
import com.alibaba.hermes.im.ai.model.AIRequestParamModel;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImLog;

import java.util.HashMap;
import java.util.Map;

public class AIPolishUtils {
    /**
     * 业务问题
     */
    public static final String QUESTION = "polish";

    /**
     * 服务类型
     */
    public static final String SERVICE_MERCHANT_ASSISTANT = "merchant_assistant";

    /**
     * bucket
     */
    private static final String BUCKET_NAME = "TestA";
    private static final String TAG = "AIPolishUtils";

    /**
     * 构造AiParams
     */
    public static AiParams buildAdjustParams(@NonNull AIRequestParamModel paramModel) {
        // HashMap accepts null values, so any unset model field is sent as a key mapped to null
        // rather than left out.
        Map<String, Object> map = new HashMap<>();
        map.put("contactAliId", paramModel.targetAliId);
        map.put("contactLanguage", paramModel.languageCode);
        // Adjust requests also carry the contact language and lastContent, the text produced by
        // the previous turn.
        map.put("requestType", paramModel.requestType);
        map.put("toPolishInfo", paramModel.toPolishInfo);
        map.put("lastContent", paramModel.lastContent);
        return AiParams.AiParamsBuilder.anAiParams(
                SERVICE_MERCHANT_ASSISTANT,
                QUESTION, AIUtils.getRequestId(paramModel.selfAliId, SERVICE_MERCHANT_ASSISTANT, QUESTION)
        ).withBucketName(BUCKET_NAME).withMultiTurnReqId(paramModel.multiTurnReqId).withParams(map).build();
    }

    /**
     * 构造AiParams
     */
    public static AiParams buildParams(@NonNull AIRequestParamModel paramModel) {
        // The initial request sends only the contact, the text to polish and the request type.
        Map<String, Object> map = new HashMap<>();
        map.put("contactAliId", paramModel.targetAliId);
        map.put("toPolishInfo", paramModel.toPolishInfo);
        map.put("requestType", paramModel.requestType);
        return AiParams.AiParamsBuilder.anAiParams(
                SERVICE_MERCHANT_ASSISTANT,
                QUESTION, AIUtils.getRequestId(paramModel.selfAliId, SERVICE_MERCHANT_ASSISTANT, QUESTION)
        ).withBucketName(BUCKET_NAME).withMultiTurnReqId(paramModel.multiTurnReqId).withParams(map).build();
    }

    /**
     * 润色入口是否开启
     */
    public static boolean isEnable(String selfAliId) {
        // 润色开关
        if (ImDebug.debug()) {
            // A debug override that is set wins outright; a null override falls through to the
            // real check.
            Boolean open = ImDebugUtils.isDebugOpen("debug_AIPolishEnable");
            if (open != null) {
                return open;
            }
        }
        // The switch is queried with the scene "merchant_assistant_app", not
        // SERVICE_MERCHANT_ASSISTANT, and the result is returned as is.
        boolean polishEnable = AiInterface.getInstance().isAiEnabled(selfAliId, "merchant_assistant_app", QUESTION);
        if (ImLog.debug()) {
            ImLog.d(TAG, "isEnable, selfAliId=" +selfAliId +", aiEnabled=" + polishEnable);
        }
        return polishEnable;
    }
}
