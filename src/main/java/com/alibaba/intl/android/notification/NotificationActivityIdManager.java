package com.alibaba.intl.android.notification;

import android.text.TextUtils;

import android.alibaba.track.base.BusinessTrackInterface;

/**
 * Records the push a tap came from as the activity id of what it opens, so the pages opened from a
 * push are tracked under it.
 */
public final class NotificationActivityIdManager {

    private static final NotificationActivityIdManager INSTANCE = new NotificationActivityIdManager();

    private NotificationActivityIdManager() {
    }

    public static NotificationActivityIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves "push" + the message tag, and the campaign and its position when given, as the current
     * activity id.
     */
    public void savePushActivityId(String msgTag, String campaign, String position) {
        StringBuilder id = new StringBuilder("push");
        if (!TextUtils.isEmpty(msgTag)) {
            id.append('_').append(msgTag);
        }
        if (!TextUtils.isEmpty(campaign)) {
            id.append('_').append(campaign);
        }
        if (!TextUtils.isEmpty(position)) {
            id.append('_').append(position);
        }
        BusinessTrackInterface track = BusinessTrackInterface.getInstance();
        if (track != null) {
            track.setActivityId(id.toString());
        }
    }
}
