/*
 * Renders the footer line of an inquiry message as one underlined action link and performs that
 * action on tap. Binding resolves the first action's localized text and fills one name
 * placeholder. For card-exchange messages a tap sends or edits a business card. For transfer
 * receipts in the seller app it opens transfer-reception history, resolving account ids off the
 * main thread when needed. Otherwise it routes to the action's scheme with chat-route parameters
 * added, and the business type from getMessageBizType feeds the fromPage value.
 */
package com.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

public class IcbuDataFooterChattingItem extends AbsIcbuChattingItem {
    public static final String MCMS_KEY_MAIN_ACCOUNT_VIEW = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";

    public static final int DATA_FROM_SUB_ACCOUNT_CHAT_HISTORY = 2;

    public IcbuDataFooterChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    /**
     * Uses the business type from the message's basic info only when it is positive; a missing
     * extra info or a zero or negative type yields 0.
     */
    @Override
    public long getMessageBizType() {
        IcbuMessageExtraInfo messageExtraInfo = getExtraInfo();
        if (messageExtraInfo != null) {
            long bizType = messageExtraInfo.getBasicMessageInfo().getBizType();
            if (bizType > 0) {
                return bizType;
            }
        }
        return 0;
    }

    @Override
    public void bindToView(View view) {
        // The tag is the Holder set by the footer view type when it inflated the view.
        final IcbuDataFooterChattingType.Holder holder = (IcbuDataFooterChattingType.Holder) view.getTag();

        IcbuMessageExtraInfo messageExtraInfo = getExtraInfo();

        // Without extra info or any action the text is cleared, which also resets a recycled view.
        if (messageExtraInfo == null || messageExtraInfo.getMessageDisplayInfo().getActions() == null || messageExtraInfo.getMessageDisplayInfo().getActions().isEmpty()) {
            holder.mTextView.setText("");
            return;
        }
        IcbuExtData.Action action = messageExtraInfo.getMessageDisplayInfo().getActions().get(0);
        if (action == null) {
            holder.mTextView.setText("");
            return;
        }
        // Only the first action is shown; an empty localized string clears the view.
        String actionText = getResString(action.actionMcmsKey);
        if (TextUtils.isEmpty(actionText)) {
            holder.mTextView.setText("");
            return;
        }
        String newOwnerKey = "{{}}";

        // Transfer receipts prefer the "{{0}}" placeholder and fill it from the first action
        // parameter. Other messages prefer "{{name}}" and fill it from the content parameter keyed
        // "0". Both fall back to "{{}}". String.replace swaps every occurrence, e.g. "Contact
        // {{name}}" with "0" mapped to "Ann" becomes "Contact Ann".
        if (messageExtraInfo.getBasicMessageInfo().isTransferReceipt()) {
            int flag = actionText.indexOf("{{0}}");
            if (flag < 0) {
                flag = actionText.indexOf("{{}}");
            } else {
                newOwnerKey = "{{0}}";
            }
            if (flag >= 0) {
                // A null or empty parameter list gives an empty name, which removes the
                // placeholder; a null first element leaves the text untouched.
                String player = action.actionMcmsParams != null && action.actionMcmsParams.size() > 0 ? action.actionMcmsParams.get(0) : "";
                actionText = player != null ? actionText.replace(newOwnerKey, player) : actionText;
            }
        } else {
            int flag = actionText.indexOf("{{name}}");
            if (flag < 0) {
                flag = actionText.indexOf("{{}}");
            } else {
                newOwnerKey = "{{name}}";
            }
            if (flag >= 0) {
                // A null content map gives an empty name, while a map without key "0" yields null
                // and leaves the text untouched.
                String player = messageExtraInfo.getMessageDisplayInfo().getContentMcmsParams() != null
                        ? messageExtraInfo.getMessageDisplayInfo().getContentMcmsParams().get("0") : "";
                actionText = player != null ? actionText.replace(newOwnerKey, player) : actionText;
            }
        }
        SpannableString sb = new SpannableString(actionText);
        // The whole string, not only the name, is underlined so the line reads as a link.
        sb.setSpan(new UnderlineSpan(), 0, actionText.length(), 0);
        holder.mTextView.setText(sb);
        trackMCMessageShow(view);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        IcbuMessageExtraInfo messageExtraInfo = getExtraInfo();

        if (messageExtraInfo == null || messageExtraInfo.getMessageDisplayInfo().getActions() == null || messageExtraInfo.getMessageDisplayInfo().getActions().isEmpty()) {
            return;
        }
        IcbuExtData.Action action = messageExtraInfo.getMessageDisplayInfo().getActions().get(0);
        // Card exchange is checked before the null-action guard, so it runs even when the first
        // action is null.
        if (messageExtraInfo.getBasicMessageInfo().isCardExchange()) {
            onClickSendCard();
            return;
        }
        if (action == null) {
            return;
        }

        if (messageExtraInfo.getBasicMessageInfo().isTransferReceipt()) {
            // Only the seller app opens transfer-reception history; in the buyer app the tap is
            // logged and falls through to the scheme route below.
            if (!ImUtils.buyerApp()) {
                String buyerId = "";
                String sellerId = "";
                String buyerAliId = "";
                String sellerAliId = "";
                IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = messageExtraInfo.getBasicMessageInfo().getExtParams();
                // This action key takes the current seller's ids; any other key on a transfer
                // receipt takes the previous seller's ids.
                if (IcbuDataFooterChattingItem.MCMS_KEY_MAIN_ACCOUNT_VIEW.equals(action.actionMcmsKey)) {
                    if (extParams != null) {
                        buyerAliId = extParams.getBuyerAliId();
                        sellerAliId = extParams.getSellerAliId();
                        buyerId = extParams.getBuyerLoginId();
                        sellerId = extParams.getSellerLoginId();
                    }
                } else {
                    if (extParams != null) {
                        buyerAliId = extParams.getBuyerAliId();
                        sellerAliId = extParams.getOldSellerAliId();
                        buyerId = extParams.getBuyerLoginId();
                        sellerId = extParams.getOldSellerLoginId();
                    }
                }

                // If either Ali id is missing, both are resolved from their login ids on a network
                // thread. Each lookup is skipped and left null when its login id is empty. The
                // result array holds the buyer at index 0 and the seller at index 1, which is why
                // the success callback passes data[1] first.
                if (TextUtils.isEmpty(buyerAliId) || TextUtils.isEmpty(sellerAliId)) {
                    String finalBuyerId = buyerId;
                    String finalSellerId = sellerId;
                    Async.on(() -> {
                        ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(mPresenterChat.getChatToken())
                                .trackFrom(new TrackFrom("FooterChattingItem"));

                        return new String[]{TextUtils.isEmpty(finalBuyerId) ? null : ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(finalBuyerId, apiTokenParam), TextUtils.isEmpty(finalSellerId) ? null : ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(finalSellerId, apiTokenParam)};
                    }).success(data -> {
                        jumpToTransferReceptionHistory(data[1], data[0]);
                    }).fireNetworkAsync();
                } else {
                    jumpToTransferReceptionHistory(sellerAliId, buyerAliId);
                }
                return;
            } else {
                ImUtils.monitorUT("ImMsgSellerMonitor", new TrackMap("case", "IcbuDataFooterItemClick")
                        .addMap("msgId", mMessage.getId())
                        .addMap("bizType", messageExtraInfo.getBasicMessageInfo().getBizType()));
            }
        }

        // Without a scheme there is nothing to route to.
        if (TextUtils.isEmpty(action.scheme)) {
            return;
        }

        // 以下为TransferReceipt和非TransferReceipt公共处理逻辑
        String uri = action.scheme;

        // Transfer-receipt history links get the message send time appended as msgTime.
        if (messageExtraInfo.getBasicMessageInfo().isTransferReceipt()
                && action.scheme.contains("imhistory")) {
            uri = uri + "&msgTime=" + mMessage.getSendTimeInMillisecond();
        }

        // 聊天路由补充 selfAliId 和 fromPage 参数
        if (HermesBizUtil.isChatRouter(uri)) {
            // An existing selfAliId or selfLoginId is kept as is; otherwise selfAliId is appended
            // with "&" or "?" depending on whether the URI already has a query.
            if (uri.contains("selfAliId") || uri.contains("selfLoginId")) {
            } else {
                if (uri.contains("?")) {
                    uri += "&selfAliId=" + mSelfAliId;
                } else {
                    uri += "?selfAliId=" + mSelfAliId;
                }
            }
            // fromPage is added only when absent, e.g. a chat route ending in "?id=1" with
            // business type 5 ends with "?id=1&selfAliId=<self id>&fromPage=CardBizType5".
            if (!uri.contains("fromPage")) {
                if (uri.contains("?")) {
                    uri += "&fromPage=" + buildCustomFromPage();
                } else {
                    uri += "?fromPage=" + buildCustomFromPage();
                }
            }

        }
        // The route jump and click tracking happen for every non-empty scheme, chat route or not.
        Router.getInstance().getRouteApi().jumpPage(mContext, uri);
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "ContactNewSeller");
        trackMCMessageClick();
    }

    /**
     * A cached "show_new_badge" of 0, which is also the default, sets the cached flag
     * "need_auto_send_card" and opens the card editor. Any other value sends the card at once.
     * Each path logs its own click event.
     */
    private void onClickSendCard() {
        int need_badge = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_new_badge", 0);
        if (need_badge == 0) {  //弹出编辑页面
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "excange_card_edit");
            AppCacheSharedPreferences.putCacheBoolean(getContext(), "need_auto_send_card", true);
            goEdit();
        } else {  //直接发送名片
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "excange_card_send");
            doBusinessCardSendNew(mPresenterChat);
        }
    }

    /**
     * Sends the card on a network thread to the chat target's Ali id with its chat token. A cached
     * display value of 0 or 1 turns the company name and chat button on, so the default 0 shows
     * them. The outcome goes to a success metric carrying the returned boolean, with null counted
     * as false, or to a failure metric carrying the error message.
     */
    private void doBusinessCardSendNew(PresenterChat presenterChat) {
        if (presenterChat == null) {
            return;
        }
        Async.on(() -> {
            Application application = SourcingBase.getInstance().getApplicationContext();
            int showCompany = AppCacheSharedPreferences.getCacheInteger(application, "show_company", 0);
            int showCertifications = AppCacheSharedPreferences.getCacheInteger(application, "show_certifications", 0);

            boolean isShowCompName = showCompany == 1 || showCompany == 0;
            boolean isShowChatButton = showCertifications == 1 || showCertifications == 0;
            ImTarget target = presenterChat.getImTarget();
            return BizChat.getInstance().sendBusinessCardNew(target.getTargetAliId(), isShowCompName, true,
                    isShowChatButton, "", target.chatToken);
        }).success(result -> {
            ImUtils.monitorUT("ChatBusinessCardSendSuccess",
                    BusinessHandler.buildCommonChatIdArgs(presenterChat)
                            .addMap("result", result != null && result));
        }).error(error -> {
            ImUtils.monitorUT("ChatBusinessCardSendFail",
                    BusinessHandler.buildCommonChatIdArgs(presenterChat)
                            .addMap("error", error.getMessage()));
        }).fireNetworkAsync();
    }

    /**
     * Opens the card page with the same 0-or-1 display mapping as the direct send.
     */
    private void goEdit() {
        int showCompany = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_company", 0);
        int showCertifications = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_certifications", 0);
        boolean isShowCompName = showCompany == 1 || showCompany == 0;
        boolean isShowChatButton = showCertifications == 1 || showCertifications == 0;
        HermesBizUtil.jumpBusinessCardPageForResult(getContext(), isShowCompName, isShowChatButton);
    }

    /**
     * Builds the fromPage value, e.g. "CardBizType12" for business type 12, or "CardBizType0" when
     * no positive type is known.
     */
    private String buildCustomFromPage() {
        return "CardBizType" + getMessageBizType();
    }

    /**
     * Takes seller then buyer, an order the service call reverses. If no chat action service is
     * registered, the jump is skipped but the click is still tracked.
     */
    private void jumpToTransferReceptionHistory(String sellerAliId, String buyerAliId) {
        if (ImBizProvider.getInstance().getChatActionService() != null) {
            ImBizProvider.getInstance().getChatActionService().onTransferReceptionAction(mPresenterChat, mContext, buyerAliId, sellerAliId, mMessage);
        }
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "ContactNewSeller");
        trackMCMessageClick();
    }
}
