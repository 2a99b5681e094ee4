package com.alibaba.icbu.openatm.conversation;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.activity.seller.AtmMessageTypes;
import com.alibaba.icbu.openatm.activity.seller.TribeMemberDataManager;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the tribes of the user and the members of tribes from the IM contact service and tells the
 * registered handlers: a Message whose what is EVENT_MEMBERS_RECEIVED and arg1 the tribe id,
 * EVENT_LIST_RECEIVED when the tribe list was stored, and the AtmMessageTypes tribe events.
 * The tribes themselves are kept in the local tribe table (AtmTribeDataManager).
 */
public final class TribeManager {
    public static final int EVENT_MEMBERS_RECEIVED = 201;
    public static final int EVENT_MEMBER_PHOTO_RECEIVED = 202;
    public static final int EVENT_LIST_RECEIVED = 203;

    private static final String TAG = "TribeManager";
    private static final TribeManager INSTANCE = new TribeManager();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private final Map<Long, List<ImUser>> members = new ConcurrentHashMap<Long, List<ImUser>>();
    private boolean listening;
    /** One TribeData per tribe id, so that the screens holding a tribe see its changes. */
    private final Map<Long, AtmTribeDataManager.TribeData> tribeCache = new ConcurrentHashMap<Long, AtmTribeDataManager.TribeData>();

    private TribeManager() {
    }

