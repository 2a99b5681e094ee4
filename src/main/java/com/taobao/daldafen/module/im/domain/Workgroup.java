/*
 * Serializable holder for one work group, with no logic. groupId is a primitive long, so an unset
 * id reads 0 rather than null, while groupName and icon stay null until set.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * A work group of an enterprise (incbook_group rows).
 */
public class Workgroup implements Serializable {

    private long groupId;
    private String groupName;
    private String icon;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
