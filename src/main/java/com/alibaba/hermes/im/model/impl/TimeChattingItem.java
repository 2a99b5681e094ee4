/*
 * Shows a time separator row. bindToView reads the holder created by TimeChattingType and writes
 * the message's send time, formatted by TimeUtil.convertSystemListTime with the item's context.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;

import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;

public class TimeChattingItem extends AbstractChattingItem {

    public TimeChattingItem(Context mContext, ImMessage message, int type, PresenterChat mPresenterChat, PageTrackInfo pageTrackInfo) {
        super(mContext, message, type, mPresenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        TimeChattingType.ViewHolder viewHolder = (TimeChattingType.ViewHolder) view.getTag();
        // The send time is in milliseconds. The holder must come from
        // TimeChattingType.newItemView, or the cast fails.
        viewHolder.message.setText(convertTime(mMessage.getSendTimeInMillisecond()));
    }

    private String convertTime(long time) {
        String serverTime = TimeUtil.convertSystemListTime(time, mContext);
        return serverTime;
    }
}
