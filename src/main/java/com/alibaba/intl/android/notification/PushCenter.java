/*
 * Routes push messages through a process-wide singleton that holds three registries: style
 * factories keyed by style name, landing handlers keyed by message type, and displayers keyed by
 * channel type. displayNotification picks a displayer by type, or the default one, and checks it
 * with isNeedDisplay and the blacklist before showing the message. getNotificationTargetRoute uses
 * the same displayer map but has no fallback. A clicked notification comes back as a PushObject;
 * getMessageType derives its type and onLandingMessage dispatches it to the matching
 * MessageHandler. Every lookup reads whatever is registered at call time, so a type registered
 * later is not seen by earlier calls.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.pendingintent.ActivityOptionsUtil;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.activity.ActivityPushMessageHandler;
import com.alibaba.intl.android.notification.black.NotificationBlackListManager;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.builder.NotificationStyleBuilder;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.pojo.PushActionParam;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushObject;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewImages;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewImagesCustom;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewLargeImage;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewLargeImageViewFlipper;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewSmallImage;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewSmallImageCustom;
import com.alibaba.intl.android.notification.style.NotificationStyleBuildNewTextCustom;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息推送
 */
public class PushCenter {

    /**
     * Intent extra key under which sendNotification stores the PushObject and
     * onLandingMessage(Context, Intent) reads it back.
     */
    public static final String _EXTRA_PUSH_OBJECT = "_extra_push_object";//跳转

    /**
     * Pseudo message type returned by getMessageType when a schema value SC is present; a handler
     * registered under it receives every such click, whatever MT says.
     */
    public static final String _MESSAGE_SCHEMA_TYPE = "_message_schema_type";//跳转到schema

    public static final String DEFAULT_XS_GROUP = "default";
    private static final String TAG = "PushCenter";

    /**
     * Recently shown message ids, created lazily by putShowedWxMsg; while it is null,
     * checkMsgShowedByAgoo reports every id as unseen.
     */
    private static LruCache<String, String> mShowedWxMsgIdsByAgoo;
    private static final String DEFUALT_DISPLAYER = "default_displayer";
    /**
     * LruCache counts each entry as size 1 by default, so storing an eleventh id evicts the least
     * recently used one.
     */
    private static final int CACHED_WX_MSG_ID_CAPACITY = 10;
    /**
     * Shared counter for PendingIntent request codes and notification ids, starting at 100; each
     * sendNotification call consumes two values.
     */
    private AtomicInteger mNotificationIndex = new AtomicInteger(100);
    private Intent mLandingIntent;
    /**
     * Landing handlers keyed by the type that getMessageType derives from a clicked PushObject.
     */
    private HashMap<String, MessageHandler> mMessageHandlerMap = new HashMap<String, MessageHandler>();

    /**
     * Maps a style name to a factory; several names share one factory instance.
     */
    private HashMap<String, NotificationStyleBuilder.Builder> mMessageStyleMap = new HashMap<String, NotificationStyleBuilder.Builder>();

    /**
     * Fallback used by displayNotification when no displayer is registered for the type;
     * getNotificationTargetRoute never uses it.
     */
    private NotificationDisplayer mDefaultDisplayer = null;

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, on the first
     * getInstance call, and JVM class initialisation makes that happen exactly once.
     */
    public static class SingletonHolder {
        private static final PushCenter INSTANCE = new PushCenter();

        private SingletonHolder() {
        }
    }

    public static PushCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Created lazily with the first context passed to sendNotification, then re-attached to the
     * caller's context on every later call.
     */
    private NotificationService mNotificationManager;

    /**
     * 推送消息的展示类
     */
    private HashMap<String, NotificationDisplayer> mNotificationDisplayers = new HashMap<>();

