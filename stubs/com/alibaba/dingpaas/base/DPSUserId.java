// Stand-in for the DingPaaS AIM messaging SDK: DPSUserId, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSUserId {
    public String uid;
    public String domain;

    public DPSUserId() {
    }

    public DPSUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }

    public String getUid() { return uid; }
    public String getDomain() { return domain; }
}
