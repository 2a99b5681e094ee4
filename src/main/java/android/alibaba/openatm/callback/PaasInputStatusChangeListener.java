/*
 * Adapts the message SDK's conversation events to an ImInputStatusChangedListener and passes on
 * only the peer's input status. The status is normalised to -1, 1, 2 or 0 before it is forwarded.
 * Every conversation create, delete, update, refresh, delete-all and mark-all-read event is
 * accepted and dropped.
 */
package android.alibaba.openatm.callback;

import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

public class PaasInputStatusChangeListener implements ConversationEventListenerWithDataCompose {

    private ImInputStatusChangedListener mImInputStatusChangedListener;

    public PaasInputStatusChangeListener(ImInputStatusChangedListener mImInputStatusChangedListener) {
        this.mImInputStatusChangedListener = mImInputStatusChangedListener;
    }

    /**
     * 对端的输入状态变Chg
     *
     * @param targetId 当前对话人
     * @param type     输入状态，-1、1、2 原样传递，其余按 0 处理
     */
    @Override
    public void onPeerInputStatusChg(String targetId, int type) {
        // Any other value collapses to 0, so type 3 reaches the listener as 0. The listener
        // therefore only ever sees -1, 0, 1 or 2.
        switch (type) {
            case -1:
            case 1:
            case 2:
                break;
            default:
                type = 0;
        }
        // A null listener is allowed, and the status is then dropped.
        if (mImInputStatusChangedListener != null) {
            mImInputStatusChangedListener.onInputStatusChange(type);
        }
    }

    @Override
    public void onConversationCreate(List<Conversation> list) {

    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {

    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {

    }

    @Override
    public void onDeleteAllConversation() {

    }

    @Override
    public void onMarkAllConversationReaded() {

    }

    @Override
    public void onConversationRefreshed(List<Conversation> list) {

    }
}
