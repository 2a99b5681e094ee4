package com.alibaba.hermes.im.presenter;

import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.track.base.model.TrackFrom;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import com.alibaba.hermes.im.model.ChattingMultiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen as the chat presenters drive it: turning messages into list items, showing them,
 * and the screen's answers to message, block and call events. Optional features have default
 * bodies that do nothing, so a viewer implements only what its screen offers.
 */
public interface ChatViewer {

    void updateMessage(ImMessage message);

    void onMessageUpdate(@NonNull ImMessage message, int type);

    void onBlocked(String targetId);

    void onUnblocked(String targetId);

    void onDeleted(String targetId);

    void showInputStatus(int status);

    void startVoiceTalk();

    void startVideoTalk();

    void reEditMessage(String content);

    void replyMessage(ImMessage message, boolean replace);

    void refuseTA(long bizType, String extData);

    void unblockTribeOrPerson(String id);

    void unsubscribeRecommendMsg();

    /** Turns the messages into list items, as seen by the account selfAliId. */
    ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> messages, String selfAliId);

    /** Shows the items; items may be null when a load brought nothing. */
    void showChatItems(ArrayList<ChattingMultiItem<ImMessage>> items, boolean isLoadNew, boolean hasOldMsg,
                       @Nullable TrackFrom trackFrom);

    /** Whether a voice or video call to the target may start; true unless the screen says otherwise. */
    default boolean canCallTarget() {
        return true;
    }

    default void showVideoVoiceTalkMenu() {
    }

    default void scheduleVideoTalk() {
    }

    default void reportOffline(String toId, String uuid) {
    }

    default void sendImageOrVideo(MediaAsset media, boolean isOriginal) {
    }

    default void showBusinessCardPanel() {
    }

    default void showLoading(boolean show) {
    }

    default void refreshList() {
    }

    default void showSecurityTopCard() {
    }

    default void hiddenSecurityTopCard() {
    }

    /** The AI assistant of the chat; a screen without one gets the empty implementation. */
    @NonNull
    default AIChattingInterface getAIChattingInterface() {
        return new AIChattingInterfaceEmptyImpl();
    }

    @Nullable
    default Uri getChatUri() {
        return null;
    }

    @Nullable
    default Fragment getFragment() {
        return null;
    }
}
