/*
 * Decides whether chat tokens and group conversation ids are added to request parameters, and
 * reads tokens stored on conversations. It also tracks a one-time full reset of contact status for
 * each user and table type. Feature switches are read once and kept in static fields, so config
 * changes are not seen again while those fields stay set. The reset flag lives in a concurrent map
 * backed by shared preferences and defaults to true; setContactsStartVersionHasReset turns both to
 * false. Helpers that run only in debug builds show a delayed dialog when a conversation is
 * created without a token or a source page.
 */
package com.alibaba.openatm.token.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.api.pojo.ContactRequestParam;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.newcontact.db.dao.NTableVersion;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * chatToken 灰度开关配置
 */
public class ChatTokenConfig {

    private static final String TAG = "ChatTokenConfig";

    /**
     * Memory cache of the stored reset flag, keyed by userId plus table type name, so shared
     * preferences are read at most once per key while the entry stays.
     */
    @VisibleForTesting
    static final Map<String, Boolean> sShouldContactsStartVersionReset = new ConcurrentHashMap<>();
    /**
     * Null means the switch has not been read yet; once set, the value is returned without reading
     * the config again.
     */
    @VisibleForTesting
    static Boolean sExtInfoAddToken;
    @VisibleForTesting
    static Boolean sMtopAddToken;