    public static TribeManager getInstance() {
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
     * The members of the tribe loaded last, sorted by name; empty before the first load.
     */
    public SortedMap<String, TribeMemberDataManager.MemberData> getMembers(long tribeId) {
        List<ImUser> list = members.get(tribeId);
        return TribeMemberDataManager.sortByName(list == null ? Collections.<ImUser>emptyList() : list);
    }

    /**
     * Loads the members of the tribe again; the handlers get EVENT_MEMBERS_RECEIVED when done,
     * also when the load failed (the members then stay as they were).
     */
    public void refreshTribe(final long tribeId) {
        try {
            ImEngine.with().getImContactService().getTribeMembersFromServer(String.valueOf(tribeId),
                    new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(List<ImUser> users) {
                            members.put(tribeId, users == null ? new ArrayList<ImUser>() : new ArrayList<ImUser>(users));
                            notifyHandlers(EVENT_MEMBERS_RECEIVED, tribeId);
                            memberCountChanged(tribeId, users == null ? 0 : users.size());
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            AtmLog.error(TAG, "members of tribe " + tribeId + " failed: " + description);
                            notifyHandlers(EVENT_MEMBERS_RECEIVED, tribeId);
                        }
                    });
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "members of tribe " + tribeId + " failed: " + e);
            notifyHandlers(EVENT_MEMBERS_RECEIVED, tribeId);
        }
    }

    /**
     * The tribes stored in the local tribe table.
     */
    public ArrayList<AtmTribeDataManager.TribeData> getTribes() {
        ArrayList<AtmTribeDataManager.TribeData> tribes = new ArrayList<AtmTribeDataManager.TribeData>();
        for (AtmTribeDataManager.TribeData stored : AtmTribeDataManager.getAllTribes()) {
            tribes.add(cached(stored));
        }
        return tribes;
    }

    /**
     * The stored tribe, or null when it isn't stored. The same object is answered for a tribe
     * each time, brought up to date with the table.
     */
    public AtmTribeDataManager.TribeData getTribe(long tribeId) {
        AtmTribeDataManager.TribeData stored = AtmTribeDataManager.getTribe(tribeId);
        if (stored == null) {
            tribeCache.remove(tribeId);
            return null;
        }
        return cached(stored);
    }

    private AtmTribeDataManager.TribeData cached(AtmTribeDataManager.TribeData stored) {
        AtmTribeDataManager.TribeData tribe = tribeCache.get(stored.getTid());
        if (tribe == null) {
            tribeCache.put(stored.getTid(), stored);
            return stored;
        }
        tribe.update(stored);
        tribe.set_id(stored.get_id());
        tribe.setMembersTimestamp(stored.getMembersTimestamp());
        tribe.setStatus(stored.hasJoinIn() ? AtmTribeDataManager.TribeData.JOIN_IN : AtmTribeDataManager.TribeData.INVITED);
        tribe.setValidCode(stored.getValidCode());
        tribe.setRecommender(stored.getRecommender());
        tribe.setVibration(stored.isVibration());
        tribe.setMemberCount(stored.getMemberCount());
        return tribe;
    }

    /**
     * The id of the tribe's conversation: the tribe prefix and the tribe id, e.g. "tribe123".
     */
    public String getConversationId(long tribeId) {
        return ImUtils.TRIBE_PREFIX + tribeId;
    }

    /**
     * Loads the user's tribes from the IM contact service and stores them in the tribe table; the
     * handlers get EVENT_LIST_RECEIVED when done, also when the load failed (the stored tribes
     * then stay as they were).
     */
    public void refreshTribes() {
        listenTribeEvents();
        try {
            ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_TRIBE, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    List<Tribe> tribes = new ArrayList<Tribe>();
                    if (users != null) {
                        for (ImUser user : users) {
                            Tribe tribe = toTribe(user);
                            if (tribe != null) {
                                tribes.add(tribe);
                            }
                        }
                    }
                    try {
                        AtmTribeDataManager.syncTribes(tribes);
                    } catch (RuntimeException e) {
                        AtmLog.error(TAG, "tribes not stored: " + e);
                    }
                    notifyHandlers(EVENT_LIST_RECEIVED, 0);
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error(TAG, "tribes failed: " + description);
                    notifyHandlers(EVENT_LIST_RECEIVED, 0);
                }
            });
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "tribes failed: " + e);
            notifyHandlers(EVENT_LIST_RECEIVED, 0);
        }
    }

    /**
     * Sets whether the tribe's messages are received (flag AtmTribeDataManager.RECV_FLAG_RECEIVE,
     * with or without vibration) or blocked (0): stored at once, sent to the IM service, and the
     * handlers get TRIBES_CHANGED with the tribe.
     */
    public void setRecvFlag(long tribeId, int flag, boolean vibration) {
        try {
            AtmTribeDataManager.updateIntColumn(tribeId, "messageFlag", flag);
            AtmTribeDataManager.updateIntColumn(tribeId, "vibration", vibration ? 1 : 0);
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "receive state of tribe " + tribeId + " not stored: " + e);
        }
        try {
            ImEngine.with().getImContactService().updateTribeReceiveState(String.valueOf(tribeId), flag, null);
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "receive state of tribe " + tribeId + " failed: " + e);
        }
        AtmTribeDataManager.TribeData tribe = getTribe(tribeId);
        if (tribe != null) {
            List<AtmTribeDataManager.TribeData> changed = new ArrayList<AtmTribeDataManager.TribeData>();
            changed.add(tribe);
            notifyHandlers(AtmMessageTypes.TRIBES_CHANGED, changed);
        }
    }

    /**
     * Listens once to the IM service's tribe events: a dismissed tribe, or the user removed from
     * one, is deleted from the tribe table and told to the handlers.
     */
    private synchronized void listenTribeEvents() {
        if (listening) {
            return;
        }
        try {
            ImEngine.with().getImContactService().addImTribeListener(new ImTribeListener() {
                @Override
                public void onUserQuit(ImUser tribeUser, ImUser eventUser) {
                }

                @Override
                public void onUserRemoved(ImUser tribeUser, ImUser eventUser) {
                    if (eventUser != null && tribeUser != null && isSelf(eventUser)) {
                        removeTribe(tribeUser, AtmMessageTypes.TRIBE_KICKOUT_OCCURED);
                    }
                }

                @Override
                public void onTribeInfoUpdated(ImUser tribeUser) {
                }

                @Override
                public void onTribeDestroyed(ImUser tribeUser) {
                    if (tribeUser != null) {
                        removeTribe(tribeUser, AtmMessageTypes.TRIBE_DISMISS_OCCURED);
                    }
                }
            });
            listening = true;
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "tribe events failed: " + e);
        }
    }

    public static boolean isSelf(ImUser user) {
        try {
            com.alibaba.icbu.openatm.provider.data.AccountInfo account = new com.alibaba.icbu.openatm.provider.data.AccountInfo();
            String self = account.getUserId();
            String selfAccount = account.getAccountId();
            return self != null && (self.equals(user.getLoginId()) || self.equals(user.getId())
                    || selfAccount.equals(user.getId()) || selfAccount.equals(user.getLongLoginId()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    void removeTribe(ImUser tribeUser, int what) {
        long tribeId = tribeIdOf(tribeUser);
        if (tribeId <= 0) {
            return;
        }
        AtmTribeDataManager.TribeData tribe = getTribe(tribeId);
        try {
            AtmTribeDataManager.deleteTribe(tribeId);
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "tribe " + tribeId + " not deleted: " + e);
        }
        members.remove(tribeId);
        tribeCache.remove(tribeId);
        if (tribe != null) {
            for (Handler handler : handlers) {
                Message.obtain(handler, what, tribe).sendToTarget();
            }
        }
    }

    /**
     * The numeric tribe id of an IM tribe user, whose id may carry the tribe prefix; 0 when it has
     * none.
     */
    public static long tribeIdOf(ImUser user) {
        String id = user.getId();
        if (id == null) {
            return 0;
        }
        if (id.startsWith(ImUtils.TRIBE_PREFIX)) {
            id = id.substring(ImUtils.TRIBE_PREFIX.length());
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Tribe toTribe(ImUser user) {
        if (user == null) {
            return null;
        }
        long tribeId = tribeIdOf(user);
        if (tribeId <= 0) {
            return null;
        }
        Tribe tribe = new Tribe();
        tribe.setTid(tribeId);
        tribe.setName(user.getDisplayName());
        ImUserProfile profile = user.getUserProfile();
        if (profile != null) {
            tribe.setIcon(profile.getAvatar());
        }
        tribe.setRecvFlag(user.getReceiveState());
        return tribe;
    }

    private void notifyHandlers(int what, Object obj) {
        for (Handler handler : handlers) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    /**
     * Stores the tribe's member count and tells the handlers TRIBES_CHANGED with the tribe.
     */
    void memberCountChanged(long tribeId, int count) {
        AtmTribeDataManager.TribeData tribe;
        try {
            AtmTribeDataManager.updateIntColumn(tribeId, "memberCount", count);
            tribe = getTribe(tribeId);
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "member count of tribe " + tribeId + " not stored: " + e);
            return;
        }
        if (tribe != null) {
            List<AtmTribeDataManager.TribeData> changed = new ArrayList<AtmTribeDataManager.TribeData>();
            changed.add(tribe);
            notifyHandlers(AtmMessageTypes.TRIBES_CHANGED, changed);
        }
    }

    private void notifyHandlers(int what, long tribeId) {
        for (Handler handler : handlers) {
            Message.obtain(handler, what, (int) tribeId, 0).sendToTarget();
        }
    }
}
