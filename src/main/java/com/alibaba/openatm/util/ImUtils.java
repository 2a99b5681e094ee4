/*
 * Static helpers for the IM code: they classify conversation ids, conversations and messages,
 * validate and convert account ids, build tracking maps and send them to the monitor or
 * click/exposure trackers, open the chat page through the router, and show toasts on the main
 * thread. Most checks are plain string tests on the conversation id, such as a leading "$" for
 * tribes, or a "-" plus the PaaS biz type for single chats. Many failures are routed into
 * monitorUT, which writes a debug log before sending the event. Several checks throw under
 * ImDebug.debug() but only report a monitor event otherwise. The only mutable state is a
 * synchronized set of send-message ids that callers add to and remove from.
 */
package com.alibaba.openatm.util;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.fulltrack.Span;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.intl.android.toastcompat.ToastCompat;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.IMEnvironment;
import com.alibaba.openatm.openim.model.PaasImMessage;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state; every member is static.
 */
public class ImUtils {
    /**
     * Charset used by both urlEncode and urlDecode, so an encode followed by a decode round-trips.
     */
    private static final String URL_ENC = "UTF-8";

    public static final String SITE_ENALIINT = "enaliint";
    /**
     * Compared exactly against AIMConversation.bizType for single chats; paasConversation and
     * isNormalMsg instead look for it anywhere inside the cid string.
     */
    public static final String PAAS_BIZ_TYPE = "11011";
    /**
     * Biz type that a group conversation must carry before its cid is checked with isTribe.
     */
    public static final String PAAS_TRIBE_BIZ_TYPE = "11012";

    /**
     * Synchronized, insertion-ordered set of message ids whose sends are being monitored. Adding
     * the same id twice leaves one entry, so a single remove clears it, and
     * checkSendMessageMonitorList only asks whether any entry is left.
     */
    private static final Set<String> sSendMessageMonitorSet = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * 添加发送消息数据埋点
     */
    public static void addSendMessageMonitorList(String sendMessageId) {
        // Null or empty ids are ignored, so they can never keep the set non-empty.
        if (!TextUtils.isEmpty(sendMessageId)) {
            sSendMessageMonitorSet.add(sendMessageId);
            if (ImLog.debug()) {
                ImLog.eMsg("PaaSSendMonitor", "add=" + sendMessageId);
            }
        }
    }

    /**
     * 是否存在待监控的发送消息
     */
    public static boolean checkSendMessageMonitorList() {
        return sSendMessageMonitorSet.size() > 0;
    }

