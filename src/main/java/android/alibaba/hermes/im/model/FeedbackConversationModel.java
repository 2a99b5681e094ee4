/*
 * Turns one MsgBoxUnreadCount snapshot into a conversation-list entry that is always muted and has
 * a fixed id, fixed icons and fixed title and subtitle strings from resources. The content, unread
 * count and time come from the snapshot, and each falls back to null or 0 when the snapshot is
 * null. A click runs the base click handling first, then routes to a message box page, then
 * records a click event.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

public class FeedbackConversationModel extends AbstractConversationModel {

    /**
     * Snapshot passed in by the creator; it may be null, so every accessor checks it before
     * reading.
     */
    private MsgBoxUnreadCount mData;

    public FeedbackConversationModel(Context context, PageTrackInfo pageTrackInfo, MsgBoxUnreadCount data) {
        super(context, pageTrackInfo);
        mData = data;
    }


    @Override
    public boolean isMute() {
        return true;
    }

    @Override
    public String bizType() {
        return "notice_xfeedback";
    }

    @Override
    public String getId() {
        // This constant also serves as both tracking identifiers in onConversationItemClicked.
        return "Feedback Support";
    }

    @Override
    public String getConversationIconUrl() {
        return null;
    }

    @Override
    public int getConversationSignIconRes() {
        return 0;
    }

    @Override
    public String getConversationTitle() {
        return mContext.getResources().getString(R.string.im_conversation_fbsupport);
    }

    @Override
    public String getConversationSubtitle() {
        return mContext.getResources().getString(R.string.fb_title_app_feedback);
    }

    @Override
    public int getConversationMarkIconRes(boolean isTitleItem) {
        return 0;
    }

    @Override
    public CharSequence getConversationContent() {
        return mData != null ? mData.lastestMsgContent : null;
    }

    @Override
    public int getConversationDefaultIconRes() {
        return R.drawable.ic_feedback_support_default_icon;
    }

    @Override
    public int getConversationUnreadNumber() {
        int result = 0;
        if (mData != null) {
            // The unread number is copied as-is; with a null snapshot the result stays 0.
            result = 0 + mData.unReadMessageNumber ;
        }
        return result;
    }

    @Override
    public long getConversationTime() {
        return getTimes();
    }

    @Override
    public long getDisplayOrder() {
        return getTimes();
    }

    @Override
    public void onConversationItemClicked(int position) {
        // The base handling runs before navigation so its work is not skipped when the page jump
        // takes over.
        super.onConversationItemClicked(position);
        Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://newMsgBox?msgGroup=bfbsupport");
        // getId() is passed as both the conversation id and the target id, because this entry has
        // no real peer account.
        trackMCConversationClick(getId(), mSelfLoginId, getId(), position, false);
    }

    /**
     * Shared by getConversationTime and getDisplayOrder, so the entry's displayed time and its
     * sort key are always the same value, 0 when the snapshot is null.
     */
    private long getTimes() {
        return mData != null ? mData.latestMsgTime : 0;
    }
}
