package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.sdk.pojo.ConvsContentWrapper;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base of the conversation list rows: holds the context, the page for tracking and the signed-in
 * login id, gives plain defaults for what most rows don't have, and orders rows by display order.
 */
public abstract class AbstractConversationModel implements ConversationModel {

    protected final Context mContext;
    protected final PageTrackInfo mPageTrackInfo;
    protected final String mSelfLoginId;

    public AbstractConversationModel(Context context, PageTrackInfo pageTrackInfo) {
        mContext = context;
        mPageTrackInfo = pageTrackInfo;
        mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public int getReadSendStatusIconRes() {
        return 0;
    }

    @Override
    public ConvsContentWrapper getContentWrapper() {
        return null;
    }

    @Override
    public String getTargetLoginId() {
        return null;
    }

    @Override
    public String getTargetAliId() {
        return null;
    }

    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    @Override
    public void setRightImageUrl(String imageUrl) {
    }

    @Override
    public boolean isForceConversationTitleToBeBold() {
        return false;
    }

    @Override
    public void onConversationItemClicked(int position) {
    }

    @Override
    public void onConversationItemLongClicked() {
    }

    /**
     * Higher display order first; pinned rows report Long.MAX_VALUE and so come on top.
     */
    @Override
    public int compareTo(@NonNull ConversationModel another) {
        return Long.compare(another.getDisplayOrder(), getDisplayOrder());
    }

    /**
     * Tracks a click on a conversation row.
     */
    protected void trackMCConversationClick(String conversationId, String selfId, String targetId, int position, boolean hasPic) {
        String spm = "a271p.8147076." + bizType() + "." + position;
        TrackMap trackMap = new TrackMap("conversationId", conversationId)
                .addMap("selfId", selfId)
                .addMap("targetId", targetId)
                .addMap("locationNum", position)
                .addMap("bizType", bizType())
                .addMap("spm", spm)
                .addMap("hasPic", hasPic ? 1 : 0)
                .addMap("clickTime", System.currentTimeMillis());
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "2020MC_Conversation_Click", trackMap);
    }
}