    /**
     * Registers the built-in style names. Each factory returns a new style object per build call,
     * so no style object is shared between notifications. Several aliases map to one factory:
     * IMAGES and clc_message_image_style_1 both give the multi-image style, and GIF and GIF_BUTTON
     * both use the text-button style.
     */
    private PushCenter() {
        NotificationStyleBuilder.Builder builderSmallImage = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewSmallImage();
            }
        };
        NotificationStyleBuilder.Builder builderImages = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewImages();
            }
        };
        NotificationStyleBuilder.Builder builderLargeImage = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewLargeImage();
            }
        };
        NotificationStyleBuilder.Builder builderTextBtn = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewTextCustom();
            }
        };
        NotificationStyleBuilder.Builder builderSmallImageCustom = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewSmallImageCustom();
            }
        };
        NotificationStyleBuilder.Builder builderImagesCustom = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewImagesCustom();
            }
        };
        NotificationStyleBuilder.Builder builderViewFlipper = new NotificationStyleBuilder.Builder() {
            @Override
            public NotificationStyleBuilder build() {
                return new NotificationStyleBuildNewLargeImageViewFlipper();
            }
        };
        registerStyle("clc_message_image_style_1", builderImages);
        registerStyle("clc_message_image_style_2", builderSmallImage);
        registerStyle("style_notify_news", builderLargeImage);

        registerStyle("IMAGES", builderImages);
        registerStyle("LARGE_IMAGE", builderLargeImage);
        registerStyle("SMALL_IMAGE", builderSmallImage);
        registerStyle("IMAGE_ATTR", builderLargeImage);


        //按钮样式
        registerStyle("TEXT_BUTTON", builderTextBtn);
        registerStyle("SMALL_IMAGE_BUTTON", builderSmallImageCustom);
        registerStyle("IMAGES_BUTTON", builderImagesCustom);

        //gif
        registerStyle("GIF", builderTextBtn);
        registerStyle("GIF_BUTTON", builderTextBtn);

        //ViewFlipper
        registerStyle("IMAGES_CAROUSEL", builderViewFlipper);
        registerStyle("IMAGES_FADE_IN", builderViewFlipper);
        registerStyle("IMAGES_SCROLL", builderViewFlipper);
    }

    /**
     * Overwrites any factory already stored under styleName, so a later call can replace a
     * built-in style.
     */
    public void registerStyle(String styleName, NotificationStyleBuilder.Builder builder) {
        mMessageStyleMap.put(styleName, builder);
    }


    private NotificationPendingIntentCallback mNotificationPendingIntentCallback;

    public void setNotificationPendingIntentCallback(NotificationPendingIntentCallback notificationPendingIntentCallback) {
        this.mNotificationPendingIntentCallback = notificationPendingIntentCallback;
    }

    /**
     * 系统通知栏顶部的点击消息的callback
     * @param context
     * @param message
     */
    public PendingIntent buildSystemNotificationIntent(Context context, PushMessage message, String type) {
        // Delegates to the registered callback and returns null until
        // setNotificationPendingIntentCallback has been given a non-null value.
        if (mNotificationPendingIntentCallback != null) {
            return mNotificationPendingIntentCallback.buildSystemNotificationIntent(context, message, type);
        }
        return null;
    }

    public Intent buildGCMNotificationIntent(Context context, PushMessage message, String type) {
        // Same delegation as buildSystemNotificationIntent, and also returns null when no callback
        // is set.
        if (mNotificationPendingIntentCallback != null) {
            return mNotificationPendingIntentCallback.buildGCMNotificationIntent(context, message, type);
        }
        return null;
    }

    /**
     * 推送渠道的消息处理类的注册，通过pushMessage中的messageType来区分
     *
     * @param handler
     * @param messageType
     */
    public void registerMessageHandler(MessageHandler handler, String... messageType) {
        // Maps each given type to the same handler and replaces any handler already stored for
        // that type; an empty varargs list registers nothing.
        for (int i = 0; i < messageType.length; i++) {
            mMessageHandlerMap.put(messageType[i], handler);
        }
    }

    /**
     * 注册通知渠道，消息进行区分
     *
     * @param notificationDisplayer
     * @param messageTypes          对应处理的messageType的值
     */
    public void addNotificationDisplayer(NotificationDisplayer notificationDisplayer, String... messageTypes) {
        // Same replacement rule as registerMessageHandler: the last displayer added for a type
        // wins.
        for (String message : messageTypes) {
            mNotificationDisplayers.put(message, notificationDisplayer);
        }
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes affect later lookups.
     */
    public Map<String, NotificationDisplayer> getNotificationDisplayers() {
        return mNotificationDisplayers;
    }

    public void setDefaultNotificationDisplayer(NotificationDisplayer defaultDisplayer) {
        this.mDefaultDisplayer = defaultDisplayer;
    }

    public boolean onLandingMessage(Context context, Intent intent) {

        // Reads the object that sendNotification stored under _EXTRA_PUSH_OBJECT.
        PushObject pushObject = (PushObject) intent.getSerializableExtra(_EXTRA_PUSH_OBJECT);
        return onLandingMessage(context, pushObject);
    }

    /**
     * 推送push点击使用的方法
     */
    public boolean onLandingMessage(Context context, PushObject pushObject) {
        // Stays false when no handler is registered for the derived type, which lets callers tell
        // an unhandled click from a handled one.
        boolean bReturn = false;

        //Notification landing to notification activity
        String type = getMessageType(pushObject);

        MessageHandler messageHandler = mMessageHandlerMap.get(type);

        if (null != messageHandler) {
            bReturn = messageHandler.handleMessage(context, pushObject);
        }
        return bReturn;
    }

    /**
     * 获取全局的messageType
     * 取不到则取MT
     */
    private String getMessageType(PushObject message) {
        // Precedence: a non-empty SC in actionParam, then in exts, forces the schema type.
        // Otherwise the type is agooMessageType, then actionParam.MT, then exts.MT, each used only
        // when the one before is empty. Example: SC empty everywhere, agooMessageType "" and
        // actionParam.MT "order" give "order". If all of them are empty, an empty or null type is
        // returned.
        if (null != message.actionParam && !TextUtils.isEmpty(message.actionParam.SC)) {
            return _MESSAGE_SCHEMA_TYPE;
        } else if (null != message.exts && !TextUtils.isEmpty(message.exts.SC)) {
            return _MESSAGE_SCHEMA_TYPE;
        } else {
            String type = message.agooMessageType;
            if (TextUtils.isEmpty(type)) {
                if (null != message.actionParam) {
                    type = message.actionParam.MT;
                }
            }
            if (TextUtils.isEmpty(type)) {
                if (null != message.exts) {
                    type = message.exts.MT;
                }
            }
            return type;
        }
    }

    /**
     * 发送普通的push，参数为PushObject
     *
     * @param context
     * @param pushObject
     */
    public void sendNotification(Context context, PushObject pushObject) {
        if (null == mNotificationManager) {
            mNotificationManager = new NotificationService(context);
        }
        mNotificationManager.attachContext(context);
        // Clicks open ActivityPushMessageHandler with the PushObject attached; NEW_TASK is needed
        // because the context passed in may not be an Activity.
        Intent intent = new Intent(context, ActivityPushMessageHandler.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(_EXTRA_PUSH_OBJECT, pushObject);
        // The first call uses request code 100 and notification id 101, the next uses 102 and 103.
        // Distinct request codes stop FLAG_CANCEL_CURRENT from cancelling an earlier
        // notification's PendingIntent, which would otherwise match because intent extras are
        // ignored when PendingIntents are matched.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mNotificationIndex.getAndIncrement(), intent,
                IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT), ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());
        Notification notification = new NotificationBuilder(context, context.getString(R.string.app_name), pushObject.title).setPendingIntent(pendingIntent).build();
        // Sound, vibration and lights are OR-ed into defaults only when a configuration is set;
        // without one, the notification keeps whatever defaults NotificationBuilder produced.
        if (mNotificationConfiguration != null) {
            if (mNotificationConfiguration.isNeedSound()) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (mNotificationConfiguration.isNeedVibrate()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (mNotificationConfiguration.isNeedLedLight()) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
        }
        mNotificationManager.notify(mNotificationIndex.getAndIncrement(), notification);
    }

    public boolean displayNotification(Context context, PushMessage pushMessage, String type) {

        // A null message returns false before any tracking is done.
        if (null == pushMessage) {
            return false;
        }

        NotificationDisplayer notificationDisplayer = null;
        // An empty type skips the map and goes straight to the default displayer.
        if (!TextUtils.isEmpty(type)) {
            notificationDisplayer = mNotificationDisplayers.get(type);
        }
        if (null == notificationDisplayer) {
            notificationDisplayer = mDefaultDisplayer;
        }

        // Having no displayer and having a displayer that declines are both tracked under the same
        // error code, with the type and the JSON-serialised message, and the message is then
        // dropped.
        if (null == notificationDisplayer || !notificationDisplayer.isNeedDisplay(pushMessage)) {

            Map<String, String> track = new HashMap<String, String>();
            track.put("type", type);
            track.put("message", JSON.toJSONString(pushMessage));

            PushTrackUtils.trackPushMsgError("10004", track);

            return false;
        }

        //check black list
        if (NotificationBlackListManager.getInstance().isCurrentInBlackList(2)) {

            // A blacklist hit is tracked under its own code, so it can be told apart from the
            // displayer case above.
            Map<String, String> track = new HashMap<String, String>();
            track.put("type", type);
            track.put("message", JSON.toJSONString(pushMessage));

            PushTrackUtils.trackPushMsgError("10005", track);

            return false;
        }

        // Any Throwable thrown by the displayer is printed and turned into false, so it does not
        // reach the caller.
        try {
            return notificationDisplayer.display(context, pushMessage, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read only by sendNotification; displayNotification does not consult it.
     */
    private NotificationConfiguration mNotificationConfiguration;

    public void setNotificationConfiguration(NotificationConfiguration notificationConfiguration) {
        mNotificationConfiguration = notificationConfiguration;
    }

    /**
     * 用来设置消息被点击的通知activity的intent
     */
    public void setLandingIntent(Intent intent) {
        // PushCenter only stores this intent and hands it back through getLandingIntent.
        mLandingIntent = intent;
    }

    public Intent getLandingIntent() {
        return mLandingIntent;
    }

    public NotificationStyleBuilder getBuilderByStyle(String style) {
        // Returns null for an empty or unregistered style, otherwise a new style object from the
        // registered factory, so callers must handle null.
        if (TextUtils.isEmpty(style)) {
            return null;
        }

        NotificationStyleBuilder.Builder builder = mMessageStyleMap.get(style);

        if (builder != null) {
            return builder.build();
        } else {
            return null;
        }
    }


    public static void logMsg(String tag, String msg) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[ATMMSG").append(tag);
        }
    }


    /**
     * True only when putShowedWxMsg recorded the id and it has not been evicted yet; get also
     * marks the entry as recently used.
     */
    public boolean checkMsgShowedByAgoo(String msgId) {
        if (null == mShowedWxMsgIdsByAgoo) {
            return false;
        }
        return null != mShowedWxMsgIdsByAgoo.get(msgId);

    }

    public void putShowedWxMsg(String agooMsgId) {
        if (TextUtils.isEmpty(agooMsgId)) {
            return;
        }

        if (mShowedWxMsgIdsByAgoo == null) {
            mShowedWxMsgIdsByAgoo = new LruCache<String, String>(CACHED_WX_MSG_ID_CAPACITY);
        }

        // The value is only a non-null marker and only the presence of the key matters. Storing
        // the same id again refreshes its position instead of adding a second entry.
        mShowedWxMsgIdsByAgoo.put(agooMsgId, "");
    }

    /**
     * 路由到对应渠道的app push action
     * @param context
     * @param pushMessage
     * @param channelType
     * @return
     */
    @Nullable
    public NotificationRoute getNotificationTargetRoute(Context context, PushMessage pushMessage, String channelType) {
        // Unlike displayNotification, there is no fallback to the default displayer: an empty or
        // unregistered channel type yields null.
        if (pushMessage == null || TextUtils.isEmpty(channelType)) {
            return null;
        }

        NotificationDisplayer notificationDisplayer = null;
        if (!TextUtils.isEmpty(channelType)) {
            notificationDisplayer = mNotificationDisplayers.get(channelType);
        }
        if (null == notificationDisplayer) {
            return null;
        }

        return notificationDisplayer.buildNotificationTargetRoute(context, pushMessage, channelType);
    }

}
