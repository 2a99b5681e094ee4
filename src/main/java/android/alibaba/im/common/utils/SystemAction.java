/*
 * Classifies system-action IM messages by the tag at the start of their content, and filters
 * message lists down to one tag. getType maps content to one of the three type constants, and
 * filterMessages applies it to each system-action element.
 */
package android.alibaba.im.common.utils;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import androidx.annotation.StringDef;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemAction {
    public static final String TYPE_BLOCK = "[block_message]";
    public static final String TYPE_SERIOUS = "[serious_message]";
    public static final String TYPE_DEFAULT = "[default_message]";

    public static final String ACTION_UNBLOCK_TRIBE = "0";
    public static final String ACTION_UNBLOCK_USER = "1";
    public static final String ACTION_TO_BLOCK_USER = "5";

    static {
        ReportUtil.by(823410927);
    }

    /**
     * Source-only marker that limits String parameters to the three type constants; lint checks
     * it, and it has no effect at run time.
     */
    @StringDef({TYPE_BLOCK, TYPE_SERIOUS, TYPE_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    /**
     * Content must be non-null. The block tag is tested before the serious tag, so
     * "[block_message]x" gives TYPE_BLOCK and "hello" gives TYPE_DEFAULT.
     */
    public static String getType(String content) {
        if (content.startsWith(TYPE_BLOCK)) {
            return TYPE_BLOCK;
        } else if (content.startsWith(TYPE_SERIOUS)) {
            return TYPE_SERIOUS;
        }
        return TYPE_DEFAULT;
    }

    /**
     * A null list yields an empty list that cannot be modified; otherwise a new list keeps input
     * order. Passing TYPE_DEFAULT selects system-action messages that carry neither tag.
     */
    public static List<ImMessage> filterMessages(List<ImMessage> messageList, @MessageType String blockType) {
        if (messageList == null) {
            return Collections.emptyList();
        }

        List<ImMessage> messageResult = new ArrayList<>();
        for (ImMessage message : messageList) {
            if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION
                    && blockType.equals(
                    getType(message.getMessageElement().content()))) {
                messageResult.add(message);
            }
        }
        return messageResult;
    }

    public static String fillContent(String content) {
        return content;
    }
}
