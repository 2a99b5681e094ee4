package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.sdk.pojo.ConvsContentWrapper;

/**
 * One row of the conversation list. Rows sort by display order, highest first.
 */
public interface ConversationModel extends Comparable<ConversationModel> {

    String getId();

    boolean isTop();

    String getConversationTitle();

    String getConversationSubtitle();

    CharSequence getConversationContent();

    int getReadSendStatusIconRes();

    String getConversationIconUrl();

    int getConversationDefaultIconRes();

    int getConversationSignIconRes();

    int getConversationMarkIconRes(boolean receiveState);

    int getConversationUnreadNumber();

    boolean isMute();

    long getConversationTime();

    long getDisplayOrder();

    void onConversationItemClicked(int position);

    void onConversationItemLongClicked();

    ConvsContentWrapper getContentWrapper();

    String getTargetLoginId();

    String getTargetAliId();

    String getSelfLoginId();

    /**
     * Kind of the row for tracking, e.g. "single" or "group".
     */
    String bizType();

    void setRightImageUrl(String imageUrl);

    boolean isForceConversationTitleToBeBold();
}
