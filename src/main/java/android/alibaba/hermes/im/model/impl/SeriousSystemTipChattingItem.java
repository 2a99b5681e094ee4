/*
 * Shows a fixed system tip about serious inquiries with an action link. Tapping the link calls
 * PresenterChat.fulfilSeriousInquiry on the presenter passed to the constructor. Each bind also
 * logs a show event.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class SeriousSystemTipChattingItem extends AbsIcbuChattingItem {
    /**
     * This keeps its own reference to the presenter given to the constructor; the click listener
     * reads it and skips the call if it is null.
     */
    private PresenterChat presenterChat;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenterChat != null) {
                presenterChat.fulfilSeriousInquiry();
            }
        }
    };

    public SeriousSystemTipChattingItem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo);
        this.presenterChat = presenterChat;
    }

    @Override
    public void bindToView(View view) {
        SeriousSystemTipChattingType.ViewHolder holder = (SeriousSystemTipChattingType.ViewHolder) view.getTag();

        holder.message.setText(R.string.im_chat_serious_tip);
        holder.action.setText(R.string.im_chat_serious_tip_action);
        // The action is made visible on every bind, since the holder's views may carry state from
        // an earlier bind.
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setOnClickListener(mClickListener);
        trackMCMessageShow(view);
    }
}
