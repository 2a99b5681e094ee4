/*
 * Chat presenter contract for a read-only history screen. The default methods make listing by
 * type, conversation id, single-message loading, voice and video calls, input status and onDestroy
 * do nothing, and sendMessage sends nothing and returns false.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;

import java.util.Collections;
import java.util.List;

public interface ChatHistoryPresenter extends PresenterChat {
    @Override
    default List<ImMessage> listMessages(ImMessageElement.MessageType type) {
        return Collections.emptyList();
    }

    @Override
    default String getConversationId() {
        return null;
    }

    @Override
    default void loadMessage(String msgId) {

    }

    @Override
    default void onDestroy() {

    }

    @Override
    default void startVoiceTalk() {

    }

    @Override
    default void startVideoTalk() {

    }

    @Override
    default boolean sendMessage(ImMessage msg, ImCallback callback) {
        return false;
    }

    @Override
    default void setInputStatus(int status) {

    }
}
