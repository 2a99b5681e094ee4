/*
 * Shows a plain text info line in the chat. The text is supplied from outside through setInfo, and
 * bindToView writes it into the TextView from InfoChattingType's ViewHolder and records a show
 * event.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

public class InfoChattingItem extends AbstractChattingItem {
    private String mInfo;

    public InfoChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo viewTrackInfo) {
        super(context, imMessage, type, presenterChat, viewTrackInfo);
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    @Override
    public void bindToView(View view) {
        final InfoChattingType.ViewHolder holder = (InfoChattingType.ViewHolder)view.getTag();
        // mInfo stays null until setInfo is called, so a bind before that shows empty text.
        holder.message.setText(mInfo);
        trackMCMessageShow(view);
    }
}
