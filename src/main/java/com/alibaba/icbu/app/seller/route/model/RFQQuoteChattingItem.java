/*
 * Chat item for a quote card. The constructor parses the message content JSON into an
 * ImQuoteMessage. Binding writes the product title into the IMQuoteHolder that
 * RFQQuoteChattingType stored in the view's tag. A click opens the quote details screen for the
 * conversation's other user. Binding and clicking both check for missing quote data first, so an
 * unparsed message is shown as a no-data card.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.inquiry.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteDetailsActivity;
import com.alibaba.intl.android.network.util.JsonMapper;

public class RFQQuoteChattingItem extends ContactsChattingItem {

    private ImQuoteMessage imQuoteMessage;

    public RFQQuoteChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean sender) {
        super(context, message, type, presenterChat, pageTrackInfo, sender);

        // Any parse failure is only logged, leaving imQuoteMessage null; bind then shows the
        // no-data title and click does nothing.
        try {
            imQuoteMessage = JsonMapper.json2pojo(message.getMessageElement().content(), ImQuoteMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getContentBg(boolean send) {
        return R.drawable.chat_content_orange_stroke;
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean sender) {

        // Passing null writes the no-data text, so a recycled view does not keep an earlier
        // quote's title.
        if (null == imQuoteMessage || null == imQuoteMessage.getCustomRfqInfo()) {
            setText(((RFQQuoteChattingType.IMQuoteHolder) view.getTag()).quoteTitle, null);
            return;
        }
        IMQuoteMessageInfo rfqQuoteCard = imQuoteMessage.getCustomRfqInfo();

        // The view must come from RFQQuoteChattingType.onCreateView, or this cast fails.
        RFQQuoteChattingType.IMQuoteHolder imQuoteHolder = (RFQQuoteChattingType.IMQuoteHolder) view.getTag();

        setText(imQuoteHolder.quoteTitle, rfqQuoteCard.productTitle);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(rfqQuoteCard.fobPrice)) {
            builder.append(mContext.getString(R.string.str_fob_price_label));
            builder.append(rfqQuoteCard.fobPrice);
        } else {
            builder.append(mContext.getString(R.string.messenger_public_nodata));
        }
        builder.append("\n");

        if (!TextUtils.isEmpty(rfqQuoteCard.quantity)) {
            builder.append(mContext.getString(R.string.str_fob_price_label));
            builder.append(rfqQuoteCard.quantity);
        }
    }

    /**
     * Null or empty values show the shared no-data string.
     */
    private void setText(TextView text, String value) {
        if (!TextUtils.isEmpty(value)) {
            text.setText(value);
        } else {
            text.setText(mContext.getText(R.string.messenger_public_nodata));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The parent's click handling runs before the data check, so it still happens when the
        // quote is missing.
        super.onItemClick(view, position);
        if (null == imQuoteMessage || null == imQuoteMessage.getCustomRfqInfo()) {
            return;
        }
        IMQuoteMessageInfo rfqQuoteCard = imQuoteMessage.getCustomRfqInfo();
        // quotationId must be a decimal number string; null or other text throws
        // NumberFormatException, which is not caught here.
        final long quoteId = Long.valueOf(rfqQuoteCard.quotationId).longValue();
        // The peer's user id is derived from the presenter's conversation id and passed with the
        // quote id.
        mContext.startActivity(RFQQuoteDetailsActivity.getIntent(mContext, quoteId, ImUtils.getUserIdByConversationId(mPresenterChat.getConversationId())));

    }
}
