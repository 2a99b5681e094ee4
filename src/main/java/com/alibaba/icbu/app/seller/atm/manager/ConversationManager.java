/*
 * Keeps an in-memory list of recent conversations. refresh fills it by reading the first page from
 * the IM conversation service, converting each entry with toData, sorting with ORDER and swapping
 * the whole list in. setTop reorders the current list without a reload, and delete asks the
 * service and then refreshes. Tribe conversations look up their stored tribe through
 * AtmSyncManager. Each swap of the list is followed by a MSG_CONVERSATIONS_CHANGED message to
 * every registered handler; the handlers are held in a copy-on-write list, so they can be added or
 * removed while messages go out.
 */
package com.alibaba.icbu.app.seller.atm.manager;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent conversations of the seller IM screens, read from the IM conversation service:
 * pinned conversations first (in the order they were pinned), then the latest first. The
 * registered handlers get MSG_CONVERSATIONS_CHANGED after each load.
 */
public final class ConversationManager {
    /** what of the message sent when the conversations were loaded. */
    public static final int MSG_CONVERSATIONS_CHANGED = 311;
    /**
     * Only the first page is requested (offset 0), so a user with more than 100 conversations sees
     * just 100 of them.
     */
    private static final int PAGE_SIZE = 100;
    private static final String TAG = "ConversationManager";
    private static final ConversationManager INSTANCE = new ConversationManager();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    /**
     * Only ever replaced by a whole new list, never resized in place, so readers holding the old
     * reference see a consistent snapshot.
     */
    private volatile List<ConversationData> conversations = Collections.emptyList();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * The conversations of the last load.
     */
    public ArrayList<ConversationData> getConversations() {
        // Callers get a copy of the list, but the ConversationData objects inside are shared with
        // this manager.
        return new ArrayList<ConversationData>(conversations);
    }

    /**
     * Loads the conversations again. notify says whether the handlers are told when the load
     * failed; fromServer is left to the IM service, which syncs by itself.
     */
    public void refresh(boolean fromServer, final boolean notify) {
        try {
            ImEngine.with().getImConversationService().listConversations(0, PAGE_SIZE,
                    new ImCallback<List<ImConversation>>() {
                        @Override
                        public void onSuccess(List<ImConversation> list) {
                            List<ConversationData> loaded = new ArrayList<ConversationData>();
                            if (list != null) {
                                for (ImConversation conversation : list) {
                                    if (conversation != null) {
                                        // The id is the entry's position in service order before
                                        // sorting, so ids run 0, 1, 2 and so on but need not match
                                        // display order.
                                        loaded.add(toData(loaded.size(), conversation));
                                    }
                                }
                            }
                            Collections.sort(loaded, ORDER);
                            conversations = loaded;
                            // Handlers are told after every successful load, whatever notify says.
                            notifyHandlers();
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            Log.w(TAG, "conversations failed: " + description);
                            if (notify) {
                                notifyHandlers();
                            }
                        }
                    });
        } catch (RuntimeException e) {
            Log.w(TAG, "conversations failed: " + e);
            if (notify) {
                notifyHandlers();
            }
        }
    }

