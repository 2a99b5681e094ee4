/*
 * Adapts wx SDK message events for one conversation into calls on a MessageChangeListener. The SDK
 * holds the IYWMessageListener returned by getWxMessageListener; its callbacks normalise the raw
 * arguments and forward them to onMessageUpdate, onMessageChanged or onInputStatusChanged. Those
 * methods read messages back through the ImMessageService given at construction, either the full
 * loaded list for the stored conversation id or a single message by id. Every callback does
 * nothing when the listener is null.
 */
package android.alibaba.im.common.message;

import android.alibaba.im.common.DeletedMsgHolder;
import android.alibaba.openatm.callback.ImMessageUpdateListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.IYWMessageListener;

import java.util.List;

public class ImMessageUpdateImpl implements ImMessageUpdateListener {

    private final String mConversationId;
    private final MessageChangeListener mMessageChangeListener;
    private final ImMessageService mImMessageService;

    /**
     * A single instance is created per adapter, so the same object can be registered with the SDK
     * and later unregistered.
     */
    private IYWMessageListener mIYWMessageListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            // A bare update triggers a full refresh of the conversation's loaded list.
            ImMessageUpdateImpl.this.onMessageUpdate();
        }

        // Incoming-item events are ignored here.
        @Override
        public void onItemComing() {

        }

        @Override
        public void onItemUpdated(int opType, long msgId, String conversationId) {
            // Events with an empty conversation id or a message id of zero or less are dropped
            // before any lookup.
            if (!TextUtils.isEmpty(conversationId) && msgId > 0) {
                // 已知的更新类型原样传递，其余为 -1
                int type = -1;
                // Codes 0 to 7 pass through unchanged and any other opType becomes -1; for example
                // opType 9 reaches the listener as -1.
                switch (opType) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                    case 5:
                        type = 5;
                        break;
                    case 6:
                        type = 6;
                        break;
                    case 7:
                        type = 7;
                        break;
                    default:
                        break;
                }
                // The numeric id is turned into its decimal string, for example 1024 becomes
                // "1024", to match the string ids the message service takes.
                ImMessageUpdateImpl.this.onMessageChanged(type, String.valueOf(msgId), conversationId);
            }
        }


        @Override
        public void onInputStatus(byte statu) {
            // Only status bytes 0 to 4 are forwarded; any other value produces no callback.
            switch (statu) {
                case 0:
                    ImMessageUpdateImpl.this.onInputStatusChanged(0);
                    break;
                case 1:
                    ImMessageUpdateImpl.this.onInputStatusChanged(1);
                    break;
                case 2:
                    ImMessageUpdateImpl.this.onInputStatusChanged(2);
                    break;
                case 3:
                    ImMessageUpdateImpl.this.onInputStatusChanged(3);
                    break;
                case 4:
                    ImMessageUpdateImpl.this.onInputStatusChanged(4);
                    break;
            }
        }
    };

    /**
     * The listener may be null; each callback checks it before use.
     */
    public ImMessageUpdateImpl(String mConversationId, ImMessageService mImMessageService, MessageChangeListener listener) {
        this.mConversationId = mConversationId;
        this.mImMessageService = mImMessageService;
        this.mMessageChangeListener = listener;
    }

    @Override
    public IYWMessageListener getWxMessageListener() {
        return mIYWMessageListener;
    }

    /**
     * Synchronized so overlapping refreshes on this adapter run one at a time; each reloads the
     * whole list and passes it on.
     */
    @Override
    public synchronized void onMessageUpdate() {
        if (mMessageChangeListener != null) {
            List<ImMessage> messages = getAllMessages();
            mMessageChangeListener.onMessageUpdate(messages);
            if (ImLog.debug()) {
                ImLog.dMsg("@PaaSImMsg", "onMessageUpdate wx " + messages.size());
            }
        }
    }

    /**
     * Uses the conversation id carried by the event, not the one stored at construction.
     */
    @Override
    public void onMessageChanged(int type, String msgId, String convId) {
        if (mMessageChangeListener != null) {
            // Tries the live service first and asks DeletedMsgHolder only when that returns null;
            // if both miss, the listener still receives the call with a null message.
            ImMessage message = mImMessageService.getMessage(msgId, convId);
            if (message == null) {
                message = DeletedMsgHolder.getInstance().popMsg(msgId);
            }
            mMessageChangeListener.onMessageChanged(type, message, convId);
        }
    }

    @Override
    public void onInputStatusChanged(int type) {
        if (mMessageChangeListener != null) {
            mMessageChangeListener.onInputStatusChanged(type);
        }
    }

    /**
     * Always uses the conversation id fixed at construction.
     */
    private List<ImMessage> getAllMessages() {
        return mImMessageService.getAllLoadMessages(mConversationId);
    }
}
