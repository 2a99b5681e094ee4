/*
 * Declares the operations a chat screen's presenter offers its view: the identities of both sides,
 * loading and sending messages, upload observers, voice and video calls, and actions such as
 * blocking, forwarding, replying and editing. Default methods do nothing or return null or false,
 * so an implementation overrides only what its chat type needs.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.hermes.im.presenter.UploadStateChangeHandler;

import androidx.fragment.app.Fragment;

import java.util.List;

public interface PresenterChat {

    /**
     * Values passed to setChatType and returned by getChatType.
     */
    int CHAT_NORMAL = 0;
    int CHAT_HISTORY = 1;
    int CHAT_EVIDENCE = 2;
    int CHAT_ASSISTANT = 3;

    void setChatType(int chatType);
    int getChatType();
    String getConversationId();
    String getSelfLoginId();
    /**
     * Defaults to null, unlike getTargetAliId, which every implementation must provide.
     */
    default String getSelfAliId() {return null;}
    String getTargetLoginId();
    String getTargetAliId();
    boolean tribe();

    void loadMoreMessage();
    default void loadNewMessages(){}
    void loadMessage(String id);
    List<ImMessage> listMessages(ImMessageElement.MessageType messageType);
    List<ImMessage> listAllMessages();
    void sendLocalMessage(ImMessage message, ImCallback callback);
    boolean sendMessage(final ImMessage message, final ImCallback callback);
    default void sendImageOrVideo(MediaAsset asset, boolean concatTrade) {}

    void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer);
    void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer);

    void startVoiceTalk();
    default void showVideoVoiceTalkMenu(){}
    void startVideoTalk();

    void onDestroy();
    void setInputStatus(int type);
    void refuseTA(long aliId, String loginId);
    void reEditMessage(String content);
    void modifyMessage();
    default void schedule(){}

    void replyMessage(ImMessage message);

    void forwardCheckUser(ForwardMessage forwardMessage);

    void fulfilSeriousInquiry();
    void unsubscribeLogisticsRecommend();

    default void queryExistMeetings() {}

    default void processCatalog(int action, boolean canOpt){}

    void blockImUser();

    void unblockTribeOrPerson(String conversationId);

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean firstPageLoad() {return false;}

    default void refreshUI() {}

    // check communicate time
    default void checkCommunicateTime() {}

    // check show business card
    default void checkShowBusinessCard() {}

    /**
     * Implementations that have no fragment to expose return null here.
     */
    default Fragment getFragment() {return null;}
}
