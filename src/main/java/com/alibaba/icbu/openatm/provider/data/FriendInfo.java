package com.alibaba.icbu.openatm.provider.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the friends screen: a group (name and its friends) or a friend (IM login id and
 * name).
 */
public class FriendInfo {
    private String userId;
    private String name;
    private final List<FriendInfo> friends = new ArrayList<FriendInfo>();

    public FriendInfo() {
    }

    public FriendInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The friends of a group; empty for a friend.
     */
    public List<FriendInfo> getFriends() {
        return friends;
    }
}
