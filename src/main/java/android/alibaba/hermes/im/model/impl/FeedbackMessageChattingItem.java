/*
 * Shows a feedback card row backed by a Session parsed from the message JSON on the first bind.
 * The subject comes from the session when parsing worked and is null otherwise, while the icon,
 * label and click listener are set in every case. Clicks on the content view pass the whole
 * session to the sublist route and log the same Viewcard/Inquiry event as the other feedback rows.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.network.util.JsonMapper;

public class FeedbackMessageChattingItem extends ContactsChattingItem {

    /**
     * Cached per item and shared by onBindView and onClick.
     */
    private Session session;

    public FeedbackMessageChattingItem(Context context, ImMessage item,
                               int chattingType, PresenterChat hermesChattingPresenter,
                               PageTrackInfo pageTrackInfo, boolean isSelf) {
        super(context, item, chattingType, hermesChattingPresenter, pageTrackInfo, isSelf);
    }

    @Override
    public void onBindView(View view, ImMessage item, boolean isCurrentItem) {
        // An exception is logged and leaves session null, so the next bind tries again.
        if(session == null){
            try {
                session = JsonMapper.json2pojo(item.getMessageElement().content(), Session.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FeedbackMessageChattingType.FeedbackViewHolder viewHolder = (FeedbackMessageChattingType.FeedbackViewHolder)view.getTag();
        viewHolder.headView.setImageResource(R.drawable.ic_inquiry_card);
        // A null subject clears any title left from the row this view showed before.
        viewHolder.titleTv.setText(session != null ? session.subject : null);
        viewHolder.cardName.setText(R.string.messenger_chat_frominquiry);

        view.setOnClickListener(this);
    }

    @Override
    protected int getContentBg(boolean isMessageFromMyAccount) {
        return R.drawable.chat_content_orange_stroke;
    }

    @Override
    public void onClick(View v) {
        // The parent's handling runs first, for any clicked view.
        super.onClick(v);
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            // Navigates with the whole session object, not separate ids.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext, session);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard", "Inquiry", 0);
        }
    }
}
