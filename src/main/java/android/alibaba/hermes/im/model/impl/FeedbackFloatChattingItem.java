/*
 * Binds a floating feedback summary card. It parses the message JSON once into a float feedback
 * message, then shows its subject and its latest content rendered from HTML. Clicks on the content
 * view open the feedback sublist by encrypted feedback and trade ids and record an analytics
 * event. Unlike the other feedback rows, it extends the base item directly and handles clicks on
 * its own.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import com.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.Html;
import android.view.View;

import com.alibaba.intl.android.network.util.JsonMapper;

public class FeedbackFloatChattingItem extends AbstractChattingItem implements View.OnClickListener {


    /**
     * Cached parse result, shared by bindToView and onClick.
     */
    private IMFeedbackFloatChatMsg imFeedbackChatMsg;
    public FeedbackFloatChattingItem(Context context, ImMessage item, int chattingType,
                                PresenterChat hermesChattingPresenter, PageTrackInfo pageTrackInfo) {
        super(context, item, chattingType, hermesChattingPresenter, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // Parses on the first bind only; an exception is logged and leaves the field null, so a
        // later bind tries again.
        if (imFeedbackChatMsg == null) {
            try {
                imFeedbackChatMsg = JsonMapper.json2pojo(mMessage.getMessageElement().content(), IMFeedbackFloatChatMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When parsing failed, the view's current texts are left as they were.
        if (imFeedbackChatMsg == null) {
            return;
        }
        FeedbackFloatChattingType.FeedbackViewHolder viewHolder = (FeedbackFloatChattingType.FeedbackViewHolder) view.getTag();
        viewHolder.titleTv.setText(imFeedbackChatMsg.getCustomFeedbackInfo().subject);
        // latestContent is treated as HTML, so its tags become styled text instead of showing
        // literally.
        viewHolder.contentTv.setText(Html.fromHtml(imFeedbackChatMsg.getCustomFeedbackInfo().latestContent));
    }

    @Override
    public void onClick(View v) {
        // Only the content view id navigates and records the Viewcard/Inquiry event; there is no
        // parent call here.
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext,imFeedbackChatMsg.getCustomFeedbackInfo().encryFeedbackId, imFeedbackChatMsg.getCustomFeedbackInfo().encryTradeId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard", "Inquiry", 0);
        }
    }

}
