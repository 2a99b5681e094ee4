/*
 * Defines what a chat screen offers its presenter: profile and message updates, block, unblock and
 * delete events, input status, call and tribe actions, and message list rendering. Methods with
 * default bodies are optional; if they are not overridden, they do nothing, return a null
 * fragment, or report being blocked by the target.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.pojo.RunningMeetingInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public interface ChatViewer {

    void updateTargetProfile(ImUser imUser);

    default Fragment getFragment() {
        return null;
    }

    void updateMessage(ImMessage message);

    void onBlocked(String code);

    void onUnblocked(String code);

    void onDeleted(String messageId);

    void showInputStatus(int status);

    void fulfilSeriousInquiry();

    void unblockTribeOrPerson(String code);

    void reEditMessage(String content);

    void replyMessage(ImMessage message);

    void unsubscribeRecommendMsg();

    void startVoiceTalk();

    void startVideoTalk();

    void blockImUser();

    void onTribeDismiss(ImUser imTribeUser);

    void onKickTribe(ImUser imTribeUser);

    /**
     * Turns raw messages into list items, which showChatItems then displays, with hasMore telling
     * whether older messages remain.
     */
    ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> messageList);

    void refuseTA(long nickId, String aliId);

    void showChatItems(ArrayList<ChattingMultiItem<ImMessage>> list, boolean hasMore);

    default void scheduleVideoTalk() {}

    /**
     * Returns true unless overridden, so any caller that checks it acts as if the target has
     * blocked this user.
     */
    default boolean isBlockedByTarget() {
        return true;
    }

    default void showVideoVoiceTalkMenu() {}

    default void sendImageOrVideo(MediaAsset mediaAsset, boolean takePhoto) {}

    default void showFloatMeetingEntrance(boolean show, RunningMeetingInfo meetingInfo) {}

    default void refreshList() {}

    default void showLoading(boolean show) {}

    default void showBusinessCard() {}
}
