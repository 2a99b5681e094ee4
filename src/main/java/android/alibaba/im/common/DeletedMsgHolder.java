package android.alibaba.im.common;

import android.alibaba.openatm.model.ImMessage;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps messages that are being deleted, by id, so that the change event that follows the delete
 * can still hand the listener the message. Holds the latest few only.
 */
public class DeletedMsgHolder {

    private static final int MAX_SIZE = 50;

    private static final DeletedMsgHolder sInstance = new DeletedMsgHolder();

    private final Map<String, ImMessage> mMessages = new LinkedHashMap<String, ImMessage>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ImMessage> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public static DeletedMsgHolder getInstance() {
        return sInstance;
    }

    public synchronized void pushMsg(ImMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return;
        }
        mMessages.put(message.getId(), message);
    }

    /**
     * Takes the message out; null when none with this id is held.
     */
    public synchronized ImMessage popMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        return mMessages.remove(msgId);
    }
}
