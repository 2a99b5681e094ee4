// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;

public class AIMMsgSendForwardMessage {
    /** The conversation the messages are forwarded from. */
    public String cid;
    public String toCid;
    public ArrayList<String> mids;
    public ArrayList<DPSUserId> receivers;

    public String getToCid() { return toCid; }
}
