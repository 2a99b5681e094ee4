/*
 * Presents the "New Contacts" entry in the conversation list. It merges an IM conversation, which
 * may be null, with NewConnectionConversationData, which may also be null. The unread count adds
 * the conversation's unread number to one extra when new-connection data is newer than its read
 * time. Both the displayed time and the sort order are the later of the latest message's send time
 * and the data's last time. Clicking the row opens the add-new-contact list and logs the click.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class NewContactConversationModel extends AbstractConversationModel {

    /**
     * The constructor sets this to true, which picks profile_new_contacts as the title.
     */
    private boolean mShowRecommendData = false;
    private NewConnectionConversationData mData;
    private ImConversation mImConversation;

    public NewContactConversationModel(Context context, PageTrackInfo pageTrackInfo, NewConnectionConversationData data, ImConversation conversation) {
        super(context, pageTrackInfo);
        this.mData = data;
        this.mImConversation = conversation;
        this.mShowRecommendData = true;
    }

    @Override
    public String getConversationTitle() {
        return mContext.getString(mShowRecommendData ? R.string.profile_new_contacts : R.string.messenger_contacts_newcontacts);
    }

    @Override
    public String getConversationSubtitle() {
        return mContext.getResources().getString(R.string.profile_new_contacts_li);
    }

    @Override
    public int getConversationDefaultIconRes() {
        return R.drawable.ic_system_new_contact;
    }

    @Override
    public int getConversationMarkIconRes(boolean isMarkMode) {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        // Each source adds to the count only when it is non-null; with neither, the result is 0.
        int unread = 0;
        if (mImConversation != null) {
            unread += mImConversation.getUnreadNum();
        }

        if (mData != null) {
            // This adds at most 1. For example, 3 IM unread plus lastTimeMills 2000 against
            // readMessageTime 1500 gives 4. Equal timestamps add nothing.
            unread += mData.getLastTimeMills() > mData.getReadMessageTime() ? 1 : 0;
        }

        return unread;
    }

    @Override
    public long getConversationTime() {
        return getTimes();
    }

    /**
     * The sort position and the shown time are the same value, so the row sorts by its most recent
     * activity.
     */
    @Override
    public long getDisplayOrder() {
        return getTimes();
    }

    @Override
    public String getId() {
        // This fixed id is also used as both the conversation id and the target id in click
        // tracking.
        return "New Contacts";
    }

    @Override
    public void onConversationItemClicked(int pos) {
        AliSourcingHermesRouteImpl.jumpToPageAddNewContactList(mContext);
        // The jump happens before the tracking call; the final false is passed as given.
        trackMCConversationClick(getId(),mSelfLoginId,getId(),pos,false);
    }

    @Override
    public boolean isMute() {
        // The row always reports as muted.
        return true;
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
    public CharSequence getConversationContent() {
        return null;
    }

    @Override
    public String bizType() {
        return "notice_newContacts";
    }

    /**
     * Starts at 0 and uses the latest message's send time if there is one. It then takes the
     * larger of that and lastTimeMills. For example, a message at 1000 and data at 1500 gives
     * 1500; with no conversation and no data it stays 0.
     */
    private long getTimes() {
        long times = 0L;
        ImMessage message = mImConversation == null ? null : mImConversation.getLatestMessage();
        if (message != null) {
            times = message.getSendTimeInMillisecond();
        }

        times = mData == null ? times : Math.max(times, mData.getLastTimeMills());
        return times;
    }
}
