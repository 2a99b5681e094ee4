/*
 * Shows a message's send time as a system-style row. bindToView reads the ViewHolder that
 * TimeChattingType stored as the view's tag and sets its text to the send time, formatted by
 * TimeUtil.convertSystemListTime with the item's context.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;

public class TimeChattingItem extends AbstractChattingItem {

    public TimeChattingItem(Context context, ImMessage messageInfo, int bizType, PresenterChat
            presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, messageInfo, bizType, presenterChat, pageTrackInfo);
    }


    @Override
    public void bindToView(View convertView) {
        TimeChattingType.ViewHolder holder = (TimeChattingType.ViewHolder) convertView.getTag();
        holder.message.setText(convertTime(mMessage.getSendTimeInMillisecond()));
    }


    private String convertTime(long time) {
        return TimeUtil.convertSystemListTime(time, mContext);
    }

}
