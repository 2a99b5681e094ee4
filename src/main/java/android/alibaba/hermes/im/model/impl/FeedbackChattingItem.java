/*
 * Shows a feedback card row. On the first bind it parses the message's JSON content into a
 * feedback chat message, then fills the icon, subject and label from it. The parsed object is
 * cached on the item, so later binds reuse it, and a failed parse is retried on the next bind.
 * Clicks on the content view open the feedback sublist with the encrypted feedback and trade ids
 * and log a tracking event.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IMFeedbackChatMsg;
import android.alibaba.inquiry.IMFeedbackMessageInfo;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.network.util.JsonMapper;

public class FeedbackChattingItem extends ContactsChattingItem {

	/**
	 * Null until a bind parses successfully; onClick reads its ids from here too.
	 */
	private IMFeedbackChatMsg imFeedbackChatMsg;
	public FeedbackChattingItem(Context context, ImMessage item,
			int chattingType, PresenterChat hermesChattingPresenter,
			PageTrackInfo pageTrackInfo, boolean isSelf) {
		super(context, item, chattingType, hermesChattingPresenter, pageTrackInfo, isSelf);
	}

	@Override
	public void onBindView(View view, ImMessage item, boolean isCurrentItem) {
		// Parses only once per item; a thrown exception is logged and leaves the field null.
		if(imFeedbackChatMsg == null){
			try {
				imFeedbackChatMsg = JsonMapper.json2pojo(item.getMessageElement().content(), IMFeedbackChatMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		FeedbackChattingType.FeedbackViewHolder viewHolder = (FeedbackChattingType.FeedbackViewHolder)view.getTag();
		// An unparsable message clears the reused row, so it shows and opens no other card.
		if (imFeedbackChatMsg == null) {
			viewHolder.titleTv.setText("");
			view.setOnClickListener(null);
			return;
		}
		IMFeedbackMessageInfo feedbackInfo = imFeedbackChatMsg.getCustomFeedbackInfo();
        viewHolder.headView.setImageResource(R.drawable.ic_inquiry_card);
        viewHolder.titleTv.setText(feedbackInfo.subject);
        viewHolder.cardName.setText(R.string.messenger_chat_frominquiry);

		// Reached only with parsed data, after every text on the row has been set.
		view.setOnClickListener(this);
	}

	@Override
	protected int getContentBg(boolean isMessageFromMyAccount) {
		// Same orange-stroke background as the other card rows in this package.
		return R.drawable.chat_content_orange_stroke;
	}

	@Override
	public void onClick(View v) {
		// The parent's handling runs first, for any clicked view.
		super.onClick(v);
		// Only the content view triggers navigation and the Viewcard/Inquiry event; other ids get
		// only the parent's handling.
		if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext,
                            imFeedbackChatMsg.getCustomFeedbackInfo().encryFeedbackId, imFeedbackChatMsg.getCustomFeedbackInfo().encryTradeId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard", "Inquiry", 0);
		}
	}
}
