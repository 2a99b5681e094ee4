/*
 * Chat item for a trade order card. The constructor parses the message content JSON into an
 * IMTAOrderMessage. Binding puts the product title into the TAOrderHolder tag set by
 * TAOrderChattingType, and a click opens the order detail screen.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.intl.android.network.util.JsonMapper;

public class TAOrderChattingItem extends ContactsChattingItem {

    private IMTAOrderMessage imtaOrderMessage;

    public TAOrderChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean sender) {
        super(context, message, type, presenterChat, pageTrackInfo, sender);

        // A parse failure is only logged and leaves imtaOrderMessage null, which turns binding and
        // clicking into no-ops.
        try {
            imtaOrderMessage = JsonMapper.json2pojo(message.getMessageElement().content(), IMTAOrderMessage.class);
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
        // Missing data returns before anything is written, so a recycled view keeps whatever title
        // it showed before.
        if (null == imtaOrderMessage || null == imtaOrderMessage.getCustomOrderInfo()) {
            return;
        }

        // The view must come from TAOrderChattingType.onCreateView, or this cast fails.
        TAOrderChattingType.TAOrderHolder taOrderHolder = (TAOrderChattingType.TAOrderHolder) view.getTag();

        setText(taOrderHolder.taTitle, imtaOrderMessage.getCustomOrderInfo().productTitle);
        view.setOnClickListener(this);
    }

    /**
     * Null or empty text shows the shared no-data string.
     */
    private void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText(mContext.getText(R.string.messenger_public_nodata));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The parent's click handling runs first, even when the order data is missing.
        super.onItemClick(view, position);
        if (null == imtaOrderMessage || null == imtaOrderMessage.getCustomOrderInfo()) {
            return;
        }
        // The order id is converted to a long before the detail intent is built.
        long orderId = Long.valueOf(imtaOrderMessage.getCustomOrderInfo().orderId).longValue();
        mContext.startActivity(TradeOrderDetailActivity.getIntent(mContext, orderId));
    }
}
