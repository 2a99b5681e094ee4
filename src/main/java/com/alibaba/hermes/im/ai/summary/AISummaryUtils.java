/*
 * Helpers for the AI summary feature's messages. They recognize summary system and content cards
 * by card type, filter and trim message lists, and read and write each message's evaluation state.
 * A content message exists either as a local placeholder, identified by clientId, or as a real
 * server message, identified by id; a real message's extension params link it back to the local
 * clientId and its requestId. getEvaluateType reports a rating only for messages first registered
 * by markContentMsgDisplaySuccess. It reads the server display info before the local extension
 * that setEvaluateType writes. Feature switches come from the AI interface, an A/B bucket and
 * remote config, the first two cached in static fields.
 */
package com.alibaba.hermes.im.ai.summary;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@Deprecated
public class AISummaryUtils {
    public static final String SUMMARY_EVALUATE_KEY = "evaluateType";
    public static final String SUMMARY_GENERATE_TIME_EKY = "generateTime";
    public static final String SUMMARY_LOCAL_MSG_KEY = "requestMessageId";
    public static final String SUMMARY_REQUEST_ID = "requestId";
    public static final String SUMMARY_AB_BUCKET_GROUP_COMPARE_2 = "compare2";

    public static final String AISummary_SERVICE = "summary";
    public static final String AISummary_QUESTION = "summarySystemMessageTriggerTest";
    public static final String AISummary_QUESTION_OPT = "summaryV2";

    /**
     * Card types of the summary system card and the summary content card, compared with
     * getCardType.
     */
    private static final int SYSTEM_MSG_TYPE = 9408;
    private static final int CONTENT_MSG_TYPE = 9409;

    /**
     * AI总结开关缓存
     */
    private static Boolean sIsOpen;

    /**
     * 30 days in milliseconds, 2,592,000,000; the long factor makes the final multiplication run
     * in long, as the value exceeds Integer.MAX_VALUE.
     */
    private static final long MSG_VALID_TIME = 30 * 24 * 60 * 60 * 1000L;

    /**
     * Cached A/B bucket; none means not yet resolved, and getSummaryOptAbBucket replaces it with a
     * resolved value, empty for unknown bucket names.
     */
    @VisibleForTesting
    static AISummaryOptBucket sAbBucket = AISummaryOptBucket.none;

