/*
 * Chat item built on FirstIconOneClickChattingItem whose only override sets the action label to
 * the asc_meeting_change_call_settings_action string, whatever the extra info holds.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;

public class VideoNotReplyChattingItem extends FirstIconOneClickChattingItem {
    public VideoNotReplyChattingItem(Context context, ImMessage message, int type, PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenter, pageTrackInfo);
    }

    @Override
    public CharSequence getActionStr(IcbuMessageExtraInfo extraInfo) {
        return mContext.getString(R.string.asc_meeting_change_call_settings_action);
    }
}
