package com.alibaba.icbu.openatm;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.network.NetworkMonitor;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.FriendInfo;
import com.alibaba.icbu.openatm.provider.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM screens of this package that are open, and the IM state they share.
 */
public final class AtmContext {

    /** what of the answer of requestFriends. */
    public static final int MSG_FRIENDS = 1;

    private static final AtmContext INSTANCE = new AtmContext();
    private static final AtmClient CLIENT = new AtmClient();

    private final List<Activity> activities = new ArrayList<>();
    private final LoginManager loginManager = new LoginManager();
    private final MessageNotifier messageNotifier = new MessageNotifier();

    private AtmContext() {
    }

    public static AtmContext getInstance() {
        return INSTANCE;
    }

    public static AtmClient getClient() {
        return CLIENT;
    }

    public synchronized void register(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open IM screen.
     */
    public void finishAll() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            activity.finish();
        }
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public MessageNotifier getMessageNotifier() {
        return messageNotifier;
    }

    /**
     * Fetches the profile of the user from the server; the callback gets it, or an error.
     */
    public void fetchContactInfo(String userId, ImCallback<ContactInfo> callback) {
        getClient().fetchProfile(ImUtils.getLoginIdByLongId(userId), callback);
    }

    /**
     * Whether the process context is there for the IM screens.
     */
    public boolean isInitialized() {
        return AppContext2.getContext() != null;
    }

    /**
     * Whether the device is on line and the IM service signed in; with showTip a toast says so
     * when not.
     */
    public boolean checkConnected(boolean showTip) {
        Context context = AppContext2.getContext();
        boolean connected = NetworkMonitor.isConnected(context) && AccountManager.getCurrentAccount().isLoggedIn();
        if (!connected && showTip && context != null) {
            Toast.makeText(context, StringIds._atm_error_network, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * Keeps the status ("online", "stealth" or "logout") chosen for the signed-in user.
     */
    public void setStatus(String status) {
        String userId = AccountManager.getCurrentAccount().getUserId();
        if (userId != null) {
            IdUtils.getInstance().setStatus(userId, status);
        }
    }

    /**
     * Tells the open IM screens that registered for the action.
     */
    public void sendLocalBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    public void sendLocalBroadcast(Intent intent) {
        sendBroadcast(intent);
    }

    /**
     * Hands the intent to the open IM screens that registered for its action.
     */
    public void sendBroadcast(Intent intent) {
        Context context = AppContext2.getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Loads the friends of the signed-in account from the IM contact service off the main thread.
     * The handler gets a Message whose what is MSG_FRIENDS, arg1 1 when the load worked (0 when
     * not), and obj the List of FriendInfo (friends by login id and display name) or null.
     * requestType names what asked for them, for the log.
     */
    public void requestFriends(final String requestType, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON,
                            new ImCallback<List<ImUser>>() {
                                @Override
                                public void onSuccess(List<ImUser> users) {
                                    List<FriendInfo> friends = new ArrayList<FriendInfo>();
                                    if (users != null) {
                                        for (ImUser user : users) {
                                            if (user != null) {
                                                friends.add(new FriendInfo(user.getLoginId(), user.getDisplayName()));
                                            }
                                        }
                                    }
                                    reply(handler, 1, friends);
                                }

                                @Override
                                public void onError(Throwable error, String description) {
                                    AtmLog.error("AtmContext", requestType + ": friends failed: " + description);
                                    reply(handler, 0, null);
                                }
                            });
                } catch (RuntimeException e) {
                    AtmLog.error("AtmContext", requestType + ": friends failed: " + e);
                    reply(handler, 0, null);
                }
            }
        }, "atm-friends").start();
    }

    private static void reply(Handler handler, int ok, Object obj) {
        if (handler != null) {
            Message.obtain(handler, MSG_FRIENDS, ok, 0, obj).sendToTarget();
        }
    }

    /**
     * Fetches the profile of the signed-in account (a null uri) from the IM contact service; the
     * callback gets the profile, or an error.
     */
    public void fetch(Uri uri, final ImCallback<UserProfile> callback) {
        String userId = AccountManager.getCurrentAccount().getUserId();
        if (uri != null || userId == null) {
            callback.onError(null, uri != null ? "only the own profile is fetched" : "not signed in");
            return;
        }
        try {
            ImEngine.with().getImContactService().fetchImUser(userId, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    if (users != null && !users.isEmpty() && users.get(0) != null) {
                        callback.onSuccess(new UserProfile(users.get(0)));
                    } else {
                        callback.onError(null, "no profile");
                    }
                }

                @Override
                public void onError(Throwable error, String description) {
                    callback.onError(error, description);
                }
            });
        } catch (RuntimeException e) {
            callback.onError(e, String.valueOf(e));
        }
    }
}
