// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMConvCreateSingleConvParam {
    public String bizType;
    public ArrayList<DPSUserId> uids = new ArrayList<>();
    public HashMap<String, String> ctx = new HashMap<>();
}
