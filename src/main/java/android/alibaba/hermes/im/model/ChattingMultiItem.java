package android.alibaba.hermes.im.model;

import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.view.View;

import com.alibaba.im.common.message.ChatContext;

/**
 * One row of a chat list: the data it shows (a message), its view type, how it binds to its view
 * and answers clicks, and the chat's presenters, options and input view that it works with.
 *
 * @param <T> the data of the row
 */
public interface ChattingMultiItem<T> {

    T getData();

    void setData(T data);

    int getItemType();

    void bindToView(View view);

    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);

    void setChatContext(ChatContext chatContext);

    void setInputViewInterface(IInputPluginView.OnChildInputViewAction action);

    void setPresenterChat(PresenterChat presenterChat);

    void setPresenterTranslate(PresenterTranslate presenterTranslate);

    void setHermesModuleOptions(HermesModuleOptions hermesModuleOptions);
}
