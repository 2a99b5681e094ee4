package android.alibaba.hermes.im.adapter;

import android.content.Context;

/**
 * Notification rows of the buyer style's message box: the rows of AdapterNotification (icon,
 * group name, send time, content, unread dot and state icon).
 */
public class AdapterCardNotification extends AdapterNotification {

    public AdapterCardNotification(Context context) {
        super(context);
    }
}
