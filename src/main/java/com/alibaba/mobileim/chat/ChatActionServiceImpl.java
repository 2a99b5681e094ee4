/*
 * Implements the chat action service by handing each action to a helper: transfer-reception
 * actions go to TransferReceptionHelper, feedback to ActionFeedbackHelper and profile clicks to
 * ImProfileUtils. The transfer-history jump is a deep link opened through the Router.
 */
package com.alibaba.mobileim.chat;

import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.ChatActionService;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.kit.common.ActionFeedbackHelper;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

public class ChatActionServiceImpl implements ChatActionService {
    /**
     * Builds an imhistory deep link from the presenter's own ali id, both party ids, the title and
     * the message time; the chat token is appended only when ImUtils.hasChatToken accepts it, and
     * otherwise the link carries no chatToken parameter.
     */
    private static void jumpToChatHistory(Context context, PresenterChat presenterChat, String sellerId, String buyerId, String queueName, long startTime) {
        String uri = "enalibaba://imhistory?_self_aliId=" + presenterChat.getSelfAliId() + "&sellerAliId=" + sellerId + "&buyerAliId=" + buyerId + "&title=" + queueName + "&msgTime=" + startTime;
        String chatToken = presenterChat.getChatToken();
        if (ImUtils.hasChatToken(chatToken)) {
            uri += "&chatToken=" + chatToken;
        }
        Router.getInstance().getRouteApi().jumpPage(context, uri);
    }

    /**
     * 转接后点击跳转老卖家和买家的会话页面
     */
    @Override
    public void onTransferReceptionAction(PresenterChat presenterChat, Context context, String buyerId, String sellerId, ImMessage msg) {
        // The localized string is passed as queueName, which jumpToChatHistory writes as the title
        // parameter of the link.
        String queueId = context.getString(R.string.onemessage_sys_imtransfer_assignaction_oldseller_tobuyer);
        // The message's send time becomes the msgTime parameter of the history link.
        long msgTime = msg.getSendTimeInMillisecond();
        jumpToChatHistory(context, presenterChat, sellerId, buyerId, queueId, msgTime);
    }

    /**
     * 通知服务端拉取转接结果
     * @param  complaintId 唯一Id
     * @see com.alibaba.mobileim.kit.common.TransferReceptionHelper#asyncGetImTransferResult(String)
     */
    @Override
    public void asyncGetSubTransfer(String complaintId) {
        TransferReceptionHelper.getInstance().asyncGetImTransferResult(complaintId);

    }

    /**
     * 打开引荐会话页面
     */
    @Override
    public void openTransferReception(Activity context, ImTarget imTarget, String complaintId) {
        TransferReceptionHelper.openTransferReception(context, imTarget, complaintId);
    }

    @Override
    public void onChatProfileAction(Context context, ChatCoreParam coreParam) {
        // Passing null for selfLoginId makes jumpToPageProfile derive the login id from the self
        // ali id already held in coreParam.
        ImProfileUtils.jumpToPageProfile(context, coreParam, null);
    }

    /**
     * 打开去评价会话页面
     */
    @Override
    public void openFeedbackDialog(Context context, PresenterChat presenterChat, PageTrackInfo parent) {
        ActionFeedbackHelper.openFeedbackDialog(context, presenterChat, parent);
    }
}
