package com.alibaba.dingpaas.aim;

/**
 * Tells that member roles of the group conversation cid changed.
 */
public class AIMGroupRoleChangedNotify {
    public String cid;

    public AIMGroupRoleChangedNotify() {
    }

    public AIMGroupRoleChangedNotify(String cid) {
        this.cid = cid;
    }

    public String getCid() { return cid; }
}
