/*
 * Declares message access keyed by conversation id: cached and single-message reads, paged listing
 * from an anchor, search, sending, deleting, recalling, forwarding, read-status queries and
 * updates, and per-conversation update listeners. Most calls report through ImCallback.
 * getCurrentMessages and the two-argument getMessage return synchronously, while markAllReaded and
 * setInputStatus take no callback. The nested interfaces hold integer codes for input state and
 * for message update events.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImMessageUpdateListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public interface MessageService {

    /**
     * 获取当前已缓存的消息内容.
     */
    ArrayList<ImMessage> getCurrentMessages(final String cid);

    ImMessage getMessage(final String conversationId, final String messageId);

    void getMessage(final String conversationId, final String messageId, final String identifier, ImCallback<ImMessage> callback);

    /**
     * Unlike listMessages, this takes no anchor or direction.
     */
    void listNewMessages(final String cid, final Conversation conversation, ImCallback<ArrayList<ImMessage>> callback);

    /**
     * Pages relative to the top anchor, and forward picks which side of it to read.
     */
    void listMessages(final String cid, Conversation conversation, final MessageAnchor top, final boolean forward, String identifier, ImCallback<ArrayList<ImMessage>> callback);

    void searchMessage(final String keyword, final String cid, ImCallback<ArrayList<ImMessage>> callback);

    void sendLocalMessage(ImMessage message, ImCallback callback);

    void sendMessage(ImMessage message, ImCallback callback);

    void deleteMessage(ImMessage message, ImCallback callback);

    /**
     * A recall can be made with the message object or with its conversation id and message id.
     */
    void recallMessage(ImMessage message, ImCallback callback);

    void recallMessage(String cid, String messageId, ImCallback callback);

    void markAllReaded();

    void forwardMessage(ImMessage message, ImTarget contact, ImCallback callback);

    /**
     * Listeners are registered per conversation id, so removal passes the same cid and listener
     * used when adding.
     */
    void addImMessageUpdateListener(final String cid, final ImMessageUpdateListener imMessageUpdateListener);

    void removeImMessageUpdateListener(final String cid, final ImMessageUpdateListener imMessageUpdateListener);

    void setInputStatus(final String cid, final String state, int inputStatus);

    /**
     * Read status comes in a batch form for a list of tribe messages and a single-message form
     * whose callback yields a Boolean.
     */
    void getMessageReadStatus(final String conversationId, List<ImMessage> tribeMessages, ImCallback imCallback);

    void getMessageReadStatus(final String conversationId, final ImMessage message, ImCallback<Boolean> imCallback);

    void setMessageReaded(final String conversationId, List<ImMessage> tribeMessages, ImCallback imCallback);

    void setMessageReaded(final String conversationId, ImMessage imMessage, ImCallback imCallback);

    /**
     * 消息输入类型
     */
    interface InputStatus {
        /**
         * 0 means input has stopped, and 1 to 4 name what is being entered: text, audio, video or
         * picture.
         */
        public static final int STOP = 0;
        public static final int INPUT_TEXT = 1;
        public static final int INPUT_AUDIO = 2;
        public static final int INPUT_VIDEO = 3;
        public static final int INPUT_PICTURE = 4;
    }

    interface MessageUpdate {
        /**
         * Event codes run 0 to 7: a local add, send success, send failure, receipt, deletion,
         * clear, insertion and update.
         */
        public final static int MESSAGE_ADD_LOCAL = 0;
        public static final int MESSAGE_SEND_SUCCESS = 1;
        public static final int MESSAGE_SEND_FAIL = 2;
        public static final int MESSAGE_RECEIVE = 3;

        public static final int MESSAGE_DELETE = 4;
        public static final int MESSAGE_CLEAR = 5;
        public static final int MESSAGE_INSERT = 6;
        public final static int MESSAGE_UPDATE = 7;

    }
}
