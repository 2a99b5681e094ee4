/*
 * Factory for a one-click notice row: from the chat context, the message, its list position, the
 * chat presenter and the tracking info, it builds a VideoNotReplyChattingItem, returned as a
 * FirstIconOneClickChattingItem.
 */
package android.alibaba.hermes.im.model.impl.creator;

import android.alibaba.hermes.im.model.FirstIconOneClickItemCreator;
import android.alibaba.hermes.im.model.impl.FirstIconOneClickChattingItem;
import android.alibaba.hermes.im.model.impl.VideoNotReplyChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

/**
 * Makes the row of the notice that a video or voice call was not answered.
 */
public class VideoVoiceNotReplyCreator extends FirstIconOneClickItemCreator {

    @Override
    public FirstIconOneClickChattingItem createItem(Context context, ImMessage msg, int position, PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        // One item class serves both video and voice notices, and every argument goes through
        // unchanged.
        return new VideoNotReplyChattingItem(context, msg, position, presenter, pageTrackInfo);
    }
}
