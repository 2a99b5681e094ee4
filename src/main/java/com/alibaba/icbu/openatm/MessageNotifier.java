package com.alibaba.icbu.openatm;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImSystemMessage;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the IM screens of new system messages by type. Type TYPE_FRIEND_REQUEST: the friend
 * requests that the IM contact service reports, kept for the friend-request screen; its handlers
 * get a Message whose what is TYPE_FRIEND_REQUEST and obj the ImSystemMessage.
 */
public final class MessageNotifier {
    public static final int TYPE_FRIEND_REQUEST = 2;

    private static final String TAG = "MessageNotifier";

    private final Map<Handler, Integer> handlers = new ConcurrentHashMap<Handler, Integer>();
    private final List<ImSystemMessage> friendRequests = new ArrayList<ImSystemMessage>();
    private boolean listening;

    MessageNotifier() {
    }

    public void addHandler(Handler handler, int type) {
        if (handler == null) {
            return;
        }
        handlers.put(handler, type);
        if (type == TYPE_FRIEND_REQUEST) {
            listenForRequests();
        }
    }

    public void removeHandler(Handler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    /**
     * The friend requests reported since the screens first listened, oldest first.
     */
    public synchronized List<ImSystemMessage> getFriendRequests() {
        return new ArrayList<ImSystemMessage>(friendRequests);
    }

    /**
     * Forgets the friend request of that id (see idOf).
     */
    public synchronized void removeFriendRequest(long msgId) {
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            if (idOf(friendRequests.get(i)) == msgId) {
                friendRequests.remove(i);
            }
        }
    }

    /**
     * The number of a message: its id when that is a number, else a positive number made from it.
     */
    public static long idOf(ImSystemMessage message) {
        String id = message.getId();
        if (id == null) {
            return 0;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id.hashCode() & 0x7fffffffL;
        }
    }

    private synchronized void listenForRequests() {
        if (listening) {
            return;
        }
        listening = true;
        try {
            ImEngine.with().getImContactService().addContactListener(new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof ImSystemMessage) {
                        synchronized (MessageNotifier.this) {
                            friendRequests.add((ImSystemMessage) result);
                        }
                        notifyHandlers(TYPE_FRIEND_REQUEST, result);
                    }
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error(TAG, "contact messages failed: " + description);
                }
            });
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "contact messages failed: " + e);
            listening = false;
        }
    }

    private void notifyHandlers(int type, Object obj) {
        for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
            if (entry.getValue() == type) {
                Message.obtain(entry.getKey(), type, obj).sendToTarget();
            }
        }
    }
}
