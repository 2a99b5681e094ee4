package com.alibaba.intl.android.notification;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.notification.pojo.InnerPushObj;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

/**
 * Turns push bodies into the {@link PushMessage} that the notification displayers show.
 */
public class MessageBodyParser {

    private MessageBodyParser() {
    }

    /**
     * The system notification for an in-app push: its title and content, the tracking values of
     * extInfo as the exts (MT, tag...), the landing page as the schema it opens, and the push's
     * message id when extInfo has none.
     */
    public static PushMessage parseMessageInApp(InnerPushObj innerPushObj) {
        PushMessage message = new PushMessage();
        if (innerPushObj == null) {
            return message;
        }
        message.title = innerPushObj.title;
        message.text = innerPushObj.content;

        PushMessageExts exts = null;
        if (innerPushObj.extInfo != null && !innerPushObj.extInfo.isEmpty()) {
            try {
                exts = JSON.parseObject(JSON.toJSONString(innerPushObj.extInfo), PushMessageExts.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (exts == null) {
            exts = new PushMessageExts();
        }
        if (TextUtils.isEmpty(exts.SC)) {
            exts.SC = innerPushObj.lpUrl;
        }
        if (TextUtils.isEmpty(exts.id)) {
            exts.id = innerPushObj.msgId;
        }
        message.exts = exts;
        return message;
    }
}
