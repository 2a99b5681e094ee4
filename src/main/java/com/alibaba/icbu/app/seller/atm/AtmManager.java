package com.alibaba.icbu.app.seller.atm;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.Account;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.data.ContactInfo;
import com.alibaba.icbu.openatm.AccountConstants;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The IM state of the seller IM screens: the signed-in account and its status.
 */
public final class AtmManager {
    private static final String TAG = "AtmManager";
    private static final AtmManager INSTANCE = new AtmManager();

    private final Account account = new Account();
    private final AtmMessageDispatcher messageDispatcher = new AtmMessageDispatcher();

    private AtmManager() {
    }

    public static AtmManager getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The IM session of the signed-in member, which knows, for one, whether the member is also
     * signed in on a PC.
     */
    public ImContext getSession() {
        return ImContextFactory.getInstance().with();
    }

    /**
     * Whether the process context is there for the IM screens.
     */
    public boolean isReady() {
        return AtmContext.getInstance().isInitialized();
    }

    /**
     * Whether the device is on line and IM signed in; with showTip a toast says so when not.
     */
    public boolean checkLogin(boolean showTip) {
        return AtmContext.getInstance().checkConnected(showTip);
    }

    /**
     * The IM account id of the signed-in member, or null.
     */
    public String getAccountId() {
        String userId = account.getUserId();
        return userId == null ? null : AccountConstants.ACCOUNT_PREFIX + userId;
    }

    /**
     * Keeps the status ("online", "stealth" or "logout") chosen for the signed-in account.
     */
    public void changeStatus(String status) {
        AtmContext.getInstance().setStatus(status);
    }

