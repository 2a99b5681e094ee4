/*
 * Renders a generic template card. updateUI pulls the row's holder from the view tag and hands the
 * card info to a private overload. That overload shows the card's type name and picks a header
 * icon by matching the type string against four known types, with a fallback icon for any other
 * type. It fills a highlighted title from the template. With no card info all three views are
 * hidden, and with no template only the title is hidden.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.view.View;

public class SimpleTemplateCardChattingItem extends ParentCardChattingItem {


    public SimpleTemplateCardChattingItem(Context context, ImMessage item, int chattingType, PresenterChat hermesChattingPresenter, PageTrackInfo pageTrackInfo, boolean isSelf) {
        super(context, item, chattingType, hermesChattingPresenter, pageTrackInfo, isSelf);
    }

    @Override
    public void updateUI(View view, ImMessage content, boolean isSelf, BusinessCardInfo info) {
        // The tag is the holder set up by the matching chatting type; the message and the self
        // flag are not used here.
        SimpleTemplateCardChattingType.ViewHolder holder = (SimpleTemplateCardChattingType.ViewHolder) view.getTag();
        updateUI(info, holder);
    }

    /**
     * Every path sets the visibility of all three views, so a reused row shows none of the state
     * of the card it showed before.
     */
    private void updateUI(BusinessCardInfo cardInfo,
                          SimpleTemplateCardChattingType.ViewHolder holder) {
        if (cardInfo == null) {
            holder.mItemHeadImage.setVisibility(View.GONE);
            holder.mItemCardName.setVisibility(View.GONE);
            holder.mItemTitleName.setVisibility(View.GONE);
        } else if (cardInfo != null) {
            //Inquiry\Quotation\TradeAssuranceOrder\SecurePaymentOrder
            holder.mItemCardName.setVisibility(View.VISIBLE);
            holder.mItemCardName.setText(cardInfo.getTypeDisplayName());
            holder.mItemHeadImage.setVisibility(View.VISIBLE);
            // Each comparison puts the constant first, so a null type reaches the default quote
            // icon with no exception; for example, type "Quotation" gives the buying-request icon.
            if ("Inquiry".equals(cardInfo.getType())) {
                holder.mItemHeadImage
                        .setImageResource(R.drawable.ic_inquiry_card);
            } else if ("Quotation".equals(cardInfo.getType())) {
                holder.mItemHeadImage
                        .setImageResource(R.drawable.ic_buying_request_card);
            } else if ("TradeAssuranceOrder".equals(cardInfo.getType())) {
                holder.mItemHeadImage
                        .setImageResource(R.drawable.ic_trade_assurance_card);
            } else if ("SecurePaymentOrder".equals(cardInfo.getType())) {
                holder.mItemHeadImage
                        .setImageResource(R.drawable.ic_wholesale_order_card);
            } else {
                holder.mItemHeadImage
                        .setImageResource(R.drawable.ic_quote_card);
            }
            // Without a template the title is hidden, while the type name and icon stay visible.
            if (cardInfo.getTemplate() != null) {
                String titleText = cardInfo.getTemplate().getTitle();
                holder.mItemTitleName.setVisibility(View.VISIBLE);
                // The title goes through the highlight-mark replacement before it is shown.
                holder.mItemTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(titleText));
                String subtitleText = cardInfo.getTemplate().getSubTitle();
            } else {
                holder.mItemTitleName.setVisibility(View.GONE);
            }
        } else {
            holder.mItemHeadImage.setVisibility(View.GONE);
            holder.mItemCardName.setVisibility(View.GONE);
            holder.mItemTitleName.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentBg(boolean isMessageFromMyAccount) {
        // Orange-stroke background, the same one the feedback card rows use.
        return R.drawable.chat_content_orange_stroke;
    }
}
