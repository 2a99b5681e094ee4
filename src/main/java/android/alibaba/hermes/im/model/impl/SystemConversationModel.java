/*
 * Presents one push-channel entrance as a conversation-list row. The names, texts, icon URL,
 * unread count and time come from the wrapped entrance. Its entrance type serves as the id and,
 * with a "notice_" prefix, as the business type. A click hands the entrance's schema to the router
 * and, when page tracking info exists, reports a click tagged with the entrance type. In the
 * seller app style the display order is Long.MAX_VALUE, and otherwise it is the send timestamp.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

/**
 * 会话列表MessageInfo-推送渠道Model
 */

public class SystemConversationModel extends AbstractConversationModel{

    /**
     * Set once in the constructor; the getters read it without a null check, while the click
     * handler checks it.
     */
    private PushedMessageTraceEntrance mPushedMessageTraceEntrance;

    public SystemConversationModel(Context context, PageTrackInfo mPageTrackInfo, PushedMessageTraceEntrance entrance){
        super(context, mPageTrackInfo);
        this.mPushedMessageTraceEntrance = entrance;
    }

    @Override
    public String getId() {
        return mPushedMessageTraceEntrance.entranceType;
    }

    @Override
    public String getConversationTitle() {
        return mPushedMessageTraceEntrance.entranceName;
    }

    public int getConversationDefaultTitleRes() {
        return 0;
    }

    @Override
    public String getConversationSubtitle() {
        // A null or empty title is replaced by the common no-content string, so a missing title
        // still shows a placeholder.
        return TextUtils.isEmpty(mPushedMessageTraceEntrance.messageTitle) ?mContext.getString(R.string.common_no_content) : mPushedMessageTraceEntrance.messageTitle;
    }

    @Override
    public String getConversationContent() {
        return mPushedMessageTraceEntrance.messageContent;
    }

    @Override
    public String getConversationIconUrl() {
        return mPushedMessageTraceEntrance.iconUrl;
    }

    @Override
    public int getConversationDefaultIconRes() {
        return 0;
    }

    @Override
    public int getConversationSignIconRes() {
        return 0;
    }

    @Override
    public int getConversationMarkIconRes(boolean receiveState) {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        // Read straight from the entrance, with no clamping or formatting.
        return mPushedMessageTraceEntrance.unreadMessageCount;
    }

    public boolean isNeedDisplayUnreadNumber() {
        return true;
    }

    /**
     * The entrance shows its unread number, so it is not muted.
     */
    @Override
    public boolean isMute() {
        // Derived from isNeedDisplayUnreadNumber, so changing that method also changes muting.
        return !isNeedDisplayUnreadNumber();
    }

    /**
     * A push entrance is a notice row, named by its entrance type.
     */
    @Override
    public String bizType() {
        // For example, entrance type "order" gives "notice_order".
        return "notice_" + mPushedMessageTraceEntrance.entranceType;
    }

    @Override
    public long getConversationTime() {
        return mPushedMessageTraceEntrance.msgSentTimestamp;
    }

    public boolean isNeedBorderInside() {
        return false;
    }

    @Override
    public void onConversationItemClicked(int position) {
        // The guard skips both the jump and the tracking when no entrance is held; the position
        // argument is not used.
        if (mPushedMessageTraceEntrance != null) {
            Router.getInstance().getRouteApi().jumpPage(mContext, mPushedMessageTraceEntrance.schema);
            // Tracking is optional, and the jump has already happened even without page info.
            if(mPageTrackInfo != null){
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, mPushedMessageTraceEntrance.entranceType, null);
            }
        }
    }

    @Override
    public long getDisplayOrder() {
        // Whenever AppTypeHelper.isSellerAppStyle() is true, every such row returns
        // Long.MAX_VALUE, which no real timestamp reaches; otherwise it uses the same send time as
        // getConversationTime.
        return AppTypeHelper.isSellerAppStyle()? Long.MAX_VALUE : mPushedMessageTraceEntrance.msgSentTimestamp;
    }
}
