package com.taobao.qianniu.module.im.biz.openim;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;

/**
 * Helpers about IM conversations and messages. The program's own custom conversations are told
 * apart by their ids: "_conversationCustomSystem" (system notices), "_conversationCustomAccount..."
 * (one per sub account), "sysfrdreq" (friend requests) and "sysTribe" (group notices).
 */
public class OpenIMUtils {
    private static final String sTAG = "OpenIMUtils";

    public static final String ID_CUSTOM_SYSTEM = "_conversationCustomSystem";
    public static final String ID_CUSTOM_ACCOUNT_PREFIX = "_conversationCustomAccount";
    public static final String ID_ADD_FRIEND = "sysfrdreq";
    public static final String ID_SYSTEM_TRIBE = "sysTribe";

    private static String customId(YWConversation conversation) {
        if (conversation == null || conversation.getConversationType() != YWConversationType.Custom) {
            return null;
        }
        return conversation.getConversationId();
    }

    public static boolean isSystemConversation(YWConversation conversation) {
        return ID_CUSTOM_SYSTEM.equals(customId(conversation));
    }

    public static boolean isAccountConversation(YWConversation conversation) {
        String id = customId(conversation);
        return id != null && id.startsWith(ID_CUSTOM_ACCOUNT_PREFIX);
    }

    public static boolean isAddFriendMessage(YWConversation conversation) {
        String id = customId(conversation);
        return id != null && id.startsWith(ID_ADD_FRIEND);
    }

    public static boolean isSystemTribeMessage(YWConversation conversation) {
        String id = customId(conversation);
        return id != null && id.startsWith(ID_SYSTEM_TRIBE);
    }

    /**
     * The number the text holds, 0 when it holds none.
     */
    public static long convertToLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.e(sTAG, "convertToLong " + value, e);
            return 0L;
        }
    }

    /**
     * The text a notification shows for a message: its text, or a short label for a voice or
     * video message; null for no message.
     */
    public static String parseWWMsgContent(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return null;
        }
        ImMessageElement element = message.getMessageElement();
        Context context = AppContext.getInstance().getContext();
        ImMessageElement.MessageType type = element.getType();
        if (type == ImMessageElement.MessageType._TYPE_AUDIO) {
            return context.getString(R.string.im_pro_you_have_a_voice_message);
        }
        if (type == ImMessageElement.MessageType._TYPE_VIDEO) {
            return context.getString(R.string.im_pro_you_have_a_short_video_message);
        }
        return element.content();
    }

    /**
     * Opens the system's battery-optimisation settings unless the app is already exempted, so
     * that the user can keep IM messages arriving in the background. from names the screen that
     * asked, for the log.
     */
    public static void checkIgnoreBatteryOpt(Context context, String from) {
        if (context == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            LogUtil.d(sTAG, "battery optimisation already ignored, from " + from);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(sTAG, "no battery optimisation settings, from " + from, e);
        }
    }
}
