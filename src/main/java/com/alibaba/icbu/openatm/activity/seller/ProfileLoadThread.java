/*
 * Runs on its own thread. It converts the target id to a login id, reads the user and block state
 * from the IM services and posts them to selfHandler. It then lists all person contacts and posts
 * to checkFriendHandler whether the login id is among them. Each failure path, whether caught or
 * reported by the callback, still posts a message.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

import java.util.List;

/**
 * Loads the profile AtmProfileActivity shows off the main thread: the IM service's copy of the
 * user and whether they are blacklisted go to selfHandler (arg1 1 asks for a fetch from the
 * server as well, arg2 1 means blacklisted); whether they are a friend goes to checkFriendHandler
 * (arg1 1 for a friend).
 */
class ProfileLoadThread extends Thread {
    private final AtmProfileActivity activity;
    private final boolean needToQueryNetwork;

    ProfileLoadThread(AtmProfileActivity activity, boolean needToQueryNetwork) {
        super("atm-profile-load");
        this.activity = activity;
        this.needToQueryNetwork = needToQueryNetwork;
    }

    @Override
    public void run() {
        final String loginId = ImUtils.getLoginIdByLongId(activity.targetId);
        ContactInfo contact = null;
        boolean blocked = false;
        // A RuntimeException here leaves contact null and blocked false, and the message below is
        // still sent.
        try {
            ImUser user = ImContextFactory.getInstance().with().getUser(loginId);
            if (user != null) {
                contact = new ContactInfo(user);
            }
            blocked = ImEngine.with().getImContactService().isBlock(loginId);
        } catch (RuntimeException e) {
            AtmLog.error(AtmProfileActivity.TAG, "load profile failed: " + e);
        }
        // This is posted before the friend check, so the profile can show without waiting for the
        // contact list.
        Message.obtain(activity.selfHandler, 0, needToQueryNetwork ? 1 : 0, blocked ? 1 : 0, contact).sendToTarget();
        try {
            ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> friends) {
                    boolean friend = false;
                    if (friends != null) {
                        for (ImUser each : friends) {
                            // A null loginId matches no one, so the result is then not a friend.
                            if (each != null && loginId != null && loginId.equals(each.getLoginId())) {
                                friend = true;
                                break;
                            }
                        }
                    }
                    Message.obtain(activity.checkFriendHandler, 0, friend ? 1 : 0, 0).sendToTarget();
                }

                @Override
                public void onError(Throwable error, String description) {
                    // An error is reported as not a friend, which leads the screen to show the
                    // add-contact button.
                    Message.obtain(activity.checkFriendHandler, 0, 0, 0).sendToTarget();
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException thrown by the listAll call itself is answered the same way, as
            // not a friend.
            Message.obtain(activity.checkFriendHandler, 0, 0, 0).sendToTarget();
        }
    }
}
