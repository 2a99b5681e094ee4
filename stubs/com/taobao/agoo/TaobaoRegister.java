/*
 * Stand-in for the push notification SDK (agoo): registers the device and its aliases with the
 * push server over HTTP (com.taobao.accs.AccsGateway, this machine by default, actions "agoo/...").
 * The server's answer (its body is the device token) or the network error reaches the caller's
 * IRegister / ICallback. Notification settings are kept in memory.
 */
package com.taobao.agoo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.taobao.accs.AccsGateway;
import org.android.agoo.client.Mode;

public class TaobaoRegister {
    private static volatile String sDeviceToken;
    private static volatile String sAppKey;
    private static volatile String sConfigTag;
    private static volatile Mode sMode;
    private static volatile boolean sSound = true;
    private static volatile boolean sVibrate = true;
    private static volatile int sIcon;
    private static volatile boolean sDebug;

    private static Map<String, String> fields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("appKey", sAppKey);
        fields.put("tag", sConfigTag);
        fields.put("deviceToken", sDeviceToken);
        return fields;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        sConfigTag = tag;
    }

    public static void register(Context context, String configTag, String appKey, String appSecret,
                                String channel, final IRegister callback) {
        sConfigTag = configTag;
        sAppKey = appKey;
        final Map<String, String> fields = fields();
        fields.put("channel", channel);
        AccsGateway.callAsync(() -> {
            AccsGateway.Result result = AccsGateway.call("agoo/register", fields, null);
            if (result.isSuccess() && !result.bodyText().trim().isEmpty()) {
                sDeviceToken = result.bodyText().trim();
                if (callback != null) {
                    callback.onSuccess(sDeviceToken);
                }
            } else if (callback != null) {
                callback.onFailure(String.valueOf(result.code), result.isSuccess() ? "no device token" : result.bodyText());
            }
        });
    }

    public static void register(Context context, String appKey, String appSecret) {
        register(context, sConfigTag, appKey, appSecret, null, null);
    }

    public static boolean isRegistered(Context context) {
        return sDeviceToken != null;
    }

    private static void aliasCall(final String action, final String alias, final ICallback callback) {
        final Map<String, String> fields = fields();
        fields.put("alias", alias);
        AccsGateway.callAsync(() -> {
            AccsGateway.Result result = AccsGateway.call(action, fields, null);
            if (callback == null) {
                return;
            }
            if (result.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFailure(String.valueOf(result.code), result.bodyText());
            }
        });
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        aliasCall("agoo/setAlias", alias, callback);
    }

    public static void removeAlias(Context context, ICallback callback) {
        aliasCall("agoo/removeAlias", null, callback);
    }

    public static void removeAlias(Context context, String alias, ICallback callback) {
        aliasCall("agoo/removeAlias", alias, callback);
    }

    public static void removeAllAlias(Context context, ICallback callback) {
        aliasCall("agoo/removeAllAlias", null, callback);
    }

    /** Reports that the user opened the notification of this message. */
    public static void clickMessage(Context context, String messageId, String extData) {
        final Map<String, String> fields = fields();
        fields.put("messageId", messageId);
        fields.put("extData", extData);
        AccsGateway.callAsync(() -> AccsGateway.call("agoo/clickMessage", fields, null));
    }

    /** The same report as clickMessage, under the name some callers use. */
    public static void g(Context context, String messageId, String extData) {
        clickMessage(context, messageId, extData);
    }

    public static void setAgooMode(Context context, Mode mode) {
        sMode = mode;
    }

    public static void setNotificationSound(Context context, boolean sound) {
        sSound = sound;
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        sVibrate = vibrate;
    }

    public static void setNotificationIcon(Context context, int icon) {
        sIcon = icon;
    }

    public static void setDebug(Context context, boolean debug, boolean ignored) {
        sDebug = debug;
    }
}
