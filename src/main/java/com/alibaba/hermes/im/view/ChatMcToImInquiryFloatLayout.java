/*
 * Shows an inquiry card at the top of a chat with a product image and subject; tapping it opens
 * the inquiry sublist page for the bound feedback and trade ids. The card's data lives in
 * mChatExtInfo, which initFloatLayout sets and the click handler reads.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.hermesbase.pojo.IMFeedbackMessageInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.openatm.util.ImUtils;

/**
 * 聊天页顶部悬浮的询盘卡片
 */
public class ChatMcToImInquiryFloatLayout extends LinearLayout {
    private LoadableImageView mImageView;
    private TextView mTextView;
    private IMFeedbackMessageInfo mChatExtInfo;

    public ChatMcToImInquiryFloatLayout(Context context) {
        this(context, null);
    }

    public ChatMcToImInquiryFloatLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.hermes_im_chat_top_float_card, this);

        mImageView = findViewById(R.id.id_float_card_common_iv);
        mTextView = findViewById(R.id.id_float_card_common_tv);

        setOnClickListener(v -> {
            // Taps made before initFloatLayout has bound data do nothing.
            if (mChatExtInfo == null) return;

            AliSourcingHermesRouteImpl.jumpToPageInquirySublist(context, mChatExtInfo.encryFeedbackId, mChatExtInfo.tradeId, mChatExtInfo.encryTradeId);
        });
    }

    public void initFloatLayout(final IMFeedbackMessageInfo chatExtInfo) {
        // Null input is ignored and any earlier data stays bound. A valid call loads the image,
        // sets the subject and sends a show monitor event with the product URL.
        if (chatExtInfo == null)
            return;

        mChatExtInfo = chatExtInfo;

        mImageView.defaultSmall().load(mChatExtInfo.productUrl);
        mTextView.setText(mChatExtInfo.subject);

        ImUtils.monitorUT("ChatMcToImInquiryFloatShowV868", new TrackMap("productUrl", mChatExtInfo.productUrl));
    }

}
