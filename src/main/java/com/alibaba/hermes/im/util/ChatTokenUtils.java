/*
 * Decodes a chat token over the network into a ChatTokenResult, finds a chat token from an input
 * host or a conversation, and reads three chat-token feature switches. asyncDecodeChatToken runs
 * BizChat.getAccountInfoByToken through Async on a network thread. It then sorts the response with
 * getDecodeTargetAliId and isDecodeDegrade into success, degrade, or failure. Each switch caches
 * its first resolved value in a static Boolean for the life of the process. In debug builds, a
 * local debug switch takes priority over the remote config lookup.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.content.Context;
import android.nirvana.core.async.Async;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.Callback;
import com.alibaba.android.intl.imbase.chat.token.model.ChatTokenResult;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.AccountInfoByToken;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;

public class ChatTokenUtils {

    private static final String TAG = "ChatTokenUtils";

    private static Boolean sCheckChatTokenOpen = null;
    private static Boolean sUrlCheckChatToken = null;
    private static Boolean sCompatNoChatToken = null;

    /**
     * These codes are compared as strings against AccountInfoByToken.errorCode: "200" means
     * decoded, "300" means degraded, and any other code is treated as a failure.
     */
    public static final String ERROR_CODE_SUCCESS = "200";

    public static final String ERROR_CODE_DEGRADE = "300";

    public static final String ERROR_CODE_FAILED = "400";

    public static void asyncDecodeChatToken(Context context, String chatToken, String targetAliId, Callback<ChatTokenResult> callback) {
        // A null callback returns before the loading dialog or any request starts.
        if (callback == null) {
            return;
        }
        // The loading dialog is only used when the context is a ParentBaseActivity. Both the
        // success and the error branch dismiss it before calling back.
        ParentBaseActivity activity = context instanceof ParentBaseActivity ? ((ParentBaseActivity) context) : null;
        if (activity != null) {
            activity.showDialogLoading();
        }
        Async.on(() -> {
            return BizChat.getInstance().getAccountInfoByToken(targetAliId, chatToken);
        }).success((data) -> {
            if (activity != null) {
                activity.dismissDialogLoading();
            }

            // Success needs non-null data and object, a targetAliId that passes
            // ImUtils.isDigitsOnly, and code "200". For example, code "200" with targetAliId "abc"
            // is neither success nor degrade, so it falls through to a failure with code "200".
            String decodeTargetAliId = getDecodeTargetAliId(data);
            if (decodeTargetAliId != null) {
                callback.onResult(ChatTokenResult.buildSuccess(
                        decodeTargetAliId,
                        data.object.targetLoginId));
            } else if (isDecodeDegrade(data)) {
                callback.onResult(ChatTokenResult.buildDegrade(data.errorCode, data.errorMsg));
            } else {
                // A null response becomes a failure whose code and message are both "resultNull".
                callback.onResult(ChatTokenResult.buildFailed(
                        data != null ? data.errorCode : "resultNull",
                        data != null ? data.errorMsg : "resultNull"));
            }

        }).error((error) -> {
            if (activity != null) {
                activity.dismissDialogLoading();
            }
            // A thrown error is reported as a failure with code "0" and the exception message.
            callback.onResult(ChatTokenResult.buildFailed("0", error.getMessage()));
        }).fireNetworkAsync();
    }

    @Nullable
    public static String getChatToken(InputPluginViewHost host) {
        String chatToken = null;
        if (host != null) {
            // host.getImTarget() must be non-null. The presenter's token is used only when the
            // target's token fails ImUtils.hasChatToken and a presenter exists. A null host
            // returns null.
            chatToken = host.getImTarget().chatToken;
            if (!ImUtils.hasChatToken(chatToken) && host.getPresenterChat() != null) {
                chatToken = host.getPresenterChat().getChatToken();
            }
        }
        return chatToken;
    }

    @Nullable
    public static String getChatTokenByConversation(ImConversation imConversation) {
        // The token is stored under the "chatToken" key of the conversation's user extension map.
        // A null map gives null.
        HashMap<String, String> convUserMap = HermesUtils.getConvUserExtensionCustom(imConversation);
        return convUserMap != null ? convUserMap.get("chatToken") : null;
    }

    /**
     * 从 ChatToken 的解析结果中获取目标 AliId
     * @param data 解析结果
     * @return 为 null 表示解析有问题
     */
    @Nullable
    public static String getDecodeTargetAliId(@Nullable AccountInfoByToken data) {
        if (data != null
                && data.object != null
                && ImUtils.isDigitsOnly(data.object.targetAliId)
                && ERROR_CODE_SUCCESS.equals(data.errorCode)) {
            return data.object.targetAliId;
        }
        return null;
    }

    public static boolean isDecodeDegrade(@Nullable AccountInfoByToken data) {
        return data != null && ERROR_CODE_DEGRADE.equals(data.errorCode);
    }

    public static boolean checkChatToken() {
        // The first call decides the value. Later changes to the debug switch or the remote config
        // are not seen until the process restarts.
        if (sCheckChatTokenOpen != null) {
            return sCheckChatTokenOpen;
        }
        if (ImDebug.debug()) {
            // A null result means the debug switch is unset, so the remote config decides instead.
            Boolean enableDebug = ImDebugUtils.isDebugOpen("im_checkChatToken_debug");
            if (enableDebug != null) {
                sCheckChatTokenOpen = enableDebug;
                return sCheckChatTokenOpen;
            }
        }
        // The remote default is true, so token checking stays on when the config has no value.
        sCheckChatTokenOpen = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig",
                "checkChatTokenV6", true);
        return sCheckChatTokenOpen;
    }

    public static boolean checkSchemaHasChatToken() {
        if (sUrlCheckChatToken != null) {
            return sUrlCheckChatToken;
        }
        if (ImDebug.debug()) {
            Boolean enableDebug = ImDebugUtils.isDebugOpen("im_url_check_chatToken_debug");
            if (enableDebug != null) {
                sUrlCheckChatToken = enableDebug;
                return sUrlCheckChatToken;
            }
        }
        // Unlike the other two switches, this one defaults to false when the config has no value.
        sUrlCheckChatToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig",
                "urlCheckChatToken", false);
        return sUrlCheckChatToken;
    }

    public static boolean compatNoChatToken() {
        if (sCompatNoChatToken != null) {
            return sCompatNoChatToken;
        }
        if (ImDebug.debug()) {
            Boolean enableDebug = ImDebugUtils.isDebugOpen("im_compatNoChatToken_debug");
            if (enableDebug != null) {
                sCompatNoChatToken = enableDebug;
                return sCompatNoChatToken;
            }
        }
        // This uses the same cache-then-debug-then-config order as above, with a remote default of
        // true.
        sCompatNoChatToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig",
                "compatNoChatToken", true);
        return sCompatNoChatToken;
    }

}
