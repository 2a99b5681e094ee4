package com.alibaba.intl.android.notification.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A push shown inside the app as a banner, as the push channel delivers it in JSON.
 */
public class InnerPushObj implements Serializable {
    public String title;
    public String content;
    public String imgUrl;
    /** The page the banner opens. */
    public String lpUrl;
    public String msgId;
    /** How long the banner stays, in milliseconds, as text. */
    public String showTime;
    /** The lowest app version code that shows the banner, as text. */
    public String supportVersionAndroid;
    /** "true" when a banner that arrives in the background is shown once the app comes back. */
    public String forceForegroundShow;
    /** Tracking values of the push (msgId, MT, tag...). */
    public Map<String, Object> extInfo;

    /**
     * The banner's duration; 3000 when showTime is missing or not a number.
     */
    public int getShowTimeAsInt() {
        return parseInt(showTime, 3000);
    }

    /**
     * The lowest app version code that shows the banner; 0 (every version) when missing or not a
     * number.
     */
    public int getSupportVersionAndroidAsIn() {
        return parseInt(supportVersionAndroid, 0);
    }

    private static int parseInt(String value, int defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return defaultValue;
    }

    /**
     * The tracking values as text; entries without a value are left out.
     */
    public Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>();
        if (extInfo != null) {
            for (Map.Entry<String, Object> entry : extInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    args.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return args;
    }
}
