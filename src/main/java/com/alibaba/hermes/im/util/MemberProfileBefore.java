/*
 * Route interceptor that runs before the member profile page opens. before() parses the schema URI
 * and takes one of three paths. A chatToken goes straight to the token path. A singleToken is
 * first exchanged for a chatToken over the network and then follows the same path. Otherwise the
 * no-token path runs. In the buyer app both paths continue the route when targetAliId is present,
 * or first resolve it from a login id and write it into the schema. In the seller app they instead
 * build a ChatCoreParam and hand it to the chat action service without continuing the route.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImUtils;

public class MemberProfileBefore implements Before {
    private static final String TAG = "MemberProfileBefore";

    /**
     * Prefers cId when ImUtils.hasCId accepts it, else falls back to the conversationId parameter,
     * which may be null.
     */
    private String getConversationId(Uri uri) {
        String conversationId = uri.getQueryParameter("cId");
        if (ImUtils.hasCId(conversationId)) {
            return conversationId;
        }
        return uri.getQueryParameter("conversationId");
    }

    @Nullable
    public static String getPrePageSchemaHost(Activity activity) {
        if (activity == null) {
            return null;
        }

        String dataString = activity.getIntent() != null ? activity.getIntent().getDataString() : null;
        if (TextUtils.isEmpty(dataString)) {
            return activity.getClass().getSimpleName();
        } else {
            return Uri.parse(dataString).getHost();
        }
    }

    @Override
    public void before(final InvokeHandler invokeHandler, final ActionContext actionContext) {
        //获取 token
        String schema = actionContext.getSchema();
        Uri uri = Uri.parse(schema);
        String chatToken = uri.getQueryParameter("chatToken");
        // A chatToken wins over a singleToken when both are present.
        if (ImUtils.hasChatToken(chatToken)) {
            goToMemberProfileWithChatToken(invokeHandler, actionContext, chatToken);
            return;
        }

        String singleToken = uri.getQueryParameter("singleToken");
        if (ImUtils.hasChatToken(singleToken)) { // 单Token
            goToMemberProfileByTokenConvert(invokeHandler, actionContext, singleToken);
            return;
        }

        goToMemberProfileNoToken(invokeHandler, actionContext);
    }

    private void goToMemberProfileByTokenConvert(final InvokeHandler invokeHandler, final ActionContext actionContext, final String singleToken) {
        final String schema = actionContext.getSchema();
        final Context context = actionContext.getContext();

        // The loading dialog is only shown when the context is a ParentBaseActivity; every
        // callback below dismisses it through the same null-safe helper.
        ParentBaseActivity parentBaseActivity = context instanceof ParentBaseActivity ? (ParentBaseActivity) context : null;
        if (parentBaseActivity != null) {
            parentBaseActivity.showDialogLoading();
        }

        Async.on(() -> BizChat.getInstance().fetchChatTokenBySingleToken(singleToken, "qr-code-scan"))
        .success(chatToken -> {
            dismissDialogLoading(parentBaseActivity);

            if (ImUtils.hasChatToken(chatToken)) { // 获取到chatToken
                // The schema must be updated before the call, because
                // goToMemberProfileWithChatToken re-reads it from actionContext and the next route
                // handler sees it too.
                String schemaWithNewChatToken = HermesBizUtil.appendNewValueToSchema(schema, "chatToken", chatToken);
                actionContext.setSchema(schemaWithNewChatToken);
                goToMemberProfileWithChatToken(invokeHandler, actionContext, chatToken);
            } else { // 未获取到token
                // On an empty token the route stops here; only a retry toast is shown.
                ToastUtil.showToastMessage(context, R.string.common_failed_retry);
            }

            // Sent on every success callback, with hasFetchedToken telling a real token apart from
            // an empty answer.
            ImUtils.monitorUT("fetchChatTokenBySingleTokenMonitorSuccess",
                    new TrackMap("singleToken", singleToken).addMap("hasFetchedToken", ImUtils.hasChatToken(chatToken)));
        })
        .error(error -> {
            dismissDialogLoading(parentBaseActivity);
            // convert失败，需要弹Toast
            ToastUtil.showToastMessage(context, R.string.common_failed_retry);
            ImUtils.monitorUT("fetchChatTokenBySingleTokenMonitorFail",
                    new TrackMap("singleToken", singleToken).addMap("error", error.getMessage()));
        }).fireNetworkAsync();
    }

    private void goToMemberProfileNoToken(InvokeHandler invokeHandler, ActionContext actionContext) {
        String schema = actionContext.getSchema();
        Uri uri = Uri.parse(schema);

        String selfAliId = uri.getQueryParameter("selfAliId");
        String targetAliId = uri.getQueryParameter("targetAliId");
        String targetLoginId = uri.getQueryParameter("targetLoginId");
        // targetLoginId takes priority; the plain loginId parameter is only a fallback.
        String loginId = TextUtils.isEmpty(targetLoginId) ? uri.getQueryParameter("loginId") : targetLoginId;

        // In the buyer app, having neither an ali id nor a valid login id leaves the route
        // unfinished, with no navigation or toast.
        if (ImUtils.buyerApp()) {
            //判断aliId是否存在，如果存在，则直接跳转
            if (ImUtils.hasAliId(targetAliId)) {
                invokeHandler.invokeNext(actionContext);
            } else if (ImUtils.hasLoginId(loginId)) {
                final Context context = actionContext.getContext();
                ParentBaseActivity parentBaseActivity = context instanceof ParentBaseActivity ? (ParentBaseActivity) context : null;
                if (parentBaseActivity != null) {
                    parentBaseActivity.showDialogLoading();
                }
                // Unlike the token path, no chat token is sent with the id lookup here.
                ApiTokenParam apiTokenParam = new ApiTokenParam().trackFrom(new TrackFrom(TAG));
                ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, apiTokenParam, aliId -> {
                    dismissDialogLoading(parentBaseActivity);
                    if (ImUtils.hasAliId(aliId)) {
                        // targetAliId is added to the schema before invokeNext so the next handler
                        // receives the resolved id.
                        String schemaWithNewAliId = HermesBizUtil.appendNewValueToSchema(schema, "targetAliId", aliId);
                        actionContext.setSchema(schemaWithNewAliId);
                        invokeHandler.invokeNext(actionContext);
                    } else {
                        // Resolution failed, so the route is not continued and the schema is
                        // recorded for monitoring.
                        ToastUtil.showToastMessage(actionContext.getContext(), R.string.common_failed_retry);

                        ImUtils.monitorUT("FetchAliIdByLoginIdMonitorFail", new TrackMap("scheme", schema));
                    }
                });
            }
        } else {
            // Uses the action's activity when set, otherwise treats the context itself as the
            // activity.
            Activity activity = actionContext.getActivity() != null ? actionContext.getActivity() : (Activity) actionContext.getContext();
            // If no chat action service is registered, nothing happens and the route is not
            // continued.
            if (ImBizProvider.getInstance().getChatActionService() != null) {
                // fromBizType is tagged noToken_ plus the previous page host, so the two paths can
                // be told apart.
                ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                        .selfAliId(selfAliId)
                        .targetAliId(targetAliId)
                        .targetLoginId(loginId)
                        .conversationId(getConversationId(uri))
                        .fromPage("ImProfileBefore")
                        .fromBizType("noToken_" + getPrePageSchemaHost(activity))
                        .build();
                ImBizProvider.getInstance().getChatActionService().onChatProfileAction(activity, chatCoreParam);
            }
        }
    }

    /**
     * Mirrors the no-token path, but the chat token is also passed to the id lookup and to the
     * profile action.
     */
    private void goToMemberProfileWithChatToken(InvokeHandler invokeHandler, ActionContext actionContext, final String chatToken) {
        String schema = actionContext.getSchema();
        Uri uri = Uri.parse(schema);

        String selfAliId = uri.getQueryParameter("selfAliId");
        final String targetAliId = uri.getQueryParameter("targetAliId");
        String targetLoginId = uri.getQueryParameter("targetLoginId");
        String loginId = TextUtils.isEmpty(targetLoginId) ? uri.getQueryParameter("loginId") : targetLoginId;

        if (ImUtils.buyerApp()) {
            //判断aliId是否存在，如果存在，则直接跳转
            if (ImUtils.hasAliId(targetAliId)) {
                invokeHandler.invokeNext(actionContext);
            } else if (ImUtils.hasLoginId(loginId)) { // loginId转换AliId
                final Context context = actionContext.getContext();
                ParentBaseActivity parentBaseActivity = context instanceof ParentBaseActivity ? (ParentBaseActivity) context : null;
                if (parentBaseActivity != null) {
                    parentBaseActivity.showDialogLoading();
                }
                // The chat token goes along with the login id lookup.
                ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(chatToken).trackFrom(new TrackFrom(TAG));
                ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, apiTokenParam, aliId -> {
                    dismissDialogLoading(parentBaseActivity);

                    if (ImUtils.hasAliId(aliId)) {
                        String schemaWithNewAliId = HermesBizUtil.appendNewValueToSchema(schema, "targetAliId", aliId);
                        actionContext.setSchema(schemaWithNewAliId);
                        invokeHandler.invokeNext(actionContext);
                    } else {
                        ToastUtil.showToastMessage(actionContext.getContext(), R.string.common_failed_retry);

                        ImUtils.monitorUT("FetchAliIdByLoginIdMonitorFail", new TrackMap("scheme", schema));
                    }
                });
            }
        } else {
            // Same activity fallback as the no-token path.
            Activity activity = actionContext.getActivity() != null ? actionContext.getActivity() : (Activity) actionContext.getContext();

            if (ImBizProvider.getInstance().getChatActionService() != null) {
                // Here the builder also receives the chat token, and fromBizType uses the
                // withToken_ prefix.
                ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                        .selfAliId(selfAliId)
                        .targetAliId(targetAliId)
                        .targetLoginId(loginId)
                        .chatToken(chatToken)
                        .conversationId(getConversationId(uri))
                        .fromPage("ImProfileBefore")
                        .fromBizType("withToken_" + getPrePageSchemaHost(activity))
                        .build();
                ImBizProvider.getInstance().getChatActionService().onChatProfileAction(activity, chatCoreParam);
            }
        }
    }

    /**
     * Null-safe, so callbacks can call it whether or not a dialog was shown.
     */
    private void dismissDialogLoading(@Nullable ParentBaseActivity parentBaseActivity) {
        if (parentBaseActivity != null) {
            parentBaseActivity.dismissDialogLoading();
        }
    }

}
