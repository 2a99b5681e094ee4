/*
 * Builds the view and the item for messages with the "_bottom_action" schema. onCreateView
 * inflates the layout and stores a ViewHolder as the view's tag, and
 * BottomActionChattingItem.onBindView casts that tag back, so both must use this holder class.
 * convertDataToItemView makes a new item for each message.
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
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class BottomActionChattingType extends ContactChattingType {
    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because ContactChattingType.newItemView adds the returned view to
        // its own container.
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_bottom_action, container, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textView = view.findViewById(R.id.id_chat_more_action_tv);
        viewHolder.loadingGif = view.findViewById(R.id.id_chat_more_action_gif);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean isSentMsg, PageTrackInfo pageTrackInfo) {
        // The isSentMsg flag goes into the item constructor's isLeft parameter.
        BottomActionChattingItem chattingItem = new BottomActionChattingItem(context, imMessage, type, presenterChat, pageTrackInfo, isSentMsg);
        return chattingItem;
    }

    @Override
    public String getSchema() {
        return "_bottom_action";
    }

    /**
     * The fields are package-private and are read directly by BottomActionChattingItem, which is
     * in the same package.
     */
    public static class ViewHolder {
        TextView textView;
        LoadableImageView loadingGif;
    }
}