    /**
     * 通讯录相关接口是否添加 token 请求参数
     *
     * @see #mtopAddToken()
     */
    public static boolean contactExtInfoAddToken() {
        if (sExtInfoAddToken != null) {
            return sExtInfoAddToken;
        }

        sExtInfoAddToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "extInfoAddToken", true);
        return sExtInfoAddToken;
    }

    /**
     * 拼接 chatToken 的 mtop 请求, 是否处理该开关
     */
    public static boolean mtopAddToken() {
        if (sMtopAddToken != null) {
            return sMtopAddToken;
        }

        // debug 模式优先使用调试开关
        if (ImDebug.debug()) {
            // A debug override takes precedence; a null answer means the override is unset, and
            // the code falls through to the remote config, which defaults to true.
            Boolean debug = ImDebugUtils.isDebugOpen("im_mtopAddChatToken_debug");
            if (debug != null) {
                sMtopAddToken = debug;
                return sMtopAddToken;
            }
        }

        sMtopAddToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "mtopAddChatToken", true);
        return sMtopAddToken;
    }

    /**
     * 获取 chatToken 供 mtop 请求使用
     *
     * @param chatToken 来自 im 账号体系的校验码
     * @return 校验码为空或开关关闭, 则返回 ''; 否则返回传入的校验码
     */
    public static String getTokenForMtop(String chatToken) {
        // An empty token returns "" before the switch is read, so the switch is never read for
        // requests without a token.
        if (TextUtils.isEmpty(chatToken)) {
            return "";
        }

        if (!mtopAddToken()) {
            return "";
        }
        return chatToken;
    }

    /**
     * 获取 chatToken 供 mtop 请求使用
     *
     * @param param 构建的参数
     * @return 是群则返回 ''; 非群且存在 chatToken, 返回 chatToken; 否则返回 ''
     */
    public static String getTokensForMtop(ApiTokenParam param) {
        if (param == null) {
            return "";
        }
        // 是群, 不传 token
        if (ImUtils.isTribe(param.getConversationId())) {
            return "";
        }
        // 非群, 判断是否传 token 值
        String chatToken = param.getChatToken();
        // Unlike getTokenForMtop, this variant ignores the mtopAddToken switch and relies only on
        // hasChatToken.
        if (ImUtils.hasChatToken(chatToken)) {
            return chatToken;
        }
        return "";
    }

    /**
     * Counterpart of getTokensForMtop(ApiTokenParam): a group conversation yields its id here and
     * an empty token there, and a one-to-one conversation the reverse, so a request carries a
     * token or a group id but never both.
     */
    public static String getTribeCIdForMtop(ApiTokenParam param) {
        if (param == null) {
            return "";
        }
        // 是群, 传群 id
        final String conversationId = param.getConversationId();
        if (ImUtils.isTribe(conversationId)) {
            return conversationId;
        }
        return "";
    }

    /**
     * 获取 chatToken 字段
     *
     * @see #getTokensForMtop(ApiTokenParam)
     */
    public static String getTokensForMtop(ContactRequestParam param) {
        if (param == null) {
            return "";
        }
        // 是群, 不传 token
        if (ImUtils.isTribe(param.getTribeId())) {
            return "";
        }
        // 否则判断 chat token 存在
        List<String> chatTokens = param.getChatTokens();
        if (chatTokens == null || chatTokens.isEmpty() || !contactExtInfoAddToken()) {
            return "";
        }
        // Example: tokens ["a", "b"] become "a,b"; with the contact switch off, the result is ""
        // whatever the list holds.
        String chatToken = TextUtils.join(",", chatTokens);
        return chatToken;
    }
    
    public static String getTribeCIdForMtopBulk(ContactRequestParam param) {
        if (param == null) {
            return "";
        }
        // 是群, 传群 id
        final String tribeId = param.getTribeId();
        if (ImUtils.isTribe(tribeId)) {
            // Unlike getTribeCIdForMtop, the bulk variant also depends on the contact switch, so
            // turning it off drops both tokens and group ids from contact requests.
            if (contactExtInfoAddToken()) {
                return tribeId;
            } else {
                return "";
            }
        }
        return "";
    }
    
    /**
     * 根据 target 的 selfAliId 和 cId, 获取已有会话上的 token
     */
    @Nullable
    public static String getChatTokenByExistConversation(ImTarget target) {
        if (target == null) {
            return null;
        }
        String selfAliId = target.getSelfAliId();
        // The lookup goes through the engine bound to the target's own id, so the same
        // conversation id under another account is not found.
        ImConversation conversation = ImEngine.withAliId(selfAliId).getImConversationService()
                .findConversation(target.getCId());
        String tokenByConv = null;
        if (conversation != null) {
            tokenByConv = getChatTokenByConversation(conversation);
        }
        return tokenByConv;
    }

    /**
     * 根据会话获取 token
     */
    @Nullable
    public static String getChatTokenByConversation(ImConversation conversation) {
        HashMap<String, String> extEx = HermesUtils.getConvUserExtensionCustom(conversation);
        // The token is stored under the key "chatToken" in the conversation's custom user
        // extension; the result is null when the extension or the key is absent.
        String tokenByConv = extEx != null ? extEx.get("chatToken") : null;
        return tokenByConv;
    }

    /**
     * 根据会话获取 token
     */
    @Nullable
    public static String getChatTokenByDtConversation(AIMConversation conversation) {
        HashMap<String, String> extEx = HermesUtils.getConvUserExtensionCustomByAIM(conversation);
        String tokenByConv = extEx != null ? extEx.get("chatToken") : null;
        return tokenByConv;
    }

    /**
     * 通讯录 status 是否需要拉全量重置
     */
    @VisibleForTesting
    public static boolean shouldStartVersionResetByCache(String multiUserKey) {

        Boolean needReset = sShouldContactsStartVersionReset.get(multiUserKey);
        if (needReset != null) {
            return needReset;
        }
        // 缓存中没有记录时默认需要重置
        needReset = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "imAb", getStartVersionResetSpKey(multiUserKey), true);
        sShouldContactsStartVersionReset.put(multiUserKey, needReset);
        return needReset;
    }

    /**
     * 通讯录是否首次拉取全量 status 重置
     */
    public static boolean shouldContactsStartVersionReset(String userId, NTableVersion.NContactTableType tableType) {
        if (disallowStartVersionReset(userId, tableType)) {
            return false;
        }
        // Example: userId "u1" with a table type named T gives the key "u1T", stored under the
        // preference key "sp_key_contactsStartVersionResetu1T".
        String multiUserKey = userId + tableType.name();
        return shouldStartVersionResetByCache(multiUserKey);
    }

    @VisibleForTesting
    public static String getStartVersionResetSpKey(String multiUserKey) {
        return "sp_key_contactsStartVersionReset" + multiUserKey;
    }

    /**
     * 更新已拉过全量数据标识位, 保证只重置一次
     */
    public static void setContactsStartVersionHasReset(String userId, NTableVersion.NContactTableType tableType) {
        if (disallowStartVersionReset(userId, tableType)) {
            return;
        }
        String multiUserKey = userId + tableType.name();

        // Writes only while the reset is pending, so repeated calls are no-ops and the monitor
        // event fires once per key until the cache and preference are cleared.
        if (shouldStartVersionResetByCache(multiUserKey)) {
            sShouldContactsStartVersionReset.put(multiUserKey, false);
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "imAb", getStartVersionResetSpKey(multiUserKey), false);
            ImUtils.monitorUT("ImContactListStartVersionResetDone", new TrackMap("multiUserKey", multiUserKey));
            if (ImLog.debug()) {
                ImLog.dUser("ContactsRequest", "setContactsStartVersionHasResetCache. multiUserKey=" + multiUserKey);
            }
        }
    }

    /**
     * 仅支持通讯录, 且 userId、tableType 不能为空
     */
    @VisibleForTesting
    public static boolean disallowStartVersionReset(String userId, NTableVersion.NContactTableType tableType) {
        if (TextUtils.isEmpty(userId)) {
            // An empty userId falls back to the current account id only for this validity check.
            userId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        boolean invalidKeys = TextUtils.isEmpty(userId) || tableType == null;
        // A reset is blocked when either key part is missing or when the A/B switch is off.
        return invalidKeys || !ImAbUtils.shouldContactsStartVersionResetAb();
    }

    /**
     * 创建会话参数识别告警
     */
    public static void checkCreateConvChatTokenForDebug(BaseChatParam param, String fromPage) {
        if (!ImDebug.debug()) {
            return;
        }
        boolean hasChatToken = ImUtils.hasChatToken(param.getChatToken());
        boolean hasFrom = !TextUtils.isEmpty(fromPage);
        // Each check fails only when its debug switch is explicitly on; both switches default to
        // off, so by default no dialog appears.
        boolean chatTokenOk = hasChatToken || !createConvCheckChatTokenForDebug();
        boolean fromPageOk = hasFrom || !createConvCheckFromPageForDebug();
        if (chatTokenOk && fromPageOk) {
            return;
        }
        showCreateConvChatTokenForDebug(param, fromPage, !hasChatToken, !hasFrom);
    }

    @VisibleForTesting
    public static void showCreateConvChatTokenForDebug(BaseChatParam param, String fromPage, boolean isChatTokenError, boolean isFromPageError) {
        if (!ImDebug.debug()) {
            return;
        }
        // 延迟异步弹窗显示
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Activity activity = ImUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            String data = activity.getIntent().getDataString();
            // Intent data is kept only when it contains "atmTalking" or "send_inquiry"; any other
            // data is replaced by a summary of the ids.
            if (data == null || (!data.contains("atmTalking") && !data.contains("send_inquiry"))) {
                data = null;
            }
            if (TextUtils.isEmpty(data)) {
                // 衍生的参数都忽略
                data = "selfAliId=" + param.getSelfAliId() + ",targetAliId=" + param.getTargetAliId();
                if (param instanceof ChatCoreParam) {
                    data += ",fromPage=" + fromPage + ",fromBizType=" + ((ChatCoreParam) param).getFromBizType();
                }
            }
            String title = SourcingBase.getInstance().getRuntimeContext().getVersionName();
            // The title names the missing fields according to the error flags; when the chat-token
            // flag is false, the fromPage message is chosen.
            if (isChatTokenError && isFromPageError) {
                title += " 参数错误！未传 chatToken、fromPage，禁止单聊";
            } else if (isChatTokenError) {
                title += " 参数错误！未传 chatToken，禁止单聊";
            } else {
                title += " 参数错误！未传 fromPage，禁止单聊";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(data);
            // Not cancelable: the only way out is the button, which copies the shown text before
            // dismissing.
            builder.setCancelable(false);

            final String message = data;
            builder.setPositiveButton("复制并关闭 (联系张三)", (dialog, which) -> {
                HermesUtils.copyText(activity, message);
                ToastUtil.showToastMessage(activity, "已复制");
                dialog.dismiss();
            });
            builder.show();
        }, 1500);
    }

    /**
     * Returns the debug switch only in debug builds when it is set; every other case returns
     * false, which turns the fromPage check off.
     */
    private static boolean createConvCheckFromPageForDebug() {
        if (ImDebug.debug()) {
            Boolean debugOpen = ImDebugUtils.isDebugOpen("create_conv_check_fromPage_debug");
            if (debugOpen != null) {
                return debugOpen;
            }
        }
        return false;
    }

    /**
     * Same rule as the fromPage switch, applied to the chat-token check.
     */
    private static boolean createConvCheckChatTokenForDebug() {
        if (ImDebug.debug()) {
            Boolean debugOpen = ImDebugUtils.isDebugOpen("create_conv_check_chatToken_debug");
            if (debugOpen != null) {
                return debugOpen;
            }
        }
        return false;
    }
    
}
