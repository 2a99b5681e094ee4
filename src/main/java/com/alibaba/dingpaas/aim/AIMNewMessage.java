// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMNewMessage {
    public AIMMessage msg;
    public AIMMsgSourceType type;

    public AIMMessage getMsg() { return msg; }
    public AIMMsgSourceType getType() { return type; }
}
