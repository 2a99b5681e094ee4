package com.alibaba.hermes.im.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.ab.interfaces.dp.DPABTestInterface;
import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.imbase.chat.pojo.PlatformReception;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.common.login.OnLoginStatusChangeListener;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * Stateful interceptor: the pending target and the listener are instance fields, so one instance
 * holds at most one pending offline-push target at a time.
 */
public class ChatOfflinePushBefore implements Before {
    /**
     * Written only on the not-logged-in offline-push path and read by the login listener; a later
     * push on the same instance overwrites it.
     */
    private ImTarget mTempTarget;
    /**
     * Bound to the main looper, so listener removal, both the deferred one and the 20-second
     * timeout, runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Acts only on AUTHED status. The chat opens only if both stored ids are digits-only and the
     * authed login id equals the stored self id; removal is scheduled on any AUTHED event.
     */
    private final OnLoginStatusChangeListener listener = new OnLoginStatusChangeListener() {

        @Override
        public void onLoginStatusChanged(ConnectionStatus status, int errorCode, String loginId, String errorTips) {
            if (status == ConnectionStatus.AUTHED) {
                if (mTempTarget != null
                        && ImUtils.isDigitsOnly(mTempTarget.getSelfAliId())
                        && ImUtils.isDigitsOnly(mTempTarget.getTargetAliId())
                        && TextUtils.equals(loginId, mTempTarget.getSelfAliId())) {
                    ImUtils.openChat(SourcingBase.getInstance().getApplicationContext(), mTempTarget, "offline_push", "offline");
                }

                // Removal is posted to the handler rather than done inside the callback, so it
                // runs after this notification returns.
                mHandler.post(() -> destroy(loginId));
            }
        }
    };

    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        // External entry always allows the reception check; internal fallbacks call the overload
        // with false so tryHandlePlatformReception is skipped on re-entry.
        before(invokeHandler, actionContext, true);
    }

    private static final String KEY_RECEPTION_SELLER_TYPE = "platformReceptionSellerType";

    /**
     * When tryHandlePlatformReception returns true it has taken over the route (asynchronously or
     * by opening a chat), so invokeNext must not also run here.
     */
    private void before(InvokeHandler invokeHandler, ActionContext actionContext, boolean tryRequestReception) {
        // 有低质结果的 schema
        if (tryRequestReception && tryHandlePlatformReception(invokeHandler, actionContext)) {
            ImLog.debug();
            return;
        }

        String schema = actionContext.getSchema();

        // Matched with contains, not startsWith, so the push marker may appear anywhere in the
        // schema string.
        if (schema != null && schema.contains("enalibaba://messageMain")) {
            Uri uri = actionContext.getSchemaUri();
            String conversationId = uri.getQueryParameter("conversationId");

            // Group conversations are opened without needing the "f"/"t" parameters.
            if (ImUtils.isTribe(conversationId)) { //群聊
                openChatActivity(schema, actionContext);
                return;
            }

            String fromLoginId = uri.getQueryParameter("f");
            String toLoginId = uri.getQueryParameter("t");
            if (!TextUtils.isEmpty(fromLoginId) && !TextUtils.isEmpty(toLoginId)) {
                openChatActivity(schema, actionContext);
            } else {
                invokeHandler.invokeNext(actionContext);
            }
        } else {
            invokeHandler.invokeNext(actionContext);
        }
    }

    /**
     * Removes the listener from the login service of the given ali id, which must be the same id
     * the listener was added under.
     */
    private void destroy(String selfAliId) {
        ImEngine.withAliId(selfAliId).getLoginService().removeLoginStatusChangeListener(listener);
    }

    private void openChatActivity(final String schema, ActionContext actionContext) {
        // Tracking is wrapped so that a monitoring exception cannot stop the chat from opening.
        try {
            TrackMap trackMap = new TrackMap("url", schema);
            ImUtils.monitorUT("OpenChatByOfflinePushMonitor", trackMap);
        } catch (Exception e) {
            // bypassed
        }

        // The schema string is parsed again here, and all further parameters come from this parsed
        // copy.
        Uri schemaUri = Uri.parse(schema);
        String conversationId = schemaUri.getQueryParameter("conversationId");

        if (ImUtils.isTribe(conversationId)) { //群聊
            // Group chats use the currently signed-in account's ali id, not the "t" parameter.
            String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            ImLoginService loginService = ImEngine.withAliId(selfAliId).getLoginService();
            if (loginService.isLogin()) {
                ImTarget target = ImTarget.create(selfAliId, null, conversationId, null);
                ImUtils.openChat(actionContext.getActivity(), target, "offline_push", "offline");
            } else {
                // Unlike the one-to-one path, no listener is registered here, so the group chat is
                // not reopened after a later login.
                Router.getInstance().getRouteApi().jumpPage(
                        SourcingBase.getInstance().getApplicationContext(), "enalibaba://home?toATM=true");
            }
            return;
        }

        // "f" is the other party's login id, and "t" is the user's own login id, mapped locally to
        // an ali id.
        final String fromLoginId = schemaUri.getQueryParameter("f");
        final String selfLoginId = schemaUri.getQueryParameter("t");
        final String selfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
        final String chatToken = schemaUri.getQueryParameter("chatToken");

        // Resolving the target's ali id may block on IO, so it runs through Async and the result
        // is handled in the success or error callback.
        Async.on(() -> {
            ApiTokenParam apiTokenParam = new ApiTokenParam()
                    .chatToken(chatToken)
                    .trackFrom(new TrackFrom("offline_push"));
            return ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(fromLoginId, apiTokenParam);
        }).success(targetAliId -> {
            // A null or empty id sends the user home and reports the url with the chat token.
            if (targetAliId != null && !targetAliId.isEmpty()) {
                ImLoginService loginService = ImEngine.withAliId(selfAliId).getLoginService();
                if (loginService.isLogin()) {
                    ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                            .selfAliId(selfAliId)
                            .targetAliId(targetAliId)
                            .chatToken(chatToken)
                            .fromPage("offline_push")
                            .fromBizType("offline")
                            .build();
                    // Logged in: the chat opens at once with the token and the offline_push
                    // origin.
                    OpenChatUtil.openChat(SourcingBase.getInstance().getApplicationContext(), chatCoreParam);
                } else {
                    Router.getInstance().getRouteApi().jumpPage(
                            SourcingBase.getInstance().getApplicationContext(), "enalibaba://home?toATM=true");
                    // Not logged in: the target is stored and the listener waits for auth. If
                    // AUTHED does not arrive within 20 000 ms the listener is removed and the chat
                    // is never opened.
                    mTempTarget = ImTarget.create(selfAliId, targetAliId, null, chatToken);
                    loginService.addLoginStatusChangeListener(listener);
                    mHandler.postDelayed(() -> destroy(selfAliId), 20 * 1000);
                }
            } else {
                Router.getInstance().getRouteApi().jumpPage(
                        SourcingBase.getInstance().getApplicationContext(), "enalibaba://home?toATM=true");
                ImUtils.monitorUT("OpenChatByOfflinePushIdGetError",
                        new TrackMap("url", schema).addMap("chatToken", chatToken));
            }
        }).error(e -> {
            // A failed lookup reports the exception text and token, then falls back to the home
            // page like the empty-id case.
            ImUtils.monitorUT("2022MC_OFFLINE_URL_ERROR", new TrackMap("url", schema)
                    .addMap("errorMsg", e.toString()).addMap("chatToken", chatToken));
            Router.getInstance().getRouteApi().jumpPage(
                    SourcingBase.getInstance().getApplicationContext(), "enalibaba://home?toATM=true");

            destroy(selfAliId);
        }).fireAsync();
    }

    /**
     * 发起打开会话的请求/询盘
     */
    private boolean tryHandlePlatformReception(InvokeHandler invokeHandler, ActionContext actionContext) {
        // Returns true only when it has taken over navigation. needPlatformReception "false" gives
        // false. "true" runs experiment 2 with the seller bucket from the URL and gives true. Any
        // other value, including absent, reads experiment 1 and gives true only for bucket "test";
        // the base bucket falls through to false.
        String schema = actionContext.getSchema();
        if (schema != null && schema.startsWith("enalibaba://send_inquiry?")) {
            Uri uri = actionContext.getSchemaUri();
            String needReception = uri.getQueryParameter("needPlatformReception");
            if ("false".equals(needReception)) {
                // 服务器明确给的结果：非低质，原流程
                if (ImLog.debug()) {
                    ImLog.d("ChatPlatform", "send_inquiry 已经有低质结果：服务端返回非低质买家，正常发询盘");
                }
                return false;
            } else if ("true".equals(needReception)) {
                // 服务器明确给的结果：低质，调用实验2
                String sellerBucket = uri.getQueryParameter(KEY_RECEPTION_SELLER_TYPE);
                if (ImLog.debug()) {
                    ImLog.d("ChatPlatform", "send_inquiry 已经有低质结果：低质买家，调用实验2分流 sellerBucket=" + sellerBucket);
                }
                getDpTestWhenNeedReception(invokeHandler, actionContext, uri, sellerBucket, null);
                return true;
            } else {
                // 实验1
                DPABTestInterface dp = ABTestInterface.getDp();
                String dpTest1 = dp.getBucket("buyer_low_quality_send_inquiry_v3_1");
                String fromPage = OpenChatUtil.getFromPage(uri);
                if (ImLog.debug()) {
                    ImLog.d("ChatPlatform", "send_inquiry 未拿到低质结果：实验1实验组，请求低质结果 dpTest1=" + dpTest1 + ",fromPage=" + fromPage);
                }
                ImUtils.monitorUT("SendInquiryLowReceptionGetDp", new TrackMap("dpTest1", dpTest1)
                        .addMap("fromPage", fromPage));
                if ("test".equals(dpTest1)) {
                    // This call runs asynchronously and finishes by opening a chat or calling
                    // before(..., false), so the caller must not continue the route itself.
                    handlerInvokeNextWithCheckPlatformReception(invokeHandler, actionContext, uri, fromPage);
                    return true;
                }
                // base组继续旧逻辑判定
            }
        }
        return false;
    }

    /**
     * 发起低质查询：请求低质结果-调用实验2-跳转询盘
     */
    private void handlerInvokeNextWithCheckPlatformReception(InvokeHandler invokeHandler, ActionContext actionContext, Uri uri, String fromPage) {
        // The seller ali id is resolved in order: the "targetAliId" parameter, then a login id
        // found in memory cache, then a network lookup behind a loading dialog.
        final String sellerAliId = uri.getQueryParameter("targetAliId");
        if (ImUtils.hasAliId(sellerAliId)) {
            handlerInvokeNextWithCheckPlatformReceptionWithAliId(invokeHandler, actionContext, uri, sellerAliId);
        } else {
            final String sellerLoginId = OpenChatUtil.getValidTargetLoginId(uri);
            if (ImUtils.hasLoginId(sellerLoginId)) {
                String sellerAliIdFromLoginId2 = LoginIdToAliIdUtil.getAliIdByLoginIdFromMemCache(sellerLoginId);
                if (ImUtils.hasAliId(sellerAliIdFromLoginId2)) {
                    handlerInvokeNextWithCheckPlatformReceptionWithAliId(invokeHandler, actionContext, uri, sellerAliIdFromLoginId2);
                } else {
                    // 正在换取id
                    UiUtils.showDialogWorkingCompat(actionContext.getContext());
                    // The loading dialog is dismissed on both success and error before the route
                    // continues.
                    Async.on(() -> {
                        // 换取id
                        String chatToken = uri.getQueryParameter("chatToken");
                        ApiTokenParam apiTokenParam = new ApiTokenParam()
                                .chatToken(chatToken)
                                .trackFrom(fromPage);
                        return LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(sellerLoginId, apiTokenParam);
                    }).success((sellerAliId1) -> {
                        UiUtils.dismissDialogLoadingCompat(actionContext.getContext());
                        // 换取完成
                        if (ImUtils.hasAliId(sellerAliId1)) {
                            handlerInvokeNextWithCheckPlatformReceptionWithAliId(invokeHandler, actionContext, uri, sellerAliId1);
                        } else {
                            // Resolution failed, so the original inquiry route continues with the
                            // reception check disabled.
                            before(invokeHandler, actionContext, false);
                            ImUtils.monitorUT("SendInquiryReceptionIdGet", new TrackMap("errorType", "GetIdError")
                                    .addMap("fromPage", fromPage)
                                    .addMap("schema", uri.toString())
                                    .addMap("schemaHost", uri.getHost()));
                        }
                    }).error(throwable -> {
                        UiUtils.dismissDialogLoadingCompat(actionContext.getContext());
                        // 换取失败
                        before(invokeHandler, actionContext, false);
                        ImUtils.monitorUT("SendInquiryReceptionIdGet", new TrackMap("errorType", "GetIdError")
                                .addMap("error", throwable.getMessage())
                                .addMap("schema", uri.toString())
                                .addMap("schemaHost", uri.getHost())
                                .addMap("fromPage", fromPage));
                    }).fireAsync();
                }
            } else {
                // 失败，原流程
                before(invokeHandler, actionContext, false);
                // With neither an ali id nor a login id the original route continues and the
                // failure is reported with the schema host.
                ImUtils.monitorUT("SendInquiryReceptionFailed", new TrackMap("errorType", "noAliIdAndLoginId")
                        .addMap("fromPage", fromPage)
                        .addMap("schema", uri.toString())
                        .addMap("schemaHost", uri.getHost()));
            }
        }
    }

    private void handlerInvokeNextWithCheckPlatformReceptionWithAliId(InvokeHandler invokeHandler, ActionContext actionContext, Uri uri, String sellerAliId) {
        // Built without a self ali id; the same object is passed on to experiment 2, so its target
        // and shop ids come from here rather than from the URL.
        ChatCoreParam chatParam = new ChatCoreParam.Builder()
                .targetAliId(sellerAliId)
                .chatToken(uri.getQueryParameter("chatToken"))
                .productId(uri.getQueryParameter("productId"))
                .fromPage(OpenChatUtil.getFromPage(uri))
                .fromBizType("chatBeforeRouter")
                .build();

        // Only needReception "true" leads to experiment 2. A null reception or any other value
        // continues the original route.
        HermesInterface.getInstance().asyncGetReceptionId(actionContext.getContext(), chatParam, (PlatformReception reception) -> {
            if (reception != null && "true".equals(reception.needReception)) {
                ImLog.debug();
                // String.valueOf turns a null bucket name into "null", which never equals "test",
                // so such sellers follow the normal-inquiry branch.
                getDpTestWhenNeedReception(invokeHandler, actionContext, uri, String.valueOf(reception.sellerBucketName), chatParam);
            } else {
                ImLog.debug();
                before(invokeHandler, actionContext, false);
            }
        });
    }

    private void getDpTestWhenNeedReception(InvokeHandler invokeHandler, ActionContext actionContext, Uri uri, String sellerBucket, @Nullable ChatCoreParam chatParam) {
        DPABTestInterface dp = ABTestInterface.getDp();
        // Bucket "test" applies the seller-side bucket; any other value falls back to buyer
        // experiment v2_3.
        String dpTest2 = dp.getBucket("buyer_low_quality_send_inquiry_v2_2");
        if ("test".equals(dpTest2)) {
            // With a chat param (reception lookup path) the ids come from it; with null (result
            // already in the URL) they are read from the query.
            String sellerAliId = chatParam != null ? chatParam.getTargetAliId() : uri.getQueryParameter("targetAliId");
            String tmPaasShopAliId = chatParam != null ? chatParam.getTmPaasShopAliId() : uri.getQueryParameter("tmPaasShopAliId");
            // 观测日志
            ImUtils.monitorUT("2025MC_Reception_Seller_Trigger", new TrackMap("sellerBucket", sellerBucket)
                    .addMap("fromPage", OpenChatUtil.getFromPage(uri))
                    .addMap("callScene", "send_inquiry")
                    .addMap("sellerAliId", sellerAliId)
                    .addMap("tmPaasShopAliId", tmPaasShopAliId)
            );
            // Only the seller bucket "test" opens the chat; every other value, including "null",
            // continues the inquiry.
            if ("test".equals(sellerBucket)) {
                // 商家实验test组，进聊天
                if (ImLog.debug()) {
                    ImLog.d("ChatPlatform", "send_inquiry 流量隔离实验 test 组，商家实验test组，进聊天");
                }
                openChatBySendInquiry(actionContext.getContext(), uri, chatParam);
            } else {
                // 商家实验 base 组，发询盘
                if (ImLog.debug()) {
                    ImLog.d("ChatPlatform", "send_inquiry 流量隔离实验2 test 组，商家实验不在test组，正常发询盘");
                }
                before(invokeHandler, actionContext, false);
            }
        } else {
            // 走买家实验2
            String dpTest3 = dp.getBucket("buyer_low_quality_send_inquiry_v2_3");
            if (ImLog.debug()) {
                ImLog.d("ChatPlatform", "send_inquiry 流量隔离实验2 base 组，调用买家实验v2_3=" + dpTest3);
            }
            // An empty bucket counts as test, e.g. dpTest2 "base" and dpTest3 "" still open the
            // chat.
            if ("test".equals(dpTest3) || TextUtils.isEmpty(dpTest3)) {
                openChatBySendInquiry(actionContext.getContext(), uri, chatParam);
            } else {
                before(invokeHandler, actionContext, false);
            }
        }
    }

    /**
     * 由 send_inquiry?targetAliId 跳到打开会话 的处理。旧的兜底逻辑
     */
    private static void openChatBySendInquiry(Context context, Uri uri, @Nullable ChatCoreParam chatParam) {
        // A null context returns without opening a chat, and this method does not continue the
        // router chain either.
        if (context == null) return;
        // When no param was built upstream, the target, product, page and token are taken straight
        // from the inquiry URL.
        if (chatParam == null) {
            chatParam = new ChatCoreParam.Builder()
                    .targetAliId(uri.getQueryParameter("targetAliId"))
                    .productId(uri.getQueryParameter("productId"))
                    .fromPage(OpenChatUtil.getFromPage(uri))
                    .chatToken(uri.getQueryParameter("chatToken"))
                    .build();
        }
        // The suffix marks the low-quality route: fromBizType=detail becomes
        // "detail_inquiryLowQuality", and an absent value becomes "inquiryLowQuality".
        String fromBizType = uri.getQueryParameter("fromBizType");
        if (fromBizType != null) {
            fromBizType += "_inquiryLowQuality";
        } else {
            fromBizType = "inquiryLowQuality";
        }
        // Optional parameters are appended only when non-null; fromPage and fromBizType are always
        // appended.
        Uri.Builder builder = Uri.parse("enalibaba://atmTalking").buildUpon();
        if (chatParam.getTargetAliId() != null) {
            builder.appendQueryParameter("targetAliId", chatParam.getTargetAliId());
        }
        builder.appendQueryParameter("fromPage", chatParam.getFromPage());
        builder.appendQueryParameter("fromBizType", fromBizType);
        if (chatParam.getChatToken() != null) {
            builder.appendQueryParameter("chatToken", chatParam.getChatToken());
        }
        if (chatParam.getProductId() != null) {
            builder.appendQueryParameter("productId", chatParam.getProductId());
        }
        // The target login id and company id come from the original URL even when the chat param
        // was supplied by the caller.
        String loginId = OpenChatUtil.getValidTargetLoginId(uri);
        if (loginId != null) {
            builder.appendQueryParameter("targetLoginId", loginId);
        }
        String companyId = uri.getQueryParameter("companyId");
        if (companyId != null) {
            builder.appendQueryParameter("companyId", companyId);
        }
        // 跳转聊天
        Router.getInstance().getRouteApi().jumpPage(context, builder.build().toString());
        // 观测日志
        ImUtils.monitorUT("OpenChatByInquiryLowQualityOld", new TrackMap("selfAliId", chatParam.getSelfAliId())
                .addMap("targetAliId", chatParam.getTargetAliId())
                .addMap("fromPage", chatParam.getFromPage())
                .addMap("fromBizType", fromBizType)
                .addMap("productId", chatParam.getProductId())
                .addMap("companyId", companyId));
    }
}
