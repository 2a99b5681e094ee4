package com.alibaba.icbu.app.seller.atm.data;

import java.util.List;

/**
 * One contact group of the seller IM screens.
 */
public class GroupData {
    private long groupId;
    private String name;
    /** Whether the group is folded in the friend list. */
    public boolean collapsed;
    /** The friends of the group (ChatMessageData), or null before the first load. */
    public List list;

    public GroupData() {
    }

    public GroupData(long groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
