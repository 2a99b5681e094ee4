/*
 * Sends each ProfileRequest to the IM contact service and keeps it in a map under a rising id
 * until the service answers, fails or throws. The first of these outcomes removes the request from
 * the map and sends its Message back with the request as obj. cancel only removes the entry, so a
 * later answer finds nothing and sends nothing. The map is concurrent, so submit, cancel and the
 * service callbacks can reach it from different threads.
 */
package com.alibaba.icbu.openatm.proxy;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.UserProfile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the profile requests of the IM screens against the IM contact service. Each request gets
 * an id; a cancelled request sends no answer.
 */
public final class RequestProxy {
    private static final String TAG = "RequestProxy";
    private static final RequestProxy INSTANCE = new RequestProxy();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, ProfileRequest> pending = new ConcurrentHashMap<Integer, ProfileRequest>();

    private RequestProxy() {
    }

    public static RequestProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the request and returns its id; its message comes back with the request as obj.
     */
    public int submit(final ProfileRequest request) {
        final int id = nextId.getAndIncrement();
        // Stored before the fetch starts, so a callback that arrives during fetchImUser still
        // finds the request.
        pending.put(id, request);
        try {
            ImEngine.with().getImContactService().fetchImUser(request.getUserId(), new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    // Only the first user of the list is used; a null or empty list leaves the
                    // profile null, and the message is still sent.
                    if (users != null && !users.isEmpty() && users.get(0) != null) {
                        request.setProfile(new UserProfile(users.get(0)));
                    }
                    answer(id);
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error(TAG, "profile of " + request.getUserId() + " failed: " + description);
                    answer(id);
                }
            });
        } catch (RuntimeException e) {
            // A failure thrown at once is answered like onError, so the caller still gets its
            // message, with a null profile.
            AtmLog.error(TAG, "profile of " + request.getUserId() + " failed: " + e);
            answer(id);
        }
        // The id is returned even when answer already ran; cancelling it then does nothing.
        return id;
    }

    public void cancel(int id) {
        // The fetch keeps running; only its later answer is dropped, because answer finds no
        // entry.
        pending.remove(id);
    }

    private void answer(int id) {
        // remove makes answering one-shot: a second callback for the same id, or one after cancel,
        // gets null and returns.
        ProfileRequest request = pending.remove(id);
        if (request == null) {
            return;
        }
        Message message = request.getMessage();
        // A message with no target handler is dropped without being sent.
        if (message != null && message.getTarget() != null) {
            message.obj = request;
            message.sendToTarget();
        }
    }
}
