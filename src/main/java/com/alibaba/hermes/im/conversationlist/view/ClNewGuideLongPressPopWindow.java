/*
 * Shows the long-press guide popup, with text picked for the buyer or the seller app. It closes on
 * an outside tap or via its close button, and each dismiss also tells
 * ConversationListNewGuideManager to record the guide in its cache.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.conversationlist.presenter.ConversationListNewGuideManager;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

/**
 * 聊天列表长按消息引导弹窗
 */
public class ClNewGuideLongPressPopWindow extends SafePopupWindow {

    private Context mContext;
    private View contentView;

    /**
     * Kept as a field so init can set the app-specific text after inflating.
     */
    private TextView mTvMessageLongPressGuide;

    public ClNewGuideLongPressPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.hermes_cl_message_long_press_guide, null);
        setContentView(contentView);

        mTvMessageLongPressGuide = contentView.findViewById(R.id.tv_message_long_press_guide);
        if (ImUtils.buyerApp()) {
            mTvMessageLongPressGuide.setText(R.string.im_conversation_guide_long_press);
        } else {
            mTvMessageLongPressGuide.setText(R.string.im_conversation_guide_long_press_seller);
        }

        setFocusable(true);
        // Outside taps close the popup through dismiss, so they also record the guide.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.findViewById(R.id.cl_message_long_press_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * super.dismiss runs first, then the cache is updated, so every dismiss path, not only the
     * close button, marks the guide.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ConversationListNewGuideManager.getInstance().setShowGuideLongPressInCache(mContext);
    }


}
