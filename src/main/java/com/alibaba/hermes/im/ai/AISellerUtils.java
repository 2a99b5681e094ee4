/*
 * Static helpers for the seller-side AI features. Some read fields of AIGenerateModel and always
 * return a non-null string, one builds a request id, and the rest are feature switches resolved
 * from an A/B bucket or from ImBizAbUtils. The switch results are cached in static fields for the
 * life of the process. Polish has one global value and reception has one value per selfAliId, so a
 * later bucket change is not seen by a caller who has already asked.
 */
package com.alibaba.hermes.im.ai;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.model.AIGenerateModel;
import com.alibaba.hermes.im.ai.model.ContentWithAnalyse;
import com.alibaba.hermes.im.ai.model.SolutionAnswerListItem;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卖家侧 AI 相关工具类
 */
public class AISellerUtils {

    /**
     * Null until getEnableAdjustForPolish first runs; after that it holds the cached answer, false
     * included.
     */
    private static Boolean sEnableAdjustForPolish;
    /**
     * Keyed by selfAliId, with a null id stored under the KEY_DEFAULT key used in the methods
     * below.
     */
    private static final Map<String, Boolean> sEnableAdjustForReceptionMap = new HashMap<>();
    private static final Map<String, Boolean> sEnableLanguageForReceptionMap = new HashMap<>();

    /**
     * 生成消息回复意图 MultiTurn 接口的 reqId
     */
    @NonNull
    public static String generateMultiTurnReqId(String imSessionId) {
        // A null session id yields an id that is just "_" plus the number.
        if (imSessionId == null) {
            imSessionId = "";
        }
        // Multiplying by 1000 only appends three zeros: for session "s1" at 1234 ms the result is
        // "s1_1234000", so two calls in the same millisecond give the same id.
        return imSessionId + "_" + System.currentTimeMillis() * 1000;
    }

    /**
     * 获取 {@link AIGenerateModel} 的 content 字段内容
     */
    @NonNull
    public static String getContentByGenerateModel(AIGenerateModel model) {
        if (model == null) {
            return "";
        }
        return model.content != null ? model.content : "";
    }

    /**
     * 获取智能润色（追问能力）是否开启的 bucket
     */
    public static boolean getEnableAdjustForPolish() {
        // Once cached, the bucket is never read again.
        if (sEnableAdjustForPolish != null) {
            return sEnableAdjustForPolish;
        }
        String bucket = ABTestInterface.getDp().getBucket("ai_reception_ui_optimize");
        // 分桶标记为 test 时开启追问能力
        sEnableAdjustForPolish = "test".equals(bucket);
        // Any bucket other than "test", null included, is reported, but only on the first
        // evaluation because the result is cached.
        if (!sEnableAdjustForPolish) {
            // 记录分桶结果
            ImUtils.monitorUT("GetEnableAdjustForPolishBucketError", new TrackMap("bucket", bucket));
        }
        return sEnableAdjustForPolish;
    }

    /**
     * 获取 AI 接待（追问能力）是否开启的 bucket，按 selfAliId 缓存
     */
    public static boolean getEnableAdjustForReception(String selfAliId) {
        final String KEY_DEFAULT = "";
        String key = selfAliId != null ? selfAliId : KEY_DEFAULT;
        // A cache hit skips both the ImBizAbUtils check and the bucket read, and the stored
        // Boolean is unboxed.
        if (sEnableAdjustForReceptionMap.get(key) != null) {
            return sEnableAdjustForReceptionMap.get(key);
        }
        boolean enableAdjustForReception;
        // The raw selfAliId, possibly null, goes to this check even though the cache uses the
        // defaulted key; when the new model applies, the result is false with no bucket read and
        // no monitor event.
        if (ImBizAbUtils.needUseNewAIModelForReception(selfAliId)) {
            enableAdjustForReception = false;
        } else {
            String bucket = ABTestInterface.getDp().getBucket("ai_reception_ui_optimize");
            enableAdjustForReception = "test".equals(bucket);
            if (!enableAdjustForReception) {
                // 记录分桶结果
                ImUtils.monitorUT("GetAIReceptionUiOptimizeBucketError",
                        new TrackMap("selfAliId", selfAliId).addMap("bucket", bucket));
            }
        }
        sEnableAdjustForReceptionMap.put(key, enableAdjustForReception);
        return enableAdjustForReception;
    }

    /**
     * 获取 AI 接待是否开启语言设置，按 selfAliId 缓存
     */
    public static boolean getEnableLanguageForReception(String selfAliId) {

        final String KEY_DEFAULT = "";
        String key = selfAliId != null ? selfAliId : KEY_DEFAULT;
        if (sEnableLanguageForReceptionMap.get(key) != null) {
            return sEnableLanguageForReceptionMap.get(key);
        }
        // Enabled exactly when the new model is not used for this account, so it is the inverse of
        // that check.
        boolean enableLanguageForReception = !ImBizAbUtils.needUseNewAIModelForReception(selfAliId);
        sEnableLanguageForReceptionMap.put(key, enableLanguageForReception);
        return enableLanguageForReception;
    }

    /**
     * 获取 {@link AIGenerateModel} 的 solution 字段内容
     */
    @NonNull
    public static String getSolutionByGenerateModel(AIGenerateModel model) {
        // Only the first entry of solutionAnswerList is read; a null anywhere along the chain, or
        // an empty list, gives "".
        if (model == null || model.contentWithAnalyse == null ||
                model.contentWithAnalyse.solutionAnswerList == null ||
                model.contentWithAnalyse.solutionAnswerList.size() == 0 || model.contentWithAnalyse.solutionAnswerList.get(0) == null) {
            return "";
        }
        return model.contentWithAnalyse.solutionAnswerList.get(0).solution != null ?
                model.contentWithAnalyse.solutionAnswerList.get(0).solution : "";
    }

    /**
     * 获取 {@link AIGenerateModel} 的 summary 字段内容
     */
    @NonNull
    public static String getSummaryByGenerateModel(AIGenerateModel model) {
        // A missing model or analysis gives "", and a null summary is also turned into "".
        if (model == null || model.contentWithAnalyse == null) {
            return "";
        }
        return model.contentWithAnalyse.summary != null ? model.contentWithAnalyse.summary : "";
    }
}