    @NonNull
    public static List<ImMessage> filterValidMessages(List<ImMessage> messages) {
        List<ImMessage> result = new ArrayList<>();
        if (messages == null || messages.size() == 0) {
            return result;
        }
        for (ImMessage message : messages) {
            if (isMsgTypeValid(message)) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Ids of content messages that have rendered: clientId for local placeholders, server id for
     * real ones. getEvaluateType hides any message not in this list; entries are only added, with
     * no duplicate check.
     */
    @VisibleForTesting
    static final List<String> sDisplaySuccessContentMsgIds = new ArrayList<>();

    @NonNull
    public static EvaluateType getEvaluateType(ImMessage msg) {
        if (msg == null) {
            return EvaluateType.HIDE;
        }
        // Must choose the id the same way as markContentMsgDisplaySuccess, or a local placeholder
        // would never match its registered clientId.
        String id = isLocalContentMsg(msg) ? msg.getClientId() : msg.getId();
        if (TextUtils.isEmpty(id) || !sDisplaySuccessContentMsgIds.contains(id)) {
            return EvaluateType.HIDE;
        }
        String type = null;
        // For a real message the server's evaluateInfo map takes precedence; any missing link in
        // the Optional chain yields null.
        if (isRealContentMsg(msg)) {
            Map<String, String> tripList = Optional.of(msg).map(ImMessage::getMessageElement).map(ImMessageElement::getExtraInfo).map(IcbuMessageExtraInfo::newInstance).map(IcbuMessageExtraInfo::getMessageDisplayInfo).map(IcbuMessageExtraInfo.DisplayInfoGetter::getEvaluateInfo).orElse(null);
            if (tripList != null) {
                type = tripList.get(SUMMARY_EVALUATE_KEY);
            }
        }
        // Falls back to the local extension, where setEvaluateType stores the choice; for local
        // placeholders this is the only source.
        if (TextUtils.isEmpty(type)) {
            Map<String, String> localExt = Optional.of(msg).map(ImMessage::getLocalExt).orElse(null);
            if (localExt != null) {
                type = localExt.get(SUMMARY_EVALUATE_KEY);
            }
        }
        // Example: "HATE" maps to HATE, while a missing value or an unmatched string such as
        // lower-case "like" yields NONE rather than HIDE.
        if (EvaluateType.HIDE.name().equals(type)) {
            return EvaluateType.HIDE;
        }
        if (EvaluateType.HATE.name().equals(type)) {
            return EvaluateType.HATE;
        }
        if (EvaluateType.LIKE.name().equals(type)) {
            return EvaluateType.LIKE;
        }
        return EvaluateType.NONE;
    }

    /**
     * @return 非本地AI消息，返回-1
     */
    public static long getGeneratedTime(ImMessage msg) {
        // Only local placeholders carry generateTime; "12345" parses to 12345, while an empty
        // string or "12a" returns -1.
        if (!isLocalContentMsg(msg)) {
            return -1;
        }
        Map<String, String> localExt = msg.getLocalExt();
        if (localExt == null) {
            return -1;
        }
        String time = localExt.get(SUMMARY_GENERATE_TIME_EKY);
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return -1;
        }
        return Long.parseLong(time);
    }

    @Nullable
    public static ImMessage getLastValidMessage(List<ImMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        // Scans backward so the last valid entry in list order is returned, skipping invalid ones
        // after it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (isMsgTypeValid(messages.get(i))) {
                return messages.get(i);     // 获取最新的有效消息
            }
        }
        return null;
    }

    @Nullable
    public static String getLocalMsgClientIdByRealMsg(ImMessage msg) {
        // Reads requestMessageId from the real message's basic-info extension params; a non-string
        // value is converted with String.valueOf.
        Map<String, Object> paramsMap = Optional.ofNullable(msg).map(ImMessage::getMessageElement).map(ImMessageElement::getExtraInfo).map(IcbuMessageExtraInfo::newInstance).map(IcbuMessageExtraInfo::getBasicMessageInfo).map(IcbuMessageExtraInfo.BasicInfoGetter::getExtParamsMap).orElse(null);
        if (paramsMap != null) {
            Object key = paramsMap.get(SUMMARY_LOCAL_MSG_KEY);
            if (key != null) {
                return String.valueOf(key);
            }
        }
        return null;
    }

    @Nullable
    public static String getRequestIdByRealMsg(ImMessage msg) {
        // Same chain as above, reading requestId instead.
        Map<String, Object> paramsMap = Optional.ofNullable(msg).map(ImMessage::getMessageElement).map(ImMessageElement::getExtraInfo).map(IcbuMessageExtraInfo::newInstance).map(IcbuMessageExtraInfo::getBasicMessageInfo).map(IcbuMessageExtraInfo.BasicInfoGetter::getExtParamsMap).orElse(null);
        if (paramsMap != null) {
            Object key = paramsMap.get(SUMMARY_REQUEST_ID);
            if (key != null) {
                return String.valueOf(key);
            }
        }
        return null;
    }

    @Deprecated
    public static AISummaryOptBucket getSummaryOptAbBucket() {
        // The bucket is resolved once per process; the lookup runs again only while the cache is
        // still none.
        if (sAbBucket != AISummaryOptBucket.none) {
            return sAbBucket;
        }
        String didBucket = ABTestInterface.getDp().getBucket("SummaryOptExperimentApp");
        // Unrecognized names map to empty, which differs from none, so they are not looked up
        // again.
        switch (didBucket) {
            case "base":
                sAbBucket = AISummaryOptBucket.base;
                break;
            case "compare1":
                sAbBucket = AISummaryOptBucket.compare1;
                break;
            case SUMMARY_AB_BUCKET_GROUP_COMPARE_2:
                sAbBucket = AISummaryOptBucket.compare2;
                break;
            case "compare3":
                sAbBucket = AISummaryOptBucket.compare3;
                break;
            default:
                sAbBucket = AISummaryOptBucket.empty;
                break;
        }
        return sAbBucket;
    }

    public static int getSummaryOptOrangeParamConfigNum(String configKey, int defaultValue) {
        // Reads the key from the summary_opt_params_config namespace with the default passed as a
        // string; a non-numeric value falls back, e.g. "abc" with default 5 returns 5.
        String config = OrangeConfig.getInstance().getConfig("summary_opt_params_config", configKey, String.valueOf(defaultValue));
        int result = defaultValue;
        try {
            result = Integer.parseInt(config);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public static boolean isContentMsg(ImMessage msg) {
        return msg != null && msg.getMessageElement() != null && msg.getMessageElement().getCardType() == CONTENT_MSG_TYPE;
    }

    /**
     * AI能力是否开启
     */
    public static boolean isOpen(String selfAliId) {
        // The seller app never enables summaries, whatever the cache holds.
        if (ImUtils.sellerApp()) {
            return false;
        }
        // The first result is cached for all later calls, whichever selfAliId they pass.
        if (sIsOpen == null) {
            sIsOpen = AiInterface.getInstance().isAiEnabled(selfAliId, AISummary_SERVICE, AISummary_QUESTION);
        }
        return sIsOpen;
    }

    public static boolean isSystemMsg(ImMessage msg) {
        return msg != null && msg.getMessageElement() != null && msg.getMessageElement().getCardType() == SYSTEM_MSG_TYPE;
    }

    /**
     * 标记消息成功显示
     */
    public static void markContentMsgDisplaySuccess(ImMessage msg) {
        if (msg == null) {
            return;
        }
        String id = isLocalContentMsg(msg) ? msg.getClientId() : msg.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        sDisplaySuccessContentMsgIds.add(id);
    }

    /**
     * 从最新消息向前截取，遇到间隔时间大于30天的消息时停止
     */
    public static List<ImMessage> removeMessagesOverThirtyDaysGap(List<ImMessage> list) {
        List<ImMessage> result = new ArrayList<>();
        // Walks from the newest entry backward and adds each message, stopping after the first one
        // whose gap to its predecessor exceeds 30 days, so the result is newest first. Example
        // with send times day 1, 40 and 45: day 45 is added (gap 5), day 40 is added (gap 39) and
        // the walk stops, giving [day 45, day 40]. A zero or negative time never triggers the cut.
        for (int i = list.size() - 1; i >= 0; i--) {
            ImMessage next = list.get(i);
            if (next == null) {
                continue;
            }
            if (i != 0) {
                ImMessage prev = list.get(i - 1);
                if (prev != null) {
                    result.add(next);
                    long currentTime = next.getSendTimeInMillisecond();
                    long prevTime = prev.getSendTimeInMillisecond();
                    if (currentTime > 0 && prevTime > 0 && (currentTime - prevTime) > MSG_VALID_TIME) {
                        return result;
                    }
                }
            } else {
                result.add(next);
                return result;
            }
        }
        return result;
    }

    public static void setEvaluateType(String priWangWangAliId, ImMessage msg, EvaluateType type) {
        if (!TextUtils.isEmpty(priWangWangAliId) && type != null) {
            // Writes only the evaluateType key into the message's local extension; nothing happens
            // for an empty account id or a null type.
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put(SUMMARY_EVALUATE_KEY, type.name());
                }
            };
            ImEngine.withAliId(priWangWangAliId).getImMessageService().updateMessageLocalExt(msg, map, null);
        }
    }

    @NonNull
    public static List<ImMessage> filterValidMessages(List<ImMessage> messages, int size) {
        List<ImMessage> result = new ArrayList<>();
        if (messages == null || messages.size() == 0 || size == 0) {
            return result;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            ImMessage message = messages.get(i);
            if (isMsgTypeValid(message)) {
                result.add(message);
                if (result.size() >= size) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 20条及以上的消息可以认为是“历史消息”
     */
    public static boolean isHistoryMessages(@NonNull List<ImMessage> messages) {
        // Counts every message, not only valid ones.
        return messages.size() >= 20;
    }

    public static boolean isLocalContentMsg(ImMessage msg) {
        if (msg == null) {
            return false;
        }
        return isContentMsg(msg) && msg.isLocalMsg();
    }

    /**
     * 包含系统消息和内容消息
     */
    public static boolean isMsgTypeValid(ImMessage msg) {
        // Valid means a summary content card or any type that AIQuestionUtils.isMsgTypeValid
        // accepts.
        return isContentMsg(msg) || AIQuestionUtils.isMsgTypeValid(msg);
    }

    public static boolean isRealContentMsg(ImMessage msg) {
        if (msg == null) {
            return false;
        }
        return isContentMsg(msg) && !msg.isLocalMsg();
    }

    /**
     * 评价类型
     */
    public enum EvaluateType {
        /**
         * HIDE is returned both for unregistered messages and for a stored HIDE value; NONE is the
         * fallback for a registered message with no recognized stored value.
         */
        LIKE, HATE, NONE, HIDE
    }
}
