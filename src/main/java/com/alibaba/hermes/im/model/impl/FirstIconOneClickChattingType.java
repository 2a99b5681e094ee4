/*
 * Turns a system-style one-click message into a chat list row. newItemView inflates the row layout
 * once and keeps its child views in a ViewHolder, set as the root view's tag, so binding code can
 * read them back without repeated lookups. convertDataToItemView reads the message's extra info,
 * narrows its business type from long to int, and asks FirstIconOneClickItemCreator for an item
 * specific to that type. If the extra info is missing or the creator returns null, it falls back
 * to a plain FirstIconOneClickChattingItem, so a message always gets a row. getSchema returns the
 * schema string this type reports.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.FirstIconOneClickItemCreator;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class FirstIconOneClickChattingType extends AbstractChattingType {

    /**
     * Cached child views of one inflated row, filled in newItemView; the whole object is the root
     * view's tag.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public TextView tvMsg;
        public LoadableImageView ivIcon;
        public ImageView ivDelete;
        public LinearLayout llContainer;
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_first_icon_one_click, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        viewHolder.tvMsg = view.findViewById(R.id.tv_msg);
        viewHolder.ivIcon = view.findViewById(R.id.iv_icon);
        viewHolder.ivDelete = view.findViewById(R.id.iv_delete);
        viewHolder.llContainer = view.findViewById(R.id.ll_container);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean selfMessage, PageTrackInfo pageTrackInfo) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(data);
        if (extraInfo != null) {
            FirstIconOneClickChattingItem item =
                    FirstIconOneClickItemCreator.createFirstIconOneClickItem(
                            (int) extraInfo.getBasicMessageInfo().getBizType(), context, data, type, presenterChat, pageTrackInfo);
            if (item != null) {
                return item;
            }
        }
        return new FirstIconOneClickChattingItem(context, data, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "schema_icbu_new_system";
    }
}
