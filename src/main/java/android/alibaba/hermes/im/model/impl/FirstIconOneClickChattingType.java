/*
 * Chatting type for first-icon one-click messages: it inflates the row with its two text views and
 * picks the item class that binds a message to that row. When the ext data has a chat event,
 * FirstIconOneClickItemCreator may supply a bizType-specific item. Every other case, including a
 * null from the creator, uses the base FirstIconOneClickChattingItem.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.FirstIconOneClickItemCreator;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class FirstIconOneClickChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup parent) {

        // The ViewHolder is stored as the view's tag, which
        // FirstIconOneClickChattingItem.bindToView reads back and casts.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_first_icon_one_click, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
        holder.tvClick = (TextView) convertView.findViewById(R.id.tv_click);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage item, PresenterChat presenterChat, boolean showTime, PageTrackInfo pageTrackInfo) {
        // The ext data is parsed here only to choose the item class; the item obtains it again
        // through getIcbuExtData when binding.
        IcbuExtData extData = HermesAtmUtils.parseIcbuData(item);
        if (extData != null && extData.chatEvent != null) {
            FirstIconOneClickChattingItem firstIconOneClickChattingItem = FirstIconOneClickItemCreator.createFirstIconOneClickItem(extData.chatEvent.bizType, context, item, type, presenterChat, pageTrackInfo);
            if (firstIconOneClickChattingItem != null) {
                return firstIconOneClickChattingItem;
            }
        }

        return new FirstIconOneClickChattingItem(context, item, type, presenterChat, pageTrackInfo);

    }

    @Override
    public String getSchema() {
        return "schema_catalog_note";
    }

    /**
     * Caches the message text view and the action text view, so each bind avoids repeated
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tvMsg;

        public TextView tvClick;
    }
}