    /**
     * Fetches the profile of the signed-in account (a null uri) from the IM contact service; the
     * callback gets it, or an error.
     */
    public void syncSelfProfile(Uri uri, final ImCallback<ChatMessageData> callback) {
        String userId = account.getUserId();
        if (uri != null || userId == null) {
            callback.onError(null, uri != null ? "only the own profile is fetched" : "not signed in");
            return;
        }
        try {
            ImEngine.with().getImContactService().fetchImUser(userId, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    if (users != null && !users.isEmpty() && users.get(0) != null) {
                        callback.onSuccess(new ChatMessageData(users.get(0)));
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

    /**
     * The IM service's copy of the profile of targetId (an IM account id), or null.
     */
    public ChatMessageData getProfile(String targetId) {
        try {
            ImUser user = ImContextFactory.getInstance().with().getUser(ImUtils.getLoginIdByLongId(targetId));
            return user == null ? null : new ChatMessageData(user);
        } catch (RuntimeException e) {
            Log.w(TAG, "profile of " + targetId + " failed: " + e);
            return null;
        }
    }

    public boolean isInBlackList(String targetId) {
        try {
            return ImEngine.with().getImContactService().isBlock(ImUtils.getLoginIdByLongId(targetId));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Fetches the profile of targetId from the server; the callback gets the ChatMessageData, or
     * an error.
     */
    public void loadProfileDetail(String targetId, final IWxCallback callback) {
        try {
            ImEngine.with().getImContactService().fetchImUser(ImUtils.getLoginIdByLongId(targetId),
                    new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(List<ImUser> users) {
                            if (users != null && !users.isEmpty() && users.get(0) != null) {
                                callback.onSuccess(new ChatMessageData(users.get(0)));
                            } else {
                                callback.onError(-1, "no profile");
                            }
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            callback.onError(-1, description);
                        }
                    });
        } catch (RuntimeException e) {
            callback.onError(-1, String.valueOf(e));
        }
    }

    /**
     * Asks to add targetId as a friend. The handler gets a Message whose arg1 is 1 when the
     * contact was added, else 0 with obj the service's text (or null).
     */
    public void addFriend(String targetId, final Handler handler) {
        try {
            ImEngine.with().getImContactService().addUser(ImUtils.getLoginIdByLongId(targetId), null,
                    new ImCallback<Object[]>() {
                        @Override
                        public void onSuccess(Object... result) {
                            boolean added = result == null || result.length == 0 || !(result[0] instanceof Integer)
                                    || (Integer) result[0] == 0;
                            Object text = !added && result.length > 1 && result[1] instanceof String ? result[1] : null;
                            reply(handler, added ? 1 : 0, text);
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            reply(handler, 0, description);
                        }
                    });
        } catch (RuntimeException e) {
            reply(handler, 0, null);
        }
    }

    /**
     * Accepts the friend request of targetId; the handler gets arg1 1 when it worked.
     */
    public void acceptFriend(String targetId, Handler handler) {
        answerRequest(targetId, true, handler);
    }

    /**
     * Turns the friend request of targetId down.
     */
    public void ignoreFriend(String targetId) {
        answerRequest(targetId, false, null);
    }

    private void answerRequest(String targetId, boolean accept, final Handler handler) {
        try {
            ImUser user = ImContextFactory.getInstance().with().getUser(ImUtils.getLoginIdByLongId(targetId));
            if (user == null) {
                reply(handler, 0, null);
                return;
            }
            ImEngine.with().getImContactService().ackAddContact(user, accept, null, new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    reply(handler, 1, null);
                }

                @Override
                public void onError(Throwable error, String description) {
                    reply(handler, 0, description);
                }
            });
        } catch (RuntimeException e) {
            reply(handler, 0, null);
        }
    }

    /**
     * Puts targetId on the blacklist; the handler gets arg1 1 when it worked.
     */
    public void addToBlackList(String targetId, Handler handler) {
        block(targetId, true, handler);
    }

    /**
     * Takes targetId off the blacklist; the handler gets arg1 1 when it worked.
     */
    public void removeFromBlackList(String targetId, Handler handler) {
        block(targetId, false, handler);
    }

    private void block(String targetId, boolean block, final Handler handler) {
        ImCallback callback = new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                reply(handler, 1, null);
            }

            @Override
            public void onError(Throwable error, String description) {
                reply(handler, 0, description);
            }
        };
        try {
            String loginId = ImUtils.getLoginIdByLongId(targetId);
            if (block) {
                ImEngine.with().getImContactService().blockUser(loginId, callback);
            } else {
                ImEngine.with().getImContactService().unblockUser(loginId, callback);
            }
        } catch (RuntimeException e) {
            reply(handler, 0, null);
        }
    }

    /**
     * The friends of the signed-in account (ChatMessageData), read from the IM contact service;
     * waits up to ten seconds, so call it off the main thread. Null when none could be read.
     */
    public List<ChatMessageData> getFriends(String userId) {
        final List<ChatMessageData> friends = new ArrayList<ChatMessageData>();
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = {false};
        try {
            ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    if (users != null) {
                        for (ImUser user : users) {
                            if (user != null) {
                                friends.add(new ChatMessageData(user));
                            }
                        }
                    }
                    ok[0] = true;
                    done.countDown();
                }

                @Override
                public void onError(Throwable error, String description) {
                    Log.w(TAG, "friends of " + userId + " failed: " + description);
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            Log.w(TAG, "friends of " + userId + " failed: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ok[0] ? friends : null;
    }

    /**
     * Fetches the profile of friendId from the server, then sends an empty message to the handler.
     */
    public void loadFriendInfo(String friendId, final Handler handler) {
        loadProfileDetail(friendId, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int code, String info) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private static void reply(Handler handler, int ok, Object obj) {
        if (handler != null) {
            Message.obtain(handler, 0, ok, 0, obj).sendToTarget();
        }
    }

    public AtmMessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    /**
     * Fetches the contact of userId from the server; the callback gets it, or an error.
     */
    public void fetchContactInfo(String userId, final ImCallback<ContactInfo> callback) {
        try {
            ImEngine.with().getImContactService().fetchImUser(ImUtils.getLoginIdByLongId(userId),
                    new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(List<ImUser> users) {
                            if (users != null && !users.isEmpty() && users.get(0) != null) {
                                callback.onSuccess(new ContactInfo(users.get(0)));
                            } else {
                                callback.onError(null, "no contact");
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
