/*
 * Static helpers that decide whether the AI question feature applies to a chat and a message. They
 * resolve the user's A/B bucket, read fatigue limits from Orange config, check whether the AI
 * service is enabled, and filter messages by type and age. The bucket, both limits and the enabled
 * flag are each fetched once, kept in static fields and reused on later calls, so later changes to
 * the A/B or Orange values are not picked up. The two message checks keep no state: one rejects
 * system, local, recalled and some card messages, and the other keeps only messages sent within
 * the last 30 days.
 */
package com.alibaba.hermes.im.ai.question;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * AI问一问工具类
 */
public class AIQuestionUtils {

    /**
     * Service and question keys passed together to isAiEnabled in isOpen.
     */
    public static final String AIQuestion_SERVICE = "aux";
    public static final String AIQuestion_QUESTION = "question";

    private static final String AB_BUCKET_GROUP_EXP_1 = "compare1";
    private static final String AB_BUCKET_GROUP_EXP_2 = "compare2";
    private static final String AB_BUCKET_GROUP_EXP_3 = "compare3";
    private static final String AB_BUCKET_GROUP_EXP_4 = "compare4";
    private static final String AB_BUCKET_GROUP_EXP_5 = "compare5";
    private static final String AB_BUCKET_GROUP_EXP_6 = "compare6";
    private static final String AB_BUCKET_GROUP_EXP_7 = "compare7";
    private static final String AB_BUCKET_GROUP_EXP_8 = "compare8";
    private static final String AB_BUCKET_GROUP_CONTRAST = "base";
    @VisibleForTesting
    static final String AB_BUCKET_NAME = "AIAssistantQuestion_android";
    @VisibleForTesting
    static final String ORANGE_DOMAIN = "ai_question_config";
    @VisibleForTesting
    static final String ORANGE_KEY_MAX_CLOSE_CNT = "fatigueCloseMaxCountConfig";
    @VisibleForTesting
    static final String ORANGE_KEY_CLOSE_INTERVAL_HOURS = "fatigueHourTimeGapConfig";

    // 消息有效时间范围（30天之内）
    private static final long MSG_VALID_INTERVAL = 30L * 24 * 60 * 60 * 1000;
    /**
     * Null until the first getMaxCloseCnt call, which fills it from config or the default.
     */
    private static Integer sMaxCloseCnt;
    /**
     * Null until the first getCloseIntervalHours call, which fills it from config or the default.
     */
    private static Integer sCloseIntervalHours;
    /**
     * none means not resolved yet, and empty means resolved with no known group; getAbBucket
     * relies on this difference.
     */
    @VisibleForTesting
    static AIQuestionAbBucket sAbBucket = AIQuestionAbBucket.none;
    /**
     * Null until isOpen first runs outside the seller app.
     */
    private static Boolean sIsOpen;


    @NonNull
    public static AIQuestionAbBucket getAbBucket() {
        // Any value other than none is a cached result, including empty, so the A/B service is
        // asked at most once.
        if (sAbBucket != AIQuestionAbBucket.none) {
            return sAbBucket;
        }

        String abBucket = ABTestInterface.getDp().getBucket(AB_BUCKET_NAME);
        if (!TextUtils.isEmpty(abBucket)) {
            switch (abBucket) {
                case AB_BUCKET_GROUP_EXP_1:
                    sAbBucket = AIQuestionAbBucket.compare1;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_2:
                    sAbBucket = AIQuestionAbBucket.compare2;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_3:
                    sAbBucket = AIQuestionAbBucket.compare3;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_4:
                    sAbBucket = AIQuestionAbBucket.compare4;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_5:
                    sAbBucket = AIQuestionAbBucket.compare5;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_6:
                    sAbBucket = AIQuestionAbBucket.compare6;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_7:
                    sAbBucket = AIQuestionAbBucket.compare7;
                    return sAbBucket;
                case AB_BUCKET_GROUP_EXP_8:
                    sAbBucket = AIQuestionAbBucket.compare8;
                    return sAbBucket;
                case AB_BUCKET_GROUP_CONTRAST:
                    sAbBucket = AIQuestionAbBucket.base;
                    return sAbBucket;
                default:
                    break;
            }
        }
        // A null, empty or unknown group name lands here, and because empty differs from none the
        // lookup is not repeated.
        sAbBucket = AIQuestionAbBucket.empty;
        return sAbBucket;
    }

