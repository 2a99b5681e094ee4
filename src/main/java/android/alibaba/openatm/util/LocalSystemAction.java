/*
 * Sorts system-action messages by the tag that prefixes their content and filters message lists
 * down to one such tag; fillContent returns text unchanged.
 */
package android.alibaba.openatm.util;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalSystemAction {

    public static final String ACTION_UNBLOCK_TRIBE = "0";
    public static final String ACTION_UNBLOCK_USER = "1";

    /**
     * system action to block user
     */
    public static final String ACTION_TO_BLOCK_USER = "5";

    public static final String TYPE_SERIOUS = "[serious_message]";
    public static final String TYPE_BLOCK = "[block_message]";
    public static final String TYPE_DEFAULT = "[default_message]";


    @StringDef({TYPE_SERIOUS, TYPE_BLOCK, TYPE_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    /**
     * Block is checked before serious: "[block_message]hi" gives TYPE_BLOCK, and untagged text
     * gives TYPE_DEFAULT. content must not be null.
     */
    public static String getType(String content) {
        if (content.startsWith(TYPE_BLOCK)) {
            return TYPE_BLOCK;
        } else if (content.startsWith(TYPE_SERIOUS)) {
            return TYPE_SERIOUS;
        } else {
            return TYPE_DEFAULT;
        }
    }

    /**
     * A null list gives an empty list; otherwise a new list keeps, in their original order, only
     * the system-action messages whose content tag matches type.
     */
    public static List<ImMessage> filterMessages(List<ImMessage> data, @MessageType String type) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<ImMessage> result = new ArrayList<>();
        for (ImMessage message : data) {
            if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION) {
                if (type.equals(getType(message.getMessageElement().content()))) {
                    result.add(message);
                }
            }
        }
        return result;

    }

    public static String fillContent(String message) {
        return message;
    }

}
