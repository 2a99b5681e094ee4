/*
 * Classifies local system-action messages by a bracketed tag at the start of their content and
 * filters message lists by that tag. getType maps content to one of the three MessageType strings,
 * and filterMessages keeps only system-action messages whose classified type equals the requested
 * one.
 */
package com.alibaba.openatm.util;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalSystemAction
{
    public static final String TYPE_DEFAULT = "[default_message]";

    //超卖标签
    public static final String TYPE_BLOCK   = "[block_message]";
    /**
     * 严重风险管控，终端无法发消息的高危disable状态
     */
    public static final String TYPE_SERIOUS = "[serious_message]";

    /**
     * 取消团风控
     */
    public static final String ACTION_UNBLOCK_TRIBE = "0";

    /**
     * 解封用户
     */
    public static final String ACTION_UNBLOCK_USER  = "1";

    /**
     * 封禁用户
     */
    public static final String ACTION_TO_BLOCK_USER = "5";

    /**
     * 翻译未开启CTA
     */
    public static final String ID_TRANSLATE_OPEN_TIP = "[translate_open_tip]";

    /**
     * 安全提示
     */
    public static final String ID_SECURE_TIP = "[security_tip]";

    /**
     * Source-only annotation so lint can check that callers pass one of the three TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_DEFAULT, TYPE_BLOCK, TYPE_SERIOUS})
    public @interface MessageType
    {

    }

    public static String fillContent(String content)
    {
        return content;
    }

    /**
     * 根据{@link MessageType}过滤
     *
     * @param type     {@link MessageType}
     */
    public static List<ImMessage> filterMessages(List<ImMessage> messages, @MessageType String type)
    {
        // A null list yields an immutable empty list, so callers must not add to that result; a
        // non-null list always gets a fresh mutable list.
        if (messages == null)
        {
            return Collections.emptyList();
        }

        List<ImMessage> result = new ArrayList<>();

        for (ImMessage message : messages)
        {
            if (message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_SYSTEM_ACTION)
            {
                // not system action msg
                continue;
            }
            // filter by type
            String msgType = getType(message.getMessageElement().content());
            // type must be non-null because equals is called on it; asking for TYPE_DEFAULT
            // matches every system-action message without a block or serious prefix.
            if (type.equals(msgType))
            {
                result.add(message);
            }
        }

        return result;
    }

    @NonNull
    public static String getType(@NonNull String content)
    {
        // Checked in order and by prefix only: "[block_message]hi" gives TYPE_BLOCK, while text
        // carrying a tag later in the string gives TYPE_DEFAULT.
        if (content.startsWith(TYPE_BLOCK))
        {
            return TYPE_BLOCK;
        }

        if (content.startsWith(TYPE_SERIOUS))
        {
            return TYPE_SERIOUS;
        }

        return TYPE_DEFAULT;
    }
}
