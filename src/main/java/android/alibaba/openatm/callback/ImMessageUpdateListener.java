package android.alibaba.openatm.callback;

import com.alibaba.mobileim.conversation.IYWMessageListener;

/**
 * Follows the messages of one conversation: whole-list updates, changes to one message and the
 * other party's input status.
 */
public interface ImMessageUpdateListener {

    /**
     * The listener handed to the Wx SDK's message loader; null where that SDK is not used.
     */
    IYWMessageListener getWxMessageListener();

    void onMessageUpdate();

    void onMessageChanged(int type, String msgId, String convId);

    void onInputStatusChanged(int type);
}
