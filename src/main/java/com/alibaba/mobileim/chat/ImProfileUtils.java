/*
 * Opens a chat partner's H5 member profile page. jumpToPageProfile fills missing self ids on the
 * calling thread, then a network-async task resolves the chat token, the target ids and a KHT
 * token. Its completion step dismisses the loading dialog and calls doOpenSellerProfileByH5, which
 * jumps to the profile URL and reports a monitor event. The ChatCoreParam passed in is changed
 * along the way, and a KhtToken and TrackMap made per call are shared by the background task and
 * the completion step.
 */
package com.alibaba.mobileim.chat;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import com.alibaba.hermes.im.util.MemberProfileBefore;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ImProfileUtils {

    private static void doOpenSellerProfileByH5(Context context, KhtToken khtToken, ChatCoreParam chatParam, TrackMap trackMap) {
        String h5Url = "https://profile.example/apps/member/UserProfile/memberProfile_h5.html"
                + "?selfAliId=" + chatParam.getSelfAliId()
                + "&selfLoginId=" + chatParam.getSelfLoginId()
                + "&targetAliId=" + chatParam.getTargetAliId()
                + "&targetLoginId=" + chatParam.getTargetLoginId()
                + "&secReqToken=" + khtToken.secReqToken
                + "&buyerAccountId=" + khtToken.secAccountId
                + "&clientType=android"
                + "&chatToken=" + chatParam.getChatTokenForUri();

        Router.getInstance().getRouteApi().jumpPage(context, h5Url);
        // Tracking runs after the jump, and any exception from it is swallowed, so a tracking
        // failure cannot block the navigation already started.
        try {
            trackOpenSellerProfile(context, khtToken, chatParam, trackMap);
        } catch (Exception e) {
        }
    }

    @Nullable
    private static String getPrePageSchemaHost(Context context) {
        // Activities go through MemberProfileBefore; any other context reports its class simple
        // name, and a null context reports "contextNull".
        if (context instanceof Activity) {
            return MemberProfileBefore.getPrePageSchemaHost((Activity) context);
        }
        return context != null ? context.getClass().getSimpleName() : "contextNull";
    }

    /**
     * The selfLoginId argument is used instead of the one in chatParam, which is never read here
     * and is overwritten below; the self ali id comes from chatParam and is filled from
     * selfLoginId only when missing.
     */
    public static void jumpToPageProfile(Context context, ChatCoreParam chatParam, @Nullable String selfLoginId) {
        String selfAliId = chatParam.getSelfAliId();

        // Official-account chats only log a monitor event and open no page.
        if (OfficialAccountUtils.isChatOfficial(chatParam)) {
            ImUtils.monitorUT("ImJumpToPageProfileEva", new TrackMap("targetAliId", chatParam.getTargetAliId()).addMap("selfAliId", selfAliId).addMap("fromPage", chatParam.getFromPage()));
            return;
        }

        TrackMap trackMap = new TrackMap();
        // The ali id is resolved first so that, if the login id is also missing, it can be looked
        // up from the freshly resolved ali id.
        if (!ImUtils.hasAliId(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
        }
        if (!ImUtils.hasLoginId(selfLoginId)) {
            selfLoginId = MemberInterface.getInstance().getLoginIdByAliId(selfAliId);
        }
        chatParam.setSelfAliId(selfAliId);
        chatParam.setSelfLoginId(selfLoginId);

        // Filled inside the background task and read in the completion step; its fields stay null
        // if the KHT request returns null.
        KhtToken khtToken = new KhtToken();
        // The loading dialog is shown only for a ParentBaseActivity and is dismissed in the
        // completion step unless the activity is finishing or destroyed by then.
        if (context instanceof ParentBaseActivity) {
            ((ParentBaseActivity) context).showDialogLoading();
        }
        Async
            .on(() -> {
                // The chat token is settled first because both id lookups below send it in their
                // ApiTokenParam.
                if (!ImUtils.hasChatToken(chatParam.getChatToken())) {
                    resolveAndSetChatToken(chatParam);
                }

                String targetAliId = chatParam.getTargetAliId();
                String targetLoginId = chatParam.getTargetLoginId();
                // A missing target ali id is flagged in trackMap, which later reaches the monitor
                // event, and is looked up from the target login id.
                if (!ImUtils.hasAliId(targetAliId)) {
                    trackMap.addMap("schemaNoTargetAliId", "true");
                    ApiTokenParam tokenParam = new ApiTokenParam()
                        .chatToken(chatParam.getChatToken())
                        .trackFrom(new TrackFrom("jumpToPageProfileByH5"));
                    targetAliId = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(targetLoginId, tokenParam);
                }
                // Runs after the ali id step, so the login id can be derived from an ali id
                // resolved just above.
                if (!ImUtils.hasLoginId(targetLoginId)) {
                    ApiTokenParam tokenParam = new ApiTokenParam()
                        .chatToken(chatParam.getChatToken())
                        .trackFrom(new TrackFrom("jumpToPageProfileByH5"));
                    targetLoginId = ImIdHelper.getInstance().getLoginIdByAliIdWithIOBlock(targetAliId, tokenParam);
                }
                chatParam.setTargetAliId(targetAliId);
                chatParam.setTargetLoginId(targetLoginId);

                JSONObject result = SellerChatBiz.getInstance().requestKhtToken(chatParam.getSelfAliId(), chatParam.getTargetAliId(), chatParam.getChatToken());
                if (result != null) {
                    // Both values are Uri-encoded because they are concatenated straight into the
                    // profile URL query.
                    khtToken.secReqToken = Uri.encode(result.getString("khtaccessToken"));
                    khtToken.secAccountId = Uri.encode(result.getString("secAccountId"));
                }

                return khtToken;
            })
            .complete(() -> {
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    // A finishing or destroyed activity gets no navigation and no dialog
                    // dismissal; contexts that are not activities skip this check and always
                    // navigate.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (context instanceof ParentBaseActivity) {
                        ((ParentBaseActivity) context).dismissDialogLoading();
                    }
                }
                doOpenSellerProfileByH5(context, khtToken, chatParam,  trackMap);
            })
            .fireNetworkAsync();
    }

    /**
     * Tries two sources in order: the chatToken in the target conversation's user extension, then,
     * only for tribe conversations, the token from the tribe ext info. If neither applies, the
     * chat token is left unchanged. The target ali id is resolved from the login id first because
     * the conversation lookup needs it.
     */
    private static void resolveAndSetChatToken(ChatCoreParam coreParam) {
        TrackFrom trackFrom = new TrackFrom("ProfileH5");
        String targetAliId = coreParam.getTargetAliId();
        if (!ImUtils.hasAliId(targetAliId)) {
            targetAliId = LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(
                coreParam.getTargetLoginId(),
                new ApiTokenParam().trackFrom(trackFrom));
            coreParam.setTargetAliId(targetAliId);
        }

        if (ImUtils.hasAliId(targetAliId)) {
            // 通过门牌查上下文查询chatToken
            HashMap<String, String> customMap = HermesUtils.getConvUserExtensionCustom(ImEngine.withAliId(coreParam.getSelfAliId())
                .getImConversationService().findConversationByTargetAliId(targetAliId, trackFrom));
            String chatTokenInTargetUser = customMap != null ? customMap.get("chatToken") : null;
            if (ImUtils.hasChatToken(chatTokenInTargetUser)) {
                coreParam.setChatToken(chatTokenInTargetUser);
                return;
            }
        }

        if (ImUtils.isTribe(coreParam.getConversationId())) {
            // 使用群ext中的chatToken
            coreParam.setChatToken(HermesBizUtil.requestChatTokenByExtInfoFromTribe(coreParam));
        }
    }

    private static void trackOpenSellerProfile(Context context, KhtToken khtToken, ChatCoreParam chatParam, TrackMap trackMap) {
        // prePageSchema is recorded only when no chat token was found and the context is an
        // Activity, using the intent's data string or "schemaNull".
        boolean hasChatToken = ImUtils.hasChatToken(chatParam.getChatToken());

        // 追踪异常case
        if (!hasChatToken && context instanceof Activity) {
            final Activity activity = (Activity) context;
            trackMap.addMap("prePageSchema", (activity.getIntent() != null ? activity.getIntent().getDataString() : "schemaNull"));
        }

        // 追踪所有
        ImUtils.monitorUT("jumpToPageH5ProfileSuccess", trackMap
            .addMap("selfAliId", chatParam.getSelfAliId())
            .addMap("targetAliId", chatParam.getTargetAliId())
            .addMap("prePageSchemaHost", getPrePageSchemaHost(context))
            .addMap("fromPage", chatParam.getFromPage())
            .addMap("fromBizType", chatParam.getFromBizType())
            .addMap("uniqueFrom", HermesBizUtil.uniqueFrom(chatParam.getFromPage(), chatParam.getFromBizType()))
            .addMap("fromTribe", ImUtils.isTribe(chatParam.getConversationId()))
            .addMap("hasSecReqToken", !TextUtils.isEmpty(khtToken.secReqToken))
            .addMap("hasSecAccountId", !TextUtils.isEmpty(khtToken.secAccountId))
            .addMap("hasChatToken", hasChatToken));
    }

    /**
     * The private constructor limits creation to ImProfileUtils; the public fields are written by
     * the background task in jumpToPageProfile.
     */
    public static class KhtToken {
        public String secReqToken;
        public String secAccountId;

        private KhtToken() {
        }
    }
}
