package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.firsticononeclick_business.OfflineReportBusiness;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;

/**
 * Row type for the offline report notice (biz type 9522) in its newer look: the one-click system
 * row, whose action reports the chat.
 */
public class OfflineReportChattingType extends FirstIconOneClickChattingType {

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean selfMessage, PageTrackInfo pageTrackInfo) {
        return new FirstIconOneClickChattingItem(context, data, type, presenterChat, pageTrackInfo, new OfflineReportBusiness());
    }

    @Override
    public String getSchema() {
        return "_default_schema_offline_report";
    }
}