    /**
     * Deletes the conversation through the IM conversation service and loads the list again.
     */
    public void delete(ConversationData conversation) {
        // A conversation with a key is unpinned before it is deleted. The conversation must not be
        // null.
        if (!TextUtils.isEmpty(conversation.getKey())) {
            conversation.setTop(false);
        }
        try {
            ImEngine.with().getImConversationService().deleteConversation(conversation.getKey(), new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The list is reloaded on success and on failure alike, so the screen always
                    // shows the service's current state.
                    refresh(false, true);
                }

                @Override
                public void onError(Throwable error, String description) {
                    Log.w(TAG, "deleting failed: " + description);
                    refresh(false, true);
                }
            });
        } catch (RuntimeException e) {
            // When the call itself throws, nothing is reloaded and no handler is told.
            Log.w(TAG, "deleting failed: " + e);
        }
    }

    /**
     * Pins the conversation to the top, or unpins it, and shows the list in its new order.
     */
    public void setTop(ConversationData conversation, boolean top) {
        // A conversation without a key can't be pinned or unpinned, so the list is left unchanged.
        if (TextUtils.isEmpty(conversation.getKey())) {
            return;
        }
        conversation.setTop(top);
        List<ConversationData> list = new ArrayList<ConversationData>(conversations);
        // Pins are kept as an ordered list of keys, so the positions of the others move too.
        for (ConversationData data : list) {
            if (TextUtils.isEmpty(data.getKey())) {
                continue;
            }
            if (isPinned(data)) {
                // Pinned data gets its own key set again, which is the same step by which the
                // probe in isPinned obtains a position.
                data.setKey(data.getKey());
            } else if (data.getTopPosition() >= 0) {
                // Data that still carries a position but whose key is no longer pinned is
                // unpinned.
                data.setTop(false);
            }
        }
        Collections.sort(list, ORDER);
        conversations = list;
        notifyHandlers();
    }

    /**
     * Judges pin state from a new ConversationData that holds nothing but the key, so none of the
     * data's other values affect the answer.
     */
    private static boolean isPinned(ConversationData data) {
        ConversationData probe = new ConversationData();
        probe.setKey(data.getKey());
        return probe.getTopPosition() >= 0;
    }

    /**
     * Pinned entries (position 0 or more) come first, by ascending position, then unpinned ones by
     * newest message. Example: a at position 0, b at position 2, c unpinned at time 500 and d
     * unpinned at time 900 sort as a, b, d, c.
     */
    private static final Comparator<ConversationData> ORDER = new Comparator<ConversationData>() {
        @Override
        public int compare(ConversationData a, ConversationData b) {
            int ta = a.getTopPosition();
            int tb = b.getTopPosition();
            if (ta >= 0 || tb >= 0) {
                if (ta < 0) {
                    return 1;
                }
                if (tb < 0) {
                    return -1;
                }
                // Comparisons are used instead of subtraction, so large values can't overflow the
                // result.
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            }
            long la = a.getLastMessageTime();
            long lb = b.getLastMessageTime();
            return la > lb ? -1 : (la == lb ? 0 : 1);
        }
    };

    static ConversationData toData(long id, ImConversation conversation) {
        ConversationData data = new ConversationData();
        data.setId(id);
        ImConversation.ImConversationType kind = conversation.getConversationType();
        // Both Tribe and HJTribe count as tribes; every other kind becomes "p2p".
        boolean tribe = kind == ImConversation.ImConversationType.Tribe || kind == ImConversation.ImConversationType.HJTribe;
        data.setType(tribe ? "tribe" : "p2p");
        if (!TextUtils.isEmpty(conversation.getId())) {
            data.setKey(conversation.getId());
        }
        // Without a user, the name stays null and the conversation id stands in as the target id.
        ImUser user = conversation.getUser();
        if (user != null) {
            data.setName(user.getDisplayName());
            data.setTargetId(user.getLoginId());
            if (!tribe) {
                // The profile is attached only to person chats that have a user.
                data.setExtra(new ChatMessageData(user));
            }
        } else {
            data.setTargetId(conversation.getId());
        }
        if (tribe) {
            // Uses the name set above, which is null when the conversation had no user.
            data.setTribeData(tribeOf(conversation.getId(), data.getName()));
        }
        ImMessage latest = conversation.getLatestMessage();
        if (latest != null && latest.getMessageElement() != null) {
            data.setLastMessage(latest.getMessageElement().content());
        }
        // The time and unread count are copied even when there is no latest message.
        data.setLastMessageTime(conversation.getLastMsgSendTime());
        data.setUnreadCount(conversation.getUnreadNum());
        return data;
    }

    /**
     * The stored tribe of a tribe conversation, or one holding its id and name when it isn't
     * stored.
     */
    private static AtmTribeDataManager.TribeData tribeOf(String conversationId, String name) {
        // A null id becomes empty, which fails to parse below, so such a conversation gets no
        // tribe data.
        String id = conversationId == null ? "" : conversationId;
        if (id.startsWith(ImUtils.TRIBE_PREFIX)) {
            id = id.substring(ImUtils.TRIBE_PREFIX.length());
        }
        long tribeId;
        try {
            // For example, TRIBE_PREFIX followed by 12345 gives tribe id 12345, and a non-numeric
            // remainder returns null.
            tribeId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return null;
        }
        AtmTribeDataManager.TribeData tribe = AtmSyncManager.getInstance().getTribe(tribeId);
        if (tribe == null) {
            tribe = new AtmTribeDataManager.TribeData();
            tribe.setTid(tribeId);
            tribe.setName(name);
        }
        return tribe;
    }

    private void notifyHandlers() {
        for (Handler handler : handlers) {
            // The message carries no obj, so handlers read the new list through getConversations.
            Message.obtain(handler, MSG_CONVERSATIONS_CHANGED).sendToTarget();
        }
    }
}
