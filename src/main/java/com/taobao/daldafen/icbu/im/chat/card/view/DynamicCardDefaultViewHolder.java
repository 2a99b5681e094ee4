/*
 * Handles clicks on default dynamic cards in the seller chat. normalCardClick first tries the
 * custom plugin scheme, then the custom card actions in DynamicCardClickRoute. Only when both
 * decline does it route by the event's action string, keyed by card type in onJumpAction, or by
 * the action name in the first data entry: open URL, open file or evaluation follow-up. The
 * detail-page helpers build container URLs with a self id taken from the account, falling back to
 * the current member account, and record a monitoring event. The follow-up flow updates a status
 * in the background, refreshes the card through refreshCard and opens the follow-up URL.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.mobileim.chat.ImProfileUtils;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.alibaba.mobileim.conversation.YWMessage;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardClickRoute;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;

import java.util.Optional;

/**
 * 默认动态卡片的点击事件处理类
 */
public class DynamicCardDefaultViewHolder {
    private static final String TAG = "DynamicCardDefaultViewHolder";

    /**
     * A holder instance only keeps the card view and the bound message; all click handling is
     * static and receives its activity, account and chat presenter as parameters.
     */
    private final View mView;
    private YWMessage mMessage;

    public DynamicCardDefaultViewHolder(Fragment fragment, View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    /**
     * Binds the card message to the view; the view keeps it as the message it shows.
     */
    public void onBindView(YWMessage message) {
        mMessage = message;
    }

    /**
     * 获取action 中的参数
     */
    private static String getActionParameter(String action, String param) {
        // Returns the query value, or null when the parameter is absent; the empty string only
        // appears if parsing throws, for example getQueryParameter on an opaque URI without a
        // hierarchical part.
        String result;
        try {
            result = Uri.parse(action).getQueryParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Any non-empty action is routed through the container and tracked together with the
     * isTrustedUrl result for it; an empty or null action shows the unsupported-card toast
     * instead.
     */
    private static void jumpByRouterAction(String action, Activity activity) {
        boolean isSupport = !TextUtils.isEmpty(action);
        if (isSupport) {
            ContainerRouter.getsInstance().router(activity, action);
            IcbuTrack.monitorTrack("DynamicCardDefaultViewJumpByRouterAction", new TrackMap("url", action)
                    .addMap("trustedUrl", WVServerConfig.isTrustedUrl(action)));
        } else {
            ImUtils.showToastShort(SourcingBase.getInstance().getApplicationContext(), SourcingBase.getInstance().getApplicationContext().getString(R.string.unsupported_tips_business_card));
        }
    }

    /**
     * 跳转 RFQ 报价详情
     */
    private static void jumpToRfqDetail(Activity activity, String quoId, Account account) {
        String error = null;
        try {
            Long userId = account.getUserId();
            String selfAliId = null;
            if (userId != null) {
                selfAliId = String.valueOf(userId);
            }
            // A null user id leaves selfAliId null, so both a missing id and a non-numeric id fall
            // back to the current member account id.
            if (TextUtils.isEmpty(selfAliId) || !TextUtils.isDigitsOnly(selfAliId)) {
                selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
            String url = "https://air.alibaba.com/apps/rax-app/rfq-seller/quoteDetail.html?quoId=" + quoId + "&selfAliId=" + selfAliId;
            ContainerRouter.getsInstance().router(activity, url);
            if (ImLog.debug()) {
                ImLog.d(TAG, "jumpToRfqDetail url=" + url);
            }
        } catch (Exception e) {
            error = e.getMessage();
            if (ImLog.debug()) {
                ImLog.e(TAG, "jumpToRfqDetail err=" + e.getMessage());
            }
        }
        // Tracked on every call; error stays null when routing did not throw, and the id field
        // uses -1 when no user id is available.
        ImUtils.monitorUT("DynamicCardClickRouteJumpToRfqDetail", new TrackMap("error", error)
                .addMap("quoId", quoId)
                .addMap("selfAliId", account != null && account.getUserId() != null ? account.getUserId() : -1L));
    }

    /**
     * Builds the trade detail URL from the orderId query parameter of the event's action string;
     * unlike jumpToRfqDetail, the self id starts from the account's string ali id.
     */
    private static void jumpToTaDetail(Activity activity, FbEventData fbEventData, Account account) {
        String selfAliId = account.getStrAliId();
        String error = null;
        try {
            if (TextUtils.isEmpty(selfAliId) || !TextUtils.isDigitsOnly(selfAliId)) {
                selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
            Uri uri = Uri.parse(fbEventData.action);
            String orderId = uri.getQueryParameter("orderId");
            String url = "https://air.alibaba.com/app/rax-app/trade-seller/pages/trade-detail?orderId=" + orderId + "&selfAliId=" + selfAliId;
            ContainerRouter.getsInstance().router(activity, url);
            if (ImLog.debug()) {
                ImLog.d(TAG, "jumpToTaDetail url=" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e.getMessage();
        }
        ImUtils.monitorUT("DynamicCardClickRouteJumpToTaDetail", new TrackMap("error", error)
                .addMap("selfAliId", selfAliId));
    }

    /**
     * Dispatches a card click. The order matters: the custom scheme is tested on the action string
     * first, then the custom action in the data, and a true result from either ends handling, so
     * the branches below only see clicks that both declined.
     */
    public static void normalCardClick(Activity activity, FbEventData fbEventData, Account account, int cardType, ImMessage message, @NonNull PresenterChat presenterChat) {
        if (DynamicCardClickRoute.checkAndJumpCustomScheme(fbEventData.action, account)) {
            //判断是否 seller container 自定义 schema
            return;
        }

        if (DynamicCardClickRoute.checkAndJumpByCustomAction(activity, fbEventData, account, presenterChat, message)) {
            return;
        }

        // A non-empty action string takes precedence, and the data entry is then not examined
        // here.
        if (!TextUtils.isEmpty(fbEventData.action)) {
            onJumpAction(activity, fbEventData, cardType, account, presenterChat);
        } else if (fbEventData.data != null && fbEventData.data.length > 0) {
            JSONObject fbEventDataDetail = (JSONObject) fbEventData.data[0];
            String actionName = fbEventDataDetail.getString("actionName");
            if ("openUrl".equals(actionName)) {
                JSONObject actionParams = fbEventDataDetail.getJSONObject("actionParams");
                if (actionParams != null) {
                    String url = actionParams.getString("url");
                    jumpByRouterAction(url, activity);
                }
            }
            // Each action name is compared on its own, and at most one of them can match a given
            // name.
            if ("openFile".equals(actionName)) {
                JSONObject fbEventDataDetail2 = (JSONObject) fbEventData.data[0];
                JSONObject actionParams = fbEventDataDetail2.getJSONObject("actionParams");
                if (actionParams == null) {
                    return;
                }
                String fileUrl = fbEventDataDetail2.getJSONObject("actionParams").getString("fileUrl");
                if (ImLog.debug()) {
                    ImLog.d(TAG, "onSend fileUrl=" + fileUrl);
                }
                if (fileUrl == null) {
                    return;
                }

                // A file URL opens through the page router only when its host contains clouddisk
                // and both id and parentId are non-empty; every other file URL, including a cloud
                // disk link missing either parameter, opens through the attachment manager.
                boolean isJumpToClouddisk = false;
                Uri uri = Uri.parse(fileUrl);
                if (uri.getHost().contains("clouddisk")) {
                    String attachmentId = uri.getQueryParameter("id");
                    String path = uri.getQueryParameter("parentId");
                    if (!TextUtils.isEmpty(attachmentId) && !TextUtils.isEmpty(path)) {
                        isJumpToClouddisk = true;
                        Router.getInstance().getRouteApi().jumpPage(activity, fileUrl);
                    }
                } else {
                    isJumpToClouddisk = false;
                }

                if (!isJumpToClouddisk) {
                    AttachManagerInterface.getInstance().openAttachment(activity, fileUrl, null);
                }
            }

            // Evaluation follow-up clicks always arrive here, because DynamicCardClickRoute does
            // not handle this action name.
            if (DynamicCardClickRoute.ACTION_EVA_FOLLOW.equals(actionName)) {
                onEvaFollowEvent(activity, message, fbEventData, presenterChat);
            }
        } else {
            // Shown when the event carries neither an action string nor any data entry.
            ImUtils.showToastShort(SourcingBase.getInstance().getApplicationContext(), SourcingBase.getInstance().getApplicationContext().getString(R.string.unsupported_tips_business_card));
        }
    }

    /**
     * 评分跟进事件：更新状态后刷新卡片并跳转
     */
    private static void onEvaFollowEvent(Activity activity, ImMessage message, FbEventData fbEventData, PresenterChat presenterChat) {
        if (fbEventData.data != null && fbEventData.data.length != 0) {
            if (fbEventData.data[0] instanceof JSONObject) {
                JSONObject fbEventDataDetail = (JSONObject) fbEventData.data[0];
                JSONObject actionParams = fbEventDataDetail.getJSONObject(DynamicCardClickRoute.ACTION_PARAMS);
                if (actionParams == null) {
                    return;
                }
                // Both processId and url must be non-empty; otherwise nothing is updated and
                // nothing is opened.
                String processId = Optional.of(fbEventDataDetail.getJSONObject(DynamicCardClickRoute.ACTION_PARAMS)).map(json -> json.getString("processId")).orElse(null);
                String url = Optional.of(fbEventDataDetail.getJSONObject(DynamicCardClickRoute.ACTION_PARAMS)).map(json -> json.getString("url")).orElse(null);
                String selfAliId = presenterChat.getSelfAliId();
                if (TextUtils.isEmpty(processId) || TextUtils.isEmpty(url)) {
                    return;
                }

                // updateStatus runs as a network task tied to the activity. The card is refreshed
                // only through the success callback, failures are tracked with the process id, and
                // the page jump is attached to complete rather than to success.
                Async.on(activity, () -> {
                            SellerChatBiz.getInstance().updateStatus(selfAliId, processId);
                            return null;
                        })
                        .success(result -> refreshCard(message, presenterChat))
                        .error(error -> {
                            ImUtils.monitorUT("RequestEvaFollowEventUpdateStatusError", new TrackMap("selfAliId", selfAliId)
                                    .addMap("processId", processId).addMap("error", error.getMessage()));
                        })
                        .complete(() -> Router.getInstance().getRouteApi().jumpPage(activity, url)).fireNetworkAsync();
            }
        }
    }

    private static void onJumpAction(Activity activity, FbEventData fbEventData, int cardType, Account account, PresenterChat presenterChat) {
        // Recorded before the switch, so every action-string click is tracked with its card type
        // and both chat party ids.
        ImUtils.monitorUT("DynamicCardClickRouteJumpActionV117", new TrackMap("cardType", cardType)
                .addMap("action", fbEventData.action).addMap("selfAliId", presenterChat.getSelfAliId())
                .addMap("targetAliId", presenterChat.getTargetAliId()));

        // Card types: 1 profile, 5 90-day activities, 6 inquiry detail, 8 RFQ quotation, 9 and 11
        // trade detail; 2, 3 and every unlisted type are routed as a plain URL.
        switch (cardType) {
            //跳转 profile
            case 1: {
                // The target login id is the loginId query parameter of the action, and fromPage
                // joins the activity's simple class name with the card type; an activity class
                // named ChatActivity with type 1 gives ChatActivity1.
                ImProfileUtils.jumpToPageProfile(activity, new ChatCoreParam.Builder()
                                .selfAliId(presenterChat.getSelfAliId())
                                .targetLoginId(getActionParameter(fbEventData.action, "loginId"))
                                .fromPage(activity.getClass().getSimpleName() + cardType)
                                .fromBizType("CardJumpActionByNameCard")
                                .chatToken(presenterChat.getChatToken())
                                .conversationId(presenterChat.getConversationId()).build()
                        , account.getNick());
                return;
            }

            case 2:
            case 3:
                jumpByRouterAction(fbEventData.action, activity);
                return;

            //跳转action 90天动态
            case 5:
                IcbuProfileUtils.jumpToPage90DaysActivities(activity, account, getActionParameter(fbEventData.action, "loginId"));
                return;
            //跳转 inquiry 详情
            case 6:
                BusinessCardUtils.jumpToInquiryDetail(activity, fbEventData.action, account.getUserId());
                BusinessTrackInterface.getInstance().onClickEvent(
                        ImTrackUtils.getPageInfoInChat(activity), "session_inquiry_card");
                return;
            // rfq 报价详情
            case 8:
                // The quotationId query parameter of the action is passed on as the quote id used
                // in the RFQ detail URL.
                String quoId = getActionParameter(fbEventData.action, "quotationId");
                jumpToRfqDetail(activity, quoId, account);
                BusinessTrackInterface.getInstance().onClickEvent(
                        ImTrackUtils.getPageInfoInChat(activity), "session_RFQ_quotation_card");
                return;
            // 交易详情
            case 9:
                jumpToTaDetail(activity, fbEventData, account);
                return;
            case 11:
                jumpToTaDetail(activity, fbEventData, account);
                return;

            //其他卡片走默认跳转
            default:
                jumpByRouterAction(fbEventData.action, activity);
        }
    }

    /**
     * 评分跟进事件后，刷新指定卡片
     *
     * @param message       消息
     * @param presenterChat chat
     */
    private static void refreshCard(ImMessage message, PresenterChat presenterChat) {
        // The message cache id keys both the refresh mark and the cleared cache entry, and both
        // steps run before requestDynamicBizCard is called; DynamicCardManager is then asked to
        // refresh with parameters built from the same message and chat.
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.markCurrentRefreshDynamicBizCard(message.getCacheId());
        presenterBusinessCard.clearFbBizCardCache(message.getCacheId());
        presenterBusinessCard.requestDynamicBizCard(presenterChat.getSelfAliId(), presenterChat.getTargetLoginId(), presenterChat.getTargetAliId(), message, new TrackFrom("dxCard"), null, null, true, presenterChat.getChatToken());
        DynamicCardManager.getInstance().refreshCard(DynamicCardTraceUtil.buildCardParamsWithMessage(message, presenterChat, "refreshCard"), null);
    }
}
