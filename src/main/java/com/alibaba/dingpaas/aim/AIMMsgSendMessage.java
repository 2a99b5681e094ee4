// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMsgSendMessage {
    public String cid;
    public AIMMsgContent content;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public ArrayList<DPSUserId> receivers;

    public HashMap<String, String> getExtension() { return extension; }
}
