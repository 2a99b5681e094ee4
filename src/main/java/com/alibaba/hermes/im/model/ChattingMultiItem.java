package com.alibaba.hermes.im.model;

import com.alibaba.hermes.im.presenter.PresenterTranslate;
import android.view.View;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.message.ChatContext;

/**
 * One row of a chat list: the data it shows (a message), its view type, how it binds to its view
 * and answers clicks, and the chat's presenters and input host that it works with.
 *
 * @param <T> the data of the row
 */
public interface ChattingMultiItem<T> {

    T getData();

    void setData(T data);

    int getItemType();

    void bindToView(View convertView);

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void setChatContext(ChatContext chatContext);

    void setInputViewInterface(InputPluginViewHost inputViewHost);

    void setPresenterChat(PresenterChat presenterChat);

    void setPresenterTranslate(PresenterTranslate presenterTranslate);
}
