/*
 * Floating card at the top of a chat that shows a product image and subject from an
 * IMFeedbackMessageInfo and, when tapped, opens the inquiry sublist for that feedback. The
 * constructor inflates the card layout into this LinearLayout and installs the click handler once,
 * and initFloatLayout later supplies the data that the handler reads.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermesbase.pojo.IMFeedbackMessageInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class ChatFloatCardLayout extends LinearLayout{
    private LoadableImageView mImageView;
    private TextView mTextView;

    private IMFeedbackMessageInfo mChatExtInfo;
    public ChatFloatCardLayout(final Context context) {
        this(context,null);
    }

    public ChatFloatCardLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hermes_im_chat_top_float_card,this);
        mImageView = (LoadableImageView) findViewById(R.id.id_float_card_common_iv);
        mTextView = (TextView) findViewById(R.id.id_float_card_common_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before initFloatLayout has received data do nothing.
                if(mChatExtInfo == null)
                    return;
                AliSourcingHermesRouteImpl.jumpToPageInquirySublist(context, mChatExtInfo.encryFeedbackId, mChatExtInfo.tradeId, mChatExtInfo.encryTradeId);
            }
        });
    }

    public void initFloatLayout(IMFeedbackMessageInfo chatExtInfo){
        // A null argument is ignored and leaves any previously shown data and click target in
        // place.
        if(chatExtInfo == null)
            return;
        this.mChatExtInfo = chatExtInfo;
        mImageView.defaultSmall().load(chatExtInfo.productUrl);
        mTextView.setText(chatExtInfo.subject);
    }
}
