/*
 * Persists per-scene state for the AI new-opportunity card in two preference files. The fatigue
 * file keeps a closure count and a last-closure time under keys of sceneId plus a suffix.
 * updateClosureCount writes them when the card is closed, and ifShowCardByFatigue reads them to
 * decide whether to show it. The other file keeps whether the user agreed to the protocol.
 */
package com.alibaba.hermes.im.ai.newopportunity.utils;

import android.alibaba.support.AppCacheSharedPreferences;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.openatm.util.ImLog;

public class AINewOppoSharedPreferencesUtils {
    private static final String SP_AI_NEW_OPPO_FILE_NAME = "ai_new_oppo_shared_preferences";
    private static final String KEY_IS_AGREE_PROTOCOL = "is_agree_protocol";

    private static final String SP_AI_NEW_OPPO_FATIGUE_FILE_NAME = "ai_new_oppo_fatigue_shared_preferences";
    private static final String KEY_CLOSURE_COUNT = "_closure_count";
    private static final String KEY_LAST_CLOSURE_TIME = "_last_close_time";

    /**
     * 检查是否应该基于用户的关闭次数关闭卡片
     */
    public static boolean ifShowCardByFatigue(String sceneId) {
        int clusureCount = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_CLOSURE_COUNT, 0);
        long lastClosureTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_LAST_CLOSURE_TIME);
        // The interval is in seconds: 10 in debug builds, otherwise 30 days (2,592,000), and the
        // "fatigue_interval" config can override it. fatigueInterval is a long, so multiplying by
        // 1000 gives 2,592,000,000 ms without int overflow.
        long fatigueInterval = AINewOppoUtils.getAINewOppoOrangeParamConfigNum("fatigue_interval", (int) (ImLog.debug() ? 10 : (30 * 24 * 60 * 60L)));

        // 检查是否应该重置关闭次数
        if (System.currentTimeMillis() - lastClosureTime > fatigueInterval * 1000) {
            clusureCount = 0;
        }

        // 如果关闭次数超过最大允许次数，则不显示卡片
        int maxCount = AINewOppoUtils.getAINewOppoOrangeParamConfigNum("fatigue_count", 3);
        // With the default maxCount of 3, counts 0 to 2 show the card. At 3, the card stays hidden
        // until the interval has passed since the last closure.
        return clusureCount < maxCount;
    }

    /**
     * 重置用户的关闭次数
     */
    public static void resetFatigueCount(String sceneId) {
        // Sets the count to zero and stamps the current time, so the interval window starts over
        // from now.
        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_CLOSURE_COUNT, 0);
        AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_LAST_CLOSURE_TIME, System.currentTimeMillis());
    }

    /**
     * 更新用户在屏幕上的关闭次数
     */
    public static void updateClosureCount(String sceneId) {
        // The suffixes start with "_", so keys look like sceneId_closure_count with no extra
        // separator.
        int currentCount = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_CLOSURE_COUNT, 0);

        long currentTime = System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_CLOSURE_COUNT, ++currentCount);
        // Each closure stamps a new time, so every close restarts the interval before the count
        // can reset.
        AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FATIGUE_FILE_NAME, sceneId + KEY_LAST_CLOSURE_TIME, currentTime);
    }

    // 检查用户是否同意协议
    public static boolean isAgreeProtocol(String sceneId) {
        // The agreement is never cleared here once saveAgreeProtocolStatus has stored true for a
        // scene.
        return AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FILE_NAME, sceneId + "_" + KEY_IS_AGREE_PROTOCOL, false);
    }

    // 记录用户同意协议
    public static void saveAgreeProtocolStatus(String sceneId) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), SP_AI_NEW_OPPO_FILE_NAME, sceneId + "_" + KEY_IS_AGREE_PROTOCOL, true);
    }

}
