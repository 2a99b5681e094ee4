/*
 * Each public send method builds an Intent for one action and hands it to send. The message,
 * system and group update methods get theirs from conversationIntent, which adds the ccode, the
 * channel and the message code, and then add their own extras. The biz count broadcast skips
 * conversationIntent and carries only the biz type and the count. send ties the Intent to the
 * caller's package before broadcasting it, and a null context makes every send method return
 * quietly without broadcasting anything.
 */
package com.taobao.tao.amp.utils;

import android.content.Context;
import android.content.Intent;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts of the message SDK inside the app's own package: a message sent or arrived, a system
 * notice, a group change, a business unread count. Each intent carries the conversation (ccode),
 * the channel and, for a message, its code.
 */
public class AmpBroadcastHelper {
    public static final String ACTION_MESSAGE = "com.taobao.tao.amp.action.MESSAGE";
    public static final String ACTION_SYSTEM = "com.taobao.tao.amp.action.SYSTEM";
    public static final String ACTION_GROUP_UPDATE = "com.taobao.tao.amp.action.GROUP_UPDATE";
    public static final String ACTION_BIZ_COUNT = "com.taobao.tao.amp.action.BIZ_COUNT";
    public static final String EXTRA_CCODE = "ccode";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_MESSAGE_CODE = "messageCode";
    public static final String EXTRA_SYSTEM_TYPE = "systemType";
    public static final String EXTRA_UPDATE_TYPE = "updateType";
    public static final String EXTRA_USER_IDS = "userIds";
    public static final String EXTRA_BIZ_TYPE = "bizType";
    public static final String EXTRA_COUNT = "count";

    /**
     * The kinds of system broadcast.
     */
    public static final class AmpBroadcastSystemType {
        public static final String MESSAGE_SYSTEM_TIPS = "message_system_tips";

        private AmpBroadcastSystemType() {
        }
    }

    /**
     * count is put as a long extra, so receivers must read it with getLongExtra; getIntExtra on
     * this key would yield its default value instead of the count.
     */
    public static void sendBizCountBroadcast(Context context, String bizType, long count) {
        Intent intent = new Intent(ACTION_BIZ_COUNT);
        intent.putExtra(EXTRA_BIZ_TYPE, bizType);
        intent.putExtra(EXTRA_COUNT, count);
        send(context, intent);
    }

    public static void sendMessageBroadcast(Context context, String ccode, int channel, AMPMessage message) {
        Intent intent = conversationIntent(ACTION_MESSAGE, ccode, channel, message);
        send(context, intent);
    }

    public static void sendSystemBroadcast(Context context, String ccode, int channel, String systemType, AMPMessage message) {
        Intent intent = conversationIntent(ACTION_SYSTEM, ccode, channel, message);
        intent.putExtra(EXTRA_SYSTEM_TYPE, systemType);
        send(context, intent);
    }

    public static void sendGroupUpdateBroadcast(Context context, String ccode, int channel, String updateType, AMPMessage message,
                    List<Long> userIds) {
        Intent intent = conversationIntent(ACTION_GROUP_UPDATE, ccode, channel, message);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        // A null list leaves the extra out; otherwise it is copied into an ArrayList because
        // putExtra accepts it as a Serializable, which a plain List type does not guarantee, and
        // receivers read it back with getSerializableExtra.
        if (userIds != null) {
            intent.putExtra(EXTRA_USER_IDS, new ArrayList<Long>(userIds));
        }
        send(context, intent);
    }

    private static Intent conversationIntent(String action, String ccode, int channel, AMPMessage message) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CCODE, ccode);
        // channel is stored as an int extra, so receivers must read it with getIntExtra.
        intent.putExtra(EXTRA_CHANNEL, channel);
        // With a null message the messageCode extra is absent, so receivers must allow for it to
        // be missing.
        if (message != null) {
            intent.putExtra(EXTRA_MESSAGE_CODE, message.getCode());
        }
        return intent;
    }

    private static void send(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // setPackage limits delivery to receivers inside this app's own package, so other apps
        // never receive these intents.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
