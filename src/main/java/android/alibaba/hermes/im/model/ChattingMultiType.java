package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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

    /**
     * The row item for the message.
     *
     * @param checkable whether the row shows a check box (multi-select)
     */
    ChattingMultiItem<T> convertDataToItemView(Context context, T data, PresenterChat presenterChat,
                                               boolean checkable, PageTrackInfo trackInfo);
}
