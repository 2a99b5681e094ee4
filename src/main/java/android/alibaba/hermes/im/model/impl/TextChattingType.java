/*
 * Defines the row type for text messages. onCreateView inflates the text layout and stores a
 * TextViewHolder as the view's tag, which TextChattingItem.onBindView casts back.
 * convertDataToItemView creates a new TextChattingItem for each message, passing along the
 * checkable flag.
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

/**
 * 文本消息
 */
public class TextChattingType extends ContactChattingType {

    /**
     * 文本消息
     */
    public static class TextViewHolder {
        /**
         * The single message TextView; the item sets its colours, text and movement method on each
         * bind.
         */
        public TextView mTv;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context,
                                                              ImMessage msg,
                                                              PresenterChat presenterChat,
                                                              boolean checkable,
                                                              PageTrackInfo trackInfo) {
        return new TextChattingItem(context, msg, type, presenterChat, trackInfo, checkable);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the view is returned detached and the caller adds it to the
        // parent.
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_text, viewGroup, false);
        TextViewHolder tvHolder = new TextViewHolder();
        tvHolder.mTv = (TextView) view.findViewById(R.id.textview);
        // Items cast this tag to TextViewHolder, so the tag type and the item's cast must match.
        view.setTag(tvHolder);
        return view;
    }

    @Override
    public String getSchema() {
        // Schema string that identifies plain text rows.
        return "_default_schema_text";
    }
}
