package com.alibaba.intl.android.notification.pojo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.notification.PushTrackUtils;

/**
 * The tracking values of one push notification: the page its events go under, and the "param"
 * of its arrive and display events (the push type, the message tag and the action, as JSON).
 */
public class PushNotificationMessage {

    public String pageName;
    public String arrive;
    public String display;

    public static PushNotificationMessage build(String pushMsgType, PushMessage pushMessage) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.pageName = PushTrackUtils.NOTIFICATION_TRACK_PAGENAME;
        String tag = pushMessage != null ? pushMessage.getMsgTag() : null;
        message.arrive = param(pushMsgType, tag, "arrive");
        message.display = param(pushMsgType, tag, "display");
        return message;
    }

    private static String param(String type, String tag, String action) {
        JSONObject param = new JSONObject();
        param.put("type", type);
        param.put("tag", tag);
        param.put("action", action);
        return JSON.toJSONString(param);
    }
}
