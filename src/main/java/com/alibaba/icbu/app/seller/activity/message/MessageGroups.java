package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;

/**
 * One message group of a plug-in's push settings: its key, the name shown and whether it is on.
 */
public class MessageGroups implements Serializable {

    private String messageGroup;
    private String groupName;
    private boolean messageOn;

    public String getMessageGroup() {
        return messageGroup;
    }

    public void setMessageGroup(String messageGroup) {
        this.messageGroup = messageGroup;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isMessageOn() {
        return messageOn;
    }

    public void setMessageOn(boolean messageOn) {
        this.messageOn = messageOn;
    }
}
