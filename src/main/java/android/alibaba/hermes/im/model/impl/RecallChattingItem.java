/*
 * Shows the placeholder for a recalled (withdrawn) message. If the current user recalled it, the
 * row shows the self-recall text. It also offers a re-edit link when the IM message service says
 * the message supports it. The link hands the recalled content back to PresenterChat.reEditMessage
 * and logs a "ReEdit" click. A message recalled by the other side gets only the peer text.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class RecallChattingItem extends AbstractChattingItem {

    public RecallChattingItem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo);
    }

    /**
     * Field initializers run before the constructor body, so the listener exists by the first bind
     * even though it is declared later.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a presenter or element nothing is re-edited, but the click is still tracked.
            if (mPresenterChat != null && mMessage.getMessageElement() != null) {
                mPresenterChat.reEditMessage(mMessage.getMessageElement().content());
            }

            if (mPageTrackInfo != null) {
                getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "ReEdit");
            }
        }
    };

    @Override
    public void bindToView(View view) {
        RecallChattingType.ViewHolder holder = (RecallChattingType.ViewHolder) view.getTag();
        // mSelfMessage comes from the base class and selects own versus peer wording.
        if (mSelfMessage) {
            holder.recallMessage.setText(R.string.aliyw_chat_my_withdraw_msg);

            // Support is decided per message by the IM message service; when it says no, the link
            // is hidden.
            if (ImEngine.with().getImMessageService().isSupportReedit(mMessage)) {
                holder.editRecallMessage.setVisibility(View.VISIBLE);
                holder.editRecallMessage.setText(R.string.aliyw_chat_edit_withdraw_msg);
                holder.editRecallMessage.setOnClickListener(mClickListener);
            } else {
                // The link is explicitly hidden on every path that does not use it, so a reused
                // row never shows a stale link.
                holder.editRecallMessage.setVisibility(View.GONE);
            }
        } else {
            holder.recallMessage.setText(R.string.aliyw_chat_opposite_withdraw_msg);
            holder.editRecallMessage.setVisibility(View.GONE);
        }
        // The show event is tracked for both own and peer recalls.
        trackMCMessageShow(view);
    }
}
