package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

/**
 * Opens the chat page and reads the ids a chat link carries.
 */
public class OpenChatUtil {

    private static final String TAG = "OpenChatUtil";

    public static boolean openChat(Context context, ChatCoreParam param) {
        return openChat(context, param, null);
    }

    /**
     * Opens the chat page with the ids of param; bizParams are passed on to the page as extras.
     * Returns whether the page was started.
     */
    public static boolean openChat(Context context, ChatCoreParam param, @Nullable Map<String, String> bizParams) {
        if (context == null || param == null) {
            return false;
        }
        Intent intent = new Intent(context, ChattingActivityV2.class);
        putIfPresent(intent, "selfAliId", param.getSelfAliId());
        putIfPresent(intent, "selfLoginId", param.getSelfLoginId());
        putIfPresent(intent, "targetAliId", param.getTargetAliId());
        putIfPresent(intent, "targetLoginId", param.getTargetLoginId());
        putIfPresent(intent, "conversationId", param.getConversationId());
        putIfPresent(intent, "chatToken", param.getChatToken());
        putIfPresent(intent, "fromPage", param.getFromPage());
        putIfPresent(intent, "fromBizType", param.getFromBizType());
        putIfPresent(intent, "productId", param.getProductId());
        putIfPresent(intent, "companyId", param.getCompanyId());
        putIfPresent(intent, "tmPaasShopAliId", param.getTmPaasShopAliId());
        if (!TextUtils.isEmpty(param.getSchema())) {
            intent.setData(Uri.parse(param.getSchema()));
        }
        if (bizParams != null) {
            for (Map.Entry<String, String> entry : bizParams.entrySet()) {
                putIfPresent(intent, entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ImLog.eMsg(TAG, "openChat error=" + e.getMessage());
            return false;
        }
    }

    private static void putIfPresent(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * The target's aliId from the link ("targetAliId", else "aliId"), or null when it holds none
     * that is valid.
     */
    @Nullable
    public static String getValidTargetAliId(Uri uri) {
        if (uri == null) {
            return null;
        }
        String aliId = uri.getQueryParameter("targetAliId");
        if (!ImUtils.hasAliId(aliId)) {
            aliId = uri.getQueryParameter("aliId");
        }
        return ImUtils.hasAliId(aliId) ? aliId : null;
    }

    /**
     * The target's login id from the link ("targetLoginId", "_target_loginId" or "loginId"), or
     * null when it holds none.
     */
    @Nullable
    public static String getValidTargetLoginId(Uri uri) {
        if (uri == null) {
            return null;
        }
        for (String key : new String[]{"targetLoginId", "_target_loginId", "loginId"}) {
            String loginId = uri.getQueryParameter(key);
            if (ImUtils.hasLoginId(loginId)) {
                return loginId;
            }
        }
        return null;
    }

    /**
     * The page the link was opened from ("fromPage", else "_from_page", else "entrance").
     */
    @Nullable
    public static String getFromPage(Uri uri) {
        if (uri == null) {
            return null;
        }
        for (String key : new String[]{"fromPage", "_from_page", "entrance"}) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reports a link whose selfAliId is not the logged-in account; returns whether they differ.
     */
    public static boolean checkSelfAliIdNotMatchLoginAccount(String selfAliId, String schema) {
        String current = MemberInterface.getInstance().getCurrentAccountAlid();
        boolean notMatch = !TextUtils.isEmpty(selfAliId) && !TextUtils.isEmpty(current) && !TextUtils.equals(selfAliId, current);
        if (notMatch) {
            ImUtils.monitorUT("OpenChatSelfAliIdNotMatch", new TrackMap("selfAliId", selfAliId)
                    .addMap("currentAliId", current)
                    .addMap("schema", schema));
        }
        return notMatch;
    }

    /**
     * Reports a link of the old form, which names the target by login id or member id only;
     * returns whether it is one.
     */
    public static boolean checkIsOldChatScheme(Uri uri, String selfAliId) {
        if (uri == null) {
            return false;
        }
        boolean old = getValidTargetAliId(uri) == null
                && TextUtils.isEmpty(uri.getQueryParameter("chatToken"))
                && (!TextUtils.isEmpty(uri.getQueryParameter("_target_loginId"))
                || !TextUtils.isEmpty(uri.getQueryParameter("memberId"))
                || !TextUtils.isEmpty(uri.getQueryParameter("_member_id")));
        if (old) {
            trackChatSchema("OpenChatOldSchema", uri, new TrackMap("selfAliId", selfAliId));
        }
        return old;
    }

    public static void trackChatSchema(String eventName, String reason, Uri uri) {
        trackChatSchema(eventName, uri, new TrackMap("reason", reason));
    }

    public static void trackChatSchema(String eventName, Uri uri, @Nullable TrackMap trackMap) {
        TrackMap map = trackMap != null ? trackMap : new TrackMap();
        map.addMap("schema", uri != null ? uri.toString() : null)
                .addMap("fromPage", getFromPage(uri));
        ImUtils.monitorUT(eventName, map);
    }
}
