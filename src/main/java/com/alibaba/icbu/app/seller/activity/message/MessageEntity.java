package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The push settings of a message plug-in: its icon, introduction and the message groups that can
 * be switched on or off.
 */
public class MessageEntity implements Serializable {

    private String iconUrl;
    private String introduction;
    private ArrayList<MessageGroups> messageGroups = new ArrayList<MessageGroups>();

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ArrayList<MessageGroups> getMessageGroups() {
        return messageGroups;
    }

    public void setMessageGroups(ArrayList<MessageGroups> messageGroups) {
        this.messageGroups = messageGroups;
    }
}
