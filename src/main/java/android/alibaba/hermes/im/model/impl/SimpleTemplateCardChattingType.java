package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * Template card with a type icon, the card's type name and the template's title. Each view carries
 * a ViewHolder that SimpleTemplateCardChattingItem reads back.
 */
public class SimpleTemplateCardChattingType extends CardChattingType {
    public static class ViewHolder {
        public ImageView mItemHeadImage;
        public TextView mItemCardName;
        public TextView mItemTitleName;
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_hermes_simple_template_card_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mItemHeadImage = (ImageView) view.findViewById(R.id.id_head_image);
        holder.mItemCardName = (TextView) view.findViewById(R.id.id_card_name);
        holder.mItemTitleName = (TextView) view.findViewById(R.id.id_title_name);
        view.setTag(holder);
        return view;
    }

    /**
     * MessageViewAdapter picks the template cards by the schemas "3", "6" and "7"; this one takes
     * the middle of the three, as AbstractConfiguration registers it second.
     */
    @Override
    public String getSchema() {
        return "6";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySelf, PageTrackInfo pageTrackInfo) {
        return new SimpleTemplateCardChattingItem(context, message, type, presenterChat, pageTrackInfo, isMySelf);
    }
}
