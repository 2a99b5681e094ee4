/*
 * Supplies the row layout and view holder for logistics recommendation messages and creates
 * LogisticsRecommendChattingItem to bind them. The layout is inflated once per row. Its content
 * and learn-more text views are stored in the tag, which the item casts back on each bind.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class LogisticsRecommendChattingType extends AbstractChattingType {
    @Override
    public View newItemView(Context context, ViewGroup parent) {
        // The layout is inflated without attaching it to the parent; the list adds the row.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_logistics_recommend, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.message = layout.findViewById(R.id.tv_logistics_recommend_content);
        holder.learnMore = layout.findViewById(R.id.tv_logistics_recommend_learnmore);
        layout.setTag(holder);
        return layout;
    }

    @Override
    public String getSchema() {
        // This is the schema key that routes messages to this type.
        return "schema_logistics_recommend";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean showPeerAvatar, PageTrackInfo pageTrackInfo) {
        // showPeerAvatar is not passed on, since these rows show no avatar.
        return new LogisticsRecommendChattingItem(context, imMessage, type, presenterChat, pageTrackInfo);
    }

    /**
     * The fields are public, so the item's lambdas and spans can reach the views directly.
     */
    public static class ViewHolder {
        public TextView message;
        public TextView learnMore;
    }
}
