/*
 * Update of a message's biz info; the four-argument constructor keeps none of its arguments.
 */
package com.alibaba.dingpaas.aim;

public class AIMMsgBizUpdateInfo {
    public AIMMsgBizUpdateInfo() {}
    public AIMMsgBizUpdateInfo(String arg0, String arg1, String arg2, com.alibaba.dingpaas.aim.AIMMsgBizInfo arg3) {}
}
