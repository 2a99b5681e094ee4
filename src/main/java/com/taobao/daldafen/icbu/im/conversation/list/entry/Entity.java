package com.taobao.daldafen.icbu.im.conversation.list.entry;

/**
 * One entrance entry of the conversation list as the server gives it (and as it is cached as
 * JSON): its type, name, icon, latest message title and time, and unread count.
 */
public class Entity {

    public String entranceType;
    public String entranceName;
    public String iconUrl;
    public String messageTitle;
    public long msgSentTimestamp;
    public int unreadMessageCount;

    @Override
    public String toString() {
        return "Entity{entranceType=" + entranceType
                + ", entranceName=" + entranceName
                + ", iconUrl=" + iconUrl
                + ", messageTitle=" + messageTitle
                + ", msgSentTimestamp=" + msgSentTimestamp
                + ", unreadMessageCount=" + unreadMessageCount + "}";
    }
}
