/*
 * Static helpers that send the analytics events for the full-screen flow through
 * BusinessTrackInterface. Support, not-allowed (with a reason), show, click and screen-off each
 * have a fixed event name. The delayed marketing display is reported both as a generic event and
 * through the message's own page name or PushTrackUtils.
 */
package com.alibaba.intl.android.notification.fullscreen;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushNotificationMessage;

/**
 * Static methods only; each call sends its event at once, and no state is kept.
 */
public class NotificationFullScreenTrack {

    /**
     * 全屏消息不支持埋点
     */
    public static final String FULL_SCREEN_NOTIFICATION_NOT_ALLOW = "full_screen_notification_not_allow";

    /**
     * 延迟普通消息展示埋点
     */
    public static final String DELAYED_NORMAL_NOTIFICATION_SHOW = "delayed_normal_notification_show";

    /**
     * 全屏消息展示埋点
     */
    public static final String FULL_SCREEN_NOTIFICATION_SHOW = "full_screen_notification_show";

    /**
     * 全屏消息点击埋点
     */
    public static final String FULL_SCREEN_NOTIFICATION_CLICK = "full_screen_notification_click";

    /**
     * 全屏消息展示中被取消时的埋点
     */
    public static final String FULL_SCREEN_NOTIFICATION_CLICK_SCREEN_OFF = "full_screen_notification_click_screen_off";

    /**
     * 全屏消息支持的埋点
     */
    public static final String FULL_SCREEN_NOTIFICATION_SUPPORT = "full_screen_notification_support";

    /**
     * 服务器下发参数检测 不支持时间段
     */
    public static final String FULL_SCREEN_NOTIFICATION_TIME_NOT_SUPPORT = "full_screen_notification_time_not_support";

    /**
     * 服务器下发参数检测 不支持疲劳度
     */
    public static final String FULL_SCREEN_NOTIFICATION_FATIGUE_NOT_SUPPORT = "full_screen_notification_fatigue_not_support";

    /**
     * 系统不支持
     */
    public static final String FULL_SCREEN_NOTIFICATION_SYSTEM_NOT_SUPPORT = "full_screen_notification_system_not_support";

    /**
     * 服务器配置不支持
     */
    public static final String FULL_SCREEN_NOTIFICATION_CONFIG_NOT_SUPPORT = "full_screen_notification_config_not_support";

    /**
     * 设备黑名单不支持
     */
    public static final String FULL_SCREEN_NOTIFICATION_DEVICE_NOT_SUPPORT = "full_screen_notification_device_not_support";

    /**
     * 全屏消息没有Push消息，不支持
     */
    public static final String FULL_SCREEN_NOTIFICATION_NO_PUSH = "full_screen_notification_no_push_not_support";

    /**
     * Sent from cancelFullScreenNotification only when a full-screen copy is still marked showing
     * at cancel time.
     */
    public static void trackFullScreenScreenOffClick() {
        BusinessTrackInterface.getInstance().onCustomEvent(FULL_SCREEN_NOTIFICATION_CLICK_SCREEN_OFF, null);
    }

    public static void trackFullScreenNotificationClick() {
        BusinessTrackInterface.getInstance().onCustomEvent(FULL_SCREEN_NOTIFICATION_CLICK, null);
    }

    /**
     * type is one of the *_NOT_SUPPORT constants below, stored under the "type" key, so a single
     * event name covers every rejection reason.
     */
    public static void trackFullScreenNotificationNotAllow(String type) {
        TrackMap map = new TrackMap();
        map.put("type", type);
        BusinessTrackInterface.getInstance().onCustomEvent(FULL_SCREEN_NOTIFICATION_NOT_ALLOW, map);
    }

    /**
     * The argument is the whole message serialised to JSON by the caller, stored under
     * "pushMessage".
     */
    public static void trackFullScreenNotificationShow(String pushMessage) {
        TrackMap map = new TrackMap();
        map.put("pushMessage", pushMessage);
        BusinessTrackInterface.getInstance().onCustomEvent(FULL_SCREEN_NOTIFICATION_SHOW, map);
    }

    public static void trackDelayedNormalNotificationShow(String pushMessage) {
        TrackMap map = new TrackMap();
        map.put("pushMessage", pushMessage);
        BusinessTrackInterface.getInstance().onCustomEvent(DELAYED_NORMAL_NOTIFICATION_SHOW, map);
    }

    /**
     * Sends the arrive payload and then the display payload under message.pageName, reusing one
     * TrackMap, so the second put replaces "param". When the message has a msgTag, the display is
     * reported through PushTrackUtils with the exts JSON instead of the second event.
     */
    public static void trackDealyNormalNotificationShow(PushMessage pushMessage, String pushMsgType) {
        PushNotificationMessage message = PushNotificationMessage.build(pushMsgType, pushMessage);
        TrackMap trackMap = new TrackMap();
        trackMap.put("param", message.arrive);
        BusinessTrackInterface.getInstance().onCustomEvent(message.pageName, trackMap);

        String msgTag = pushMessage.getMsgTag();
        if (TextUtils.isEmpty(msgTag)) {
            trackMap.put("param", message.display);
            BusinessTrackInterface.getInstance().onCustomEvent(message.pageName, trackMap);
        } else {
            String msgExt = msgTag;
            PushTrackUtils.track(msgExt, PushTrackUtils.TRACK_ACTION_DISPLAY,
                    pushMsgType, JSON.toJSONString(pushMessage.exts));
        }
    }

    public static void trackFullScreenNotificationSupport() {
        BusinessTrackInterface.getInstance().onCustomEvent(FULL_SCREEN_NOTIFICATION_SUPPORT, null);
    }
}
