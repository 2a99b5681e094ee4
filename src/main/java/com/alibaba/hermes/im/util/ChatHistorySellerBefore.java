/*
 * Routing interceptor for chat-history links. It either passes a link down the route chain or
 * rewrites it into an imhistory schema and jumps there itself. before() splits on app type and
 * link shape: links in the buyer app, list links, links with a title and links already carrying
 * the marker continue via invokeNext, while other seller links are rebuilt by jumpToChatHistory.
 * When sellerAliId or buyerAliId is missing, convertLoginIdToAliIdByUri resolves them from login
 * ids on a network thread and calls back with a two-slot array, seller first. In the buyer app, a
 * link with a msgTime may have its first history page prefetched and cached before the chain
 * continues.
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
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryList;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImUtils;

public class ChatHistorySellerBefore implements Before {
    /**
     * Marker appended to rewritten schemas and looked for by isRouterCompleted. Its leading
     * ampersand lets it be concatenated straight after the last parameter.
     */
    private static final String KEY_ARGS_INVOKED = "&_key_args_invoked";

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        Uri schemaUri = Uri.parse(context.getSchema());
        // An empty or missing schema counts as completed, so it also lands in this branch. With
        // both ids present the chain continues at once, unless the buyer prefetch takes over;
        // otherwise the chain only continues from the async callback.
        if (ImUtils.buyerApp() || isList(schemaUri) || isFromTransferReception(schemaUri) || isRouterCompleted(context)) {
            String sellerAliId = schemaUri.getQueryParameter("sellerAliId");
            String buyerAliId = schemaUri.getQueryParameter("buyerAliId");
            if (!TextUtils.isEmpty(sellerAliId) && !TextUtils.isEmpty(buyerAliId)) {
                // A true result means checkHandleInnerForBuyer now owns continuing the chain, so
                // invoking next here as well would run it twice.
                if (checkHandleInnerForBuyer(handler, context, schemaUri, sellerAliId, buyerAliId)) return;
                handler.invokeNext(context);
            } else {
                convertLoginIdToAliIdByUri(schemaUri, aliIds -> {
                    appendAliIdToSchema(context, aliIds);
                    handler.invokeNext(context);
                });
            }
        } else {
            // Seller app with a plain, unmarked link: every parameter is read now and carried into
            // the rewritten schema.
            String selfAliId = schemaUri.getQueryParameter("selfAliId");
            String sellerAliId = schemaUri.getQueryParameter("sellerAliId");
            String buyerAliId = schemaUri.getQueryParameter("buyerAliId");
            String inquiryId = schemaUri.getQueryParameter("inquiryId");
            String assignId = schemaUri.getQueryParameter("assignId");
            String msgTime = schemaUri.getQueryParameter("msgTime");
            String t = schemaUri.getQueryParameter("chatToken");
            if (!TextUtils.isEmpty(sellerAliId) && !TextUtils.isEmpty(buyerAliId)) {
                jumpToChatHistory(context, selfAliId, sellerAliId, buyerAliId, inquiryId, assignId, msgTime, t);
            } else {
                convertLoginIdToAliIdByUri(schemaUri, aliIds -> {
                    // Slot 0 is the seller id and slot 1 the buyer id, matching the order in which
                    // convertLoginIdToAliIdByUri fills them.
                    jumpToChatHistory(context, selfAliId, aliIds[0], aliIds[1], inquiryId, assignId, msgTime, t);
                });
            }
        }
    }

    private void jumpToChatHistory(ActionContext context, String selfAliId, String sellerAliId, String buyerAliId, String inquiryId,
                                   String assignId, String msgTime, String t) {
        // A null token is sent as an empty chatToken value.
        if (t == null) {
            t = "";
        }
        // Values are percent-encoded, e.g. a seller id "a b" becomes "a%20b". The marker goes
        // last, so if this schema passes through before() again it takes the first branch instead
        // of being rewritten again.
        context.setSchema("enalibaba://imhistory?"
                + "_self_aliId" + "=" + Uri.encode(selfAliId)
                + "&inquiryId" + "=" + Uri.encode(inquiryId)
                + "&assignId" + "=" + Uri.encode(assignId) + "&"
                + "sellerAliId" + "=" + Uri.encode(sellerAliId) + "&"
                + "buyerAliId" + "=" + Uri.encode(buyerAliId) + "&"
                + "chatToken" + "=" + Uri.encode(t)
                + "&msgTime" + "=" + Uri.encode(msgTime)
                + KEY_ARGS_INVOKED);
        Router.getInstance().getRouteApi().jumpPage(context);
    }

    /**
     * Returns true only when the caller must not continue the chain. That happens when no account
     * is logged in, where a toast is shown and the chain stops, or when handlerInvokeNextForBuyer
     * will continue it asynchronously. A seller app, a missing msgTime or the switch being off all
     * return false.
     */
    private boolean checkHandleInnerForBuyer(InvokeHandler handler, ActionContext context, Uri schemaUri, String sellerAliId, String buyerAliId) {
        if (!ImUtils.sellerApp() && !TextUtils.isEmpty(sellerAliId) && !TextUtils.isEmpty(buyerAliId)) {
            String msgTime = schemaUri.getQueryParameter("msgTime");
            if (TextUtils.isEmpty(msgTime)) {
                return false;
            }
            if (ImBizAbUtils.fetchTransferReceiptDataForBuyer()) {
                // The logged-in account's id becomes the self id for the prefetch.
                String buyerAliId2 = MemberInterface.getInstance().getCurrentAccountAlid();
                if (TextUtils.isEmpty(buyerAliId2)) {
                    ToastUtil.showToastMessage(context.getContext(), R.string.common_failed_retry);
                    ImUtils.monitorUT("ImHistoryBeforeNoLogin", new TrackMap("schema", schemaUri.toString()));
                    return true;
                }
                handlerInvokeNextForBuyer(handler, context, buyerAliId2, sellerAliId, buyerAliId, msgTime);
                return true;
            }
        }
        return false;
    }

    private ActionContext appendAliIdToSchema(ActionContext context, String[] aliIds) {
        String pureSchema = context.getSchema();
        if (null == pureSchema) {
            return context;
        }
        if (!pureSchema.endsWith("&")) {
            pureSchema += "&";
        }
        pureSchema += "sellerAliId=" + aliIds[0] + "&buyerAliId=" + aliIds[1];
        context.setSchema(pureSchema);
        return context;
    }

    private void convertLoginIdToAliIdByUri(Uri uri, final Success<String[]> success) {
        // Runs on a network thread because each lookup blocks on IO, and a missing login id leaves
        // its slot null. On error the callback still fires with two null slots, so the caller's
        // continuation always runs.
        Async.on(() -> {
            String t = uri.getQueryParameter("chatToken");
            ApiTokenParam param = new ApiTokenParam().chatToken(t).trackFrom(new TrackFrom("ChatHistorySellerBefore"));
            String sellerLoginId = uri.getQueryParameter("sellerLoginId");
            String buyerLoginId = uri.getQueryParameter("buyerLoginId");
            String[] aliIds1 = new String[2];
            if (!TextUtils.isEmpty(sellerLoginId)) {
                aliIds1[0] = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(sellerLoginId, param);
            }
            if (!TextUtils.isEmpty(buyerLoginId)) {
                aliIds1[1] = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(buyerLoginId, param);
            }
            return aliIds1;
        }).success(success).error(e -> success.result(new String[2])).fireNetworkAsync();
        // Logged as soon as the lookup is started, not when it finishes.
        ImUtils.monitorUT("ImHistoryBeforeConvertAliId", new TrackMap("schema", uri.toString()));
    }

    private boolean isRouterCompleted(ActionContext context) {
        String pureSchema = context.getSchema();
        if (TextUtils.isEmpty(pureSchema)) {
            return true;
        }
        return pureSchema.contains(KEY_ARGS_INVOKED);
    }

    @VisibleForTesting
    public static boolean isList(Uri uri) {
        // Only presence matters: "?isList=" with an empty value still counts, since
        // getQueryParameter returns an empty string rather than null.
        return uri != null && uri.getQueryParameter("isList") != null;
    }

    @VisibleForTesting
    public static boolean isFromTransferReception(Uri uri) {
        // Same presence test, applied to the title parameter.
        return uri != null && uri.getQueryParameter("title") != null;
    }

    public void handlerInvokeNextForBuyer(InvokeHandler handler, ActionContext context, String selfAliId, String sellerAliId, String buyerAliId,
                                          String msgTime) {
        // The loading dialog is only shown when the host context is a ParentBaseActivity;
        // otherwise the fetch runs without one.
        ParentBaseActivity activity;
        Context hostContext = context.getContext();
        if (hostContext instanceof ParentBaseActivity) {
            activity = (ParentBaseActivity) hostContext;
            activity.showDialogLoading();
        } else {
            activity = null;
        }
        ParentBaseActivity finalActivity = activity;
        // Whether the fetch succeeds or fails, the dialog is dismissed and the chain continues. On
        // success the fetched page is also cached under the same self, seller, buyer and msgTime
        // keys.
        Async.on(activity, () ->
                BizChat.getInstance().getChatHistoryTransferReceipt(selfAliId, sellerAliId, buyerAliId, msgTime, 20, 0))
                .success(histories -> {
                    if (finalActivity != null) {
                        finalActivity.dismissDialogLoading();
                    }
                    BizChat.getInstance().setChatHistoryFirstPageCache(selfAliId, sellerAliId, buyerAliId, msgTime, histories);
                    handler.invokeNext(context);
                })
                .error((e) -> {
                    e.printStackTrace();
                    if (finalActivity != null) {
                        finalActivity.dismissDialogLoading();
                    }
                    handler.invokeNext(context);
                })
                .fireNetworkAsync();
    }
}
