/*
 * Adapts a conversation message listener to an ImInputStatusChangedListener. Item arrival and item
 * update events are ignored, and only the peer's input status byte is forwarded.
 */
package android.alibaba.openatm.callback;

import com.alibaba.mobileim.conversation.IYWMessageListener;

public class WxInputStatusChangeListener implements IYWMessageListener {

    private ImInputStatusChangedListener mImInputStatusChangedListener;

    public WxInputStatusChangeListener(ImInputStatusChangedListener mImInputStatusChangedListener) {
        this.mImInputStatusChangedListener = mImInputStatusChangedListener;
    }

    @Override
    public void onItemComing() {
    }

    @Override
    public void onItemUpdated(int newPosition, long itemID, String updateField) {
    }

    @Override
    public void onItemUpdated() {
    }

    @Override
    public void onInputStatus(byte status) {
        // With no listener, the status is dropped before it is looked at.
        if (mImInputStatusChangedListener == null) {
            return;
        }
        // Statuses 0 to 4 pass through as the same int. Any other byte, such as 5 or -1, gives no
        // callback at all, unlike the conversation-event adapter, which falls back to 0.
        switch (status) {
            case 0:
                mImInputStatusChangedListener.onInputStatusChange(0);
                break;
            case 1:
                mImInputStatusChangedListener.onInputStatusChange(1);
                break;
            case 2:
                mImInputStatusChangedListener.onInputStatusChange(2);
                break;
            case 3:
                mImInputStatusChangedListener.onInputStatusChange(3);
                break;
            case 4:
                mImInputStatusChangedListener.onInputStatusChange(4);
                break;
        }
    }
}
