/*
 * Static helpers for IM identifiers and messages. They tell tribe, PaaS and enaliint ids apart,
 * convert between short and long login ids, and decide whether the current user sent a message.
 * They also build PaaS conversation identifiers, store the per-account PaaS gray flag that
 * ImChannelHelper.getChannel reads, and extract card URL parameters. A synchronized set tracks
 * sends still in flight, and monitor events are sent tagged with the current channel name. In
 * release builds, unexpected ids are reported through "ImArgsMonitor" track events rather than
 * rejected.
 */
package android.alibaba.openatm.util;

import android.alibaba.member.base.MemberInterface;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ImUtils {

    public final static String TRIBE_PREFIX = "tribe";

    /**
     * Examples: "12345" and "tribe123" give true; "tribe", "tribeabc", "abc" and an empty or null
     * id give false.
     */
    public static boolean isTribe(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        if (TextUtils.isDigitsOnly(conversationId)) {
            return true;
        }

        if (conversationId.startsWith(TRIBE_PREFIX)) {
            String tmp = conversationId.substring(TRIBE_PREFIX.length());
            if (TextUtils.isEmpty(tmp) || !TextUtils.isDigitsOnly(tmp)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * convert conversation id into tribe conversation id
     */
    public static String getTribeConversationId(String conversationId) {
        // Adds the prefix only when it is missing: "123" becomes "tribe123", while "tribe123" is
        // returned as is.
        if (conversationId != null && conversationId.startsWith(TRIBE_PREFIX)) {
            return conversationId;
        } else {
            return TRIBE_PREFIX + conversationId;
        }
    }

    /**
     * Gives null when either the conversation or its user is missing; getAliIdByConversation
     * follows the same rule.
     */
    public static String getLoginIdByConversation(ImConversation conversation) {
        if (conversation == null || conversation.getUser() == null) {
            return null;
        }
        return conversation.getUser().getLoginId();
    }
    public static String getAliIdByConversation(ImConversation conversation) {
        if (conversation == null || conversation.getUser() == null) {
            return null;
        }
        return conversation.getUser().getAliId();
    }

    public final static String SITE_ENALIINT = "enaliint";
    public final static String PAAS_BIZ_TYPE = "11011";

    /**
     * For example, "a-b#c" is PaaS, while "a-b" or "a#b" is not; the two overloads below also
     * return false for a null message or target.
     */
    public static boolean paasConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        //paas的conversationId同时包含"-"和"#"
        return conversationId.contains("-") && conversationId.contains("#");
    }
    public static boolean paasConversation(ImMessage msg) {
        return msg!= null && paasConversation(msg.getConversationId());
    }
    public static boolean paasConversation(ImTarget imTarget) {
        return imTarget!=null && paasConversation(imTarget.conversationId);
    }

    /**
     * A PaaS-shaped id throws in debug builds; in release builds it is reported and returned
     * unchanged. An id without the enaliint prefix is reported but is still shortened through
     * AccountUtils.getShortUserID.
     */
    public static String getLoginIdByLongId(String longLoginId) {
        if (paasConversation(longLoginId)) {
            if (ImLog.debug()) {
                throw new RuntimeException("getLoginIdByLongId Error. longLoginId=" + longLoginId);
            }else{
                //直接返回paas给的ConversationId让后续自行判断
                MonitorTrackInterface.getInstance().sendCustomEvent("ImArgsMonitor", new TrackMap("case", "getLoginIdByLongIdWithPaasCId").addMap("longLoginId", longLoginId));
                return longLoginId;
            }
        }
        if (!ImUtils.isEnAliIntAccount(longLoginId)) {
            if (ImLog.debug()) {
                ImLog.e("ImUtils", "getLoginIdByLongId Error. longLoginId=" + longLoginId);
            }
            MonitorTrackInterface.getInstance().sendCustomEvent("ImArgsMonitor", new TrackMap("case", "getLoginIdByLongIdNotIntlCId").addMap("longLoginId", longLoginId));
        }
        return AccountUtils.getShortUserID(longLoginId);
    }
    public static boolean isEnAliIntAccount(String loginId) {
        return loginId!=null && loginId.startsWith(SITE_ENALIINT);
    }

    /**
     * Tells by the user's long login id; a null user is no such account.
     */
    public static boolean isEnAliIntAccount(ImUser user) {
        return user != null && isEnAliIntAccount(user.getLongLoginId());
    }

    /**
     * An id is trimmed only when the prefix is added: "abc " becomes "enaliintabc". Empty ids and
     * ids that already have the prefix come back unchanged.
     */
    public static String loginId2EnAliIntLongId(String loginId) {
        if (TextUtils.isEmpty(loginId) || isEnAliIntAccount(loginId)) {
            return loginId;
        }
        return SITE_ENALIINT+loginId.trim();
    }

    //获取userId的prefix
    public static String getPrefixFromLongUserId(String longUserId, String trackFrom) {
        // Any prefix other than enaliint is reported along with trackFrom; an empty prefix falls
        // back to enaliint, so callers never receive an empty prefix.
        String prefix = AccountUtils.getPrefixFromUserId(longUserId);
        if (!SITE_ENALIINT.equals(prefix)) {
            MonitorTrackInterface.getInstance().sendCustomEvent("ImArgsMonitor", new TrackMap("case", "getPrefixFromLongUserId")
                    .addMap("longLoginId", longUserId)
                    .addMap("prefix",prefix)
                    .addMap("trackFrom",trackFrom)
                    );
        }
        return TextUtils.isEmpty(prefix) ? SITE_ENALIINT : prefix;
    }

    /**
     * A null userId gives false; user must not be null because its long login id is read directly.
     */
    public static boolean sameUserByLongId(String userId, ImUser user) {
        return userId!=null && userId.equals(user.getLongLoginId());
    }

    /**
     * When the author has no id, the author's aliId is compared with the current account's;
     * otherwise the author id is compared with loginId. The author must not be null here.
     */
    public static boolean isMessageSentByMySelf(ImMessage message, String loginId) {
        if (message == null) return false;

        String senderUserId = message.getAuthor().getId();
        if (TextUtils.isEmpty(senderUserId)) {
            return TextUtils.equals(MemberInterface.getInstance().getCurrentAccountAlid(), message.getAuthor().getAliId());
        }
        return TextUtils.equals(loginId, senderUserId);
    }

    /**
     * Same rule as isMessageSentByMySelf, but the caller supplies the aliId, and a null author
     * gives false.
     */
    public static boolean messageSentByMySelf(ImMessage message, String loginId, String aliId) {
        if (message == null || message.getAuthor()==null) return false;

        String senderUserId = message.getAuthor().getId();
        if (TextUtils.isEmpty(senderUserId)) {
            return TextUtils.equals(aliId, message.getAuthor().getAliId());
        }
        return TextUtils.equals(loginId, senderUserId);
    }

    public static boolean messageSentByMySelf(ImMessage message, ImUser user) {
        if (user==null) return false;
        return messageSentByMySelf(message,user.getLoginId(),user.getAliId());
    }

    // for pass conversation create
    public static ConversationIdentifier createConversationIdentifier(String loginId) {
        // Builds a user conversation identifier for PaaS from the fixed target type, entity type
        // and PAAS_BIZ_TYPE.
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier();

        Target target = Target.obtain("3", loginId);
        conversationIdentifier.setTarget(target);

        conversationIdentifier.setEntityType("U");
        conversationIdentifier.setBizType(PAAS_BIZ_TYPE);
        return conversationIdentifier;
    }


    /**
     * Only one slot is stored, e.g. "A_1" for account A; saving a flag for another account
     * replaces it.
     */
    public static void setPaasGrayCache(String loginId, boolean isPaasGray) {
        String content = loginId + "_" + (isPaasGray ? 1 : 0);
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), "sp_key_im_paas_gray", content);
    }

    /**
     * @return false不支持; true支持
     */
    public static boolean getPaasGrayCache(String loginId) {
        // The flag applies only to the account whose id is stored: with "A_1" stored, account A
        // gets true and account B gets false. An empty cache also gives false.
        String result = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "sp_key_im_paas_gray");
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        String[] arr = result.split("_");
        if (arr.length == 2 && !TextUtils.isEmpty(arr[0]) && arr[0].equals(loginId) ) {
            return "1".equals(arr[1]);
        }
        return false;
    }


    public static Map<String, String> buildSendCardParams(String messageUrl) {
        Map<String, String> extParam = new HashMap<>();
        try {
            Uri uri = Uri.parse(messageUrl);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null) {
                for (String key : params) {
                    if ("type".equals(key) || "from".equals(key) || "to".equals(key) || "sign".equals(key)) {
                        // common fields are not added to extParam
                    } else {
                        extParam.put(key, uri.getQueryParameter(key));
                    }
                }
            }
        } catch (Exception e) {
            // ignore and return a empty Map
        }

        return extParam;
    }


    /**
     * Holds the uuids of sends still in flight, in insertion order; add and remove ignore empty
     * uuids, and checkSendMessageMonitorList is true while any uuid remains.
     */
    private final static Set<String> sSendMessageMonitorSet = Collections.synchronizedSet(new LinkedHashSet<String>());
    public static void addSendMessageMonitorList(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            sSendMessageMonitorSet.add(uuid);

            if (ImLog.debug()) {
                ImLog.eMsg("PaaSSendMonitor","add="+uuid);
            }
        }
    };
    public static void removeSendMessageMonitorList(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            sSendMessageMonitorSet.remove(uuid);

            if (ImLog.debug()) {
                ImLog.eMsg("PaaSSendMonitor","remove="+uuid);
            }
        }
    }


    public static boolean checkSendMessageMonitorList() {
        return sSendMessageMonitorSet.size() > 0;
    }


    /**
     * start must come from SystemClock.elapsedRealtime; for example, start 1000 and now 1450
     * record time "450". code and error are added only when non-empty, and extendMap is merged
     * last.
     */
    public static void monitorImEvent(String eventName, long start, boolean isSuccess, String errorCode, String errorMsg, TrackMap extendMap) {
        long end = SystemClock.elapsedRealtime();
        TrackMap trackMap = new TrackMap("result", isSuccess ? "success" : "failure");
        trackMap.addMap("time", String.valueOf(end - start));
        if (!TextUtils.isEmpty(errorCode)) {
            trackMap.addMap("code",errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            trackMap.addMap("error",errorMsg);
        }
        trackMap.addMap("imChannel",ImChannelHelper.getInstance().getChannelName());
        if (extendMap != null) {
            trackMap.addMapAll(extendMap);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent(eventName, trackMap);
    }


}
