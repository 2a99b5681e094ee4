package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.HashMap;

/**
 * A member as a group change names it: the user id, the nick name to show and extension values.
 */
public class AIMGroupUserInfo {
    public String nickName;
    public DPSUserId uid;
    public HashMap<String, String> extension;

    public AIMGroupUserInfo() {}

    public AIMGroupUserInfo(DPSUserId uid, String nickName, HashMap<String, String> extension) {
        this.uid = uid;
        this.nickName = nickName;
        this.extension = extension;
    }
}
