/*
 * Renders the footer line under an inquiry message and handles taps on it. bindToView resolves the
 * action's text key, fills a seller-name placeholder and records a show event. onItemClick checks
 * its cases in order: a card exchange sends or edits a business card, a transfer receipt in the
 * seller app opens the transfer reception history, and anything else jumps to the action's scheme
 * and records a click. The card flow reads cached preference flags to decide between the edit page
 * and a direct send.
 */
package android.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.channel.util.AccountUtils;

public class IcbuDataFooterChattingItem extends AbsIcbuChattingItem {
    /**
     * Compared with action.actionMcmsKey in onItemClick to choose which chatEvent login id is
     * passed as the old seller.
     */
    public static final String MCMS_KEY_MAIN_ACCOUNT_VIEW = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";
    //来自子账号的聊天记录消息
    public static final int DATA_FROM_SUB_ACCOUNT_CHAT_HISTORY = 2;

    public IcbuDataFooterChattingItem(Context context, ImMessage imMessage, int type,
                                      PresenterChat presenterChat, PageTrackInfo pageInfo) {
        super(context, imMessage, type, presenterChat, pageInfo);
    }

    @Override
    public void bindToView(View convertView) {
        // The holder is the one attached by IcbuDataFooterChattingType.newItemView, so convertView
        // must come from that type.
        IcbuDataFooterChattingType.Holder holder = (IcbuDataFooterChattingType.Holder) convertView.getTag();

        IcbuExtData icbuExtData = getIcbuExtData();
        if (icbuExtData != null && icbuExtData.action != null) {
            // getResString returns the key itself when no resource matches, so the text is empty
            // only when the key is empty or null.
            String text = getResString(icbuExtData.action.actionMcmsKey);
            if(TextUtils.isEmpty(text)){
                holder.mTextView.setText("");
                return;
            }

            if(icbuExtData.chatEvent != null && icbuExtData.chatEvent.isTransferReceipt()){
                // For a transfer receipt, the buyer app's template uses "{{0}}" and the seller
                // app's uses "{{}}". The first action param is the new seller name, and
                // String.replace swaps every occurrence. For example, "Now served by {{0}}" with
                // ["Li"] gives "Now served by Li". With no params, the placeholder is replaced
                // with "".
                String placehoder = ImContextFactory.buyerApp() ? "{{0}}" : "{{}}";
                if (text.indexOf(placehoder) >= 0) {
                    String newSellerName = "";
                    IcbuExtData.Action action = icbuExtData.getAction();
                    if(action != null && action.actionMcmsParams != null && action.actionMcmsParams.size() > 0){
                        newSellerName = action.actionMcmsParams.get(0);
                    }
                    if (newSellerName != null) {
                        text = text.replace(placehoder, newSellerName);
                    }
                }
            }else{
                // Other events take the name from the first content param instead, again falling
                // back to "" when there are no params.
                String placehoder = ImContextFactory.buyerApp() ? "{{name}}" : "{{}}";
                if (text.indexOf(placehoder) >= 0) {
                    String oldSellerName = "";
                    if(icbuExtData.contentMcmsParams != null && !icbuExtData.contentMcmsParams.isEmpty()){
                        oldSellerName = icbuExtData.contentMcmsParams.get(0);
                    }
                    if (oldSellerName != null) {
                        text = text.replace(placehoder, oldSellerName);
                    }
                }
            }

            holder.mTextView.setText(text);

            // A show event is recorded only when non-empty text was bound.
            trackMCMessageShow(convertView);
        } else {
            holder.mTextView.setText("");
        }
    }

