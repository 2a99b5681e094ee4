// Stand-in for the OpenIM (mobileim) SDK: MsgConverter, written from what the program's callers use.
// It turns the items of one received message body into MessageItems of the given sender.
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgConverter {
    /**
     * One MessageItem per item of the body: each gets the message id (parts after the first get
     * the id plus their position), the send time in seconds, the sender's id and name, and the
     * item's content and sub type. Items that are not messages are skipped; no list gives none.
     */
    public static List<MessageItem> getMessageFromMsgItemList(WXContextDefault wxContext, long msgId,
            long sendTime, String fromId, String fromName, Object msgItems, boolean isOffline,
            String conversationId) {
        List<MessageItem> result = new ArrayList<MessageItem>();
        if (!(msgItems instanceof Iterable)) {
            return result;
        }
        int index = 0;
        for (Object o : (Iterable<?>) msgItems) {
            if (!(o instanceof YWMessage)) {
                continue;
            }
            YWMessage part = (YWMessage) o;
            MessageItem item = new MessageItem(msgId + index);
            item.setMsgId(msgId + index);
            item.setTime(sendTime);
            item.setAuthorId(fromId);
            item.setAuthorName(fromName);
            item.setContent(part.getContent());
            item.setSubType(part.getSubType());
            item.setIsOffline(isOffline);
            if (conversationId != null) {
                item.setConversationId(conversationId);
            }
            result.add(item);
            index++;
        }
        return result;
    }
}
