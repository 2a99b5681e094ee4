package com.alibaba.icbu.app.seller.atm.manager;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.model.ImUser;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads tribe data of the seller IM screens from the IM contact service, keeps the tribes in the
 * local tribe table (AtmTribeDataManager) and tells the registered handlers when it arrives.
 */
public final class AtmSyncManager {
    /** what of the message sent when the members of a tribe arrived; obj is the tribe id (Long). */
    public static final int MSG_TRIBE_MEMBERS = 301;
    /** what of the message sent when the tribe list was loaded and stored. */
    public static final int MSG_TRIBES_LOADED = 302;
    /** what of the message sent when a tribe was dismissed; obj is its TribeData. */
    public static final int MSG_TRIBE_DISMISSED = 303;
    /** what of the message sent when the user was removed from a tribe; obj is its TribeData. */
    public static final int MSG_TRIBE_KICKED = 304;
    /** what of the message sent when a stored tribe changed; obj is its TribeData. */
    public static final int MSG_TRIBE_CHANGED = 305;

    private static final String TAG = "AtmSyncManager";
    private static final AtmSyncManager INSTANCE = new AtmSyncManager();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private final Map<Long, List<ImUser>> members = new ConcurrentHashMap<Long, List<ImUser>>();
    private boolean listening;

    private AtmSyncManager() {
    }

    public static AtmSyncManager getInstance() {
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
     * The members of the tribe loaded last; empty before the first load.
     */
    public List<ImUser> getTribeMembers(long tribeId) {
        List<ImUser> list = members.get(tribeId);
        return list == null ? Collections.<ImUser>emptyList() : list;
    }

    /**
     * Loads the members of the tribe; the handlers get MSG_TRIBE_MEMBERS when done, also when the
     * load failed (the members then stay as they were).
     */
    public void loadTribeMembers(final long tribeId) {
        try {
            ImEngine.with().getImContactService().getTribeMembersFromServer(String.valueOf(tribeId),
                    new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(List<ImUser> users) {
                            members.put(tribeId, users == null ? new ArrayList<ImUser>() : new ArrayList<ImUser>(users));
                            try {
                                AtmTribeDataManager.updateTribeInt(tribeId, "sequence", users == null ? 0 : users.size());
                            } catch (RuntimeException e) {
                                Log.w(TAG, "member count of tribe " + tribeId + " not stored: " + e);
                            }
                            notifyChanged(tribeId);
                            notifyHandlers(MSG_TRIBE_MEMBERS, tribeId);
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            Log.w(TAG, "members of tribe " + tribeId + " failed: " + description);
                            notifyHandlers(MSG_TRIBE_MEMBERS, tribeId);
                        }
                    });
        } catch (RuntimeException e) {
            Log.w(TAG, "members of tribe " + tribeId + " failed: " + e);
            notifyHandlers(MSG_TRIBE_MEMBERS, tribeId);
        }
    }

    /**
     * Starts the sync of the seller IM screens: the user's tribes are loaded and stored.
     */
    public void startSync() {
        loadTribes();
    }

    /**
     * The tribes stored in the local tribe table.
     */
    public ArrayList<AtmTribeDataManager.TribeData> getTribes() {
        return AtmTribeDataManager.getAllTribeData();
    }

    /**
     * The stored tribe, or null when it isn't stored.
     */
    public AtmTribeDataManager.TribeData getTribe(long tribeId) {
        return AtmTribeDataManager.getTribeData(tribeId);
    }

    /**
     * Loads the user's tribes from the IM contact service and stores them; the handlers get
     * MSG_TRIBES_LOADED when done, also when the load failed (the stored tribes then stay).
     */
    public void loadTribes() {
        listenTribeEvents();
        try {
            ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_TRIBE, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    List<Tribe> tribes = new ArrayList<Tribe>();
                    if (users != null) {
                        for (ImUser user : users) {
                            Tribe tribe = TribeManager.toTribe(user);
                            if (tribe != null) {
                                tribes.add(tribe);
                            }
                        }
                    }
                    try {
                        AtmTribeDataManager.replaceTribes(tribes);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "tribes not stored: " + e);
                    }
                    notifyHandlers(MSG_TRIBES_LOADED, null);
                }

