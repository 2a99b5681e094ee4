package com.alibaba.icbu.openatm.proxy;

import android.os.Message;

import com.alibaba.icbu.openatm.provider.data.UserProfile;

/**
 * A request of RequestProxy for the profile of one IM user; the message is sent back with the
 * request as obj once the profile (or null) is set.
 */
public class ProfileRequest extends HandlerTask<UserProfile> {
    private final String userId;
    private volatile UserProfile profile;

    public ProfileRequest(String userId, Message message) {
        super(message);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile getProfile() {
        return profile;
    }

    void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
