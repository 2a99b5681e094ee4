/*
 * Defines a chat item that keeps all of FirstIconOneClickChattingItem's display and click handling
 * and changes only the action label. That label is the meeting call-settings string resource,
 * whatever the message's extension data holds.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class VideoNotReplyChattingItem extends FirstIconOneClickChattingItem {
    public VideoNotReplyChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    protected CharSequence getActionStr(IcbuExtData icbuExtData) {
        return mContext.getString(R.string.asc_meeting_change_call_settings_action);
    }
}
