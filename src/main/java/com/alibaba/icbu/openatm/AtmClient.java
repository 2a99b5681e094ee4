package com.alibaba.icbu.openatm;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;

import com.alibaba.icbu.openatm.provider.data.ContactInfo;

import java.util.List;

/**
 * Server requests of the IM screens, through the IM contact service.
 */
public final class AtmClient {
    AtmClient() {
    }

    /**
     * Fetches the profile of the user from the server; the callback gets it, or an error.
     */
    public void fetchProfile(String loginId, final ImCallback<ContactInfo> callback) {
        try {
            ImEngine.with().getImContactService().fetchImUser(loginId, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> users) {
                    if (users != null && !users.isEmpty() && users.get(0) != null) {
                        callback.onSuccess(new ContactInfo(users.get(0)));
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