                @Override
                public void onError(Throwable error, String description) {
                    Log.w(TAG, "tribes failed: " + description);
                    notifyHandlers(MSG_TRIBES_LOADED, null);
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "tribes failed: " + e);
            notifyHandlers(MSG_TRIBES_LOADED, null);
        }
    }

    /**
     * Loads the tribe's information and its members again; the stored tribe is updated and the
     * handlers get MSG_TRIBE_CHANGED with it.
     */
    public void loadTribeInfo(final long tribeId) {
        try {
            ImEngine.with().getImContactService().getTribeFromServer(String.valueOf(tribeId), new ImCallback<ImUser>() {
                @Override
                public void onSuccess(ImUser user) {
                    Tribe tribe = TribeManager.toTribe(user);
                    if (tribe != null && tribe.getTid() == tribeId) {
                        AtmTribeDataManager.TribeData stored = getTribe(tribeId);
                        HashMap<String, String> fields = new HashMap<String, String>();
                        fields.put("name", tribe.getName());
                        if (tribe.getIcon() != null) {
                            fields.put("icon", tribe.getIcon());
                        }
                        if (stored != null) {
                            try {
                                AtmTribeDataManager.updateTribeFields(tribeId, fields);
                            } catch (RuntimeException e) {
                                Log.w(TAG, "tribe " + tribeId + " not stored: " + e);
                            }
                        }
                    }
                    notifyChanged(tribeId);
                }

                @Override
                public void onError(Throwable error, String description) {
                    Log.w(TAG, "tribe " + tribeId + " failed: " + description);
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "tribe " + tribeId + " failed: " + e);
        }
        loadTribeMembers(tribeId);
    }

    /**
     * Sets whether the tribe's messages are received (flag 1, valid saying with or without
     * vibration) or blocked (flag 0): stored at once, sent to the IM service, and the handlers
     * get MSG_TRIBE_CHANGED.
     */
    public void setRecvFlag(long tribeId, int flag, boolean valid) {
        try {
            AtmTribeDataManager.updateTribeInt(tribeId, "messageFlag", flag);
            AtmTribeDataManager.updateTribeInt(tribeId, "valid", valid ? 1 : 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "receive state of tribe " + tribeId + " not stored: " + e);
        }
        try {
            ImEngine.with().getImContactService().updateTribeReceiveState(String.valueOf(tribeId), flag, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "receive state of tribe " + tribeId + " failed: " + e);
        }
        notifyChanged(tribeId);
    }

    void notifyChanged(long tribeId) {
        AtmTribeDataManager.TribeData tribe = getTribe(tribeId);
        if (tribe != null) {
            notifyHandlers(MSG_TRIBE_CHANGED, tribe);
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
                    if (tribeUser != null && eventUser != null && TribeManager.isSelf(eventUser)) {
                        removeTribe(tribeUser, MSG_TRIBE_KICKED);
                    }
                }

                @Override
                public void onTribeInfoUpdated(ImUser tribeUser) {
                }

                @Override
                public void onTribeDestroyed(ImUser tribeUser) {
                    if (tribeUser != null) {
                        removeTribe(tribeUser, MSG_TRIBE_DISMISSED);
                    }
                }
            });
            listening = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "tribe events failed: " + e);
        }
    }

    void removeTribe(ImUser tribeUser, int what) {
        long tribeId = TribeManager.tribeIdOf(tribeUser);
        if (tribeId <= 0) {
            return;
        }
        AtmTribeDataManager.TribeData tribe = getTribe(tribeId);
        try {
            AtmTribeDataManager.deleteTribe(tribeId);
        } catch (RuntimeException e) {
            Log.w(TAG, "tribe " + tribeId + " not deleted: " + e);
        }
        members.remove(tribeId);
        if (tribe != null) {
            notifyHandlers(what, tribe);
        }
    }

    private void notifyHandlers(int what, Object obj) {
        for (Handler handler : handlers) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
