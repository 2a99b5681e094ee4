package com.alibaba.hermes.im.model;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.presenter.PresenterChat;

/**
 * One kind of row of a chat list: its view type number and schema, the view it inflates, and how it
 * turns a message into a row item.
 *
 * @param <T> the data of the rows (a message)
 */
public interface ChattingMultiType<T> {

    /** The view type number the chat configuration gave this kind. */
    int getType();

    void setType(int type);

    /** The schema of the messages this kind shows. */
    String getSchema();

    /** Inflates the row view of this kind. */
    View newItemView(Context context, ViewGroup parent);

    /** The row item for the message. */
    ChattingMultiItem<T> convertDataToItemView(Context context, T data, PresenterChat presenterChat,
                                               boolean flag, PageTrackInfo trackInfo);
}
