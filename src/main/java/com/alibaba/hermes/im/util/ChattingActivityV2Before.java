/*
 * Runs before the chat route opens: it reads the chat schema, works out who the chat is with, and
 * then continues the route, sends it to a dedicated entry, or stops it. before() hands a non-empty
 * schema to beforeCheckCoreParam, which tries these in order: a targetAliId in the URI, a tribe
 * conversationId, a loginId swapped for an aliId (memory cache first, then a network lookup), and
 * finally decoding the chatToken. Once an aliId is known it is written into the schema, and
 * completeAndInvokeNext chooses the EVA, AI mode or platform entry, or else the next handler. The
 * loginId and chatToken paths finish in async callbacks, so before() returns while the route is
 * still waiting on them.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.os.BaseBundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.imbase.chat.token.model.ChatTokenResult;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.products.ArriveMarketingGuideManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class ChattingActivityV2Before implements Before {
    /**
     * Event name shared by several monitorUT calls; it is also the TrackFrom source of the loginId
     * lookup request.
     */
    private static final String UT_EVENT = "ChatBeforeRouterV820";

    // 增加参数 targetAliId 后 jump
    private void addTargetAliIdAndJump(InvokeHandler invokeHandler, ActionContext ac, String oldSchema, String newTargetAliId) {
        // The schema on ac is replaced before dispatch, so every later handler sees the resolved
        // targetAliId and not the original URI.
        String newSchema = HermesBizUtil.appendNewValueToSchema(oldSchema, "targetAliId", newTargetAliId);
        ac.setSchema(newSchema);
        completeAndInvokeNext(invokeHandler, ac, newSchema, newTargetAliId, null);
    }

    /**
     * Special entries are checked in a fixed order: EVA, then AI mode, then platform chat, and
     * only the first matching check is tried. If that entry's opener returns false, control still
     * falls through to invokeNext, so the normal chat route opens instead.
     */
    private void completeAndInvokeNext(InvokeHandler invokeHandler, ActionContext ac, String schema, String targetAliId, @Nullable String conversationId) {
        // EVA 会话，走单独入口
        if (OfficialAccountUtils.isChatEva(targetAliId, conversationId)) {
            if (AliSourcingHermesRouteImpl.openChatEvaByChatSchema(ac.getContext(), schema)) {
                return;
            }
        } else if (OfficialAccountUtils.isChatAIMode(targetAliId, conversationId)) {
            if (AliSourcingHermesRouteImpl.openChatAIModeByChatSchema(ac.getContext(), schema)) {
                return;
            }
        } else if (ImUtils.isChatPlatform(targetAliId, conversationId)) {
            if (AliSourcingHermesRouteImpl.openChatPlatformByChatSchema(ac.getContext(), schema)) {
                return;
            }
        }

        invokeHandler.invokeNext(ac);
    }

    /**
     * Returns true when this method has taken over the route: it dispatched already, scheduled an
     * async dispatch, or blocked it on purpose. It returns false only when no target id and no
     * usable chatToken exist and the forbid switch is off; the caller then continues with the
     * unchanged schema.
     */
    private boolean beforeCheckCoreParam(InvokeHandler invokeHandler, ActionContext ac, String schema) {
        Uri uri = Uri.parse(schema);
        String intentSelfAliId = uri.getQueryParameter("selfAliId");
        String selfAliId = intentSelfAliId;
        // In the buyer app, an unsupported selfAliId from the URI is replaced by the logged-in
        // account before the account-match check.
        if (ImEngine.buyerApp() && ImUtils.isUnSupportAliId(intentSelfAliId)) {
            // buyer 跳转不带 selfAliId，默认使用当前登录用户
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        // 检查 selfAliId 与当前登录账号是否一致
        OpenChatUtil.checkSelfAliIdNotMatchLoginAccount(selfAliId, schema);

        String chatToken = uri.getQueryParameter("chatToken");
        // 检查客户端旧的 Scheme
        OpenChatUtil.checkIsOldChatScheme(uri, selfAliId);

        // 营销落地页拦截跳转
        if (ArriveMarketingGuideManager.needInterceptRouterJump(ac.getContext(), uri)) {
            ImUtils.monitorUT("ChatBeforeInterceptRouterByArriveMarketing", new TrackMap("schema", schema));
            // Returning true without invokeNext drops the chat route entirely in favour of the
            // marketing landing flow.
            return true;
        }

        // 根据 chat schema 提取 targetAliId
        String targetAliId = OpenChatUtil.getValidTargetAliId(uri);
        // 可以提取到 targetAliId，正常执行
        if (targetAliId != null) {
            // conversationId is passed as null here, so the special-entry checks decide on the
            // aliId alone.
            completeAndInvokeNext(invokeHandler, ac, schema, targetAliId, null);
            return true;
        }

        String conversationId = uri.getQueryParameter("conversationId");
        if (ImUtils.isTribe(conversationId)) {
            // Group chats have no single target, so only the conversationId reaches the
            // special-entry checks.
            completeAndInvokeNext(invokeHandler, ac, schema, null, conversationId);
            return true;
        }

        // 提取 loginId，去服务端换取 targetAliId
        String targetLoginId = OpenChatUtil.getValidTargetLoginId(uri);
        if (targetLoginId != null) {
            // The chatToken is kept with the loginId so that a failed lookup can fall back to
            // decoding the token.
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                    .selfAliId(selfAliId)
                    .targetLoginId(targetLoginId)
                    .chatToken(chatToken)
                    .build();
            handlerInvokeNextWithLoginId(invokeHandler, ac, schema, uri, chatCoreParam);
            return true;
        }

        // 没有 targetAliId 和 targetLoginId 参数，尝试解码 chatToken，此后的流程没有 targetAliId
        if (ImUtils.hasChatToken(chatToken)) {
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                    .selfAliId(selfAliId)
                    .chatToken(chatToken)
                    .build();
            handlerInvokeNextWithChatTokenNoTargetId(invokeHandler, ac, uri, chatCoreParam);
            return true;
        }

        // The failure toast is shown even when this method returns false and the route still
        // opens.
        ToastUtil.showToastMessage(ac.getContext(), R.string.common_failed_retry);
        // 没有可用的 targetAliId、targetLoginId，chatToken 也不可用
        OpenChatUtil.trackChatSchema("OpenChatCompatNoTokenMonitor", "", uri);
        ChatTokenDebugUtils.showOpenChatSchemaErrorForDebug(ac.getContext(), uri);

        TrackMap commonKV = HermesBizUtil.buildOpenChatFromArgs(uri)
                .addMap("schema", schema)
                .addMap("case", "ParamNoTargetAliIdAndLoginId");
        ImUtils.monitorUT(UT_EVENT, commonKV);
        // This switch decides whether a schema with no usable target is blocked (true) or allowed
        // to open anyway (false).
        if (ImBizAbUtils.forbidOpenChatIfSchemeError()) {
            ImUtils.monitorUT("ForbidNoTargetIdOpenChatV839", commonKV);
            return true;
        }
        return false;
    }

    private void handlerInvokeNextWithLoginId(InvokeHandler invokeHandler, ActionContext ac, String schema, Uri uri, ChatCoreParam chatCoreParam) {
        String targetLoginId = chatCoreParam.getTargetLoginId();
        // 优先使用内存缓存
        String aliIdByLoginIdFromMemCache = LoginIdToAliIdUtil.getAliIdByLoginIdFromMemCache(targetLoginId);
        // A cache hit dispatches at once, with no loading dialog, no network call and no timing.
        if (ImUtils.hasAliId(aliIdByLoginIdFromMemCache)) {
            // 添加缓存的 targetAliId
            addTargetAliIdAndJump(invokeHandler, ac, schema, aliIdByLoginIdFromMemCache);
            return;
        }

        // 记录请求开始时间
        final long startTime = SystemClock.elapsedRealtime();

        Context context = ac.getContext();
        // Only ParentBaseActivity contexts get a loading dialog; handlerInvokeNextAfterLogin2AliId
        // dismisses it after both success and error.
        final ParentBaseActivity baseActivity = (context instanceof ParentBaseActivity) ? (ParentBaseActivity) context : null;
        if (baseActivity != null) {
            baseActivity.showDialogLoading();
        }

        // 网络请求换取 targetAliId
        ApiTokenParam tokenParam = new ApiTokenParam()
                .chatToken(chatCoreParam.getChatToken())
                .trackFrom(new TrackFrom(UT_EVENT));

        //noinspection UnnecessaryLocalVariable
        final ChattingActivityV2Before self = this;
        // The blocking lookup runs on a network thread. Success goes through the static
        // onLoginIdAliIdResolved bridge, which stores the aliId on chatCoreParam. Error passes the
        // exception with chatCoreParam still lacking a target, so the fallback path runs.
        Async.<String>on(() -> LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(targetLoginId, tokenParam))
                .success(targetAliId -> ChattingActivityV2Before.onLoginIdAliIdResolved(
                        self, chatCoreParam, baseActivity, invokeHandler, ac, schema, uri, startTime, targetAliId
                ))
                .error(e -> handlerInvokeNextAfterLogin2AliId(baseActivity, invokeHandler, ac, chatCoreParam, schema, uri, startTime, e))
                .fireNetworkAsync();
        // This tracking runs right after the request is scheduled, not after it completes.
        String fromPage = OpenChatUtil.getFromPage(uri);
        String bizType = uri.getQueryParameter("bizType");
        // fromBizType is used when bizType is absent or empty.
        if (TextUtils.isEmpty(bizType)) {
            bizType = uri.getQueryParameter("fromBizType");
        }
        ImUtils.monitorUT("ChatSchemeUseLoginIdV873", new TrackMap("fromPage", fromPage)
                .addMap("chatScheme", schema)
                .addMap("uniqueFrom", HermesBizUtil.uniqueFrom(fromPage, bizType))
        );
    }

    private void handlerInvokeNextWithDecodeChatTokenResult(InvokeHandler invokeHandler, ActionContext ac, Uri uri, ChatCoreParam chatCoreParam, ChatTokenResult decodeChatTokenResult) {
        // Dispatch happens only when the decode returned a result carrying decodeTargetAliId;
        // otherwise this branch only records the error fields and shows debug output.
        if (decodeChatTokenResult != null && decodeChatTokenResult.decodeTargetAliId != null) {
            // 使用 chatToken 解码的 targetAliId 字段继续执行流程
            addTargetAliIdAndJump(invokeHandler, ac, uri.toString(), decodeChatTokenResult.decodeTargetAliId);
            // A cost time of 0 makes trackReopenChatWithAliId leave out the costTime field for
            // token decoding.
            trackReopenChatWithAliId(uri, "OpenChatWithChatToken", 0L);

            ChatTokenDebugUtils.showToastForDebug("(DEBUG) 解码 chatToken 服务端通过");
        } else {
            OpenChatUtil.trackChatSchema("ForbidChatWithTokenDecodeFailed", uri, new TrackMap("chatToken", chatCoreParam.getChatToken())
                    .addMap("selfAliId", chatCoreParam.getSelfAliId())
                    .addMap("errorCode", decodeChatTokenResult != null ? decodeChatTokenResult.errorCode : "resultNull")
                    .addMap("errorMsg", decodeChatTokenResult != null ? decodeChatTokenResult.errorMsg : "resultNull")
                    .addMap("isDegrade", decodeChatTokenResult != null && decodeChatTokenResult.isDegrade)
            );
            ChatTokenDebugUtils.showOpenChatWhenTokenDecodeFailedForDebug(uri, decodeChatTokenResult);
        }
    }

    private void handlerInvokeNextWithChatTokenNoTargetId(InvokeHandler invokeHandler, ActionContext ac, Uri uri, @NonNull ChatCoreParam chatCoreParam) {
        // 异步解码 chatToken，根据解码结果继续执行流程
        ChatTokenUtils.asyncDecodeChatToken(ac.getContext(), chatCoreParam.getChatToken(), chatCoreParam.getSelfAliId(), decodeChatTokenResult -> {
            handlerInvokeNextWithDecodeChatTokenResult(invokeHandler, ac, uri, chatCoreParam, decodeChatTokenResult);
        });
    }

    /**
     * Shared end point for the network lookup: it runs with a null exception on success and with
     * the thrown exception on error.
     */
    private void handlerInvokeNextAfterLogin2AliId(@Nullable ParentBaseActivity baseActivity,
                                                   InvokeHandler invokeHandler, ActionContext ac,
                                                   ChatCoreParam chatCoreParam, String schema, Uri uri,
                                                   long startTime, @Nullable Exception t) {
        if (baseActivity != null) {
            baseActivity.dismissDialogLoading();
        }

        // Elapsed request time; for example, a start of 1000 ms and a current reading of 1350 ms
        // give 350.
        long consumption = SystemClock.elapsedRealtime() - startTime;
        // A resolved aliId dispatches and returns early, so none of the error tracking below runs.
        if (ImUtils.hasAliId(chatCoreParam.getTargetAliId())) {
            // 使用接口请求的 targetAliId 字段继续执行流程
            addTargetAliIdAndJump(invokeHandler, ac, schema, chatCoreParam.getTargetAliId());
            trackReopenChatWithAliId(uri, "ParamUseTargetLoginId", consumption);
            return;
        }

        if (ImUtils.hasChatToken(chatCoreParam.getChatToken())) {
            // 客户端 Chat Scheme 兼容，loginId 查 aliId 失败继续走解码 chatToken 的流程
            handlerInvokeNextWithChatTokenNoTargetId(invokeHandler, ac, uri, chatCoreParam);
        } else {
            // 没有 targetAliId 和 loginId 反查出的 targetAliId，chatToken 不合法
            ToastUtil.showToastMessage(ac.getContext(), R.string.common_failed_retry);
        }

        // Reached whenever the lookup gave no usable aliId. t is null when the call succeeded but
        // returned no id, so the error fields are left out.
        TrackMap commonKV = new TrackMap("case", "GetAliIdByLoginIdError")
                .addMap("otherArgType", "ParamUseTargetLoginId")
                .addMap("schema", schema)
                .addMap("costTime", consumption);
        // Mtop failures report their server error code and message; any other exception reports
        // only its message.
        if (t instanceof MtopException) {
            commonKV.addMap("errorCode", ((MtopException) t).getErrorCode())
                    .addMap("errorMsg", ((MtopException) t).getErrorMsg());
        } else if (t != null) {
            commonKV.addMap("errorMsg", t.getMessage());
        }
        ImUtils.monitorUT(UT_EVENT, commonKV);
        if (ImDebug.debug()) {
            ChatTokenDebugUtils.showOpenChatIdConvertErrorForDebug(baseActivity, uri, chatCoreParam.getTargetLoginId(), t);
        }
    }

    private void trackReopenChatWithAliId(Uri uri, String otherArgType, long costTime) {
        TrackMap commonKV = HermesBizUtil.buildOpenChatFromArgs(uri);
        // Only positive durations are recorded, so callers pass 0 to leave the field out.
        if (costTime > 0L) {
            commonKV.addMap("costTime", costTime);
        }
        commonKV.addMap("case", "ReopenChatWithAliId")
                .addMap("otherArgType", otherArgType)
                .addMap("oldSchema", uri.toString());
        ImUtils.monitorUT(UT_EVENT, commonKV);
    }

    private void trackIntentArgsWhenSchemaEmpty(ActionContext ac) {
        BaseBundle args = ac.getArgs();
        if (args != null) {
            TrackMap trackMap = new TrackMap();
            // Every intent argument is stringified under its own key, so the event shows what
            // arrived without a schema.
            for (String key : args.keySet()) {
                trackMap.addMap(key, String.valueOf(args.get(key)));
            }
            ImUtils.monitorUT("ChatBeforeRouterV828", trackMap);
        }
    }

    @Override
    public void before(InvokeHandler invokeHandler, ActionContext ac) {
        String schema = ac.getSchema();
        // With no schema there is nothing to resolve; the route continues at once and the intent
        // arguments are logged afterwards.
        if (TextUtils.isEmpty(schema)) {
            invokeHandler.invokeNext(ac);

            // schema 为空时，监控传进来的 intent 参数
            trackIntentArgsWhenSchemaEmpty(ac);
            return;
        }

        // When the check has handled the route or scheduled it, calling invokeNext here as well
        // would open the chat twice.
        if (beforeCheckCoreParam(invokeHandler, ac, schema)) {
            return;
        }

        invokeHandler.invokeNext(ac);
    }

    private void continueWithAliId(ChatCoreParam chatCoreParam, @Nullable ParentBaseActivity baseActivity, InvokeHandler invokeHandler, ActionContext ac, String schema, Uri uri, long startTime, String targetAliId) {
        // The resolved id is written into the shared chatCoreParam, which the following handler
        // reads to decide between dispatch and fallback.
        chatCoreParam.setTargetAliId(targetAliId);
        handlerInvokeNextAfterLogin2AliId(baseActivity, invokeHandler, ac, chatCoreParam, schema, uri, startTime, null);
    }

    /**
     * Static bridge used by the lookup's success callback; it forwards to continueWithAliId on the
     * given instance.
     */
    public static void onLoginIdAliIdResolved(ChattingActivityV2Before self, ChatCoreParam chatCoreParam, @Nullable ParentBaseActivity baseActivity, InvokeHandler invokeHandler, ActionContext ac, String schema, Uri uri, long startTime, String targetAliId) {
        self.continueWithAliId(chatCoreParam, baseActivity, invokeHandler, ac, schema, uri, startTime, targetAliId);
    }
}
