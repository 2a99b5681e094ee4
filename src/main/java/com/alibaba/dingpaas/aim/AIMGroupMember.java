// Stand-in for the DingPaaS AIM messaging SDK: a group member, written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.HashMap;

public class AIMGroupMember {
    public String cid;
    public DPSUserId uid;
    public String nick;
    public int role;
    public long createdAt;
    public HashMap<String, String> extension;

    public String getCid() { return cid; }
    public DPSUserId getUid() { return uid; }
    public String getNick() { return nick; }
    public int getRole() { return role; }
    public long getCreatedAt() { return createdAt; }
    public HashMap<String, String> getExtension() { return extension; }
}
