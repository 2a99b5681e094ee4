/*
 * Defines the chat item type for AI summary messages. It inflates the shared layout with a
 * ViewHolder stored as the view's plain tag, and for each message it creates either the V2 or the
 * V1 item, depending on whether summary is open for the account and on the A/B bucket.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.ai.ui.card.view.AiCardViewV2;
import com.alibaba.hermes.im.ai.summary.AISummaryOptBucket;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class AISummaryChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        // The holder is stored as the plain tag, and both item versions read it back with getTag()
        // and cast it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_ai_summary, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.summary = (AiCardViewV2) convertView.findViewById(R.id.id_ai_summary_body);
        holder.copy = (ImageView) convertView.findViewById(R.id.id_ai_summary_copy);
        holder.good = (ImageView) convertView.findViewById(R.id.id_ai_summary_good);
        holder.bad = (ImageView) convertView.findViewById(R.id.id_ai_summary_bad);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg,
                                                              PresenterChat presenterChat,
                                                              boolean isTimestampVisible, PageTrackInfo pageTrackInfo) {
        // The V2 item is used only when summary is open for this account and the bucket is
        // compare1, compare2 or compare3; any other bucket, or summary being closed, falls back to
        // V1.
        AISummaryOptBucket bucket = AISummaryUtils.getSummaryOptAbBucket();
        // V2版本
        if (AISummaryUtils.isOpen(presenterChat.getSelfAliId())
                && (bucket == AISummaryOptBucket.compare1 || bucket == AISummaryOptBucket.compare2
                || bucket == AISummaryOptBucket.compare3)) {
            return new AISummaryChattingItemV2(context, msg, type, presenterChat, pageTrackInfo);
        } else {
            // v1版本
            return new AISummaryChattingItem(context, msg, type, presenterChat, pageTrackInfo);
        }
    }

    @Override
    public String getSchema() {
        // Schema string under which this item type is registered for AI summary messages.
        return "_schema_ai_summary";
    }

    /**
     * Views found once at inflation so binding avoids repeated findViewById lookups.
     */
    public static class ViewHolder {

        public AiCardViewV2 summary;
        public ImageView copy;
        public ImageView good;
        public ImageView bad;
    }
}