    @Override
    public void onItemClick(View convertView, int position) {
        super.onItemClick(convertView, position);

        IcbuExtData icbuExtData = getIcbuExtData();

        // Only the action is null-checked here, so the ext data itself must already be set before
        // a click.
        if (icbuExtData.action == null) {
            return;
        }
        //卖家名片交换
        if(icbuExtData.chatEvent != null && icbuExtData.chatEvent.isCardExchange()){
            // The conversation id is reduced to a short user id, which becomes the recipient of
            // the business card.
            String sellerLoginId = AccountUtils.getShortUserID(mMessage.getConversationId());
            onClickSendCard(sellerLoginId);

            return;
        }

        // This branch applies only in the seller app. In the buyer app, a transfer receipt falls
        // through to the scheme jump below.
        if (!ImContextFactory.buyerApp() && icbuExtData.chatEvent != null && icbuExtData.chatEvent.isTransferReceipt()) {
            //主账号查看
            String newSellerId;
            String oldSellerId;
            // Both cases use buyerLoginId as the new seller. The main-account-view key takes
            // sellerLoginId as the old seller, and any other key takes oldSellerLoginId.
            if(MCMS_KEY_MAIN_ACCOUNT_VIEW.equals(icbuExtData.action.actionMcmsKey)){
                newSellerId = icbuExtData.chatEvent.buyerLoginId;
                oldSellerId = icbuExtData.chatEvent.sellerLoginId;
            }else{
                newSellerId = icbuExtData.chatEvent.buyerLoginId;
                oldSellerId = icbuExtData.chatEvent.oldSellerLoginId;
            }
            jumpToTransferReceptionHistory(oldSellerId, newSellerId);
            return;
        }

        if(!TextUtils.isEmpty(icbuExtData.action.scheme)){
            String scheme = icbuExtData.action.scheme;
            if(icbuExtData.chatEvent != null && icbuExtData.chatEvent.isTransferReceipt()){
                // A history scheme gets the message send time added as "&msgTime=<millis>". The
                // "&" means the scheme is expected to already carry a query string.
                if(scheme.contains("imhistory")){
                    scheme += "&msgTime=" + mMessage.getSendTimeInMillisecond();
                }
            }
            Router.getInstance().getRouteApi().jumpPage(mContext, scheme);
        }else{
            // Without a scheme, nothing is opened and no click is recorded.
            return;
        }
        //点击
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "ContactNewSeller");
        trackMCMessageClick();
    }

    /**
     * 点击“发送”时
     */
    private void onClickSendCard(String id) {
        // When show_new_badge is 0, which is also the default when unset, need_auto_send_card is
        // set and the editor opens. Any other value sends the card directly.
        if (AppCacheSharedPreferences.getCacheInteger(getContext(),
                "show_new_badge", 0) == 0) {
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "excange_card_edit");

            AppCacheSharedPreferences.putCacheBoolean(getContext(),
                    "need_auto_send_card", true);

            goEdit();
        } else {
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "excange_card_send");

            doBusinessCardSendNew(id);
        }
    }

    /**
     * 发送名片
     */
    private void doBusinessCardSendNew(final String id) {
        // The send runs through Async on a network thread, and its result is ignored.
        Async.on(() -> {
            int showCompanyInfo = AppCacheSharedPreferences.getCacheInteger(mContext,
                    "show_company", 0);

            int showCertifications = AppCacheSharedPreferences.getCacheInteger(mContext,
                    "show_certifications", 0);

            // Company name shows when show_company is 1 or show_certifications is 0. Certification
            // shows when show_certifications is 0 or 1. With both flags unset (0), both are true.
            // With show_company 0 and show_certifications 2, both are false. goEdit applies the
            // same rules.
            boolean showCompanyName = showCompanyInfo == 1 || showCertifications == 0;
            boolean showCertification = showCertifications == 1 || showCertifications == 0;
            return BizChat.getInstance().sendBusinessCardNew(id, showCompanyName, true, showCertification);
        }).success(result -> {
        }).fireNetworkAsync();
    }

    /**
     * 进入名片编辑页面，用于发送名片前的编辑
     */
    private void goEdit(){
        int showCompanyInfo = AppCacheSharedPreferences.getCacheInteger(getContext(),
                "show_company", 0);

        int showCertifications = AppCacheSharedPreferences.getCacheInteger(getContext(),
                "show_certifications", 0);

        boolean showCompanyName = showCompanyInfo == 1 || showCertifications == 0;
        boolean showCertification = showCertifications == 1 || showCertifications == 0;

        // The cast requires the item's Context to be an Activity. The result comes back under
        // request code 9934, and email display is always requested.
        Router.getInstance().getRouteApi().jumpPageForResult((Activity)getContext(),
                "enalibaba://business_card?" +
                        "showCompanyName=" + showCompanyName +
                        "&showEmailAddress=" + true +
                        "&showCertifications=" + showCertification, null, 9934);
    }

    @Override
    protected int getMessageBizType(){
        // Falls back to 0 when the ext data or chat event is missing, or when its bizType is not
        // positive.
        int bizType = 0;
        IcbuExtData icbuExtData = getIcbuExtData();
        if(icbuExtData != null && icbuExtData.chatEvent != null && icbuExtData.chatEvent.bizType > 0){
            bizType = icbuExtData.chatEvent.bizType;
        }
        return bizType;
    }

    private void jumpToTransferReceptionHistory(String newSeller, String oldSeller) {
        if(ImBizProvider.getInstance().getChatActionService() != null){
            ImBizProvider.getInstance().getChatActionService().
                    onTransferReceptionAction(mPresenterChat, mContext, oldSeller, newSeller, mMessage);

        }

        // The click is recorded even when no chat action service is available.
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "ContactNewSeller");
        trackMCMessageClick();
    }
}
