/*
 * Tracks messages that are being sent, keyed by message id, in a plain HashMap. Entries go in
 * through addMessageIntoSendingPool and leave through removeFromSendingPool,
 * markMessageSendingFinished or clearPool.
 */
package android.alibaba.im.common.message;

import android.alibaba.openatm.model.ImMessage;

import java.util.HashMap;
import java.util.Map;

public class LocalMessageSendingPool {
    private Map<String, ImMessage> mSendingMessageMap = new HashMap<String, ImMessage>();

    public ImMessage getSendingMessage(String messageId) {
        return mSendingMessageMap.get(messageId);
    }

    /**
     * A null id or a null message is ignored, so this method never stores a null value.
     */
    public void addMessageIntoSendingPool(String messageId, ImMessage msg) {
        if (messageId != null && msg != null) {
            mSendingMessageMap.put(messageId, msg);
        }
    }

    /**
     * Uses containsKey, so an entry whose value was set to null still counts as in the pool while
     * getSendingMessage returns null for it.
     */
    public boolean isInSendingPool(String messageId) {
        if (messageId == null) {
            return false;
        }
        return mSendingMessageMap.containsKey(messageId);
    }

    public void removeFromSendingPool(String messageId) {
        if (messageId != null) {
            mSendingMessageMap.remove(messageId);
        }
    }

    /**
     * 标记message发送结束：原因为 102、103、105 时保留条目并将值置为null，否则从mSendingMessageMap中删除
     *
     * @param messageId
     * @param success
     * @param failReason
     */
    public void markMessageSendingFinished(String messageId, boolean success, int failReason) {
        // When success is false nothing changes and the entry stays; failReason is only consulted
        // when success is true, so a call with true and 102 keeps the id mapped to null, and one
        // with true and 0 removes it.
        if (success) {
            boolean mark = failReason == 102
                    || failReason == 103
                    || failReason == 105;
            if (mark) {
                mSendingMessageMap.put(messageId, null);
            } else {
                mSendingMessageMap.remove(messageId);
            }
        }
    }

    public void clearPool() {
        mSendingMessageMap.clear();
    }
}
