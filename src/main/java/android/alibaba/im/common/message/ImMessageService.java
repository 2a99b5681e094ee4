/*
 * Declares the message operations a chat screen uses: sending text, cards, media and system
 * messages, resending, cancelling and forwarding, loading pages of history, looking up, searching,
 * deleting, recalling, re-editing, copying and marking messages read. Sends report back through
 * MessageSendCallback and loads through ImCallback, while getMessage(String, String),
 * getAllLoadMessages and the isSupport checks return their answer directly. Context and
 * PageTrackInfo are set once on the service rather than passed with each call. Change listeners
 * are registered per conversation, so each add has a matching remove with the same id and
 * listener.
 */
package android.alibaba.im.common.message;

import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息接口定义
 */
public interface ImMessageService {
    /**
     * Kind of message destination, each with a fixed int code: USER 1, TRIBE 2, CONVERSATION 3 and
     * UNKNOWN -1.
     */
    public enum TargetType {
        UNKNOWN(-1),
        USER(1),
        TRIBE(2),
        CONVERSATION(3);

        private final int value;

        TargetType(int value) {
            this.value = value;
        }

        /**
         * Maps an int code back to its constant; any code other than 1, 2 or 3, such as 0 or -1,
         * yields UNKNOWN, so valueOf(getValue()) returns the same constant for all four. It
         * overloads the enum's built-in valueOf(String).
         */
        public static TargetType valueOf(int value) {
            switch (value) {
                case 1:
                    return USER;
                case 2:
                    return TRIBE;
                case 3:
                    return CONVERSATION;
                default:
                    return UNKNOWN;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 2 * 60 * 1000 = 120000 milliseconds, two minutes; as an interface field it is implicitly
     * static and final.
     */
    public static final int RECALL_TIME_MILLIS = 2 * 60 * 1000;

    public void setContext(Context context);

    public Context getContext();

    public void setPageInfo(PageTrackInfo info);

    /**
     * 发送普通消息
     *
     * @param text     文本消息
     * @param target   消息目标
     * @param msgInfo  消息扩展
     * @param callback
     */
    public void sendText(String text, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback);

    /**
     * Sends a card described by the cardParam string, with the same target, extra info and
     * callback as sendText.
     */
    public void sendCard(String cardParam, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback);

    /**
     * 发送媒体文件
     *
     * @param mediaAsset
     * @param sourceEdited
     * @param target
     * @param msgInfo
     * @param callback
     */
    public void sendAssets(MediaAsset mediaAsset, boolean sourceEdited, ImTarget target, ImMsgInfo msgInfo,
                           MessageSendCallback callback);

    /**
     * Uploads a media asset of the given file type and reports through SendCallback; unlike
     * sendAssets it takes no ImTarget.
     */
    public void uploadMediaOss(MediaAsset mediaAsset, boolean sourceEdited, String fileType, ImMsgInfo msgInfo,
                               SendCallback callback);

    /**
     * 发送系统消息类型
     *
     * @param content
     * @param target
     * @param msgInfo
     * @param callback
     */
    public void sendSystemMsg(String content, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback);

    /**
     * 重新发送消息
     *
     * @param messageId
     * @param target
     * @param callback
     */
    public void resendMessage(String messageId, ImTarget target, MessageSendCallback callback);

    /**
     * Takes the message object itself rather than an id and a target.
     */
    public void cancelSendMessage(ImMessage message);

    /**
     * Forwards the message with this id to the target.
     */
    public void forwardMessage(String messageId, ImTarget target, final MessageSendCallback callback);

    /**
     * Forwards an already loaded message object to the target.
     */
    public void forwardMessage(ImMessage message, ImTarget target, final MessageSendCallback callback);

    /**
     * 加载消息列表
     *
     * @param from
     * @param conversationId
     * @param conversation
     * @param loadHistory
     * @param startMessageId 历史消息开始messageId
     * @param callback       返回接口
     */
    public void loadMessageList(String from, String conversationId, Conversation conversation, boolean loadHistory, String startMessageId,
                                ImCallback<ArrayList<ImMessage>> callback);

    /**
     * 加载下一页历史数据
     *
     * @param conversationId
     * @param msgClientId
     * @param callback
     */
    void loadMoreMessages(String from, String conversationId, String msgClientId, ImCallback<ArrayList<ImMessage>> callback);

    /**
     * Takes no start message id, unlike loadMessageList and loadMoreMessages.
     */
    void loadNewMessage(String conversationId, Conversation conversation, ImCallback<ArrayList<ImMessage>> callback);

    /**
     * Lookup that returns at once; ImMessageUpdateImpl treats a null result as the message not
     * being found.
     */
    public ImMessage getMessage(String messageId, String conversationId);

    /**
     * Lookup that answers through the callback and also takes the client-side message id.
     */
    public void getMessage(String messageId, String msgClientId, String convId, ImCallback<ImMessage> callback);

    /**
     * ImMessageUpdateImpl passes this list to its listener on each full refresh.
     */
    public ArrayList<ImMessage> getAllLoadMessages(String conversationId);

    public void searchMessage(String queryWord, String conversationId, ImCallback<ArrayList<ImMessage>> callback);

    /**
     * 删除消息
     *
     * @param conversationId
     */
    public void deleteMessage(String from, String conversationId);

    /**
     * Listeners are keyed by conversation id; removal needs the same id and listener instance.
     */
    public void addMessageChangedListener(String conversationId, MessageChangeListener listener);

    public void removeMessageChangedListener(String conversationId, MessageChangeListener listener);

    /**
     * Recall and re-edit checks each come as an id overload and a message-object overload.
     */
    boolean isSupportRecall(String messageId, String conversationId);

    boolean isSupportRecall(ImMessage message);

    boolean isSupportReedit(String messageId, String conversationId);

    boolean isSupportReedit(ImMessage message);

    void copyMessage(String messageId, String conversationId);

    public void recallMessage(String messageId, String conversationId, ImCallback callback);

    public void recallMessage(ImMessage message, ImCallback callback);

    /**
     * 将会话标记为已读
     *
     * @param conversationId
     * @param messageId
     * @param imCallback
     */
    void markMessageRead(String conversationId, String messageId, ImCallback imCallback);

    /**
     * Batch form of markMessageRead that takes several message ids with one callback.
     */
    void markMessageRead(String conversationId, List<String> messageIds, ImCallback imCallback);

    /**
     * Takes no conversation, message id or callback.
     */
    void markAllReaded();
}
