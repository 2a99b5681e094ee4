package com.alibaba.intl.android.notification.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A push message to show as a notification: its title and text, its extension part, and the
 * values an IM push carries along (message and conversation ids...).
 */
public class PushMessage implements Serializable {
    public String title;
    public String text;
    public PushMessageExts exts;
    /** The tag the notification is shown under. */
    public String notifyTag;
    /** Whether the notification may take the full screen. */
    public boolean enableFullScreenIntent;

    private HashMap<String, String> imPushExtraMap;

    public void addImPushExtra(String key, String value) {
        if (key == null) {
            return;
        }
        if (imPushExtraMap == null) {
            imPushExtraMap = new HashMap<>();
        }
        imPushExtraMap.put(key, value);
    }

    /**
     * Null until a value is added.
     */
    public HashMap<String, String> getImPushExtraMap() {
        return imPushExtraMap;
    }

    public void setImPushExtraMap(HashMap<String, String> imPushExtraMap) {
        this.imPushExtraMap = imPushExtraMap;
    }

    /**
     * The tracking tag of the message (exts' tag), or null.
     */
    public String getMsgTag() {
        return exts == null ? null : exts.tag;
    }

    public boolean hasType() {
        return exts != null && !TextUtils.isEmpty(exts.MT);
    }

    /**
     * The message type (exts' MT), or null when it has none.
     */
    public String getExtsType() {
        return hasType() ? exts.MT : null;
    }

    /**
     * Whether the page it opens needs the account logged in first: AL is exactly 1. A missing or
     * non-numeric AL, 0 or any other number means no.
     */
    public boolean isAutoLogin() {
        if (exts == null || TextUtils.isEmpty(exts.AL)) {
            return false;
        }
        try {
            return Integer.parseInt(exts.AL.trim()) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