    public static int getCloseIntervalHours() {
        if (sCloseIntervalHours != null) {
            return sCloseIntervalHours;
        }
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_DOMAIN);
        if (configs != null) {
            String cnt = configs.get(ORANGE_KEY_CLOSE_INTERVAL_HOURS);
            // isDigitsOnly rejects values such as "-1", "1.5" or " 12", so they fall back to 24
            // just like a missing key.
            if (!TextUtils.isEmpty(cnt) && TextUtils.isDigitsOnly(cnt)) {
                sCloseIntervalHours = Integer.parseInt(cnt);
                return sCloseIntervalHours;
            }
        }
        sCloseIntervalHours = 24;
        return sCloseIntervalHours;
    }

    public static int getMaxCloseCnt() {
        if (sMaxCloseCnt != null) {
            return sMaxCloseCnt;
        }
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_DOMAIN);
        if (configs != null) {
            String cnt = configs.get(ORANGE_KEY_MAX_CLOSE_CNT);
            // "5" gives 5, while "five" or an empty value falls through to the default of 3.
            if (!TextUtils.isEmpty(cnt) && TextUtils.isDigitsOnly(cnt)) {
                sMaxCloseCnt = Integer.parseInt(cnt);
                return sMaxCloseCnt;
            }
        }
        sMaxCloseCnt = 3;
        return sMaxCloseCnt;
    }

    public static boolean isInCompareAbBuckets() {
        AIQuestionAbBucket abBucket = AIQuestionUtils.getAbBucket();
        // For example, compare3 gives true, while base, empty or none gives false.
        return abBucket != AIQuestionAbBucket.none && abBucket != AIQuestionAbBucket.empty && abBucket != AIQuestionAbBucket.base;
    }

    /**
     * Checks run cheapest-first, and any rejection returns at once; a message without an element
     * skips the card check and passes.
     */
    public static boolean isMsgTypeValid(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }
        if (isSystemMessage(imMessage)) {
            return false;
        }
        if (imMessage.isLocalMsg()) {
            return false;
        }
        if (imMessage.isRecall()) {
            return false;
        }
        if (imMessage.getMessageElement() != null) {
            int cardType = imMessage.getMessageElement().getCardType();
            // Messages with card types 2009, 2022, 2023 or 2024 are excluded, and every other card
            // type passes.
            switch (cardType) {
                case 2009:
                case 2024:
                case 2023:
                case 2022:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    public static boolean isOpen(String accountId) {
        // The seller app always gets false, without touching or filling the cache.
        if (ImUtils.sellerApp()) {
            return false;
        }
        // Only the first call queries the AI service, and its answer is reused even when a later
        // call passes a different accountId.
        if (sIsOpen == null) {
            sIsOpen = AiInterface.getInstance().isAiEnabled(accountId, AIQuestion_SERVICE, AIQuestion_QUESTION);
        }
        return sIsOpen;
    }

    private static boolean isSystemMessage(ImMessage message) {
        if (message == null) {
            return false;
        }
        boolean isSystemStyle = message.getMessageElement() != null && message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM;
        // && binds tighter than ||, so a local system message counts only when it is not the
        // user's own local card sent as the target.
        isSystemStyle = isSystemStyle || HermesAtmUtils.isLocalSystemMessage(message) && !HermesAtmUtils.isSelfLocalCardSendAsTarget(message);
        isSystemStyle = isSystemStyle || HermesUtils.isSystemStyle(message);
        return isSystemStyle;
    }

    public static boolean isMsgTimeValid(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }
        // The window is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which overflows int, hence
        // the long constant; a message sent exactly at the boundary still counts as valid.
        boolean isValidTime = imMessage.getSendTimeInMillisecond() >= System.currentTimeMillis() - MSG_VALID_INTERVAL;
        return isValidTime;
    }
}