    /**
     * 构建发送卡片的参数
     * @param cardUrl 卡片的url
     * @return 卡片参数
     */
    public static Map<String, String> buildSendCardParams(String cardUrl) {
        // The map is returned even when parsing fails, so callers get an empty or partly filled
        // map, never null.
        Map<String, String> queryParam = new HashMap<>();
        try {
            Uri cardUri = Uri.parse(cardUrl);
            for (String name : cardUri.getQueryParameterNames()) {
                // 排除type、from等参数
                if ("type".equals(name) || "from".equals(name) || "to".equals(name)
                        || "sign".equals(name)) {
                    continue;
                }
                queryParam.put(name, cardUri.getQueryParameter(name));
            }
        } catch (Exception e) {
            // Under ImDebug.debug() the failure becomes an IllegalArgumentException; otherwise it
            // is reported, and whatever was collected before the failure is returned.
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("createCardMessage error="
                        + e.getMessage() + ",cardUrl=" + cardUrl);
            }
            monitorUT("createCardMsgErrorMonitor",
                    new TrackMap("error", e.getMessage()));
        }
        return queryParam;
    }

    /**
     * 构建针对IM Utils中的简单埋点设计
     *
     * @param baseChatParam im 聊天页面参数
     * @return 简单埋点,最重要的是ChatCoreParam
     */
    @NonNull
    public static TrackMap buildTrackArgs(BaseChatParam baseChatParam) {
        // A null parameter gives an empty map rather than null, matching the @NonNull contract.
        TrackMap args = new TrackMap();
        if (baseChatParam == null) {
            return args;
        }
        // These two ids come from every BaseChatParam; the richer fields below are added only for
        // ChatCoreParam.
        args.addMap("paramSelfAliId", baseChatParam.getSelfAliId())
                .addMap("paramTargetAliId", baseChatParam.getTargetAliId());
        if (baseChatParam instanceof ChatCoreParam) {
            final ChatCoreParam chatCoreParam = (ChatCoreParam) baseChatParam;
            // uniqueFrom joins page and biz type with "__"; e.g. "chat_list" and "card" give
            // "chat_list__card", and a null part shows up as the text "null".
            args.addMap("paramCId", chatCoreParam.getConversationId())
                    .addMap("paramFromPage", chatCoreParam.getFromPage())
                    .addMap("paramFromBizType", chatCoreParam.getFromBizType())
                    .addMap("uniqueFrom", chatCoreParam.getFromPage() + "__" + chatCoreParam.getFromBizType())
                    .addMap("paramProductId", chatCoreParam.getProductId())
                    .addMap("paramCompanyId", chatCoreParam.getCompanyId());
        }
        return args;
    }

    /**
     * 是否处于前台
     */
    public static boolean foreground() {
        // Only the debug log is added; the answer comes unchanged from SysUtil.isForeground().
        final boolean foreground = SysUtil.isForeground();
        if (ImLog.debug()) {
            ImLog.eLogin("ImUtils", "foreground=" + foreground);
        }
        return foreground;
    }

    /**
     * 来源页是否直接打开聊天
     */
    public static boolean fromPageOpenChatDirect(@Nullable String fromPage) {
        // Exact, case-sensitive match against two page names; null gives false.
        return "chat_list".equals(fromPage) || "InAppNotification".equals(fromPage);
    }

    @Nullable
    public static String getActivitySchema(Activity activity) {
        // Returns null when the activity or its intent is missing, instead of throwing.
        return null != activity && null != activity.getIntent() ? activity.getIntent().getDataString() : null;
    }


    @Nullable
    public static Uri getActivityUri(Activity activity) {
        return null != activity && null != activity.getIntent() ? activity.getIntent().getData() : null;
    }

    /**
     * 单聊时直接通过会话的对方用户取aliId
     */
    @Deprecated
    public static String getAliIdByConversation(ImConversation imConversation) {
        // Reads the other side from the conversation's user, which holds only for single chats.
        return imConversation != null && imConversation.getUser() != null ? imConversation.getUser().getAliId() : null;
    }

    /**
     * 获取带后缀的c_id
     */
    public static String getCIdWithDomainSuffix(String conversationId) {
        // The "@" plus environment-domain suffix is appended only when no "@" is present, so
        // calling this twice doesn't double it; e.g. "a-b#11011" becomes "a-b#11011@" followed by
        // the domain. Null and empty values pass through unchanged.
        return !TextUtils.isEmpty(conversationId) && !conversationId.contains("@") ?
                conversationId + "@" + IMEnvironment.getDomain() : conversationId;
    }

    /**
     * method to obtain loginId by a longLoginId. Used commonly in outer module
     * @param paasUserId  long loginId
     * @return loginId or paasUserId, or empty
     */
    public static String getLoginIdByLongId(String paasUserId) {
        // Delegates with an empty track-from, so any monitor event carries no caller name.
        return getLoginIdByLongId(paasUserId, "");
    }

    /**
     * 根据c_id 与己方 aliId 拿到对方 aliId
     */
    @Nullable
    public static String getOtherAliIdBySingleConversation(String cId, String selfAliId) {
        if (TextUtils.isEmpty(cId) || TextUtils.isEmpty(selfAliId)) {
            return null;
        }
        // The cid is read as "<idA>-<idB>#<rest>"; e.g. "111-222#11011" with self "111" gives
        // "222", and with self "222" gives "111".
        String[] parts = cId.split("#");
        if (parts.length < 2) {
            return null;
        }
        String[] aliIdArray = parts[0].split("-");
        if (aliIdArray.length < 2) {
            return null;
        }
        // When self matches neither member, or the cid has no "#" or "-", the result is null
        // rather than a guess.
        if (selfAliId.equals(aliIdArray[0])) {
            return aliIdArray[1];
        } else if (selfAliId.equals(aliIdArray[1])) {
            return aliIdArray[0];
        } else {
            return null;
        }
    }

    @Deprecated
    public static String getShortUserID(String paasUserId) {
        if (TextUtils.isEmpty(paasUserId)) {
            return paasUserId;
        }
        // Ids of up to 8 characters are returned as they are. Longer ones lose their first 8
        // characters, the length of SITE_ENALIINT; e.g. "enaliintabc" gives "abc".
        if (paasUserId.length() <= 8) {
            return paasUserId;
        } else {
            // 去掉前缀
            return paasUserId.substring(8);
        }
    }

    /**
     * 根据span获取埋点参数
     */
    @Nullable
    public static TrackMap getTrackMapBySpan(Span span) {
        // A null span gives null, not an empty map.
        if (null == span) {
            return null;
        }
        TrackMap parameters = new TrackMap();
        // The map holds only the trace id, the operation name and the span id.
        parameters.addMap("traceId", span.context().toTraceId());
        parameters.addMap("operationName", span.operationName());
        parameters.addMap("spanId", span.context().toSpanId());
        span.tags().get("_stages");
        return parameters;
    }

    public static boolean hasChatToken(String token) {
        // The literal strings "0", "null" and "undefined" count as no token, as well as null and
        // empty.
        return !TextUtils.isEmpty(token) && !"0".equals(token) && !"null".equals(token) && !"undefined".equals(token);
    }

    public static boolean hasLoginId(String loginId) {
        // Same rule as hasChatToken, applied to login ids.
        return !TextUtils.isEmpty(loginId) && !"0".equals(loginId) && !"null".equals(loginId) && !"undefined".equals(loginId);
    }

    /**
     * 判断aliId是否为空或非法
     *
     * @param aliId aliId
     * @return true: aliId 错误
     */
    public static boolean isAliIdError(String aliId) {
        // Delegates with an empty track-from, so reports carry no caller name.
        return isAliIdError(aliId, "");
    }

    /**
     * 判断 C_ID 是否是AI模式（小二机器人）会话
     *
     * @param conversationId 会话ID
     * @return true 是， false: 不是.
     */
    public static boolean isCIdHasAIMode(String conversationId) {
        // An empty cid is never treated as an AI-mode chat.
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Matches the fixed id in either member slot of a single-chat cid: first, before "-", or
        // second, between "-" and "#".
        return conversationId.startsWith("2500000939591-") || conversationId.contains("-2500000939591#");
    }

    /**
     * 判断 C_ID 是否是 chatHelper会话
     *
     * @param conversationId 会话ID
     * @return true 是， false: 不是.
     */
    @Deprecated
    public static boolean isCIdHasChatHelper(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Same two-slot pattern as isCIdHasAIMode, with its own fixed id; isNormalConv and
        // isNormalMsg use it to drop these chats.
        return conversationId.startsWith("2209143874034-") || conversationId.contains("-2209143874034#");
    }

    /**
     * 判断 C_ID 是否是eva会话
     *
     * @param conversationId 会话ID
     * @return true 是， false: 不是.
     */
    public static boolean isCIdHasEva(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Same two-slot pattern; isNormalConv rejects such chats only in the buyer app.
        return conversationId.startsWith("2217942420940-") || conversationId.contains("-2217942420940#");
    }

    /**
     * 判断 C_ID 是否是平台账号会话
     *
     * @param conversationId 会话ID
     * @return true 是， false: 不是.
     */
    public static boolean isCIdHasPlatformSA(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Same two-slot pattern; isNormalConv rejects such chats only in the seller app, and
        // isChatPlatform relies on it.
        return conversationId.startsWith("2219451352191-") || conversationId.contains("-2219451352191#");
    }

    /**
     * 判断当前账号是否为一个平台账号
     */
    public static boolean isChatPlatform(ImTarget imTarget) {
        if (null == imTarget) {
            return false;
        }
        // A target counts when either the aliId/cid pair or the login id matches the platform
        // account.
        return isChatPlatform(imTarget.getTargetAliId(), imTarget.getCId()) || isChatPlatform(imTarget.getTargetLoginId());
    }

    /**
     * 检测账号是否带 enaliint 前缀
     *
     * @param loginId setLoginId 内传入账号
     * @return true 带前缀, false: 不带前缀.
     */
    public static boolean isEnAliIntAccount(String loginId) {
        // Case-sensitive prefix test; null gives false.
        return loginId != null && loginId.startsWith(SITE_ENALIINT);
    }

    /**
     * Returns 0 for a normal conversation, or a negative reason: -1 single chat with the wrong biz
     * type, -3 chat helper, -7 eva chat in the buyer app, -8 platform chat in the seller app, -4 a
     * member missing from the cid, -2 group with the wrong biz type, -5 group cid not a tribe, -6
     * any other type. The conversation must be non-null; isNormalConversation checks that first.
     */
    public static int isNormalConv(AIMConversation aimConversation) {
        if (aimConversation.type == AIMConvType.CONV_TYPE_SINGLE) {
            if (!PAAS_BIZ_TYPE.equals(aimConversation.bizType)) {
                return -1;
            }
            //chatHelper
            if (isCIdHasChatHelper(aimConversation.cid)) {
                return -3;
            }
            // Which special account is filtered depends on the app: the buyer app drops eva chats,
            // the seller app drops platform chats.
            if (ImEngine.buyerApp()) {
                if (isCIdHasEva(aimConversation.cid)) {
                    return -7;
                }
            } else {
                if (isCIdHasPlatformSA(aimConversation.cid)) {
                    return -8;
                }
            }
            // 成员须都在cid中
            for (DPSUserId item : aimConversation.userids) {
                if (!aimConversation.cid.contains(item.uid)) {
                    return -4;
                }
            }
            return 0;
        } else if (aimConversation.type == AIMConvType.CONV_TYPE_GROUP) {
            //群聊
            if (!PAAS_TRIBE_BIZ_TYPE.equals(aimConversation.bizType)) {
                return -2;
            } else {
                // A group passes only if its cid also has the tribe prefix.
                return isTribe(aimConversation.cid) ? 0 : -5;
            }
        }
        return -6;
    }

    /**
     * Tribe cids always pass. A cid containing the PaaS biz type passes only if it is not a chat
     * helper cid and the sender and every receiver uid appear in it. A cid containing "10012"
     * passes; anything else is dropped. The message, its cid and its sender must be non-null.
     */
    public static boolean isNormalMsg(AIMMessage aimMessage) {
        //群聊逻辑
        if (isTribe(aimMessage.cid)) {
            return true;
        }

        if (aimMessage.cid.contains(PAAS_BIZ_TYPE)) {
            //丢弃chatHelper会话
            if (isCIdHasChatHelper(aimMessage.cid)) {
                return false;
            }
            //丢弃非法会话 sender
            if (!aimMessage.cid.contains(aimMessage.sender.uid)) {
                return false;
            }
            //丢弃非法会话 receivers
            for (DPSUserId item : aimMessage.receivers) {
                if (!aimMessage.cid.contains(item.uid)) {
                    return false;
                }
            }
            return true;
        } else if (aimMessage.cid.contains("10012")) {
            return true;
        }
        return false;
    }

    /**
     * Only a shape test on the first and last characters, with no parsing; "{}" gives true and "
     * {}" gives false.
     */
    public static boolean isPotentialJsonObject(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return content.startsWith("{") && content.endsWith("}");
    }

    /**
     * 仅能判断cid 是否为群会话.
     *
     * @param cId cId
     * @return true if is tribe
     */
    public static boolean isTribe(String cId) {
        if (TextUtils.isEmpty(cId)) {
            return false;
        }
        // Under the tribeIdOpt switch only "$2" prefixes count; e.g. "$1abc" is a tribe only when
        // the switch is off.
        if (ImAbUtils.tribeIdOpt()) {
            // tribe id已经完成2.0的升级
            return cId.startsWith("$2");
        } else {
            return cId.startsWith("$");
        }
    }

    /**
     * 判定是否为有效会话.
     *
     * @param aimConversation aimConversation
     * @return true if valid
     */
    public static boolean isValidConv(AIMConversation aimConversation) {
        // Same single and group rules as isNormalConv but without filtering special accounts, so a
        // chat helper conversation is still valid here.
        if (aimConversation == null) {
            return false;
        }
        if (aimConversation.type == AIMConvType.CONV_TYPE_SINGLE) {
            if (!PAAS_BIZ_TYPE.equals(aimConversation.bizType)) {
                return false;
            }
            // 成员须都在cid中
            for (DPSUserId item : aimConversation.userids) {
                if (!aimConversation.cid.contains(item.uid)) {
                    return false;
                }
            }
            return true;
        } else if (aimConversation.type == AIMConvType.CONV_TYPE_GROUP) {
            //群聊
            if (!PAAS_TRIBE_BIZ_TYPE.equals(aimConversation.bizType)) {
                return false;
            } else {
                return isTribe(aimConversation.cid);
            }
        }
        //单群之外的逻辑
        return false;
    }

    @VisibleForTesting
    public static void logUTForDebug(@Nullable String page, String eventId, @Nullable TrackMap pageTrackMap) {
        // Locale.ROOT keeps the lowercase conversion independent of the device language.
        final String lowerEventId = eventId.toLowerCase(Locale.ROOT);
        // 是否是error
        boolean error = lowerEventId.contains("err") || lowerEventId.contains("fail");
        StringBuilder errorKV = new StringBuilder();
        if (pageTrackMap != null && !pageTrackMap.isEmpty()) {
            for (String key : pageTrackMap.keySet()) {
                if (!error && key != null && key.contains("error")) {
                    // error
                    error = true;
                }
                // Builds "k1=v1,k2=v2," with a trailing comma.
                errorKV.append(key)
                        .append("=")
                        .append(pageTrackMap.get(key))
                        .append(",");
            }
        }
        // The log tag is "page_eventId", or just the event id when no page is given.
        String log = page == null ? eventId : (page + "_" + eventId);
        if (error) {
            ImLog.e(log, errorKV.toString());
        } else {
            ImLog.d(log, errorKV.toString());
        }
    }

    public static String loginId2EnAliIntLongId(String loginId) {
        String enAliIntLongLoginId = loginId;
        // The prefix is added once, and the id is trimmed only when prefixed; e.g. " abc " becomes
        // "enaliintabc", while "enaliintabc", null and "" come back unchanged.
        if (!TextUtils.isEmpty(loginId) && !isEnAliIntAccount(loginId)) {
            enAliIntLongLoginId = "enaliint" + enAliIntLongLoginId.trim();
        }
        return enAliIntLongLoginId;
    }

    /**
     * 判断消息是否是自己发的
     *
     * @param imMsg       ImMessage
     * @param selfLoginId 账号loginId
     * @param selfAliId   账号aliId
     * @return 消息是否自己发出
     */
    public static boolean messageSentByMySelf(ImMessage imMsg, String selfLoginId, String selfAliId) {
        if (imMsg == null || imMsg.getAuthor() == null) {
            return false;
        }

        // The aliId comparison wins when both aliIds are known; otherwise the login ids decide,
        // and an empty sender login id means not mine.
        String aliId = imMsg.getAuthor().getAliId();
        if (!TextUtils.isEmpty(aliId) && !TextUtils.isEmpty(selfAliId)) {
            return TextUtils.equals(selfAliId, aliId);
        }

        String senderLoginId = imMsg.getAuthor().getLoginId();
        return !TextUtils.isEmpty(senderLoginId) && TextUtils.equals(selfLoginId, senderLoginId);
    }

    /**
     * 上报IM事件结果、耗时、错误码等
     */
    public static void monitorImEvent(String eventId, long duration, boolean result, String code, String error,
                                      TrackMap pageTrackMap) {
        // Always carries result and time; code and error are added only when non-empty, and the
        // page map is merged last.
        TrackMap trackMap = new TrackMap("result", (result ? "success" : "failure"));
        trackMap.addMap("time", duration);
        if (!TextUtils.isEmpty(code)) {
            trackMap.addMap("code", code);
        }
        if (!TextUtils.isEmpty(error)) {
            trackMap.addMap("error", error);
        }
        if (pageTrackMap != null) {
            trackMap.addMapAll(pageTrackMap);
        }
        monitorUT(eventId, trackMap);
    }

    /**
     * 上报监控埋点
     * 调试时 error 、 fail 打印为 ERROR，其它打印为 DEBUG
     *
     * @param eventId      埋点事件代号
     * @param pageTrackMap 快速构建的接口
     */
    public static void monitorUT(String eventId, @Nullable TrackMap pageTrackMap) {
        // A null event id is dropped entirely, with no log and no send.
        if (eventId == null) {
            return;
        }
        // The debug log is written before sending, so it shows even if the send does nothing.
        if (ImLog.debugRuntime()) {
            logUTForDebug(null, eventId, pageTrackMap);
        }
        // 输出
        MonitorTrackInterface.getInstance().sendCustomEvent(eventId, pageTrackMap);
    }

    /**
     * 无cid及其它参数的打开聊天入口
     */
    @Deprecated
    public static boolean openChat(Context context, String selfAliId, @NonNull String targetAliId,
                                   @NonNull String fromPage, @NonNull String fromBizType) {
        // Passes a null cid, so the chat is always opened by targetAliId.
        return openChat(context, selfAliId, targetAliId, null, fromPage, fromBizType, null);
    }

    public static boolean paasConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Any id containing both "-" and the PaaS biz type counts as a PaaS cid.
        boolean start = conversationId.contains("-") && conversationId.contains(PAAS_BIZ_TYPE);
        // paaS 的cid 不应带有url 编码
        if (start && conversationId.contains("%")) {
            // A "%" means the cid arrived URL-encoded: debug builds throw, release builds report
            // it and still return true.
            if (ImDebug.debug()) {
                throw new RuntimeException("paasConversation Error. conversationId=" + conversationId);
            }
            monitorUT("ImArgsMonitor", new TrackMap("case", "ImUtilsPaasConversation")
                    .addMap("cid", conversationId));
        }
        // Tribe cids count as PaaS conversations even without the biz type.
        return start || isTribe(conversationId);
    }

    /**
     * 移除发送消息监控
     */
    public static void removeSendMessageMonitorList(String sendMessageId) {
        if (!TextUtils.isEmpty(sendMessageId)) {
            // Removing an id that was never added does nothing.
            sSendMessageMonitorSet.remove(sendMessageId);
            if (ImLog.debug()) {
                ImLog.eMsg("PaaSSendMonitor", "remove=" + sendMessageId);
            }
        }
    }

    @AnyThread
    public static void showToastLong(final Context context, final String msg) {
        // On the main thread the toast is shown at once; from other threads it is posted to the
        // main looper, so the call returns before it shows.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastCompat.showToastMessage(context, msg, Toast.LENGTH_LONG);
        } else {
            // 主线程异步操作
            new Handler(Looper.getMainLooper()).post(() -> ToastCompat.showToastMessage(context, msg, Toast.LENGTH_LONG));
        }
    }

    /**
     * Toast 兼容性封装
     *
     * @param context
     * @param msg
     */
    @AnyThread
    public static void showToastShort(final Context context, final String msg) {
        // Same main-thread rule as showToastLong, with the short duration.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastCompat.showToastMessage(context, msg, Toast.LENGTH_SHORT);
        } else {
            // 主线程异步操作
            new Handler(Looper.getMainLooper()).post(() -> ToastCompat.showToastMessage(context, msg, Toast.LENGTH_SHORT));
        }
    }

    @NonNull
    public static String toTrackArgs(String str) {
        // Keeps null and empty apart in tracking data by writing "NULL" or "EMPTY".
        if (str == null) {
            return "NULL";
        }
        if (TextUtils.isEmpty(str)) {
            return "EMPTY";
        }
        return str;
    }

    public static void trackClick2101(PageTrackInfo pageTrackInfo, String arg1, @Nullable TrackMap trackMap) {
        // The debug log uses the page name only when the track info is non-null.
        if (ImLog.debugRuntime()) {
            String pageName = pageTrackInfo != null ? pageTrackInfo.getPageName() : null;
            logUTForDebug(pageName, arg1, trackMap);
        }
        // The event goes to the tracker whether or not the debug log ran.
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, arg1, trackMap);
    }

    public static void trackExposure(PageTrackInfo pageTrackInfo, String arg1, @Nullable TrackMap arg3) {
        // Nothing is sent when the page info is null or the event name is empty.
        if (pageTrackInfo != null && !TextUtils.isEmpty(arg1)) {
            BusinessTrackInterface.getInstance().onExposureCustomEvent(pageTrackInfo, arg1, "600", arg3);
        }
    }

    public static String urlDecode(String str) {
        try {
            // Null input throws NullPointerException and comes back as null; malformed escapes
            // throw IllegalArgumentException and return the input unchanged.
            return URLDecoder.decode(str, URL_ENC);
        } catch (NullPointerException e) {
            if (ImLog.debug()) {
                ImLog.e("ImUtils", "urlDecode must not be null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String urlDecodeIfNeeded(String str) {
        // Decodes only when "%" is present, so "a+b" stays "a+b" while "a+b%20" becomes "a b ".
        return str != null && str.contains("%") ? urlDecode(str) : str;
    }

    public static String urlEncode(String str) {
        try {
            // On failure the input is returned unchanged; null comes back as null.
            return URLEncoder.encode(str, URL_ENC);
        } catch (NullPointerException e) {
            if (ImLog.debug()) {
                ImLog.e("ImUtils", "urlEncode must not be null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * method to obtain loginId by a longLoginId. Used commonly in outer module
     * @param paasUserId  long loginId
     * @param fromStr : track from. to indicate who is calling this method.
     * @return loginId or paasUserId, or empty
     */
    public static String getLoginIdByLongId(String paasUserId, String fromStr) {
        // Wraps the caller string in a TrackFrom so it can be attached to monitor events.
        return getLoginIdByLongId(paasUserId, new TrackFrom(fromStr));
    }

    public static boolean isAliIdError(String aliId, @Nullable String fromStr) {
        // Wraps the caller string in a TrackFrom for the error reports.
        return isAliIdError(aliId, new TrackFrom(fromStr));
    }

    public static boolean isChatPlatform(String targetAliId, String conversationId) {
        // With no cid, only the aliId list is checked. With a platform cid, an absent or
        // non-numeric aliId still counts, while a valid one must equal the platform id.
        if (TextUtils.isEmpty(conversationId)) {
            return isChatPlatform(targetAliId);
        }
        if (isCIdHasPlatformSA(conversationId)) {
            if (hasAliId(targetAliId)) {
                return "2219451352191".equals(targetAliId);
            }
            return true;
        }
        return false;
    }

    /**
     * 统一外部给到IM 所有的会话都建议进行跳转。
     */
    @Deprecated
    public static boolean openChat(Context context, String selfAliId, @NonNull String targetAliId,
                                   @NonNull String fromPage, @NonNull String fromBizType,
                                   @Nullable Map<String, String> otherArgs) {
        return openChat(context, selfAliId, targetAliId, null, fromPage, fromBizType, otherArgs);
    }

    /**
     * method to obtain loginId by a longLoginId, with the caller tracked.
     * @param paasUserId long loginId
     * @param trackFrom  who is calling this method
     * @return loginId or paasUserId, or empty
     */
    public static String getLoginIdByLongId(String paasUserId, @Nullable TrackFrom trackFrom) {
        // A conversation id passed in where a user id is expected is returned unchanged after
        // throwing (debug) or reporting.
        if (paasConversation(paasUserId)) {
            if (ImDebug.debug()) {
                throw new RuntimeException("getLoginIdByLongIdWithPaasCId. longLoginId=" + paasUserId
                        + ",trackFrom=" + trackFrom);
            }
            monitorUT("getLoginIdByLongIdWithPaasCId", new TrackMap("paasCid", paasUserId)
                    .addMap(trackFrom));
            return paasUserId;
        }
        // Ids without the prefix are reported with what would remain after 8 characters, then
        // still go through getShortUserID; e.g. "abc" is reported with prefix null and returned as
        // "abc".
        if (!isEnAliIntAccount(paasUserId)) {
            String shortId = paasUserId != null && paasUserId.length() > 8 ? paasUserId.substring(8) : null;
            monitorUT("getLoginIdByLongIdNotIntlCId", new TrackMap("prefix", shortId)
                    .addMap(trackFrom).addMap("errorLongId", paasUserId));
        }
        return getShortUserID(paasUserId);
    }

    /**
     * 判断aliId是否为空或非法
     *
     * @param aliId aliId
     * @return true: aliId 错误
     */
    public static boolean isAliIdError(String aliId, @Nullable TrackFrom trackFrom) {
        // Null and empty both return true; the report tells them apart as "NULL" and "EMPTY".
        if (TextUtils.isEmpty(aliId)) {
            if (ImLog.debug()) {
                ImLog.e("isAliIdError", "aliId=" + aliId + ",trackFrom=" + trackFrom);
            }
            // 上报
            monitorUT("ImArgsAliIdEmpty", new TrackMap("aliId", aliId != null ? "EMPTY" : "NULL")
                    .addMap(trackFrom));
            // 空字符串返回 true
            return true;
        }
        // Non-numeric ids and "0" are errors: debug builds throw, others report and return true.
        if (isUnSupportAliId(aliId)) {
            if (ImDebug.debug()) {
                ImLog.e("isAliIdError", "aliId=" + aliId + ",trackFrom=" + trackFrom);
                throw new IllegalArgumentException("AliIdError aliId=" + aliId + ",trackFrom=" + trackFrom);
            }
            monitorUT("ImArgsAliIdNotDigits", new TrackMap("aliId", aliId)
                    .addMap(trackFrom));
            return true;
        }
        return false;
    }

    @Deprecated
    public static boolean openChat(Context context, @NonNull ImTarget imTarget, @NonNull String fromPage, @NonNull String fromBizType) {
        // Passes the target's cid, so tribe targets open by conversation id.
        return openChat(context, imTarget.getSelfAliId(), imTarget.getTargetAliId(), imTarget.getCId(), fromPage, fromBizType, null);
    }

    /**
     * 统一外部给到IM 所有的会话都建议进行跳转。
     *
     * @param fromPage
     * @param fromBizType
     * @param otherArgs   其它参数,以map的形式拼接到scheme
     * @return
     */
    @Deprecated
    public static boolean openChat(Context context, String selfAliId, @NonNull String targetAliId, String cid,
                                   @NonNull String fromPage, @NonNull String fromBizType,
                                   @Nullable Map<String, String> otherArgs) {
        // Returns false only for a null context; otherwise true once the jump is requested,
        // without knowing whether a page opened.
        if (context == null) {
            return false;
        }
        // Keeps the scheme from containing "fromBizType=null".
        if (TextUtils.isEmpty(fromBizType)) {
            fromBizType = "";
        }
        String scheme;
        if (isTribe(cid)) {
            String convId = cid;
            // 给群会话加上后缀 目前没有统一
            if (!convId.endsWith("icbu") && !convId.endsWith("cntaobao")) {
                convId = convId + "@" + IMEnvironment.getDomain();
            }
            // Values are concatenated into the scheme as given.
            scheme = "enalibaba://atmTalking?conversationId=" + convId + "&selfAliId=" + selfAliId + "&fromPage=" + fromPage + "&fromBizType=" + fromBizType;
        } else {
            scheme = "enalibaba://atmTalking?targetAliId=" + targetAliId + "&selfAliId=" + selfAliId
                    + "&fromPage=" + fromPage + "&fromBizType=" + fromBizType;
        }
        // 拼接所有的 parameters
        if (otherArgs != null && !otherArgs.isEmpty()) {
            // Extra args follow as "&key=value" in the map's iteration order, with null values
            // written as empty.
            StringBuilder sb = new StringBuilder(scheme);
            for (String key : otherArgs.keySet()) {
                String value = otherArgs.get(key);
                value = value == null ? "" : value;
                sb.append("&").append(key).append("=").append(value);
            }
            scheme = sb.toString();
        }
        Router.getInstance().getRouteApi().jumpPage(context, scheme);

        if (ImLog.debug()) {
            ImLog.eMsg("ImUtils", "openChat scheme=" + scheme);
        }
        return true;
    }

    /**
     * 点击埋点
     *
     * @param page     页面名
     * @param arg1     事件名
     * @param trackMap 参数
     */
    public static void trackClick2101(String page, String arg1, @Nullable TrackMap trackMap) {
        // Same flow as the PageTrackInfo overload, keyed by page name.
        if (ImLog.debugRuntime()) {
            logUTForDebug(page, arg1, trackMap);
        }
        // 输出
        BusinessTrackInterface.getInstance().onClickEvent(page, arg1, trackMap);
    }

    /**
     * 根据uri中的conversationId判断是否为群会话
     *
     * @param uri
     * @return
     */
    public static boolean isTribe(Uri uri) {
        if (null == uri) {
            return false;
        }
        // Looks only at the conversationId query parameter; a missing parameter gives false.
        String conversationId = uri.getQueryParameter("conversationId");
        return isTribe(conversationId);
    }

    /**
     * 判断aliId或loginId是否为平台账号，loginId可能带有 enaliint 前缀
     */
    public static boolean isChatPlatform(String aliId) {
        // Matches the platform aliId plus one login id, both without and with the SITE_ENALIINT
        // prefix.
        return "2219451352191".equals(aliId) || "cn1574630811zcwx".equals(aliId) || "enaliintcn1574630811zcwx".equals(aliId);
    }

    /**
     * 判断是否为群会话
     *
     * @param conversation conversation
     * @return true if is tribe
     */
    public static boolean isTribe(ImConversation conversation) {
        // Uses the conversation's type field, not its cid.
        return conversation != null && ImConversation.ImConversationType.Tribe == conversation.getConversationType();
    }

    /**
     * 判断消息是否是自己发的
     *
     * @param imMsg   ImMessage
     * @param imUser imUser
     * @return 消息是否自己发出
     */
    public static boolean messageSentByMySelf(ImMessage imMsg, ImUser imUser) {
        // A null user means not mine; otherwise both ids go to the three-argument check.
        if (imUser == null) {
            return false;
        }
        return messageSentByMySelf(imMsg, imUser.getLoginId(), imUser.getAliId());
    }

    /**
     * 仅能判断target 是否为群会话.
     *
     * @param target target
     * @return true if is tribe
     */
    public static boolean isTribe(ImTarget target) {
        // Under ImDebug.debug() a tribe target that also carries a targetAliId throws, because
        // tribes are addressed only by cid.
        boolean isTribe = target != null && isTribe(target.getCId());
        if (isTribe && ImDebug.debug()) {
            if (!TextUtils.isEmpty(target.getTargetAliId())) {
                // debug 状态下提示上层.
                throw new IllegalArgumentException("Tribe targetAliId must be empty." + target);
            }
        }
        return isTribe;
    }

    /**
     * 判断消息是否是自己发的
     *
     * @param message     消息
     * @param aliId       自己的aliId
     * @return 消息是否自己发出
     */
    public static boolean messageSentByMySelf(ImMessage message, String aliId) {
        if (message == null || message.getAuthor() == null) {
            return false;
        }
        String targetAliId = message.getAuthor().getAliId();
        // The author's aliId decides when present, even if the given aliId is null.
        if (!TextUtils.isEmpty(targetAliId)) {
            return TextUtils.equals(aliId, targetAliId);
        }
        String targetLoginId = message.getAuthor().getLoginId();
        if (TextUtils.isEmpty(targetLoginId)) {
            return false;
        }
        // Falls back to the login id mapped from our own aliId through ImIdHelper.
        String loginId = ImIdHelper.getInstance().loginIdBySelfAliId(aliId);
        return TextUtils.equals(loginId, targetLoginId);
    }

    /**
     * PaasImMessage 或 cid 为paaS会话时为真
     *
     * @return 是否为paaS消息
     */
    public static boolean paasConversation(ImMessage imMessage) {
        // A PaasImMessage always counts; other messages count when their conversation id passes
        // the string check.
        return imMessage instanceof PaasImMessage || (imMessage != null && paasConversation(imMessage.getConversationId()));
    }

    /**
     * 是否为paaS的会话
     * @return
     */
    public static boolean paasConversation(ImTarget imTarget) {
        // Reads the conversationId field directly; a null target gives false.
        return imTarget != null && paasConversation(imTarget.conversationId);
    }

    public static boolean buyerApp() {
        return ImEngine.buyerApp();
    }

    /**
     * 获取userId, 用于通过dpsEngine发送消息
     *
     * @param internalUserId 账号
     * @return 对应的用户
     */
    @NonNull
    public static DPSUserId getDPSUserId(String internalUserId) {
        // Pairs the id with the current environment domain.
        return new DPSUserId(internalUserId, IMEnvironment.getDomain());
    }

    public static String getNetType() {
        // Network type 0 maps to "1", 1 maps to "2", and any other value to "0".
        final int networkConnectType = NetworkUtil.getNetworkConnectType(SourcingBase.getInstance().getApplicationContext());
        if (networkConnectType == 0) {
            return "1";
        } else if (networkConnectType == 1) {
            return "2";
        } else {
            return "0";
        }
    }

    /**
     * 获取顶部Activity
     *
     * @return
     */
    @Nullable
    public static Activity getTopActivity() {
        // The tracked top activity may already be gone, so get() can return null.
        return ActivityTraceHelper.getInstance().getTopActivity().get();
    }

    public static boolean hasAliId(String aliId) {
        // True only for non-empty, digits-only ids other than "0".
        return !isUnSupportAliId(aliId);
    }

    /**
     * @param conversationId 当前cid
     * @return true if has cid.
     */
    public static boolean hasCId(String conversationId) {
        // The literal "null" is treated as no cid.
        return !TextUtils.isEmpty(conversationId) && !"null".equals(conversationId);
    }

    /**
     * 判断是否非空且只含数字
     *
     * @param id intl
     * @return true if digits only
     */
    public static boolean isDigitsOnly(CharSequence id) {
        // TextUtils.isDigitsOnly returns true for an empty string, so the emptiness test is what
        // makes "" false.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }

    /**
     * 判断会话是否正常的
     *
     * @return true if normal
     */
    public static boolean isNormalConversation(AIMConversation aimConversation) {
        if (aimConversation == null) {
            // null是异常的
            return false;
        }
        // Any non-negative code from isNormalConv counts as normal.
        return isNormalConv(aimConversation) >= 0;
    }

    public static boolean isUnSupportAliId(String aliId) {
        // e.g. "123" is supported, while "", "12a" and "0" are not; "00" passes.
        return !isDigitsOnly(aliId) || "0".equals(aliId);
    }

    public static void monitorUTWithSampling(String monitorKey, TrackMap pageTrackMap) {
        // Unlike monitorUT, no debug log is written and the event goes through the sampling send.
        MonitorTrackInterface.getInstance().sendCustomEventWithSampling(monitorKey, pageTrackMap);
    }

    public static boolean sellerApp() {
        // Plain negation of buyerApp.
        return !buyerApp();
    }

    /**
     * 根据span构建全链路埋点参数
     *
     * @param span
     * @return
     */
    @Nullable
    public static TrackMap trackBySpan(Span span) {
        if (null != span) {
            // Stores the whole span's string form under one key; a null span gives null.
            return new TrackMap("fulllinkTrack", span.toString());
        }
        return null;
    }
}
